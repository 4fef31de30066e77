/* Stand-in for Google Mobile Ads' AdSize: the real one belongs to the ads library, which needs the Google Play services app and the ad servers, not here. It is only a named size. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
