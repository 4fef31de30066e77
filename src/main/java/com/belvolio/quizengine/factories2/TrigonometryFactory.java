package com.belvolio.quizengine.factories2;

import android.content.res.Resources;

import com.belvolio.quizengine.factories.QuestionFactory;
import com.belvolio.quizengine.helper.Question;

import java.util.ArrayList;

/**
 * QuestionFactory for common Trigonometry questions.<br>
 * <br>
 * // TODO finish implementation and add a quiz.
 * 
 */
public class TrigonometryFactory extends QuestionFactory {
	
	/**
	 * degrees may be seen as "master values". They define what angles are used
	 * in this class.
	 */
	private static Double[] mDegrees = new Double[] { 0d, 30d, 45d, 60d, 90d,
			120d, 135d, 150d, 180d };
	
	/**
	 * Radian values for the angles from {@link #mDegrees}
	 */
	private static Double[] mRadian = new Double[] { 0d, 0.5235987755982988,
			0.7853981633974483, 1.0471975511965976, 1.5707963267948966,
			2.0943951023931953, 2.356194490192345, 2.6179938779914944,
			3.141592653589793 };
	
	/**
	 * Sin of the angles from {@link #mDegrees}
	 */
	private static Double[] mSin = new Double[] { sqrtby2(0), sqrtby2(1),
			sqrtby2(2), sqrtby2(3), sqrtby2(4), sqrtby2(3), sqrtby2(2),
			sqrtby2(1), sqrtby2(0) };
	
	/**
	 * cos of the angles from {@link #mDegrees}
	 */
	private static Double[] mCos = new Double[] { sqrtby2(4), sqrtby2(3),
			sqrtby2(2), sqrtby2(1), sqrtby2(0), -sqrtby2(1), -sqrtby2(2),
			-sqrtby2(3), -sqrtby2(4) };
	
	/**
	 * tan of the angles from {@link #mDegrees}
	 */
	private static Double[] mTan = new Double[] { Math.sqrt(0),
			Math.sqrt(1 / (double) 3), Math.sqrt(1), Math.sqrt(3), Double.NaN,
			-Math.sqrt(3), -Math.sqrt(1), -Math.sqrt(1 / (double) 3),
			Math.sqrt(0) };
	
	/**
	 * formats for {@link TrigonometryFactory#generate()}
	 */
	private static String[] mSimpleFunction = new String[] { "sin(%s) = ?",
			"cos(%s) = ?", "tan(%s) = ?" };
	
	static {
		// The five tables share one index, so entry i in each describes the same angle; these
		// checks run only when assertions are enabled.
		assert (mDegrees.length == 9);
		assert (mRadian.length == 9);
		assert (mCos.length == 9);
		assert (mSin.length == 9);
		assert (mTan.length == 9);
		
	}
	
	public TrigonometryFactory(Resources res, int chapter) {
		super(res, chapter);
		
	}
	
	@Override
	public Question generate() {
		Question q = new Question();
		
		int fnID = mRandom.nextInt(3);
		// nextInt(9) yields 0..8, one of the nine angles every table holds.
		int valueID = mRandom.nextInt(9);
		
		double correctValue = mRadian[valueID];
		
		q.question = mSimpleFunction[fnID];
		
		switch (fnID) {
		case 0:
			Math.sin(correctValue);
			new ArrayList<String>();
			break;
		
		}
		
		q.correctAnswerId = 0;
		
		return q;
	}
	
	/**
	 * Gives sqrt(i)/2, so sqrtby2(1) is 0.5 and sqrtby2(4) is 1; the sin and cos tables use it to
	 * get the exact values of the standard angles.
	 */
	private static double sqrtby2(double i) {
		return Math.sqrt(i) / 2;
	}
	
}
