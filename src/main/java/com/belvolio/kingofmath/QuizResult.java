/*
 * Ways a quiz ends; QuizActivity chooses its message from these.
 */
package com.belvolio.kingofmath;

public enum QuizResult {
	SUCCESS, FAILURE_TIME_IS_UP, FAILURE_NO_STARS
}
