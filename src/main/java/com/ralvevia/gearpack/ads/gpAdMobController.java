/*
 * Lets the manager drive each ad format the same way. Formats ignore the create variants and calls
 * that do not apply to them.
 */
package com.ralvevia.gearpack.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * An ad format wrapped for gpAdMobManager's load queue.
 */
public interface gpAdMobController {
    void create(String unitId);

    void create(String unitId, AdSize adSize, int positionCode);

    void create(String unitId, AdSize adSize);

    void setAdListener(Object listener);

    void loadAd(AdRequest request);

    void show();

    void hide();

    void destroy();
}
