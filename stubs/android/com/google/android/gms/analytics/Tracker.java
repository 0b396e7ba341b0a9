// Stand-in for Google Analytics' Tracker (not served here): keeps the screen name, sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Drops the hit, unlike the library's Tracker, which queues it for dispatch.
     */
    public void send(Map<String, String> hit) {
    }
}
