/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** A banner: a plain grey placeholder of its size in dp once loaded. */
public class AdView extends FrameLayout {
    private String _adUnitId;
    private AdSize _adSize;
    private AdListener _adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        _adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        _adSize = adSize;
    }

    public AdSize getAdSize() {
        return _adSize;
    }

    public void setAdListener(AdListener adListener) {
        _adListener = adListener;
    }

    /**
     * This stub does no check that the ad size and ad unit id are set, unlike the real SDK, which
     * throws IllegalStateException when either is missing.
     */
    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.loadsFail) {
                    _adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    setBackgroundColor(Color.GRAY);
                    _adListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (_adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension((int) (_adSize.getWidth() * density), (int) (_adSize.getHeight() * density));
        }
    }

    /**
     * Empty in this stub; the real SDK releases the banner's resources here.
     */
    public void destroy() {
    }
}
