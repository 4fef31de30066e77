/* Stand-in for Google Play services' analytics Tracker: the real one needs the Google Play services app, which is not on this host. It logs each hit, with the current screen name, instead of sending it. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker {
    private String screenName;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(GoogleAnalytics.TAG, "enableAdvertisingIdCollection " + enabled);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new LinkedHashMap<String, String>(hit);
        sent.put("screen", screenName);
        Log.i(GoogleAnalytics.TAG, "send " + sent);
    }
}
