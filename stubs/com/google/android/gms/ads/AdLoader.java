/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/** Loads one native app-install ad a call, each with a plain image of its own colour. */
public class AdLoader {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};
    private static int _loaded;

    private NativeAppInstallAd.OnAppInstallAdLoadedListener _appInstallListener;
    private AdListener _adListener = new AdListener() {
    };

    public void loadAd(AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.loadsFail) {
                    _adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    // Never fetches an ad, unlike the real SDK, which requests one from the
                    // network; each success here is one ad with a single plain-colour image.
                    _appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(new ColorDrawable(COLORS[_loaded++ % COLORS.length])));
                }
            }
        });
    }

    public static class Builder {
        private final AdLoader _loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            _loader._appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            _loader._adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, unlike the real SDK, which applies them to the ads
         * it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return _loader;
        }
    }
}
