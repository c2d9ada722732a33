/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View _imageView;
    private NativeAd _nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setImageView(View view) {
        _imageView = view;
    }

    public View getImageView() {
        return _imageView;
    }

    public void setNativeAd(NativeAd ad) {
        _nativeAd = ad;
    }
}
