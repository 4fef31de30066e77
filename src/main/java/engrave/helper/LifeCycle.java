package engrave.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class LifeCycle {

	private static final String PREF_ENGRAVE_HELPER = "PREF_ENGRAVE_HELPER";

	// keys stored in the PREF_ENGRAVE_HELPER shared preferences
	private static final String FIRST_START_AFTER_UPDATE = "FIRST_START";
	/**
	 * The keys do not match their names: FIRST_START_REAL holds the boolean first-start flag,
	 * while FIRST_START holds the last acknowledged version code.
	 */
	private static final String FIRST_START = "FIRST_START_REAL";


	/**
	 * is this the first time the app starts?
	 * 
	 */
	public static boolean isFirstStart(Context c) {

		SharedPreferences prefs = c.getSharedPreferences(PREF_ENGRAVE_HELPER,
				Context.MODE_PRIVATE);

		// Stays true until acknowledgeFirstStart stores false.
		return prefs.getBoolean(FIRST_START, true);
	}

	/**
	 * Call this method on the first start of the activity from
	 * {@link #isFirstStart(Context)}. This method stores a boolean false.
	 * 
	 * @param c
	 */
	public static void acknowledgeFirstStart(Context c) {

		SharedPreferences prefs = c.getSharedPreferences(PREF_ENGRAVE_HELPER,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor pref = prefs.edit();
		pref.putBoolean(FIRST_START, false);
		pref.commit();
	}

	public static boolean isFirstStartAfterUpdate(Context c) {

		SharedPreferences prefs = c.getSharedPreferences(PREF_ENGRAVE_HELPER,
				Context.MODE_PRIVATE);

		// A missing key reads as 0, so on the very first start any version code above 0 counts as
		// an update.
		return prefs.getInt(FIRST_START_AFTER_UPDATE, 0) < getPackageVersion(c);
	}

	public static void acknowledgeFirstStartAfterUpdate(Context c) {
		SharedPreferences prefs = c.getSharedPreferences(PREF_ENGRAVE_HELPER,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor pref = prefs.edit();
		// Stores the current version code, so the check above stays false until versionCode
		// increases.
		pref.putInt(FIRST_START_AFTER_UPDATE, getPackageVersion(c));
		pref.commit();
	}

	/**
	 * Returns version number of this App
	 * 
	 * @param c
	 * @return int describing the version number of your application.
	 */
	public static int getPackageVersion(Context c) {
		// Stays 0 if the package lookup fails, which makes isFirstStartAfterUpdate report false.
		int i = 0;
		try {
			i = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return i;
	}
}
