/*
 * Puts the content's banner ad into this gear. The gear is its own native view, and the ad view is
 * added as a child of it. The gear's vertical position picks the slot: the top banner when the
 * gear starts above half the display height, otherwise the bottom banner. The ad unit comes from
 * the "banner" entry of the configuration.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvevia.gearpack.ads.admob.Banner;
import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;
import com.ralvevia.gearpack.gpJNIInterface;

/**
 * The adbanner gear: shows the content's banner unit, as the top banner when the gear lies in the
 * upper half of the display, else as the bottom banner.
 */
public class gpAdBanner extends gpRootView {

    public gpAdBanner(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                      gearDataSourceContext dataSourceContext) {
        super(context, properties, parentView, parentViewController, dataSourceContext);
    }

    public static gpAdBanner create(Context context, String properties, ViewGroup parentView, gearViewController parentViewController,
                                    gearDataSourceContext dataSourceContext) {
        return new gpAdBanner(context, properties, parentView, parentViewController, dataSourceContext);
    }

    @Override
    protected void setupNativeView(Context context) {
        // The gear stays its own native view, so the banner's view is placed inside it rather than
        // replacing it.
        setNativeView(this);
        String unitId = gpJNIInterface.ConfigGetAdUnit("banner");
        Banner banner;
        // For example, with an 800-pixel display a gear at y 300 is above 400 and takes the top
        // slot, while one at y 500 takes the bottom slot.
        if (gpGetY() < gearViewHelper.getDisplayHeight(context) / 2.0f) {
            gpAdMobManager.initTopBanner(this, unitId);
            banner = gpAdMobManager.getTopBanner();
        } else {
            gpAdMobManager.initBottomBanner(this, unitId);
            banner = gpAdMobManager.getBottomBanner();
        }
        // When the manager has no ad view, the gear is left empty.
        if (banner.getAdView() != null) {
            addView(banner.getAdView());
        }
    }
}
