package com.ralvevia.gearpack.ads.admob;

/**
 * The interstitial's callbacks are the banner's.
 */
public interface InterstitialAdListener extends BannerAdListener {
}
