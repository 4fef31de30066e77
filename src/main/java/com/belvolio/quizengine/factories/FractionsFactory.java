/*
 * Builds fraction arithmetic questions rendered as spanned text. Below difficulty 5 a random
 * fraction meets a whole number; from 5 two random fractions meet. One of add, multiply, divide or
 * subtract is picked with equal odds, and generateElements supplies three decoys shuffled with the
 * answer.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import com.belvolio.quizengine.helper.Fraction;
import com.belvolio.quizengine.helper.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FractionsFactory extends QuestionFactory {

    public FractionsFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        Question q = new Question();
        boolean useTwoFractions = mDifficulty >= 5;
        // For d = 1 the whole number is drawn from 2..13, since maxValue is 11 and nextInt(12)
        // adds 0..11 to 2; two-fraction mode passes d+1 to Fraction.random instead.
        int maxValue = useTwoFractions ? (mDifficulty + 1) : (mDifficulty * 10 + 1);
        Fraction frac1 = Fraction.random(maxValue);
        Fraction frac2 = useTwoFractions ? Fraction.random(maxValue)
                : new Fraction(mRandom.nextInt(maxValue + 1) + 2, 1);
        final SpannableStringBuilder question = new SpannableStringBuilder(frac1.toSpanned());
        Fraction correctAnswer;

        switch (mRandom.nextInt(4)) {
            case 0:
                question.append("  +  ");
                correctAnswer = frac1.add(frac2);
                break;

            case 1:
                question.append("  " + '×' + "  ");
                correctAnswer = frac1.mul(frac2);
                break;

            case 2:
                question.append("  " + '÷' + "  ");
                correctAnswer = frac1.div(frac2);
                break;

            default:
                question.append("  -  ");
                correctAnswer = frac1.sub(frac2);
                break;
        }
        if (useTwoFractions)
            question.append(frac2.toSpanned());
        else
            question.append(String.valueOf(frac2.getNumerator()));

        List<Fraction> answers = generateElements(correctAnswer);
        // The answer object itself sits in the shuffled list, so indexOf finds its new position.
        q.correctAnswerId = answers.indexOf(correctAnswer);
        q.answers = fractionsToSpanneds(answers);
        q.question = question;

        return q;
    }

    private CharSequence[] fractionsToSpanneds(List<Fraction> fractions) {
        // Expects exactly four fractions, matching the list generateElements returns.
        CharSequence[] spanneds = new CharSequence[4];
        for (int i = 0; i < 4; i++) {
            spanneds[i] = fractions.get(i).toSpanned();
        }
        return spanneds;
    }

    /**
     * Builds three decoys by shifting the numerator, the denominator or both by ±1..d*10. A zero
     * denominator becomes 5 and a zero numerator becomes 3. A zero correct numerator is redrawn in
     * 1..d*10. A decoy of the answer's value is drawn again. The shuffle randomizes the correct
     * position.
     */
    private List<Fraction> generateElements(Fraction correctAnswer) {

        int numerator = correctAnswer.getNumerator();
        final int denominator = correctAnswer.getDenominator();
        // Each offset is a magnitude in 1..d*10 multiplied by randomSign(); e.g. d = 2 gives a
        // magnitude of 1..20.
        final int fakeDenominatorOffset = (mRandom.nextInt(mDifficulty * 10) + 1) * randomSign();
        final int fakeNumeratorOffset = (mRandom.nextInt(mDifficulty * 10) + 1) * randomSign();
        int fakeDenominator = denominator + fakeDenominatorOffset;
        int fakeNumerator = numerator + fakeNumeratorOffset;
        if (fakeDenominator == 0)
            fakeDenominator = 5;
        if (fakeNumerator == 0)
            fakeNumerator = 3;
        // Without this, a correct answer of 0 would make the first decoy 0/fakeDenominator, equal
        // in value to the answer, and the check below would recur every time.
        if (numerator == 0)
            numerator = mRandom.nextInt(mDifficulty * 10) + 1;

        List<Fraction> l = new ArrayList<>(4);
        l.add(correctAnswer);
        l.add(new Fraction(numerator, fakeDenominator));
        l.add(new Fraction(fakeNumerator, denominator));
        l.add(new Fraction(fakeNumerator, fakeDenominator));
        // A zero numerator in the difference means the decoy equals the answer in value even when
        // written with other terms, so everything is built again.
        for (int i = 1; i < 4; i++)
            if (l.get(i).sub(correctAnswer).getNumerator() == 0)
                return generateElements(correctAnswer);

        Collections.shuffle(l);

        return l;
    }
}
