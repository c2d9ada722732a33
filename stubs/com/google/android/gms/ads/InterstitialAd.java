/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: showing it opens it, then it closes. */
public class InterstitialAd {
    private String _adUnitId;
    private AdListener _adListener = new AdListener() {
    };
    private boolean _isLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _isLoaded = !MobileAds.loadsFail;
                if (_isLoaded) {
                    _adListener.onAdLoaded();
                } else {
                    _adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return _isLoaded;
    }

    /** No mediation: null, as for an ad of the network itself. */
    public String getMediationAdapterClassName() {
        return null;
    }

    public void show() {
        _isLoaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _adListener.onAdOpened();
                _adListener.onAdClosed();
            }
        });
    }
}
