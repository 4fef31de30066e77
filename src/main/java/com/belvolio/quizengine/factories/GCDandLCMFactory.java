/*
 * Asks, with even odds, for the greatest common divisor or the least common multiple of two random
 * numbers, formatting both into a localized template.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.kingofmath.R;
import com.belvolio.quizengine.helper.Question;

import engrave.helper.MathUtils;

import java.util.List;

public class GCDandLCMFactory extends QuestionFactory {

    public GCDandLCMFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        Question q = new Question();
        boolean gcd = mRandom.nextInt(2) == 0;
        // arg1 lies in 1..4d and arg2 in 1..3d; e.g. at d = 2, 8 and 6 give gcd 2 and lcm 24.
        int arg1 = mRandom.nextInt(mDifficulty * 4) + 1;
        int arg2 = mRandom.nextInt(mDifficulty * 3) + 1;
        int correctAnswer;
        List<Integer> answers;

        if (gcd) {
            q.question = String.format(mResources.getString(R.string.quizengine_gcd), arg1, arg2);
            correctAnswer = MathUtils.gcd(arg1, arg2);
            answers = generateElementsAround(correctAnswer);

        } else {
            q.question = String.format(mResources.getString(R.string.quizengine_lcm), arg1, arg2);
            correctAnswer = MathUtils.lcm(arg1, arg2);
            answers = generateElementsAround(correctAnswer);
        }

        // Both branches feed their candidates through the same key lookup and string conversion.
        q.correctAnswerId = answers.indexOf(correctAnswer);
        q.answers = toStringArray(answers);
        return q;
    }


}
