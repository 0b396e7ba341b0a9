/*
 * Pairs a max age in seconds, from 0 up to 2592000 (thirty days), with the label ApiClient uses as
 * the cache directory name.
 */
package com.ixvotix.nukhbet_halab.network;

public enum CacheDuration {
    RealConnection(0,"Real"),
    RelativeReal(5*60,"Relative"),
    MidAge(8*60*60, "MidAge"),
    VeryLongAge(30*24*60*60, "VeryLongAge"),
    Mesaages(30*24*60*60, "Mesaages");
    int maxAgeSeconds;
    String label;

    CacheDuration(int maxAgeSeconds, String label) {
        this.maxAgeSeconds = maxAgeSeconds;
        this.label = label;
    }
}
