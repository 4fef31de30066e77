/*
 * Builds a random arithmetic chain of three operands, or four from difficulty 6, and asks for its
 * value as a multiple-choice question. generate fills a Packet with operands and operators.
 * calculate then evaluates a copy of it, doing multiplication and division before addition and
 * subtraction. generateQuestion prints the untouched original, so the packet must be cloned before
 * it is evaluated.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Operator;
import com.belvolio.quizengine.helper.Question;

import java.util.ArrayList;
import java.util.List;

public class Mixed1Factory extends QuestionFactory {

	/**
	 * Parallel lists where operators.get(i) joins arguments.get(i) and arguments.get(i + 1), so
	 * once generate has added the first operand, arguments holds one more entry than operators.
	 */
	private static final class Packet {
		List<Operator> operators;
		List<Float> arguments;
		Packet() {
			operators = new ArrayList<Operator>();
			arguments = new ArrayList<Float>();
		}
		/**
		 * Copies both lists so calculate can shrink the copy while the original still holds every
		 * term for the question text.
		 */
		protected Packet clone(){
			Packet p = new Packet();
			p.operators = new ArrayList<Operator>(operators);
			p.arguments = new ArrayList<Float>(arguments);
			return p;
		}
	}

	public Mixed1Factory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		Question q = new Question();
		int arguments = 3; 
		if (mDifficulty >= 6) {
			arguments++;
		}

		Packet p = new Packet();
		// The first operand lies in 1 to mDifficulty * 10; the loop appends each further operand
		// together with the operator in front of it.
		p.arguments.add((float)(mRandom.nextInt(mDifficulty * 10) + 1));
		for (int i = 0; i < arguments - 1; ++i){
			p = addArgument(p);
		}

		float correctAnswer = calculate(p.clone());


		List<Float> ans = generateElementsAroundFloat(correctAnswer);

		q.correctAnswerId = ans.indexOf(correctAnswer);
		q.answers = toStringArrayFloat(ans);
		q.question = generateQuestion(p);
		return q;
	}

	private CharSequence generateQuestion(Packet p) {
		StringBuilder builder = new StringBuilder(64);
		
		builder.append(toIntIfNoDecimal(p.arguments.get(0)));

		for (int i = 0; i < p.operators.size(); ++i) {
			builder.append(p.operators.get(i));
			builder.append(toIntIfNoDecimal(p.arguments.get(i + 1)));
		}

		return builder;
	}

	/**
	 * Prints whole values without a fraction, e.g. 12.0 becomes "12" while 2.5 stays "2.5".
	 */
	private String toIntIfNoDecimal(float f){
		return (f % 1 == 0)? ("" + (int)f) : ("" + f);
	}

	private Packet addArgument(Packet p) {
		float arg1 = mRandom.nextInt(mDifficulty * 10) + 1;
		// The operator comes from Operator.randomButNot, with DIVIDE passed in.
		Operator op = Operator.randomButNot(Operator.DIVIDE);

		p.arguments.add(arg1);
		p.operators.add(op);

		return p;
	}

	/**
	 * Evaluates the packet in place, removing terms from both lists as they are combined.
	 */
	private float calculate(Packet p){
		int numOperators = p.operators.size();
		if(numOperators == 0)
			return p.arguments.get(0);

		int i = 0;

		// The first pass folds every TIMES or DIVIDE into its left operand; --i and ++i together
		// keep i on the same slot after a removal. E.g. 2 + 3 × 4 becomes arguments [2, 12] with
		// operators [+].
		while (numOperators > 0 && i < numOperators) {
			Operator op = p.operators.get(i);
			if(op == Operator.TIMES || op == Operator.DIVIDE) {
				float res = op.apply(p.arguments.get(i), p.arguments.get(i+1));
				p.arguments.set(i, res);
				p.arguments.remove(i+1);
				p.operators.remove(i);
				--i;
				--numOperators;
			}
			++i;
		}

		i = 0;
		// The second pass stays at slot 0, since --i and ++i cancel, and combines the first two
		// operands left to right until no operator remains, so [2, 12] with + gives 14.
		while (numOperators > 0 ) {
			Operator op = p.operators.get(i);
			float res = op.apply(p.arguments.get(i), p.arguments.get(1));
			p.arguments.set(i, res);
			p.arguments.remove(1);
			p.operators.remove(i);
			--i;
			--numOperators;
			++i;
		}
		
		// With no operators left, this call returns the single remaining operand.
		return calculate(p);
	}
}
