package com.ralvevia.gearpack.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvevia.gearpack.ui.gpView;

/**
 * The engine's ad network for native gears: initialized when the content names a rectangle unit,
 * it fills a gear with a medium rectangle of that unit.
 */
public class gearAdNetwork {
    private final String _rectangleUnitId;

    public gearAdNetwork(String rectangleUnitId) {
        _rectangleUnitId = rectangleUnitId;
    }

    public boolean isInitialized() {
        return !TextUtils.isEmpty(_rectangleUnitId);
    }

    public void setupRectangle(gpView gear) {
        AdView adView = new AdView(gear.getContext());
        adView.setAdUnitId(_rectangleUnitId);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        gear.addView(adView);
        adView.loadAd(gpAdMobManager.createAdRequest());
    }
}
