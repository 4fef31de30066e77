package engrave.helper;

import java.text.NumberFormat;

public final class Format {

	private static NumberFormat mNumberFormat = NumberFormat.getInstance();

	/**
	 * parses a double to a string. Always shows exactly 'fractionDigits'
	 * fractionDigits. e.g. formatDouble(1, 2) will return "1.00";
	 * 
	 * @param d
	 *            double to format
	 * @param fractionDigits
	 *            number of fraction digits to show.
	 * @return formatted double
	 */
	public static String formatDouble(double d, int fractionDigits) {
		// Equal minimum and maximum fix the digit count. The shared formatter uses the default
		// locale, so the separator may be a comma, as in "1,00".
		mNumberFormat.setMinimumFractionDigits(fractionDigits);
		mNumberFormat.setMaximumFractionDigits(fractionDigits);
		return mNumberFormat.format(d);
	}
}
