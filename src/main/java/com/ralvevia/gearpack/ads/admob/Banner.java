/*
 * Keeps one banner AdView for the activity. create builds it with a unit and size and hooks the
 * SDK callbacks to the given listener through forward, which Interstitial reuses. loadAd posts the
 * request to the UI thread. loadAd, show, hide and destroy act on the view only once it exists, so
 * calls before create do nothing. getAdView hands the view out for placing in a layout.
 */
package com.ralvevia.gearpack.ads.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvevia.gearpack.ads.gpAdMobController;

/**
 * Wraps a banner AdView and forwards its callbacks to a BannerAdListener. The banner gear shows
 * getAdView().
 */
public class Banner implements gpAdMobController
{
    public static final String TAG = "AdMob Banner";
    private AdView _adView;
    private Activity _activity;
    private BannerAdListener _listener;

    public Banner(Activity activity, BannerAdListener listener)
    {
        _activity = activity;
        _listener = listener;
    }

    /** The SDK's callbacks, forwarded with the error code in words. */
    static AdListener forward(final BannerAdListener listener)
    {
        // Each callback passes straight through; only the failure code is first turned into text
        // by Utils.getErrorReason.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(Utils.getErrorReason(errorCode));
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdLeftApplication();
            }
        };
    }

    /** A banner needs its size: the unit alone is ignored. */
    @Override
    public void create(String unitId) {}

    /**
     * The position code is not used; the banner is built exactly as with unit and size alone.
     */
    @Override
    public void create(String unitId, AdSize adSize, int positionCode)
    {
        create(unitId, adSize);
    }

    @Override
    public void create(String unitId, AdSize adSize)
    {
        // Each call builds a new view and replaces any earlier one held in the field.
        _adView = new AdView(_activity);
        _adView.setAdUnitId(unitId);
        _adView.setAdSize(adSize);
        _adView.setAdListener(forward(_listener));
    }

    @Override
    public void setAdListener(Object listener) {}

    @Override
    public void loadAd(final AdRequest request)
    {
        // The load runs on the UI thread, and the null check inside the task drops a request made
        // before create.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_adView != null)
                    _adView.loadAd(request);
            }
        });
    }

    public AdView getAdView()
    {
        return _adView;
    }

    @Override
    public void show()
    {
        if (_adView != null)
            _adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide()
    {
        // GONE, unlike INVISIBLE, also gives up the banner's space in the layout.
        if (_adView != null)
            _adView.setVisibility(View.GONE);
    }

    @Override
    public void destroy()
    {
        if (_adView != null)
            _adView.destroy();
    }
}
