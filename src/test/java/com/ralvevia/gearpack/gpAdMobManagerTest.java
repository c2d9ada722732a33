/*
 * Robolectric tests of gpAdMobManager's interstitial, interstitial video, reward video, native and
 * banner handling. Loading is controlled through static switches on MobileAds and stepped through
 * the main looper. Loaded formats are observed through the session variables in AVAILABLE turning
 * to true, and commands through gpJNIInterface's action calls. Tests that start with null content
 * rely on its gears main|3 and native; the others pass inline gears and an ads block naming the
 * units.
 */
package com.ralvevia.gearpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ralvevia.gearpack.ads.admob.Interstitial;
import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.ui.gpAdNative;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class gpAdMobManagerTest {

    /**
     * Each variable turns to true once its format has loaded, listed in the order initQueuedAds
     * asks for them.
     */
    private static final String[] AVAILABLE = {"session.system_interstitial_ads_available",
            "session.system_video_ads_available", "session.system_reward_ads_available"};

    /** A screen without ads, then the three queued formats asked for by hand, nothing loaded yet. */
    private static void initQueuedAds(boolean loadsFail) throws Exception {
        gearTestContent.start(gearTestContent.content("", ""));
        // The loadsFail switch is static, so it holds for every load until set back, as
        // failedLoadsRetry does.
        MobileAds.loadsFail = loadsFail;
        gpAdMobManager.initInterstitial("i");
        gpAdMobManager.initInterstitialVideo("v");
        gpAdMobManager.initRewardVideo("r");
    }

    @Test
    public void adsLoadOneAtATimeInQueueOrder() throws Exception {
        initQueuedAds(false);
        List<String> order = new ArrayList<>();
        // Running one task at a time lets the order in which the variables turn true be seen
        // between loads.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (String name : AVAILABLE) {
                if (gpJNIInterface.ConfigGetVariable(name).equals("true") && !order.contains(name)) {
                    order.add(name);
                    // the next ad was asked for only now: the last one waits in the queue till then
                    assertEquals(order.size() > 1, gpAdMobManager.isEmptyAdQueue());
                }
            }
        }
        assertEquals(List.of(AVAILABLE), order);
    }

    @Test
    public void closedInterstitialCompletesTheCommandAndReloads() throws Exception {
        // Null starts the default content, whose gear main|3 has an action that shows the
        // interstitial.
        gearTestContent.start(null);
        Interstitial shown = gpAdMobManager.getInterstitial();
        gpJNIInterface.GearStartAction("main|3", "action");
        assertTrue(gpJNIInterface.GearIsActionRunning());
        // Showing consumes the loaded ad, so it no longer reports loaded. Closing it on idle ends
        // the action, and a new Interstitial object is loaded in its place.
        assertFalse(shown.isLoaded());
        gearTestContent.idle();
        assertFalse(gpJNIInterface.GearIsActionRunning());
        assertNotSame(shown, gpAdMobManager.getInterstitial());
        assertTrue(gpAdMobManager.getInterstitial().isLoaded());
    }

    @Test
    public void adsLoadAgainInARecreatedActivity() throws Exception {
        gearTestContent.launch(null);
        Robolectric.buildActivity(gearpackActivity.class).setup().destroy();
        // the destroyed Activity's pending load answers, then a new Activity queues its ads
        gearTestContent.idle();
        Robolectric.buildActivity(gearpackActivity.class).setup();
        gearTestContent.idle();
        // Both formats being loaded shows that the second activity queued and loaded its own ads.
        assertTrue(gpAdMobManager.getInterstitial().isLoaded());
        assertTrue(gpAdMobManager.getRewardVideo().isLoaded());
    }

    @Test
    public void failedLoadsRetry() throws Exception {
        initQueuedAds(true);
        // Thirty single tasks give failing loads room to be retried, and none may be marked
        // loaded.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(gpAdMobManager.getInterstitial().isLoaded());
        assertFalse(gpAdMobManager.getRewardVideo().isLoaded());
        MobileAds.loadsFail = false;
        // Once loads succeed, idling lets the pending retries finish, and all three variables
        // become true.
        gearTestContent.idle();
        for (String name : AVAILABLE) {
            assertEquals("true", gpJNIInterface.ConfigGetVariable(name));
        }
    }

    @Test
    public void nativeAdsLoadUpToFiveAndRoll() throws Exception {
        gearpackActivity activity = gearTestContent.start(null);
        gpAdNative gear = gearTestContent.gear(activity, "native");
        ImageView image = (ImageView) ((NativeAppInstallAdView) gear.getChildAt(0)).getImageView();
        NativeAppInstallAd first = gpAdMobManager.getNativeAdInfos();
        assertSame(first.getImages().get(0).getDrawable(), image.getDrawable());
        // Each update moves to the next native ad and rebinds the gear's image. After five updates
        // in all (one, then four), the first ad is back, so five ads take turns.
        gpAdMobManager.updateNativeAds();
        NativeAppInstallAd second = gpAdMobManager.getNativeAdInfos();
        assertNotSame(first, second);
        assertSame(second.getImages().get(0).getDrawable(), image.getDrawable());
        for (int i = 0; i < 4; i++) {
            gpAdMobManager.updateNativeAds();
        }
        assertSame(first, gpAdMobManager.getNativeAdInfos());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerIsSizedInDpAtItsHalfOfTheDisplay() throws Exception {
        gearTestContent.start(gearTestContent.content("{\"type\":\"adbanner\",\"width\":\"320\",\"height\":\"100\"},"
                + "{\"type\":\"adbanner\",\"y\":\"2000\",\"width\":\"200\",\"height\":\"60\"}", ",\"ads\":{\"banner\":\"b\"}"));
        AdSize top = gpAdMobManager.getTopBanner().getAdView().getAdSize();
        assertEquals(160, top.getWidth());
        assertEquals(50, top.getHeight());
        assertEquals(100, gpAdMobManager.getBottomBanner().getAdView().getAdSize().getWidth());
    }

    @Test
    public void rectangleUnitFillsNativeGears() throws Exception {
        gearpackActivity activity = gearTestContent.start(gearTestContent.content(
                "{\"id\":\"native\",\"type\":\"nativead\",\"width\":\"300\",\"height\":\"250\"}",
                ",\"ads\":{\"rectangle\":\"r\",\"native\":\"n\"}"));
        gpAdNative gear = gearTestContent.gear(activity, "native");
        // a native ad that has loaded meanwhile is not bound to this gear
        gear.updateContent();
        // The gear holds exactly one child, an AdView of medium rectangle size.
        assertEquals(1, gear.getChildCount());
        assertSame(AdSize.MEDIUM_RECTANGLE, ((AdView) gear.getChildAt(0)).getAdSize());
    }
}
