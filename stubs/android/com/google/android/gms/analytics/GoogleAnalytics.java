// Stand-in for Google Analytics (play-services-analytics), which no registry here serves whole:
// it lets the app's calls run and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * Gives a new object on every call, unlike the library, which returns one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The tracker configuration resource is not read; nothing is ever sent.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
