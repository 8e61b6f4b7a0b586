// Stand-in for Google Analytics: one instance for the app, which makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /* The tracker whose settings stand in the given XML resource */
    public Tracker newTracker(int configResId) {
        // configResId is ignored; the library applies that resource's tracker settings.
        return new Tracker();
    }
}
