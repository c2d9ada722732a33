package com.ralvevia.gearpack;

import android.util.Log;

import java.util.Map;

/**
 * Analytics events go to the log; no analytics service runs here.
 */
public class gearAnalytics {
    public static final String TAG = "gearAnalytics";

    public static void trackEvent(String name, Map<String, String> options) {
        Log.i(TAG, "event " + name + " " + options);
    }
}
