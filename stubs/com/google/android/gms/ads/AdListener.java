/* Stand-in for Google Mobile Ads' AdListener: the real one belongs to the ads library, which needs the Google Play services app and the ad servers, not here. Its callbacks do nothing, and the stand-in ads never call them. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
