package com.belvolio.kingofmath;

/**
 * The category enumeration used in calculation questions.
 */
public enum CategoryType {
	/**
	 * Ordinals index the categories resource arrays, so the order must match them.
	 */
	Addition,
	Substraction,
	Multiplication,
	Division,
	Mixed1,
	Powers,
	SmallestOrLargest,
	Statistics,
	GCDandLCM,
	Fractions,
	AverageAndMedian,
	Equations,
	Mixed2
}
