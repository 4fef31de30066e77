/*
 * Builds exact integer divisions: the dividend is the product of two drawn factors, so it divides
 * to a whole quotient. From difficulty 3 both factors get random signs, and from 6 the question
 * shows only the quotient while the four answers are division expressions built by
 * generateElementsReverse.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.util.ArrayList;
import java.util.List;

public class DivisionFactory extends QuestionFactory {

    public DivisionFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        Question q = new Question();
        boolean negArgs = mDifficulty >= 3;
        boolean reverse = mDifficulty >= 6;
        int arg3 = mRandom.nextInt((mDifficulty + 1) * 2) + 1;
        int arg2 = mRandom.nextInt((mDifficulty + 1) * 2) + 1;
        if (negArgs) {
            arg3 *= randomSign();
            arg2 *= randomSign();
        }
        // arg1 ÷ arg2 equals arg3 exactly; e.g. arg3 = 4 and arg2 = -3 give (-12) ÷ (-3) = 4.
        int arg1 = arg3 * arg2;

        if (reverse) {
            q.question = "" + arg3;
            Packet packet = generateElementsReverse(arg3);
            q.correctAnswerId = packet.correctAnswerId;

            q.answers = new String[4];
            final int len = packet.numerators.size();
            for (int i = 0; i < len; i++) {
                q.answers[i] = bracketIfNegative(packet.numerators.get(i)) + " ÷ " + bracketIfNegative(packet.denominators.get(i));
            }

        } else {
            q.question = String.format("%s ÷ %s", bracketIfNegative(arg1), bracketIfNegative(arg2));

            List<Integer> ans = generateElementsAround(arg3);
            q.correctAnswerId = ans.indexOf(arg3);
            q.answers = toStringArray(ans);
        }

        return q;
    }

    private Packet generateElementsReverse(int correctAnswer) {
        List<Integer> allAnswers = generateElementsAround(correctAnswer);
        // The whole candidate set is drawn again while any candidate is 0; the loop below also
        // needs at least four candidates.
        if (allAnswers.contains(0))
            return generateElementsReverse(correctAnswer);

        Packet p = new Packet();
        for (int i = 0; i < 4; i++) {
            // The offset runs 0..ceil(d/2)*5-1, e.g. 0..14 at d = 6; a zero denominator is redrawn
            // in 1..ceil(d/2)*5 and then multiplied by randomSign().
            int den = correctAnswer +
                    mRandom.nextInt((int) (Math.ceil(mDifficulty / 2f) * 5));
            if (den == 0)
                den = mRandom.nextInt((int) (Math.ceil(mDifficulty / 2f) * 5)) + 1;
            den *= randomSign();
            p.denominators.add(den);
            // Each numerator is its candidate times the denominator, so every expression divides
            // exactly to its own candidate.
            p.numerators.add(allAnswers.get(i) * den);
        }
        p.correctAnswerId = allAnswers.indexOf(correctAnswer);
        return p;
    }

    private static final class Packet {
        List<Integer> numerators = new ArrayList<>(4);
        List<Integer> denominators = new ArrayList<>(4);
        int correctAnswerId;
    }
}
