/* Stand-in for Google Mobile Ads' AdRequest: the real one belongs to the ads library, which needs the Google Play services app and the ad servers, not here. It carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
