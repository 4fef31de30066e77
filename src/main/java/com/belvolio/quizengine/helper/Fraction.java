package com.belvolio.quizengine.helper;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import engrave.helper.MathUtils;

import java.util.Random;

/**
 * rational fraction that always consists of 2 integers. Calculation work very
 * much like in real life. fractions can be reduced ( 4 / 8 = 1/2).<br>
 * Numerator and denominator (zähler and nenner in german) both must be integers
 * or else the calculation becomes even harder. Therefor this class is added to
 * the helper package of this quiz engine.<br>
 * <br>
 * Usage: create a class object using
 * <ul>
 * <li> <code>new {@link #Fraction(int, int)}</code> with numerator e.g. -4 and
 * denominator e.g. 3 it would look like this: -4/3.
 * <li>calculate with 2 {@link Fraction} objects using
 * <ul>
 * <li><code>fraction_1.add(fraction_2);</code></li>
 * <li><code>fraction_1.sub(fraction_2);</code></li>
 * <li><code>fraction_1.mul(fraction_2);</code></li>
 * <li><code>fraction_1.div(fraction_2);</code></li>
 * </ul>
 * <li>styled output using {@link #toSpanned()}.
 * 
 * </ul>
 * The calculation functions always return a NEW {@link Fraction} objects. The
 * 2 operands never get changed.
 * 
 */
public final class Fraction {
	
	/**
	 * The format for Fractions output.
	 */
	private static final String FORMAT = "<sup>%s</sup>/<sub>%s</sub>";
	
	/**
	 * integer value
	 */
	private final int mNumerator;
	
	/**
	 * integer value
	 */
	private final int mDenominator;
	
	/**
	 * One generator is shared by all calls to random().
	 */
	private static Random mRandom = new Random();
	
	/**
	 * Both parts lie in 1..maxValue and are never equal, so the result is never 1. maxValue must
	 * be at least 2, since with 1 both parts are always 1 and the loop never ends.
	 */
	public static Fraction random(int maxValue) {
		int numerator = mRandom.nextInt(maxValue) + 1;
		int denominator = numerator;
		
		while (denominator == numerator) {
			denominator = mRandom.nextInt(maxValue) + 1;
		}
		return new Fraction(numerator, denominator);
	}
	
	/**
	 * 
	 * @param numerator
	 *            top value
	 * @param denominator
	 *            bottom value.
	 * @throws IllegalArgumentException
	 *             if the denominator is 0.
	 */
	
	public Fraction(int numerator, int denominator) {
		if (denominator == 0)
			throw new IllegalArgumentException("Denominator == 0");
		
		// Every instance is stored reduced, which equals and hashCode rely on: new Fraction(4, 8)
		// keeps 1/2.
		int[] nd = cancel(numerator, denominator);
		mNumerator = nd[0];
		mDenominator = nd[1];
	}
	
	@Override
	public int hashCode() {
		
		// Built from the reduced pair, e.g. 1/2 gives 1 * 17 + 2 = 19.
		return mNumerator * 17 + mDenominator;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (this == o)
			equals = true;
		else if (o != null && o instanceof Fraction) {
			Fraction f = (Fraction) o;
			
			// Any two zero fractions count as equal, whatever their denominators.
			equals = (mNumerator == f.mNumerator && mDenominator == f.mDenominator)
					|| (mNumerator == 0 && f.mNumerator == 0);
		}
		return equals;
	}
	
	/**
	 * $ = a/b + c/+$<br>
	 * add this fraction and another<br>
	 * 3/5 + 1/10 = 7/10
	 * 
	 * @param other
	 * @return
	 */
	public Fraction add(Fraction other) {
		Fraction fraction;
		
		// With equal denominators only the numerators are added: 1/4 + 2/4 gives 3/4. Otherwise
		// cross-multiply: 3/5 + 1/10 gives 35/50, reduced to 7/10. int products wrap silently on
		// overflow.
		if (mDenominator == other.mDenominator)
			fraction = new Fraction(mNumerator + other.mNumerator, mDenominator);
		else {
			
			int num = mNumerator * other.mDenominator + other.mNumerator
					* mDenominator;
			int den = mDenominator * other.mDenominator;
			
			fraction = new Fraction(num, den);
		}
		
		return fraction;
	}
	
	/**
	 * $ = a/b - c/-$<br>
	 * minus this fraction and another<br>
	 * 3/5 - 1/10 = 5 / 10
	 * 
	 * @param other
	 * @return
	 */
	public Fraction sub(Fraction other) {
		Fraction fraction;
		
		if (mDenominator == other.mDenominator)
			fraction = new Fraction(mNumerator - other.mNumerator, mDenominator);
		else {
			
			// 3/5 - 1/10 gives (30 - 5)/50 = 25/50, reduced to 1/2.
			int num = mNumerator * other.mDenominator - other.mNumerator
					* mDenominator;
			int den = mDenominator * other.mDenominator;
			
			fraction = new Fraction(num, den);
		}
		return fraction;
	}
	
	/**
	 * $ = a/b * c/*$<br>
	 * multiply this fraction with another.<br>
	 * 3/5 * 5/7 = 15 / 35 = 3/7
	 * 
	 * @param other
	 * @return
	 */
	public Fraction mul(Fraction other) {
		
		// 3/5 * 5/7 gives 15/35, reduced to 3/7.
		int num = mNumerator * other.mNumerator;
		int den = mDenominator * other.mDenominator;
		
		return new Fraction(num, den);
	}
	
	/**
	 * $ = a/b / c/:$<br>
	 * divide this fraction and another.<br>
	 * 5/7 / 3/5 = 25 / 21
	 * 
	 * @param other
	 * @return
	 */
	public Fraction div(Fraction other) {
		
		// Dividing by a zero fraction makes the swapped denominator 0, so this constructor throws
		// IllegalArgumentException.
		Fraction inverseOp = new Fraction(other.mDenominator, other.mNumerator);
		
		return mul(inverseOp);
	}
	
	/**
	 * $ = a / b + c<br>
	 * add an integer to this fraction
	 * 
	 * @param other
	 * @return
	 */
	public Fraction add(int other) {
		// The integer c is taken as c/1.
		return add(new Fraction(other, 1));
	}
	
	/**
	 * $ = a / b - c<br>
	 * subtract an integer to this fraction
	 * 
	 * @param other
	 * @return
	 */
	public Fraction sub(int other) {
		return sub(new Fraction(other, 1));
	}
	
	/**
	 * $ = a / b * c<br>
	 * multiply a integer with this fraction
	 * 
	 * @param other
	 * @return
	 */
	public Fraction mul(int other) {
		return mul(new Fraction(other, 1));
	}
	
	/**
	 * $ = a / b : c<br>
	 * divide this fraction with an integer
	 * 
	 * @param other
	 * @return
	 */
	public Fraction div(int other) {
		return div(new Fraction(other, 1));
	}
	
	/**
	 * 
	 * @param num
	 * @param den
	 * @returns an int[] array where num[0] is the cancel numerator and num[1]
	 *          is the cancel denominator
	 */
	private static int[] cancel(int num, int den) {
		
		int gcd = MathUtils.gcd(num, den);
		
		int[] cancelNumNum = new int[2];
		
		// Both parts are divided by the same gcd, so the value is kept: 4/8 with gcd 4 gives 1/2.
		cancelNumNum[0] = num / gcd;
		cancelNumNum[1] = den / gcd;
		
		return cancelNumNum;
	}
	
	public int getNumerator() {
		return mNumerator;
	}
	
	public int getDenominator() {
		return mDenominator;
	}
	
	/**
	 * you are probably looking for {@link #toSpanned()}.
	 */
	@Override
	public String toString() {
		throw new NullPointerException(
				"toString is not offered. Did you intend to call `toSpanned`?");
	}
	
	/**
	 * @return the fraction as {@link Spanned} in a fraction style, or as
	 *         integer if the denominator is 1.
	 */
	
	
	public Spanned toSpanned(){
		// A denominator of 1 renders as a plain integer; otherwise the numerator is raised and the
		// denominator lowered through HTML.
		return mDenominator == 1 ? new SpannedString(""+mNumerator) : Html.fromHtml(String.format(FORMAT, mNumerator, mDenominator));
	}
	
	
}
