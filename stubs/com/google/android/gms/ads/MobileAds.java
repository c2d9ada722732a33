/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Set only by a test's own call: loads fail with no fill. */
    public static boolean loadsFail = false;
    /** Set only by a test's own call: reward videos close without a reward. */
    public static boolean videosRewarded = true;

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Ad callbacks answer later on the main looper, never inside the call. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
