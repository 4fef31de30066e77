package engrave.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * class that contains several common functions.
 * 
 * 
 */
public final class BasicTypes {
	
	/**
	 * valid ascii chars that can be used for {@link #makeASCIIHash(String)}
	 */
	public static final String validAsciiString =
			"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	/**
	 * length of the valid ascii chars that can be used for
	 * {@link #makeASCIIHash(String)}
	 */
	public static final int validAsciiStringLen = validAsciiString.length();
	
	/**
	 * optimized function that concats several Strings.
	 */
	public static CharSequence concatStrings(int estimatedLength,
			Object... objects) {
		// The length is only a starting capacity; the builder grows past it. The builder itself is
		// returned as the CharSequence.
		StringBuilder sb = new StringBuilder(estimatedLength);
		for (Object o : objects)
			sb.append(o);
		return sb;
	}
	
	/**
	 * optimized function that joins an Array of strings.
	 * if a[0] = "A", a[1] = "B" and a[2] = "C" then the result will be
	 * A, B and C separated by glue.
	 * 
	 * @param s
	 * @param glue
	 * @return
	 */
	public static <T> String arrayJoin(T[] s, String glue) {
		// An empty array gives "". {"A", "B"} with ", " gives "A, B". The first element must not
		// be null; later nulls appear as "null".
		int k = s.length;
		if (k == 0)
			return "";
		StringBuilder out = new StringBuilder();
		out.append(s[0].toString());
		for (int x = 1; x < k; ++x)
			out.append(glue).append(s[x]);
		return out.toString();
	}
	
	/**
	 * optimized function that concats several Strings.
	 */
	public static CharSequence concatStrings(Object... objects) {
		// Reserves about 5 characters per object.
		return concatStrings(objects.length * 5, objects);
	}
	
	/**
	 * 
	 * @param s
	 * @return s where all occurances of "ae" are swapped with "ä", "ue" with
	 *         "ü" and "oe" with "ö" - but only in lowercase.
	 */
	public static String replaceUmlaut(String s, boolean reverse) {
		
		// Only lowercase pairs are replaced, in the order ae, ue, oe: "Mueller" becomes "Müller".
		if (reverse)
			return s.replace("ä", "ae").replace("ü", "ue")
					.replace("ö", "oe");
		else
			return s.replace("ae", "ä").replace("ue", "ü").replace("oe",
					"ö");
	}
	
	/**
	 * @param haystack
	 *            : string that will be searched
	 * @param needle
	 *            : substring that will be searched in haystack
	 * @param times
	 *            : number to search
	 * @return true when haystack contains needle at least times times, else
	 *         false. The search starts at index 1 and overlapping occurrences
	 *         are counted.
	 */
	public static boolean doesStrContainXSubstrings(String haystack,
			String needle, int times) {
		int c = 0;
		int lastIndex = 0;
		while (lastIndex != -1) {
			// Each search starts one past the last hit, so index 0 is never checked and overlaps
			// count: "aaaa" with "aa" finds hits at 1 and 2. A times of 0 or less always gives
			// false.
			lastIndex = haystack.indexOf(needle, lastIndex + 1);
			if (lastIndex != -1 && ++c == times)
				return true;
		}
		return false;
	}
	
	/**
	 * computes a ASCII hash (printable ASCII chars only) and returns it. The
	 * hash is not safe, because it is not collision free.
	 * 
	 * @param in
	 * @param len
	 *            : length of the returned String
	 * @return
	 */
	public static String makeASCIIHash(String in, int len) {
		int inLen = in.length();
		
		StringBuilder hash = new StringBuilder(len);
		
		for (int i = 0; i < len; i++) {
			int index = 0;
			
			for (int k = 0; k < inLen; k++) {
				
				// Each output character mixes every input character with its own position i; the
				// sum is reduced modulo 62 and its absolute value picks from validAsciiString.
				index += ((in.charAt(k) - i) * i * (k - in.charAt(i % inLen)))
						+ (1 - k) * i - in.charAt((i / 2 + k) % inLen);
			}
			hash.append(validAsciiString.charAt(Math.abs(index
					% validAsciiStringLen)));
		}
		
		return hash.toString();
	}
	
	/**
	 * computes a ASCII hash with 10 (default size) and returns it. The hash is
	 * not safe, because it is not collision free.
	 * 
	 * @param in
	 * @return a 10-character long hashsum
	 */
	public static String makeASCIIHash(String in) {
		return makeASCIIHash(in, 10);
	}
	
	/**
	 * @param input
	 * @param key
	 * @return
	 */
	public static String xor(String input, String key) {
		char[] inputArray = input.toCharArray();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < inputArray.length; i++) {
			// The key repeats over the input through i % key.length(). Applying xor twice with the
			// same key gives back the input. An empty key throws ArithmeticException.
			out.append((char) (inputArray[i] ^ key.charAt(i
					% key.length())));
		}
		return out.toString();
	}
	
	/**
	 * @param input
	 * @param algorithm
	 *            e.g. "MD5" or "SHA-1"
	 * @return
	 * @throws NoSuchAlgorithmException
	 *             if hashing algorithm is not found
	 */
	public static String hash(String input, String algorithm)
			throws NoSuchAlgorithmException {
		
		// An unknown algorithm name throws NoSuchAlgorithmException to the caller.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		
		// Convert the input string into a digest byte array...
		byte[] hashed = md.digest(input.getBytes());
		
		// ...then convert the byte array into a hex string:
		return bytesToHex(hashed).toLowerCase();
	} // end of hash
	
	/**
	 * Given a byte array, convert it to a hexadecimal string.
	 * 
	 * @param b
	 * @return a string of length 2*b.length
	 */
	public static String bytesToHex(byte[] b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < b.length; j++) {
			// The high nibble comes first and is masked after the shift because a byte is
			// sign-extended: byte -1 gives "FF". Output is uppercase; hash() lowercases it.
			buf.append(hexDigit[(b[j] >> 4) & 0x0f]);
			buf.append(hexDigit[b[j] & 0x0f]);
		}
		return buf.toString();
	}
	
	/**
	 * 
	 * @param lower
	 *            lower border (included)
	 * @param upper
	 *            upper border (excluded)
	 * @return random value with <code> lower <= value < upper</code>
	 */
	public static float random(float lower, float upper) {
		if (lower >= upper)
			throw new IllegalArgumentException("lower must be less than upper!");
		
		// Math.random() is below 1, so random(2, 4) gives values from 2 up to but not including 4.
		return (float) (Math.random() * (upper - lower) + lower);
	}
	
	/**
	 * replaces last X in text.<br>
	 * replaceLast("testtexttest", "test", "bbb") returns "testtextbbb"
	 * 
	 * @param haystack
	 *            String to search and replace in
	 * @param needle
	 *            String that needs to be replaced
	 * @param replace
	 *            String to be set instead of the last occurance
	 * @return The resulting String
	 */
	public static String replaceLast(String haystack, String needle, String replace) {
		int last = haystack.lastIndexOf(needle);
		return last < 0 ? haystack
				: haystack.substring(0, last) + replace + haystack.substring(last + needle.length());
	}
	
	/**
	 * 
	 * @param mTemp
	 * @param min
	 * @param max
	 * @return max if mTemp larger than max, min if mTemp smaller than min or
	 *         mTemp if in bounds
	 */
	public static float trim(float mTemp, float min, float max) {
		// Clamps to the bounds: trim(5, 0, 3) gives 3 and trim(-1, 0, 3) gives 0.
		return mTemp < min ? min : (mTemp > max ? max : mTemp);
	}
	
	/**
	 * @param e
	 * @return a random enum item
	 */
	public static <T extends Enum<T>> T randomOfEnum(Class<T> e) {
		T[] fields = e.getEnumConstants();
		// The index runs from 0 to length - 1. An enum with no constants throws
		// ArrayIndexOutOfBoundsException.
		return fields[(int) (fields.length * Math.random())];
	}
	
	/**
	 * 
	 * @param context
	 *            to check for the screen size
	 * @return true if this device is a tablet, else false
	 */
	@SuppressLint("NewApi")
	public static boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

		// Normal and small screens return false.
		return (xlarge || large);
	}
}
