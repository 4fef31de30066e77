package com.belvolio.quizengine.helper;

/**
 * this enum defines the 4 basic math operators addition, substraction,
 * multiplication, division.<br>
 * <br>
 * It can be used to apply a basic math operator to 2 given values.
 * {@link #apply(float, float)}. Its the same as using +,-,* or / but is easier
 * to integrate in loops etc. The information on which operator is used can be
 * separated from the calculation.<br>
 * <br>
 * There are also functions provides to randomly select operators.
 * 
 */
public enum Operator {
	/**
	 * the basic addition operator. applys can be label of the returnvalue is
	 * adding 2 operands: $=a + b. A String form is provided with
	 * {@link #toString()}.<br>
	 * <br>
	 * <code>Operator.PLUS.apply(2, 3);</code> will give you 5.<br>
	 * <code> float a = 2; float b = 3; float c = Operator.PLUS.apply(a, b);</code>
	 * will give you c = 5 too.
	 */
	PLUS(" + ") {
		@Override
		public float apply(float a, float b) {
			return a + b;
		}
	},
	/**
	 * the basic substraction operator. applys can be label of the returnvalue is
	 * reducing one opearand (b) from the other (a): $=a - b. A String form is provided with
	 * {@link #toString()}.<br>
	 * <br>
	 * <code>Operator.MINUS.apply(2, 3);</code> will give you -1.<br>
	 * <code> float a = 2; float b = 3; float c = Operator.MINUS.apply(a, b);</code>
	 * will give you c = -1 too.
	 */
	MINUS(" - ") {
		@Override
		public float apply(float a, float b) {
			return a - b;
		}
	},
	/**
	 * the basic multiplication operator. applys can be label of the returnvalue is
	 * multiplying 2 operands: $=a * b. A String form is provided with
	 * {@link #toString()}.<br>
	 * <br>
	 * <code>Operator.TIMES.apply(2, 3);</code> will give you 6.<br>
	 * <code> float a = 2; float b = 3; float c = Operator.TIMES.apply(a, b);</code>
	 * will give you c = 6 too.
	 */
	TIMES(" \u00D7 ") {
		@Override
		public float apply(float a, float b) {
			return a * b;
		}
	},
	/**
	 * the basic division operator. applys can be label of the returnvalue is
	 * dividing one operand (a) by the other (b): $=a / b. A String form is provided with
	 * {@link #toString()}.<br>
	 * <br>
	 * <code>Operator.DIVIDE.apply(2, 3);</code> will give you 0.6666667
	 * (2/3 as float).<br>
	 * <code> float a = 2; float b = 3; float c = Operator.DIVIDE.apply(a, b);</code>
	 * will give you c = 0.6666667 too.
	 */
	DIVIDE(" \u00F7 ") {
		@Override
		public float apply(float a, float b) {
			// Float division does not throw on a zero divisor; it gives Infinity or NaN.
			return a / b;
		}
	};
	
	/**
	 * used for toString() to give the operator its special string-shape.
	 */
	private final String mSign;
	
	private Operator(String sign) {
		this.mSign = sign;
	}
	
	@Override
	public String toString() {
		// The sign keeps its surrounding spaces, e.g. " + ", so it can be put straight between
		// operands.
		return mSign;
	}
	
	/**
	 * @param a
	 * @param b
	 * @return the result of applying the operand.
	 */
	public abstract float apply(float a, float b);
		
	/**
	 * randomly picks 1 of the operators
	 * @return the random operator
	 */
	public static Operator random() {
		Operator[] vals = values();
		// Math.random() is below 1, so the index is 0..3 and never equals the length.
		int i = (int) (Math.random() * vals.length);
		return vals[i];
	}
	
	/**
	 * Draws again until the result differs from o. Each draw succeeds with chance 3/4, so the
	 * recursion stays shallow. A null o is never equal, so the first draw is returned.
	 */
	public static Operator randomButNot(Operator o){
		Operator gen = Operator.random();
		if (gen.equals(o))
			gen = randomButNot(o);
		return gen;
	}
}
