/*
 * Callbacks of a banner ad; a load failure arrives as text.
 */
package com.ralvevia.gearpack.ads.admob;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(String errorReason);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
