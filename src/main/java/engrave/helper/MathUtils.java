package engrave.helper;

/**
 * integer helpers for the quiz engine.
 */
public final class MathUtils {

	/**
	 * This class is not meant to be instantiated
	 */
	private MathUtils() {
		// Prevent instantiation
	}

	/**
	 * @return the greatest common divisor of a and b, never negative; gcd(0, n) is |n|.
	 */
	public static int gcd(int a, int b) {
		a = Math.abs(a);
		b = Math.abs(b);
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/**
	 * @return the least common multiple of a and b, 0 if either is 0.
	 */
	public static int lcm(int a, int b) {
		if (a == 0 || b == 0)
			return 0;
		return Math.abs(a / gcd(a, b) * b);
	}
}
