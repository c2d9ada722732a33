/*
 * Keeps one InterstitialAd. create(unitId) builds it and routes its callbacks through
 * Banner.forward, which accepts this listener because InterstitialAdListener extends
 * BannerAdListener. loadAd and show are posted to the UI thread, and show displays only a loaded
 * ad, logging a warning otherwise. Before create, isLoaded answers false and getAdNetworkClassName
 * an empty string.
 */
package com.ralvevia.gearpack.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvevia.gearpack.ads.gpAdMobController;

/**
 * Wraps an InterstitialAd (static or video unit) and forwards its callbacks to an
 * InterstitialAdListener.
 */
public class Interstitial implements gpAdMobController
{
    public static final String TAG = "AdMob Interstitial";
    private InterstitialAd _interstitialAd;
    private Activity _activity;
    private InterstitialAdListener _listener;

    public Interstitial(Activity activity, InterstitialAdListener listener)
    {
        _activity = activity;
        _listener = listener;
    }

    @Override
    public void create(String unitId)
    {
        // Each call makes a new ad object, and the previous one is dropped from the field along
        // with any load it had.
        _interstitialAd = new InterstitialAd(_activity);
        _interstitialAd.setAdUnitId(unitId);
        _interstitialAd.setAdListener(Banner.forward(_listener));
    }

    /** Sizes do not apply to an interstitial, so these calls are ignored. */
    @Override
    public void create(String unitId, AdSize adSize, int positionCode) {}
    @Override
    public void create(String unitId, AdSize adSize) {}
    @Override
    public void setAdListener(Object listener) {}

    @Override
    public void loadAd(final AdRequest request)
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_interstitialAd != null)
                    _interstitialAd.loadAd(request);
            }
        });
    }

    public boolean isLoaded()
    {
        return _interstitialAd != null && _interstitialAd.isLoaded();
    }

    public String getAdNetworkClassName()
    {
        return _interstitialAd == null ? "" : _interstitialAd.getMediationAdapterClassName();
    }

    @Override
    public void show()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked on the UI thread when the task runs, not at the moment show
                // is called.
                if (isLoaded())
                    _interstitialAd.show();
                else
                    Log.w(TAG, "Interstitial ad is not ready to be shown.");
            }
        });
    }

    /**
     * hide and destroy have no effect on an interstitial here.
     */
    @Override
    public void hide() {}

    @Override
    public void destroy() {}
}
