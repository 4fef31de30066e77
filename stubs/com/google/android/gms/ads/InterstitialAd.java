/* Stand-in for Google Mobile Ads' InterstitialAd: the real one needs the Google Play services app and the ad servers, which are not here. It logs each request; no ad is served, so the listener is never called. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        // no ad is ever served, so the listener is never called
    }

    public void loadAd(AdRequest request) {
        Log.i(AdView.TAG, "InterstitialAd loadAd unit=" + adUnitId + " (no ad served)");
    }

    public void show() {
        Log.i(AdView.TAG, "InterstitialAd show unit=" + adUnitId + " (nothing loaded, nothing shown)");
    }
}
