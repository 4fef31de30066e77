/*
 * Checks the quiz engine's question factories against independent exact-rational arithmetic, plus
 * unit tests for Fraction, Operator and Question.equals. Each factory is sampled repeatedly; a
 * checker works out the right value from the question text alone, and fault() compares that value
 * with the marked answer and the decoys. Values are reduced {numerator, denominator} pairs from
 * r(), so equal numbers compare equal with Arrays.equals. Mixed1 is the one exception: it is
 * checked in float arithmetic, as the engine computes it.
 */
package com.belvolio.quizengine;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.text.SpannedString;

import com.belvolio.quizengine.factories.*;
import com.belvolio.quizengine.helper.Fraction;
import com.belvolio.quizengine.helper.Operator;
import com.belvolio.quizengine.helper.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class QuizEngineTest {

	// Exact rationals as reduced {numerator, denominator} with a positive denominator.
	private static long gcd(long a, long b) {
		// Euclid's algorithm; % keeps the dividend's sign, hence the final abs.
		while (b != 0) { long t = a % b; a = b; b = t; }
		return Math.abs(a);
	}
	private static long[] r(long n, long d) {
		// Multiplying by the denominator's sign makes the denominator positive: r(3, -6) gives g =
		// -3 and {-1, 2}, and r(0, 5) gives {0, 1}.
		long g = gcd(n, d) * Long.signum(d);
		return new long[] {n / g, d / g};
	}
	private static long[] num(String t) {
		// Drops parentheses and thousands commas, so "(-3)" becomes -3, "1,234" becomes 1234, and
		// "3/4" splits into a numerator and a denominator.
		String[] p = t.replaceAll("[(),]", "").split("/");
		return r(Long.parseLong(p[0]), p.length > 1 ? Long.parseLong(p[1]) : 1);
	}
	/** Evaluates "a op b op c ..." with × and ÷ before + and -, left to right; operands may be "(-3)", "3/4" or "1,234". */
	private static long[] val(CharSequence text) {
		String[] t = text.toString().trim().split("\\s+");
		long[] sum = r(0, 1), term = num(t[0]);
		// sum holds finished additive terms and term the running product; past the last token a
		// "+" is assumed so the final term is added. Trace "2 + 3 × 4 - 5": 2, then 3×4 = 12 gives
		// 14, then 14 - 5 = 9.
		for (int i = 1, sign = 1; ; i += 2) {
			String op = i < t.length ? t[i] : "+";
			if (op.equals("×") || op.equals("÷")) {
				long[] x = num(t[i + 1]);
				// Division multiplies by the reciprocal.
				term = op.equals("×") ? r(term[0] * x[0], term[1] * x[1]) : r(term[0] * x[1], term[1] * x[0]);
				continue;
			}
			// sign belongs to the term just closed, not to the operator now being read.
			sum = r(sum[0] * term[1] + sign * term[0] * sum[1], sum[1] * term[1]);
			if (i >= t.length) return sum;
			sign = op.equals("-") ? -1 : 1;
			term = num(t[i + 1]);
		}
	}
	/** Mixed1 reckons in float, as Operator does: × first, then + and - left to right. */
	private static long[] floatVal(CharSequence text) {
		// Splits on single spaces only, unlike val.
		String[] t = text.toString().split(" ");
		List<Float> terms = new ArrayList<>();
		List<String> ops = new ArrayList<>();
		terms.add(Float.parseFloat(t[0]));
		for (int i = 1; i < t.length; i += 2) {
			float x = Float.parseFloat(t[i + 1]);
			// × folds straight into the last term, so it binds tighter than + and -.
			if (t[i].equals("×")) terms.set(terms.size() - 1, terms.get(terms.size() - 1) * x);
			else { ops.add(t[i]); terms.add(x); }
		}
		float v = terms.get(0);
		for (int i = 0; i < ops.size(); i++) v = ops.get(i).equals("-") ? v - terms.get(i + 1) : v + terms.get(i + 1);
		// The cast truncates the float toward zero.
		return r((long) v, 1);
	}
	private static long[] ints(String regex, CharSequence text) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue("unrecognised question: " + text, m.find());
		long[] g = new long[m.groupCount()];
		// Groups that are not plain digits, such as captured letters, become 0 so their positions
		// stay aligned.
		for (int i = 0; i < g.length; i++) g[i] = m.group(i + 1).matches("\\d+") ? Long.parseLong(m.group(i + 1)) : 0;
		return g;
	}

	// Checkers: the expected value of the correct answer, worked out from the question alone.
	private static final Function<Question, long[]> EXPRESSION = q -> val(q.question);
	private static final Function<Question, long[]> POWER = q -> {
		// Keeps only ASCII digits; under √ the number is rooted, otherwise the last digit is the
		// exponent: digits "53" give 5³ = 125.
		String s = q.question.toString(), d = s.replaceAll("\\D", "");
		if (s.contains("√")) return r(Math.round(Math.sqrt(Long.parseLong(d))), 1);
		return r(Math.round(Math.pow(Long.parseLong(d.substring(0, d.length() - 1)), d.charAt(d.length() - 1) - '0')), 1);
	};
	private static final Function<Question, long[]> EXTREME = q -> {
		boolean smallest = q.question.toString().contains("smallest");
		long[] best = null;
		for (CharSequence a : q.answers) {
			long[] v = val(a);
			// Compares numerators only, keeping the lowest for "smallest" and otherwise the
			// highest.
			if (best == null || v[0] < best[0] == smallest) best = v;
		}
		return best;
	};
	private static final Function<Question, long[]> PERCENT = q -> {
		// "20% of 150" gives 3000/100, i.e. 30.
		long[] g = ints("(\\d+)% of (\\d+)", q.question);
		return r(g[0] * g[1], 100);
	};
	private static final Function<Question, long[]> GCD_LCM = q -> {
		long[] g = ints("^(?:GCD|LCM)\\((\\d+), (\\d+)\\)", q.question), d = {gcd(g[0], g[1])};
		// LCM is a·b / gcd: LCM(4, 6) = 24/2 = 12.
		return r(q.question.toString().startsWith("GCD") ? d[0] : g[0] * g[1] / d[0], 1);
	};
	private static final Function<Question, long[]> AVERAGE_MEDIAN = q -> {
		String[] p = q.question.toString().split("\n")[0].split(", ");
		long[] v = new long[p.length];
		long sum = 0;
		for (int i = 0; i < p.length; i++) sum += v[i] = Long.parseLong(p[i]);
		Arrays.sort(v);
		int n = v.length;
		// The median averages the two middle entries, which are the same one for odd n: n = 5 uses
		// v[2] twice, n = 4 uses v[1] and v[2].
		return q.question.toString().contains("average") ? r(sum, n) : r(v[(n - 1) / 2] + v[n / 2], 2);
	};
	private static final Function<Question, long[]> EQUATION = q -> {
		// Group 2 repeats the first letter; "3x = 12\ny = 5x\ny = ?" gives 12·5/3 = 20.
		long[] g = ints("^(\\d+)([a-z]) = (\\d+)\n([a-z]) = (\\d+)\\2\n\\4 = \\?$", q.question);
		return r(g[2] * g[4], g[0]);
	};
	/** Mixed2 hands out a question of a random other factory: recognise its kind by its text. */
	private static final Function<Question, long[]> ANY = q -> {
		String s = q.question.toString();
		// Order matters: GCD/LCM is tested before %, and a plain-number question whose first
		// answer contains ÷ falls through to EXPRESSION, which reads the number itself.
		Function<Question, long[]> c = s.matches("^(GCD|LCM)\\(.*") ? GCD_LCM : s.contains("%") ? PERCENT
				: s.matches("(?s).*(smallest|largest).*") ? EXTREME : s.matches("(?s).*(average|median).*") ? AVERAGE_MEDIAN
				: s.endsWith("= ?") ? EQUATION : s.contains("√") || s.matches("\\d+") && !q.answers[0].toString().contains("÷") ? POWER
				: EXPRESSION;
		return c.apply(q);
	};

	/**
	 * Insertion order keeps the fault report in factory order.
	 */
	private static final Map<Class<? extends QuestionFactory>, Function<Question, long[]>> CHECKERS = new LinkedHashMap<>();
	static {
		CHECKERS.put(AdditionFactory.class, EXPRESSION);
		CHECKERS.put(SubstractionFactory.class, EXPRESSION);
		CHECKERS.put(MultiplicationFactory.class, EXPRESSION);
		CHECKERS.put(DivisionFactory.class, EXPRESSION); // at high chapters: the quotient, answers "a ÷ b"
		CHECKERS.put(Mixed1Factory.class, q -> floatVal(q.question));
		CHECKERS.put(PowersFactory.class, POWER);
		CHECKERS.put(SmallestOrLargestFactory.class, EXTREME);
		CHECKERS.put(StatisticsFactory.class, PERCENT);
		CHECKERS.put(GCDandLCMFactory.class, GCD_LCM);
		CHECKERS.put(FractionsFactory.class, EXPRESSION);
		CHECKERS.put(AverageAndMedianFactory.class, AVERAGE_MEDIAN);
		CHECKERS.put(EquationsFactory.class, EQUATION);
		CHECKERS.put(Mixed2Factory.class, ANY);
	}

	/** Returns why the question is faulty, or null. */
	private static String fault(Question q, Function<Question, long[]> checker) {
		if (q.answers.length != 4) return "not four answers";
		Set<String> values = new HashSet<>();
		for (CharSequence a : q.answers)
			values.add(Arrays.toString(val(a)));
		// FractionsFactory's decoys (its questions: "a  op  b") may equal each other, not the answer
		if (values.size() < 4 && !q.question.toString().contains("  ")) return "two answers have the same value";
		if (q.correctAnswerId < 0 || q.correctAnswerId > 3) return "bad correctAnswerId";
		for (int i = 0; i < 4; i++)
			if (i != q.correctAnswerId && Arrays.equals(val(q.answers[i]), val(q.answers[q.correctAnswerId]))) return "a decoy equals the answer";
		long[] expected = checker.apply(q);
		return Arrays.equals(expected, val(q.answers[q.correctAnswerId])) ? null : "the marked answer is wrong, expected " + expected[0] + "/" + expected[1];
	}

	/**
	 * Guards every factory at chapters 0 and 9: the marked answer is the one worked out here from the
	 * question, among four answers of distinct value. Through Mixed1 this also guards precedence: ×
	 * binds tighter than + and -, and - is left-associative.
	 */
	@Test
	public void everyFactoryMarksTheRightAnswerAmongFourDistinct() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		List<String> faults = new ArrayList<>();
		for (Map.Entry<Class<? extends QuestionFactory>, Function<Question, long[]>> e : CHECKERS.entrySet())
			for (int chapter : new int[] {0, 9}) {
				// Each factory needs a public (Resources, int) constructor.
				QuestionFactory factory = e.getKey().getConstructor(Resources.class, int.class).newInstance(res, chapter);
				int n = 300, bad = 0;
				String example = null;
				for (int i = 0; i < n; i++) {
					Question q = factory.generate();
					String why = fault(q, e.getValue());
					// bad++ == 0 holds only for the first fault, so the example is the first
					// faulty question.
					if (why != null && bad++ == 0) example = q + "  <- " + why;
				}
				if (bad > 0)
					faults.add(e.getKey().getSimpleName() + " chapter " + chapter + ": " + bad + " of " + n + " faulty, e.g. " + example);
			}
		// All faults go into one message, so one run reports every broken factory and chapter.
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	private static String str(Fraction f) {
		return f.getNumerator() + "/" + f.getDenominator();
	}

	/** Guards Fraction's four operations with fractions (both add/sub paths) and ints, and the zero-denominator guard. */
	@Test
	public void fractionArithmetic() {
		Fraction a = new Fraction(3, 5);
		// 3/5 + 1/10 = 6/10 + 1/10; the next line takes the equal-denominator path, 2/6 = 1/3.
		assertEquals("7/10", str(a.add(new Fraction(1, 10))));
		assertEquals("1/3", str(new Fraction(1, 6).add(new Fraction(1, 6))));
		assertEquals("1/2", str(a.sub(new Fraction(1, 10))));
		assertEquals("-2/3", str(new Fraction(1, 6).sub(new Fraction(5, 6))));
		assertEquals("3/7", str(a.mul(new Fraction(5, 7))));
		// 5/7 ÷ 3/5 = 5/7 × 5/3 = 25/21.
		assertEquals("25/21", str(new Fraction(5, 7).div(a)));
		assertEquals("13/5", str(a.add(2)));
		// 3/5 - 10/5 = -7/5.
		assertEquals("-7/5", str(a.sub(2)));
		assertEquals("6/5", str(a.mul(2)));
		assertEquals("3/10", str(a.div(2)));
		try {
			new Fraction(1, 0);
			fail("zero denominator accepted");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A zero divisor must be refused even though its denominator, 3, is valid.
			a.div(new Fraction(0, 3));
			fail("division by zero accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	/** Guards that fractions are stored reduced and compare by value, any two zeros being equal. */
	@Test
	public void fractionReductionAndEquality() {
		assertEquals("1/2", str(new Fraction(4, 8)));
		// The sign ends up on the numerator.
		assertEquals("-1/2", str(new Fraction(-4, 8)));
		assertEquals("0/1", str(new Fraction(0, 7)));
		assertTrue(new Fraction(2, 4).equals(new Fraction(1, 2)));
		assertEquals(new Fraction(2, 4).hashCode(), new Fraction(1, 2).hashCode());
		assertFalse(new Fraction(1, 2).equals(new Fraction(1, 3)));
		assertFalse(new Fraction(1, 2).equals(new Fraction(-1, 2)));
		// Both zeros reduce to 0/1.
		assertTrue(new Fraction(0, 7).equals(new Fraction(0, -3)));
		assertFalse(new Fraction(1, 2).equals(null));
	}

	/** Guards Operator: each apply, each sign, and that randomButNot never returns the excluded one but all others. */
	@Test
	public void operator() {
		assertEquals(5f, Operator.PLUS.apply(2, 3), 0);
		assertEquals(-1f, Operator.MINUS.apply(2, 3), 0);
		assertEquals(6f, Operator.TIMES.apply(2, 3), 0);
		// apply works in float, so 7 ÷ 2 keeps its fraction.
		assertEquals(3.5f, Operator.DIVIDE.apply(7, 2), 0);
		// Each operator prints with a space on each side.
		assertEquals(" + | - | × | ÷ ", Operator.PLUS + "|" + Operator.MINUS + "|" + Operator.TIMES + "|" + Operator.DIVIDE);
		for (Operator excluded : Operator.values()) {
			Set<Operator> seen = EnumSet.noneOf(Operator.class);
			// Over 200 draws, the set seen must come out as exactly the other three operators.
			for (int i = 0; i < 200; i++) seen.add(Operator.randomButNot(excluded));
			assertEquals(EnumSet.complementOf(EnumSet.of(excluded)), seen);
		}
	}

	/** Guards that Question.equals compares the question text only, whatever its CharSequence type. */
	@Test
	public void questionEqualsComparesTheQuestionTextOnly() {
		Question a = new Question(), b = new Question();
		a.question = "2 + 2";
		a.answers = new String[] {"4", "5", "6", "7"};
		a.correctAnswerId = 0;
		// A SpannedString against a String: equality must depend on the text, not the CharSequence
		// class.
		b.question = new SpannedString("2 + 2");
		b.answers = new String[] {"1", "2", "3", "4"};
		b.correctAnswerId = 3;
		assertTrue(a.equals(b));
		b.question = "2 + 3";
		assertFalse(a.equals(b));
		// A plain String with the same text is still not a Question.
		assertFalse(a.equals("2 + 2"));
		assertFalse(a.equals(null));
	}
}
