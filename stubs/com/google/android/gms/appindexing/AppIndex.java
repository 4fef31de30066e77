/* Stand-in for Google Play services' AppIndex: the real one needs the Google Play services app, which is not on this host. It logs each start and end of an action and indexes nothing. */
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    static final String TAG = "GmsAppIndexStandIn";

    public static final Api API = new Api("AppIndex.API");

    public static class AppIndexApi {
        public static void start(GoogleApiClient client, Action action) {
            Log.i(TAG, "AppIndexApi start " + action);
        }

        public static void end(GoogleApiClient client, Action action) {
            Log.i(TAG, "AppIndexApi end " + action);
        }
    }
}
