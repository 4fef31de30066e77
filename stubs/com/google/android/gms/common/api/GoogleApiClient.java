/* Stand-in for Google Play services' GoogleApiClient: the real one needs the Google Play services app, which is not on this host. It logs connect and disconnect and connects to nothing. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static final String TAG = "GmsAppIndexStandIn";
    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.i(TAG, "GoogleApiClient connect apis=" + apis + " (nothing to connect to)");
    }

    public void disconnect() {
        Log.i(TAG, "GoogleApiClient disconnect apis=" + apis);
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<Api>(apis));
        }
    }
}
