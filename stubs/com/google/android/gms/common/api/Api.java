/* Stand-in for Google Play services' Api: the real one needs the Google Play services app, which is not on this host. It is only a name. */
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
