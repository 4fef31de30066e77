/* Stand-in for Google Mobile Ads' AdView: the real one needs the Google Play services app and the ad servers, which are not here. It is an empty view that logs each request and never shows an ad. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    static final String TAG = "GmsAdsStandIn";
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "AdView loadAd unit=" + adUnitId + " size=" + adSize + " (no ad served)");
    }
}
