/*
 * Asks, with even odds, for the average or the median of a list of random integers in 0..d*10,
 * where d is the difficulty. The count is round(d/3)+2, e.g. d = 4 gives 3, and each branch
 * arranges the data so the answer is a whole number.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.kingofmath.R;
import com.belvolio.quizengine.helper.Question;

import engrave.helper.BasicTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AverageAndMedianFactory extends QuestionFactory {

    public AverageAndMedianFactory(Resources res, int chapter) {
        super(res, chapter);
    }

    @Override
    public Question generate() {
        boolean average = mRandom.nextInt(2) == 0;
        final int numElements = Math.round(mDifficulty / 3f) + 2;

        return average ? generateAverageQuestion(numElements) : generateMedianQuestion(numElements);
    }

    private Question generateAverageQuestion(int numElements) {
        Question q = new Question();
        Integer[] elements = generateRandomIntegers(numElements);

        int sum = 0;
        for (int e : elements) {
            sum += e;
        }

        //be sure that result is an integer. increase sum to be divisible by numElements.
        final int offset = numElements - (sum % numElements);
        // offset lies in 1..numElements and equals numElements when the sum is already divisible;
        // e.g. 5, 7, 9 sum to 21, offset 3 turns the first element into 8 and the average into
        // 24/3 = 8. It is added before the list is joined, so the shown values match the answer.
        elements[0] += offset;
        int average = (sum + offset) / numElements;

        q.question = BasicTypes.arrayJoin(elements, ", ") + "\n" + mResources.getString(R.string.quizengine_average);
        List<Integer> answers = generateElementsAround(average);
        q.answers = toStringArray(answers);
        q.correctAnswerId = answers.indexOf(average);
        return q;
    }

    private Question generateMedianQuestion(int numElements) {
        if (numElements % 2 == 0)
            numElements++; //increase number of elements to ensure an integer result

        Question q = new Question();
        Integer[] elements = generateRandomIntegers(numElements);

        q.question = BasicTypes.arrayJoin(elements, ", ") + "\n" + mResources.getString(R.string.quizengine_median);

        //get to the middle element.
        List<Integer> elementsList = new ArrayList<>(Arrays.asList(elements));
        Collections.sort(elementsList);
        // Sorting a copy keeps the question in drawn order; for an odd count n the index
        // ceil(n/2)-1 is the middle, e.g. n = 5 gives index 2.
        int median = elementsList.get((int) Math.ceil(numElements / 2f) - 1);

        List<Integer> answers = generateElementsAround(median);
        q.answers = toStringArray(answers);
        q.correctAnswerId = answers.indexOf(median);
        return q;
    }


    private Integer[] generateRandomIntegers(int numElements) {
        Integer[] digits = new Integer[numElements];

        for (int i = 0; i < numElements; i++) {
            digits[i] = mRandom.nextInt(mDifficulty * 10 + 1);
        }
        return digits;
    }
}
