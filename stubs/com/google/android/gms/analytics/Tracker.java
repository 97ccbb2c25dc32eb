/*
 * Stand-in for Google Play services (analytics), which the registry does not serve: hits are
 * written to the log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "hit: " + hit);
    }
}
