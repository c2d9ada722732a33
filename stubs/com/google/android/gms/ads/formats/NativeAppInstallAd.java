/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final List<NativeAd.Image> _images;

    public NativeAppInstallAd(Drawable image) {
        _images = Collections.singletonList(new NativeAd.Image(image));
    }

    public List<NativeAd.Image> getImages() {
        return _images;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
