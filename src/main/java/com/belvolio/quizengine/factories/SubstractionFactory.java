/*
 * Asks for the difference of two non-negative integers, or of three from difficulty 8, each in 0
 * to mDifficulty * 10.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class SubstractionFactory extends QuestionFactory {

	public SubstractionFactory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		Question q = new Question();
		boolean threeArgs = (mDifficulty >= 8);
		int arg1 = mRandom.nextInt(mDifficulty * 10 + 1);
		int arg2 = mRandom.nextInt(mDifficulty * 10 + 1);
		// Zero when unused, so the same subtraction below serves both forms.
		int arg3 = 0;
		if(threeArgs) arg3 = mRandom.nextInt(mDifficulty * 10 + 1);

		// The result can be negative, e.g. 12 - 30 = -18, and the distractors are not forced to be
		// non-negative.
		int correctAnswer = arg1 - arg2 - arg3;
		if(threeArgs)
			q.question = String.format("%s - %s - %s", arg1, arg2, arg3);
		else
			q.question = String.format("%s - %s", arg1, arg2);
		List<Integer> ans = generateElementsAround(correctAnswer);
		q.correctAnswerId = ans.indexOf(correctAnswer);
		q.answers = toStringArray(ans);
		return q;
	}

}
