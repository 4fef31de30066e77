/* Stand-in for Google Play services' analytics Logger: the real one needs the Google Play services app, which is not on this host. It logs the level it is given. */
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {
    public static class LogLevel {
        public static final int VERBOSE = 0;
    }

    public void setLogLevel(int level) {
        Log.i(GoogleAnalytics.TAG, "setLogLevel " + level);
    }
}
