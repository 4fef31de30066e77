/*
 * Asks for the product of two integers, or of three from difficulty 8, with negative operands from
 * difficulty 4, and offers that product among nearby distractors.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class MultiplicationFactory extends QuestionFactory {

	public MultiplicationFactory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		Question q = new Question();
		boolean threeArgs = (mDifficulty >= 8);
		boolean negArgs = (mDifficulty >= 4); 
		// The operand range grows every three levels: difficulty 5 gives f = 2, so the first two
		// operands lie in 0 to 20 before their sign is drawn.
		int f = (int) Math.ceil(mDifficulty / 3f);
		int arg1 = mRandom.nextInt(f * 10 + 1) * (negArgs ? randomSign() : 1);
		int arg2 = mRandom.nextInt(f * 10 + 1) * (negArgs ? randomSign() : 1);
		int arg3;
		// The third factor is non-negative and at most f * 5; with two operands it is 1, so the
		// product below is unchanged.
		if (threeArgs)
			arg3 = mRandom.nextInt(f * 5 + 1);
		else
			arg3 = 1;

		int correctAnswer = arg1 * arg2 * arg3;
		// Negative operands are bracketed, e.g. 3 × (-4).
		if (threeArgs)
			q.question = String.format("%s \u00D7 %s \u00D7 %s", bracketIfNegative(arg1), bracketIfNegative(arg2), bracketIfNegative(arg3));
		else
			q.question = String.format("%s \u00D7 %s", bracketIfNegative(arg1), bracketIfNegative(arg2));
		List<Integer> ans = generateElementsAround(correctAnswer);

		q.correctAnswerId = ans.indexOf(correctAnswer);
		q.answers = toStringArray(ans);
		return q;
	}

}
