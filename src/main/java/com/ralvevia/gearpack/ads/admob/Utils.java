/*
 * Turns the ad SDK's numeric load-failure codes into short text for listeners.
 */
package com.ralvevia.gearpack.ads.admob;

import com.google.android.gms.ads.AdRequest;

public class Utils {
    /** The ad SDK's error code in words. */
    public static String getErrorReason(int errorCode) {
        // The four codes AdRequest names get fixed text; any other keeps its number, so 9 gives
        // "Unknown error 9".
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                return "Unknown error " + errorCode;
        }
    }
}
