/*
 * Produces a question by picking one of eleven other factory classes at random and letting that
 * factory generate it. The class is chosen by shuffling the list and taking its first entry. It is
 * then instantiated through its (Resources, int) constructor with the same resources and
 * difficulty as this factory.
 */
package com.belvolio.quizengine.factories;

import android.content.res.Resources;

import com.belvolio.quizengine.helper.Question;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Mixed2Factory extends QuestionFactory {

	public Mixed2Factory(Resources res, int chapter) {
		super(res, chapter);
	}

	@Override
	public Question generate() {
		List<Class<? extends QuestionFactory>> clazzes = new ArrayList<Class<? extends QuestionFactory>>();
		
		clazzes.add(AdditionFactory.class);
		clazzes.add(AverageAndMedianFactory.class);
		clazzes.add(DivisionFactory.class);
		clazzes.add(EquationsFactory.class);
		clazzes.add(MultiplicationFactory.class);
		clazzes.add(PowersFactory.class);
		clazzes.add(SmallestOrLargestFactory.class);
		clazzes.add(FractionsFactory.class);
		clazzes.add(SubstractionFactory.class);
		clazzes.add(GCDandLCMFactory.class);
		clazzes.add(StatisticsFactory.class);

		// Shuffling and taking index 0 gives each listed class the same chance.
		Collections.shuffle(clazzes);
		Class<? extends QuestionFactory> clazz = clazzes.get(0);
		QuestionFactory factory = null;
		// instantiate the randomly chosen factory via reflection
		try{
			Constructor<? extends QuestionFactory> ctor = clazz.getConstructor(Resources.class, Integer.TYPE);
			// Passing mDifficulty - 1 as the chapter gives the new factory the same mDifficulty,
			// since the base constructor adds one. Each listed class needs a public (Resources,
			// int) constructor for getConstructor to find it.
			factory = ctor.newInstance(mResources, mDifficulty - 1);
		}catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return factory.generate();
	}

}
