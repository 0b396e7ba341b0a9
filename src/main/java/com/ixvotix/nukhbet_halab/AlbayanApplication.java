/*
 * Application class with multidex support that gets the Google Analytics instance at startup and
 * hands out one tracker, configured from the global_tracker XML resource and shared through static
 * fields.
 */
package com.ixvotix.nukhbet_halab;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.ixvotix.nukhbet_halab.util.AppPreferences;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AlbayanApplication extends MultiDexApplication {

    private static GoogleAnalytics analytics;
    private static Tracker defaultTracker;
    /**
     * Lazily creates one shared tracker; onCreate must already have set analytics, or this fails.
     */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return defaultTracker;
    }

    /**
     * Reads the stored user name and discards it; nothing is written.
     */
    public void seedDatabase(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);

        appPreferences.getUserName();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = GoogleAnalytics.getInstance(this);

    }
}
