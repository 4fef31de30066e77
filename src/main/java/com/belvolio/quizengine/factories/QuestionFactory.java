/*
 * Base class for the question generators: each subclass implements generate and uses the shared
 * random source, resources, difficulty and helpers here. The helpers build four distinct answers
 * around a correct value, shuffle them and turn them into strings. Callers then find the correct
 * answer's position with indexOf.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class QuestionFactory {

	protected Random mRandom;
	protected Resources mResources;
	/**
	 * One more than the chapter passed in, so chapter 0 is difficulty 1.
	 */
	protected final int mDifficulty;
	
	public QuestionFactory(Resources res, int chapter) {
		mRandom = new Random();
		mResources = res;
		mDifficulty = chapter + 1;
	}
	
	public abstract Question generate();
	
	/**
	 * Returns 1 or -1 with equal chance.
	 */
	protected final int randomSign() {
		return (mRandom.nextInt(2) == 1) ? 1 : -1;
	}
	
	protected final String[] toStringArray(List<Integer> ans) {
		String[] arr = new String[ans.size()];
		int len = ans.size();
		for (int i = 0; i < len; ++i)
			arr[i] = String.valueOf(ans.get(i));
		return arr;
	}
	
	protected final String[] toStringArrayFloat(List<Float> ans) {
		// Allows at most two fraction digits, e.g. 3.14159 formats as 3.14 and 12.0 as 12.
		DecimalFormat fmt = new DecimalFormat();
		fmt.setMaximumFractionDigits(2);
		String[] arr = new String[ans.size()];
		int len = ans.size();
		for (int i = 0; i < len; ++i)
			arr[i] = fmt.format(ans.get(i));
		return arr;
	}
	
	protected final String bracketIfNegative(int i){
		return (i < 0) ? ("(" + i + ")") : ("" + i);
	}
	/**
	 * Returns four distinct integers in shuffled order, one of them correctAnswer. The set drops
	 * repeats, so drawing an offset of 0 or a value already used just makes the loop run again.
	 */
	protected final List<Integer> generateElementsAround(int correctAnswer, boolean noNegativeAnswers){
		Set<Integer> answerSet = new HashSet<Integer>(4);

		answerSet.add(correctAnswer);
		// Half the time one distractor sits exactly 10 away, in a random direction.
		if(Math.random() < .5)
			answerSet.add(correctAnswer + randomSign() * 10);
		while (answerSet.size() < 4) {
			// Offsets reach at most 5 * ceil(mDifficulty / 2) - 1 either side: difficulty 3 gives
			// a bound of 10, so offsets run from -9 to 9.
			int rnd = correctAnswer + (mRandom.nextInt((int) (5 * Math.ceil(mDifficulty / 2f))) * randomSign());
			if (noNegativeAnswers) {
				// Taking the absolute value keeps the drawn distractors non-negative; the correct
				// answer was added unchanged above.
				rnd = Math.abs(rnd);
			}
			answerSet.add(rnd);
		}
		List<Integer> answerList = new ArrayList<Integer>(4);
		answerList.addAll(answerSet);
		Collections.shuffle(answerList);
		return answerList;
		
	}

	/**
	 * Float counterpart that uses a list with a contains check instead of a set and has a 30%
	 * chance of the distractor 10 away; its offsets are still whole numbers.
	 */
	protected final List<Float> generateElementsAroundFloat(float correctAnswer){
		List<Float> l = new ArrayList<Float>(4);
		l.add(correctAnswer);
		if(Math.random() < .3)
			l.add(correctAnswer + randomSign() * 10);
		while (l.size() < 4) {
			float rnd = correctAnswer + (mRandom.nextInt((int) (5 * Math.ceil(mDifficulty / 2f))) * randomSign());
			if(!l.contains(rnd))
				l.add(rnd);
		}
		Collections.shuffle(l);
		return l;
	}

	protected final List<Integer> generateElementsAround(int correctAnswer) {
		return generateElementsAround(correctAnswer, false);
	}

}
