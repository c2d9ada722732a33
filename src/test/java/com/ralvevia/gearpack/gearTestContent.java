/*
 * Test helpers for Robolectric. They write content files into the app's content folder and reset
 * the ad manager's static state. They launch the Activity, run the main looper until the engine
 * unlocks its interface, and find gears by id in the view tree. Tests write images and JSON
 * through these helpers before calling start, which the Activity then reads.
 */
package com.ralvevia.gearpack;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;
import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.ui.gpView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test content: a content folder written for the test, and the Activity started on it with fresh ad
 * state.
 */
class gearTestContent {

    static File dir() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), gearpackActivity.CONTENT_DIR);
        // The folder may not exist in a fresh test application, so it is created here.
        dir.mkdirs();
        return dir;
    }

    /** A content with the given screen children, extra top-level entries and ads. */
    static String content(String children, String extra) {
        // The extra text is inserted right after the datasources object and before ",\"screens\"".
        // It must be empty or begin with a comma, for example ",\"ads\":{}". The children string
        // must be a comma-separated list of JSON objects, or empty.
        return "{\"start\":\"main\",\"variables\":{\"userdata.system_language\":\"en\",\"userdata.x\":\"one\"},"
                + "\"strings\":{\"en\":{\"hello\":\"Hello\"}},"
                + "\"datasources\":{\"fruits\":[{\"name\":\"Apple\"},{\"name\":\"Banana\"},{\"name\":\"Cherry\"}],"
                + "\"vegetables\":[{\"name\":\"Carrot\"},{\"name\":\"Pea\"}]}" + extra + ","
                + "\"screens\":{\"main\":{\"id\":\"main\",\"type\":\"map\",\"width\":\"320\",\"height\":\"470\",\"children\":["
                + children + "]}}}";
    }

    /** Starts the Activity on this content (null: the bundled example) and builds every posted child. */
    static gearpackActivity start(String json) throws Exception {
        gearpackActivity activity = launch(json);
        idle();
        return activity;
    }

    /** Starts the Activity on this content with fresh ad state; nothing posted has run yet. */
    static gearpackActivity launch(String json) throws Exception {
        // With null, nothing is written, and whatever gearpack.json is already in the folder is
        // used.
        if (json != null) {
            Files.write(new File(dir(), "gearpack.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        // Ad loads are set to succeed and videos to grant the reward, so each test starts the same
        // way.
        MobileAds.loadsFail = false;
        MobileAds.videosRewarded = true;
        // The ad manager keeps its state in static fields, so it is reset by reflection.
        // _isStartLoadAd becomes false, _adQueue becomes a new empty queue, and the other fields
        // become null.
        for (String name : new String[] {"_interstitial", "_interstitialVideo", "_rewardVideo", "_isStartLoadAd", "_adQueue"}) {
            Field field = gpAdMobManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("_isStartLoadAd") ? (Object) false : name.equals("_adQueue") ? new ArrayDeque<>() : null);
        }
        // setup drives the Activity through create, start and resume.
        return Robolectric.buildActivity(gearpackActivity.class).setup().get();
    }

    static void idle() {
        // Posted work can lock the engine's interface and post more work. The loop idles again
        // until the lock is released.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (gearpackEngine.getInstance().isInterfaceLocked());
    }

    static void image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir(), name))) {
            // The image is saved as a lossless PNG, so the test can check exact colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The gear views with this id under view, in layout order. */
    static java.util.List<gpView> gears(View view, String id) {
        java.util.List<gpView> found = new java.util.ArrayList<>();
        // The search is depth-first, with the parent before its children, so the result follows
        // the view tree's order.
        if (view instanceof gpView && id.equals(((gpView) view).gpGetId())) {
            found.add((gpView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(gears(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    static <T extends gpView> T gear(gearpackActivity activity, String id) {
        @SuppressWarnings("unchecked")
        T gear = (T) gears(activity.getWindow().getDecorView(), id).get(0);
        return gear;
    }
}
