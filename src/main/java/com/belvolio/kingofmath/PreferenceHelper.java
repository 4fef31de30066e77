/*
 * Each method reads or writes one flag or counter in a single private SharedPreferences file named
 * by PREF, and reopens that file from the given Context on every call. Writes use apply(), which
 * updates memory at once and disk later, so a read right after a write sees the new value. Two
 * separate unlock flags exist. setProVersion and isProVersion use PREF_EVERYTHING_UNLOCKED, while
 * setPremiumVersion and isPremiumVersion use PREF_IS_PREMIUM_VERSION. Both setters only write
 * true.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
* Handles the preferences that are saved in between runs and helper methods
*/
public class PreferenceHelper {
    private static final String PREF_IS_PREMIUM_VERSION = "PreferenceHelper_PREF_IS_PREMIUM_VERSION";
    private static final String PREF = "PreferenceHelper";
    private static final String PREF_VOLUME = PREF + "_volume";
    private static final String PREF_EVERYTHING_UNLOCKED = PREF + "_PREF_EVERYTHING_UNLOCKED";
    private static final String PREF_NUMBER_OF_STARTS = PREF + "_NUMBER_OF_STARTS";
    private static final String PREF_LIKED_FB = PREF + "_PREF_LIKED_FB";

    /**
     * Reads the current count through getNumberOfStarts and stores it plus one. The read defaults
     * to 1, so the first call stores 2.
     */
    public static void increaseNumberOfStarts(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(PREF_NUMBER_OF_STARTS, getNumberOfStarts(c)+1).apply();
    }

    public static int getNumberOfStarts(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        // 1 when the counter has never been written.
        return pref.getInt(PREF_NUMBER_OF_STARTS, 1);
    }

    public static boolean isSoundEnabled(final Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        // Sound counts as on until setSoundEnabled(false) is stored.
        return pref.getBoolean(PREF_VOLUME, true);
    }

    public static void setSoundEnabled(Context c, boolean enabled) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_VOLUME, enabled);
        edit.apply();
    }

    public static boolean isProVersion(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        // False until setProVersion runs, for example from MenuHandler once enough activations are
        // reported.
        return pref.getBoolean(PREF_EVERYTHING_UNLOCKED, false);
    }

    public static void setProVersion(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_EVERYTHING_UNLOCKED, true);
        edit.apply();
    }

    public static void setPremiumVersion(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(PREF_IS_PREMIUM_VERSION, true);
        edit.apply();
    }

    public static boolean isPremiumVersion(Context c) {
        SharedPreferences pref = c.getSharedPreferences(PREF, Activity.MODE_PRIVATE);
        // False until setPremiumVersion has stored its flag.
        return pref.getBoolean(PREF_IS_PREMIUM_VERSION, false);
    }
}
