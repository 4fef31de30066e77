/*
 * Asks for the value of a power and renders the question as HTML styled text. From difficulty 7
 * there is a one-in-ten chance that it asks instead for the square root of a perfect square. Both
 * branches compute the exact integer answer and surround it with distractors from the base class.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;
import android.text.Html;

import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class PowersFactory extends QuestionFactory{

	/**
	 * HTML template that puts a radical sign before the value and an overline across it; %s
	 * receives the number.
	 */
	private static final String SQRT_FORMAT = "<span style=\"white-space: nowrap; font-size:larger\">&radic;<span style=\"text-decoration:overline;\">&nbsp;%s&nbsp;</span></span>";
	private static final int[] PERFECT_SQUARES = {4, 9, 16, 25, 36, 49, 64, 81, 100, 121, 144, 196};

	public PowersFactory(Resources res, int chapter) {
		super(res, chapter);
	}
	/**
	 * Static, so it is shared across all instances; it records whether the most recently drawn
	 * exponent was zero.
	 */
	private static boolean mExponentWasZero = false;

	@Override
	public Question generate() {
		Question q = new Question();
		boolean useSqrt = (mDifficulty >= 7);
		if(useSqrt && Math.random() < .1) {
			int questionVal = PERFECT_SQUARES[mRandom.nextInt(PERFECT_SQUARES.length)]; 
			q.question = Html.fromHtml(String.format(SQRT_FORMAT, questionVal)); 
			// Rounding the double square root keeps the answer exact, e.g. 196 gives 14.
			int correctAnswer = (int) Math.round(Math.sqrt(questionVal));
			List<Integer> answers = generateElementsAround(correctAnswer);
			q.answers = toStringArray(answers);
			q.correctAnswerId = answers.indexOf(correctAnswer);
		}else{
			// The base lies in 0 to 12.
			int base = mRandom.nextInt(13);
			int exp;
			// Only the exponent is redrawn, so with a zero base the loop repeats until the
			// exponent is at least 1, and 0 to the power 0 is never asked. The top exponent is 2,
			// rising to 3 from difficulty 3 and to 4 from difficulty 7.
			do{
				int MAX_EXP = 2;
				if(mDifficulty >= 3) MAX_EXP = 3;
				if(mDifficulty >= 7) MAX_EXP = 4;
				exp = mRandom.nextInt(MAX_EXP + 1);
				if(exp == 0) {
					if(!mExponentWasZero){
						mExponentWasZero = true;
					}
				}else{
					mExponentWasZero = false;
				}
			} while(base == 0 && exp == 0);
			// E.g. base 3 with exponent 4 gives 81, and base 5 with exponent 0 gives 1.
			int correctAnswer = (int) Math.round(Math.pow(base, exp));
			List<Integer> answers = generateElementsAround(correctAnswer);
			// The exponent is shown as a small superscript after the base.
			q.question = Html.fromHtml(base + "<sup><small>" + exp + "</small></sup>");
			q.answers = toStringArray(answers);
			q.correctAnswerId = answers.indexOf(correctAnswer);
		}
		return q;
	}

}
