/*
 * Builds a two-step substitution puzzle, a·x = b, then y = c·x, asking for y.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class EquationsFactory extends QuestionFactory {

    private static final String VARIABLE_NAMES = "abcdefghkmnpqrstuvwxyz";

    public EquationsFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        Question q = new Question();
        int arg1 = mRandom.nextInt(mDifficulty * 2 + 1) + 2;
        int arg2 = arg1 * (mRandom.nextInt(mDifficulty * 2 + 1) + 2);
        int arg3 = arg1 * (mRandom.nextInt(mDifficulty * 2 + 1) + 2);

        // arg2 and arg3 are multiples of arg1, so x = arg2/arg1 is exact; e.g. 3a = 6 and b = 12a
        // give a = 2 and b = 24. All factors lie in 2..2d+2.
        int correctAnswer = arg3 * (arg2 / arg1);

        List<Integer> ans = generateElementsAround(correctAnswer);

        //generate two different variable names (e.g. "a" and "b").
        char firstVariable = VARIABLE_NAMES.charAt(mRandom.nextInt(VARIABLE_NAMES.length()));
        char secondVariable;
        // Redraws until the two names differ, so the equations never reuse one letter.
        do {
            secondVariable = VARIABLE_NAMES.charAt(mRandom.nextInt(VARIABLE_NAMES.length()));
        } while (firstVariable == secondVariable);

        q.question = "" +
                arg1 + firstVariable + " = " + arg2 + "\n" +
                secondVariable + " = " + arg3 + firstVariable + "\n" +
                secondVariable + " = ?";

        q.correctAnswerId = ans.indexOf(correctAnswer);
        q.answers = toStringArray(ans);
        return q;
    }
}
