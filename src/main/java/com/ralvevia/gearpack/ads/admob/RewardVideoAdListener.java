/*
 * Callbacks of a reward video; onAdRewarded carries the reward's type and amount.
 */
package com.ralvevia.gearpack.ads.admob;

public interface RewardVideoAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String errorReason);

    void onAdOpened();

    void onAdStarted();

    void onAdClosed();

    void onAdRewarded(String type, float amount);

    void onAdLeftApplication();
}
