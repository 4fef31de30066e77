/*
 * Builds addition questions whose number of terms grows with difficulty: two terms below 6, three
 * from 6 and four from 9.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class AdditionFactory extends QuestionFactory {

    public AdditionFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        Question q = new Question();
        int numArgs = 2;
        if (mDifficulty >= 6) numArgs++;
        if (mDifficulty >= 9) numArgs++;
        // The first two terms lie in 1..d*10 and the optional ones in 0..d*10, where d is the
        // difficulty; e.g. d = 6 gives 1..60 and 0..60.
        int arg1 = mRandom.nextInt(mDifficulty * 10) + 1;
        int arg2 = mRandom.nextInt(mDifficulty * 10) + 1;
        int arg3 = numArgs >= 3 ? mRandom.nextInt(mDifficulty * 10 + 1) : 0;
        int arg4 = numArgs >= 4 ? mRandom.nextInt(mDifficulty * 10 + 1) : 0;
        // Unused terms stay 0, so the sum matches whichever format the switch below picks.
        int correctAnswer = arg1 + arg2 + arg3 + arg4;

        switch (numArgs) {
            case 2:
                q.question = String.format("%s + %s", arg1, arg2);
                break;
            case 3:
                q.question = String.format("%s + %s + %s", arg1, arg2, arg3);
                break;
            case 4:
                q.question = String.format("%s + %s + %s + %s", arg1, arg2, arg3, arg4);
                break;
        }

        List<Integer> ans = generateElementsAround(correctAnswer, true);
        // Position of the correct value in the candidate list, stored as the answer key.
        q.correctAnswerId = ans.indexOf(correctAnswer);
        q.answers = toStringArray(ans);
        return q;
    }
}
