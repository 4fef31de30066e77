/* Stand-in for Google Play services' GoogleAnalytics: the real one needs the Google Play services app, which is not on this host. It logs each request and hands out Trackers that only log. */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    static final String TAG = "GmsAnalyticsStandIn";
    private static GoogleAnalytics instance;
    private final Context context;
    private final Logger logger = new Logger();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(int configResId) {
        Log.i(TAG, "newTracker config=" + context.getResources().getResourceEntryName(configResId));
        return new Tracker();
    }
}
