package com.belvolio.kingofmath;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import engrave.helper.BasicTypes;

import java.text.NumberFormat;

/**
 * Per category, one preference string holds NUM_CHAPTERS_PER_CATEGORY "score,stars" entries joined
 * by ';', for example "0,0;1200,3;...". Unlock flags are a comma list of 0 or 1 per category
 * index.
 */
public class ScoreAndStarHelper {
	
	public static final int MAX_STARS_PER_CATEGORY = 30;
	public static final int MAX_SCORE_PER_CATEGORY = 1000000;
	public static final int NUM_CHAPTERS_PER_CATEGORY = 10;
	private static final String PREF_CATEGORIES = "PREF_CATEGORIES";
	private static final String PREF_CATEGORIES_UNLOCKED = "PREF_CATEGORIES_UNLOCKED";
	private static final String PREF_CATEGORIES_USERNAME = "PREF_USERNAME";
	/**
	 * Set on first use. Later calls reuse it whatever context they pass.
	 */
	private static SharedPreferences mPreference;
	
	public static final int MAX_REACHABLE_SCORE = MAX_SCORE_PER_CATEGORY * CategoryType.values().length;

	/**
	 * returns level depending on score
	 * @return Title of level as String
	 */
	public static String getLevel(final Context context) {
		
		String[] levels = context.getResources().getStringArray(R.array.levels);
		
		int overallScore = getScoreAndStarsOfGame(context)[0];
		
		// reaching top level needs 65% of highest score
		double percent = overallScore / (MAX_REACHABLE_SCORE * 0.65);
		int pos = (int) Math.floor(percent * (levels.length - 1));
		
		// number is greater than array size
		if(pos >= levels.length)
			pos = levels.length - 1;
		
		return levels[pos];
	}
	
	private static void ensurePreference(final Context context) {
		if(mPreference == null)
			mPreference = context.getSharedPreferences(PREF_CATEGORIES, Context.MODE_PRIVATE);
	}
	
	/**
	 * get total score and stars for given category.
	 * @return {score, stars}
	 */
	public static int[] getScoreAndStarsOfCategory(final Context context, final CategoryType type) {
		
		ensurePreference(context);
		int totalScore = 0;
		int totalStars = 0;
		
		String[] chapters = mPreference.getString(type.toString(), "").split(";");
		for(String value : chapters) {
			String[] scoreAndStars = value.split(",");
			// Entries with an empty score or stars part are skipped.
			if(scoreAndStars[0].length() != 0 && scoreAndStars[1].length() != 0) {
				totalScore += Integer.valueOf(scoreAndStars[0]);
				totalStars += Integer.valueOf(scoreAndStars[1]);
			}
		}
		
		return new int[] {totalScore, totalStars};
	}
	
	/**
	 * get total score and stars for whole game (all categories)
	 * @return {score, stars}
	 */
	static int[] getScoreAndStarsOfGame(final Context context) {
		int totalScore = 0;
		int totalStars = 0;
		CategoryType[] allCategories = CategoryType.values();
		int[] categoryScores;
		for(CategoryType cat : allCategories) {
			categoryScores = getScoreAndStarsOfCategory(context, cat);
			totalScore += categoryScores[0];
			totalStars += categoryScores[1];
		}
		return new int[] {totalScore, totalStars};
	}
	
	/**
	 * get score from given category and chapter
	 * @return Score as int and Stars as int in following array: {score,stars}
	 */
	static int[] getScoreAndStarsOfChapter(final Context context, final CategoryType type, final int chapter) {
		
		ensurePreference(context);
		String[] valStr;
		try {
			// A missing chapter index throws and is reported as {0, 0}.
			valStr = (mPreference.getString(type.toString(), "").split(";")[chapter]).split(",");
		} catch (Exception e) {
			// if data does not exist yet
			return new int[] {0, 0};
		}
		
		// A chapter entry without exactly two parts reads as {0, 0}.
		if(valStr.length != 2)
			return new int[] {0, 0};
		
		return new int[] {Integer.valueOf(valStr[0]), Integer.valueOf(valStr[1])};
	}
	
	public static String[] getScoreAndStarsArray(final Context context, final CategoryType type) {
		ensurePreference(context);
		return mPreference.getString(type.toString(), "").split(";");
	}
	
	public static int[] stringArrayToIntArray(final String[] arr) {
		if(arr.length != 2)
			return new int[] {0, 0};
		// An empty part counts as 0. Non-numeric text throws NumberFormatException.
		int val1 = arr[0].equals("") ? 0 : Integer.valueOf(arr[0]);
		int val2 = arr[1].equals("") ? 0 : Integer.valueOf(arr[1]);
		return new int[] {val1, val2};
	}

	public static int maxStars(final Context context) {
		int numCategories = context.getResources().getStringArray(R.array.categories).length;
		// Uses the categories array length, while MAX_REACHABLE_SCORE uses the CategoryType count.
		// The two must agree.
		return numCategories * MAX_STARS_PER_CATEGORY;
	}
	
	public static String getUsername(final Context context) {
		ensurePreference(context);
		return mPreference.getString(PREF_CATEGORIES_USERNAME, "");
	}
	
	public static void setUsername(final Context context, final String userName) {
		ensurePreference(context);
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putString(PREF_CATEGORIES_USERNAME, userName);
		editor.commit();
	}
	
	/**
	 * sets text of overview textviews for level, score and stars
	 */
	public static void setSummaryBoxValues(final Context context, final TextView tvCategoryLevel, final TextView tvTotalPoints, final TextView tvTotalStars) {
		int[] scoreAndStars = getScoreAndStarsOfGame(context);
		tvCategoryLevel.setText(getLevel(context));
		tvTotalPoints.setText(NumberFormat.getInstance().format(scoreAndStars[0]));
		tvTotalStars.setText(scoreAndStars[1] + " / " + maxStars(context));
	}
	
	public static void enableStarsInTriplet(final View starTripletRoot, final int numStars) {
		// The cases fall through on purpose: 3 fills all stars, 2 fills stars 2 and 1, 1 fills
		// star 1. Stars are never emptied, and other values change nothing.
		switch(numStars) {
		case 3:
			((ImageView) starTripletRoot.findViewById(R.id.star_triplet_3)).setImageResource(R.drawable.star);
		case 2:
			((ImageView) starTripletRoot.findViewById(R.id.star_triplet_2)).setImageResource(R.drawable.star);
		case 1:
			((ImageView) starTripletRoot.findViewById(R.id.star_triplet_1)).setImageResource(R.drawable.star);
		}
	}
	
	/**
	 * creates empty score tables for all categories, each holding "score,stars" for every chapter,
	 * and marks all categories as locked
	 */
	public static void createEmptyTables(final Context context) {
		String emptyCategory = generateEmptyCategoryString();
		
		ensurePreference(context);
		SharedPreferences.Editor editor = mPreference.edit();
		// create empty category tables
		for(CategoryType cat : CategoryType.values()) {
			editor.putString(cat.toString(), emptyCategory);
		}
		// create empty unlocked-prefs
		StringBuilder builder = new StringBuilder(128);
		// Gives "0,0,...,0", one locked flag per category.
		builder.append("0");
		final int len = context.getResources().getStringArray(R.array.categories).length;
		for(int i = 1; i < len; i++) {
			builder.append(",0");
		}
		editor.putString(PREF_CATEGORIES_UNLOCKED, builder.toString());
		editor.commit();

	}

	/**
	 * adds empty tables for categories which have none yet and extends the unlocked-prefs accordingly
	 * such that the user can work with the new category without data inconsistencies
	 * @see #createEmptyTables(Context)
	 */
	public static void addMissingEmptyTables(final Context context) {
		ensurePreference(context);
		SharedPreferences.Editor editor = mPreference.edit();
		int newCategories = 0;
		String emptyCategory = generateEmptyCategoryString();
		for(CategoryType cat : CategoryType.values()) {
			// The null default separates a missing key from a stored table, so existing tables
			// stay untouched.
			if(mPreference.getString(cat.toString(), null) == null) {
				editor.putString(cat.toString(), emptyCategory);
				newCategories ++;
			}
		}
		String lockedStr = mPreference.getString(PREF_CATEGORIES_UNLOCKED, "");
		// Appends one locked flag per added category. This keeps flag positions aligned only while
		// new categories come last in CategoryType.
		for(int i = 0; i < newCategories; i++) {
			lockedStr += ",0";
		}
		editor.putString(PREF_CATEGORIES_UNLOCKED, lockedStr);
		editor.commit();
	}
	
	private static String generateEmptyCategoryString() {
		StringBuilder builder = new StringBuilder(40);
		builder.append("0,0"); // score - number of stars
		for(int i = 1; i < NUM_CHAPTERS_PER_CATEGORY; i++) {
			builder.append(";0,0"); // score - number of stars
		}
		return builder.toString();
	}
	
	/**
	 * checks if a new category should be unlocked
	 * @return the new CategoryType or null if there was no new category revealed
	 */
	public static CategoryType checkCategoryUnlocked(final Context context) {
		ensurePreference(context);
		int score = getScoreAndStarsOfGame(context)[0];
		
		// Needs the unlock flags stored already, since a null here throws. unlockLimits needs at
		// least one entry per flag, and -1 means a category is never unlocked by score.
		String[] lockedArray = mPreference.getString(PREF_CATEGORIES_UNLOCKED, null).split(",");
		int[] unlockLimits = context.getResources().getIntArray(R.array.categories_required_total_score);
		int i = -1;
		for(String s : lockedArray) {
			i++;
			if(unlockLimits[i] != -1) {
				int lockedValue = Integer.parseInt(s);
				// if new category has been unlocked
				if(lockedValue == 0 && unlockLimits[i] <= score) {
					lockedArray[i] = "1";
					SharedPreferences.Editor editor = mPreference.edit();
					editor.putString(PREF_CATEGORIES_UNLOCKED, BasicTypes.arrayJoin(lockedArray, ","));
					editor.commit();
					return CategoryType.values()[i];
				}
			}
		}
		return null;
	}
	
/**
 * set new score and number of stars
 */
	public static void setScoreAndStars(final Context context, final CategoryType category,
			final int chapter, final int score, final int stars) {
		
		ensurePreference(context);
		
		SharedPreferences.Editor editor = mPreference.edit();
		
		String[] chapters = mPreference.getString(category.toString(), "").split(";");
		// chapter must lie within the stored entries.
		chapters[chapter] = score + "," + stars;
		
		editor.putString(category.toString(), BasicTypes.arrayJoin(chapters, ";"));
		editor.commit();
	}
	
	/**
	 * runs a simple asynchronous task in a new thread which sums up the score once,
	 * loading the preferences in the background
	 */
	public static void cacheAsync(final Context context) {
		// Fills the static preference cache off the main thread. The sum itself is discarded.
		new Thread(new Runnable() { public void run() {
			getScoreAndStarsOfGame(context);
		}}).start();
	}
}
