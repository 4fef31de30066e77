/* Stand-in for Ogury's Presage SDK: the real one needs Ogury's ad servers, which are not reachable here. It logs each request and always answers that no ad was found. */
package io.presage;

import android.content.Context;
import android.util.Log;

import io.presage.utils.IADHandler;

public class Presage {
    private static final String TAG = "OguryStandIn";
    private static Presage instance;

    private Presage() {
    }

    public static synchronized Presage getInstance() {
        if (instance == null) {
            instance = new Presage();
        }
        return instance;
    }

    public void setContext(Context context) {
        Log.i(TAG, "setContext " + context);
    }

    public void start() {
        Log.i(TAG, "start");
    }

    public void adToServe(String placement, IADHandler handler) {
        Log.i(TAG, "adToServe placement=" + placement + " (no ad served)");
        handler.onAdNotFound();
    }
}
