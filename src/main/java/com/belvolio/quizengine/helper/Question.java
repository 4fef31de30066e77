package com.belvolio.quizengine.helper;

import engrave.helper.BasicTypes;

/**
 * Superclass for individual questions in quizes. Gives an normed datatype for
 * templating and provides easy access to the question itself as
 * {@link #question} and the answers as {@link #answers} (1D-Array of
 * {@link CharSequence}s). Also this structure provides a (related to
 * {@link QuestionFactory}) add on the answers: The {@link #correctAnswerId}.
 * Applications only have to check out which answer in {@link #answers} has the
 * Index {@link #correctAnswerId} and they can perform program logic.
 * <p>
 * Example:<br>
 * 
 * <pre>
 * <code>
 * Question q = myQuiz.getQuestion();
 * if(answer[q.correctAnswerId] == myUserInteractionEntity.getSelected())
 * 	//User answered right
 * else
 * 	//User answered wrong.
 * </code>
 * </pre>
 * 
 * </p>
 */
public class Question {
	
	/**
	 * question text
	 */
	public CharSequence question;
	
	/**
	 * 1D-Array of CharSequences
	 */
	public CharSequence[] answers;
	
	/**
	 * Index of the correct answer in {@link #answers}
	 */
	public int correctAnswerId;
	
	// TODO write test for this
	@Override
	public boolean equals(Object o) {
		// Two questions are equal when their question texts match as strings; answers and
		// correctAnswerId are ignored. A null question on either side throws NullPointerException.
		return (o != null && o instanceof Question && question.toString().equals(
				((Question) o).question.toString()));
	}
	
	/**
	 * prints the question, the answers and the correct answerID separated by
	 * tabs.
	 */
	@Override
	public String toString() {
		// Layout is question, tab#tab, answers joined by ";", tab#tab, then "correct: " and the
		// id, e.g. "2+2\t#\t4;5\t#\tcorrect: 0".
		StringBuilder b = new StringBuilder(128);
		b.append(question);
		b.append("\t#\t");
		b.append(BasicTypes.arrayJoin(answers, ";"));
		b.append("\t#\t");
		b.append("correct: ");
		b.append(correctAnswerId);
		return b.toString();
	}
}
