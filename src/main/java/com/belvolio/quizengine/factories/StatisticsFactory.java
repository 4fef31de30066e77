/*
 * Asks what a given percentage of a given total is, drawing both from fixed tables. Each total is
 * a multiple of 20 and each percentage a multiple of 5, so every pairing has a whole-number
 * answer.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.kingofmath.R;
import com.belvolio.quizengine.helper.Question;

import java.util.List;

public class StatisticsFactory extends QuestionFactory {

	private static final int[] SUMS = { 40, 60, 80, 100, 120, 140, 160, 180, 200 };

	private static final int[] PERCENTAGES = { 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90, 110, 120, 130, 140, 150, 160, 170, 180, 190 };

	public StatisticsFactory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		Question q = new Question();
		int sum = SUMS[mRandom.nextInt(SUMS.length)];
		int percent = PERCENTAGES[mRandom.nextInt(PERCENTAGES.length)];

		// Math.round absorbs float error in percent / 100f, so 30% of 40 still gives 12, and 130%
		// of 140 gives 182.
		int correctAnswer = Math.round(sum * (percent / 100f));
		List<Integer> answers = generateElementsAround(correctAnswer);
		q.answers = toStringArray(answers);
		q.correctAnswerId = answers.indexOf(correctAnswer);
		// The resource string receives the percentage first and the total second.
		q.question = String.format(mResources.getString(R.string.quizengine_statistics), percent, sum);

		return q;
	}

}
