/*
 * Shows four addition or subtraction expressions and asks which has the smallest or the largest
 * value, each wanted with equal chance. generateElements draws the expressions and makes sure
 * their results all differ. findExtremaId then locates the wanted extreme among those results, and
 * its index becomes the correct answer.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.kingofmath.R;
import com.belvolio.quizengine.helper.Question;

import java.util.ArrayList;
import java.util.List;

public class SmallestOrLargestFactory extends QuestionFactory {

	/**
	 * Carries the four expression strings and the index of the correct one back to generate.
	 */
	private static final class Packet {
		String[] answers;
		int correctAnswerId;
	}
	
	public SmallestOrLargestFactory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		Question q = new Question();
		boolean smallest = (mRandom.nextInt(2) == 0);

		if (smallest)
			q.question = mResources.getString(R.string.quizengine_smallest);
		else
			q.question = mResources.getString(R.string.quizengine_largest);

		Packet p = generateElements(smallest);
		q.answers = p.answers;
		q.correctAnswerId = p.correctAnswerId;

		return q;
	}

	private Packet generateElements(boolean isSmallest) {

		List<Integer> arg1 = new ArrayList<Integer>(4);
		List<Integer> arg2 = new ArrayList<Integer>(4);
		List<Integer> answ = new ArrayList<Integer>(4);
		// Kept by position so each answer string below uses the operator that produced
		// answ.get(i).
		boolean[] operatorIsMinus = new boolean[4];
		for (int i = 0; i < 4; ++i) {
			// Each operand lies in -(mDifficulty * 10) to mDifficulty * 10.
			int rnd1 = mRandom.nextInt(mDifficulty * 10 + 1) * randomSign();
			int rnd2 = mRandom.nextInt(mDifficulty * 10 + 1) * randomSign();
			operatorIsMinus[i] = (mRandom.nextInt(2) == 0);
			arg1.add(rnd1);
			arg2.add(rnd2);
			int answer = (operatorIsMinus[i]) ? (rnd1 - rnd2) : (rnd1 + rnd2);
			if (!answ.contains(answer))
				answ.add(answer);
			else {
				// duplicate result: start over so all answers are distinct
				arg1.clear();
				arg2.clear();
				answ.clear();
				// Set to -1 so the loop's ++i restarts at 0; operatorIsMinus needs no clearing
				// because each slot is written again on the next pass.
				i = -1;
			}

		}
		Packet p = new Packet();
		// Because the results are distinct, exactly one index holds the extreme.
		p.correctAnswerId = findExtremaId(answ, isSmallest);

		p.answers = new String[4];
		// Each string reads like "(-3) - 7", with negative operands in brackets.
		for (int i = 0; i < 4; ++i)
			p.answers[i] = operatorIsMinus[i] ? (bracketIfNegative(arg1.get(i)) + " - " + 
					bracketIfNegative(arg2.get(i))) : (bracketIfNegative(arg1.get(i)) + " + " + 
					bracketIfNegative(arg2.get(i)));

		return p;
	}

	/**
	 * A linear scan over the four results that keeps the index of the best so far; e.g. results
	 * [5, -2, 9, 0] give 1 for smallest and 2 for largest.
	 */
	private int findExtremaId(List<Integer> list, boolean smallest) {
		int id = 0;
		if (smallest) {
			int h = Integer.MAX_VALUE;
			for (int i = 0; i < 4; ++i) {
				if (list.get(i) < h) {
					h = list.get(i);
					id = i;
				}
			}
		} else {
			int h = Integer.MIN_VALUE;
			for (int i = 0; i < 4; ++i) {
				if (list.get(i) > h) {
					h = list.get(i);
					id = i;
				}
			}
		}
		return id;
	}

}
