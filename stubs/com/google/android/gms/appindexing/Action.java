/* Stand-in for Google Play services' app indexing Action: the real one needs the Google Play services app, which is not on this host. It only holds what it was made from, for logging. */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {
    private final String type;
    private final String name;
    private final Uri webUrl;
    private final Uri appUri;

    private Action(String type, String name, Uri webUrl, Uri appUri) {
        this.type = type;
        this.name = name;
        this.webUrl = webUrl;
        this.appUri = appUri;
    }

    public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
        return new Action(type, name, webUrl, appUri);
    }

    @Override
    public String toString() {
        return "type=" + type + " name=" + name + " webUrl=" + webUrl + " appUri=" + appUri;
    }
}
