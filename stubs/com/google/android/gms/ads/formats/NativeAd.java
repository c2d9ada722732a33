/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public static class Image {
        private final Drawable _drawable;

        public Image(Drawable drawable) {
            _drawable = drawable;
        }

        public Drawable getDrawable() {
            return _drawable;
        }
    }
}
