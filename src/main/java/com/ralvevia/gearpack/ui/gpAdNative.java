/*
 * Builds a list view that shows an ad. When the engine's ad network is initialized, it uses a
 * rectangle ad from that network. Otherwise it uses an AdMob native app-install ad view with a
 * grey background and a single image. setupNativeAds binds the ad currently held by gpAdMobManager
 * to that view; it runs from setupView at construction and again from updateContent on each
 * refresh. Each construction also records a tracking event.
 */
package com.ralvevia.gearpack.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ralvevia.gearpack.ads.admob.NativeExpress;
import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.gearDataSourceContext;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearpackEngine;

import java.util.List;

public class gpAdNative extends gpView
{
    public static final String TAG = "gpAdNative";

    NativeAppInstallAdView  _nativeAdView;

    public static gpAdNative create(Context context, String properties,
                                    ViewGroup parentRowView,
                                    gearViewController parentViewController,
                                    gearDataSourceContext dataSourceContext)
    {
        return new gpAdNative(context, properties, parentRowView, parentViewController, dataSourceContext);
    }

    public gpAdNative(Context context) {
        super(context);
    }

    public gpAdNative(Context context, String properties, ViewGroup parentRowView, gearViewController parentViewController,
                      gearDataSourceContext dataSourceContext)
    {
        super(context, properties, parentRowView, parentViewController, dataSourceContext);

        super.setupViewPrepare();

        Log.d(TAG, "### NativeAds: gpAdNative.create");
        // The container itself is registered as the native view in both branches.
        setNativeView(this);

        // The engine's ad network wins whenever it exists and reports initialized. Only the AdMob
        // branch creates _nativeAdView, which setupNativeAds needs before it binds anything.
        if (gearpackEngine.getInstance().getGearAdNetwork() != null && gearpackEngine.getInstance().getGearAdNetwork().isInitialized())
        {
            Log.d(TAG, "### NativeAds: setupRectangle");
            gearpackEngine.getInstance().getGearAdNetwork().setupRectangle(this);
        }
        else   // ADMOB
        {
            Log.d(TAG, "### NativeAds: setupAdmob");
            _nativeAdView = new NativeAppInstallAdView(context);

            _nativeAdView.setLayoutParams(gpGetLayoutParams());
            _nativeAdView.setBackgroundColor(Color.parseColor("#333333"));

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(gpGetLayoutParams());
            _nativeAdView.addView(imageView);
            // Registering the image view tells the native ad view which child holds the ad's image
            // asset.
            _nativeAdView.setImageView(imageView);

            addView(_nativeAdView);
        }

        // Recorded once per constructed view, not on each refresh.
        track("session.system_native_ads_roll");

        setupView();
        invalidate();
    }

    @Override
    public void setupView()
    {
        // The ad is bound before gpView's own setupView runs.
        setupNativeAds();
        super.setupView();
    }


    @SuppressWarnings("ConstantConditions")
    private void setupNativeAds() {

        Log.d(TAG, "### NativeAds: getNativeAdInfos");
        // Null when no native ad is available. The view then keeps its grey background and empty
        // image. A view filled by setupRectangle has no _nativeAdView and takes no native ad.
        NativeAppInstallAd nativeAd = gpAdMobManager.getNativeAdInfos();

        if (nativeAd != null && _nativeAdView != null)
        {
            ImageView imageView = (ImageView)_nativeAdView.getImageView();
            Log.d(TAG, "### NativeAds: ImageView, " + imageView);

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown. An ad with no images leaves the image view's previous
            // drawable in place.
            if (images.size() > 0)
            {
                Log.d(TAG, "### NativeAds: images, ");
                imageView.setImageDrawable(images.get(0).getDrawable());
            }

            _nativeAdView.setNativeAd(nativeAd);
            // Makes this view the manager's current native ad view.
            gpAdMobManager.setCurrentNativeAd(_nativeAdView);
        }
    }


    public NativeExpress getNativeExpress()
    {
        return null;
    }

    @Override
    public void updateContent()
    {
        super.updateContentPrepare();

        // Re-fetches the manager's current ad on every refresh, so a newer ad replaces the one
        // shown.
        setupNativeAds();

        updateVisible();
        updateDisabled();

        super.updateContent();
    }
}
