/*
 * On create it copies the bundled assets into the files dir the first time and starts the engine
 * on that folder. It then starts the ads of the units the content names and shows the start screen
 * built from the content. It is also the gearViewController the engine's currentUI returns. In
 * that role it keeps every registered gear for updateContent and forwards lifecycle steps and the
 * back key to gpAdMobManager.
 */
package com.ralvevia.gearpack;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.ui.gpView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start and its one screen controller: puts the content in place, starts the engine
 * and the ads, and shows the start screen.
 */
public class gearpackActivity extends Activity implements gearViewController {
    public static final String TAG = "gearpackActivity";
    /** The content folder under the app's files dir; the bundled content is copied there once. */
    public static final String CONTENT_DIR = "gearpack";

    private final List<gpView> _gearViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File content = new File(getFilesDir(), CONTENT_DIR);
        try {
            // Only a missing folder is copied, so content already in the files dir is kept across
            // launches.
            if (!content.exists()) {
                copyAssets(getAssets(), CONTENT_DIR, content);
            }
            gearpackEngine.getInstance().start(this, content.getPath() + File.separator);
        } catch (Exception e) {
            // After any failure nothing more is set up: no ads start and no content view is set.
            Log.e(TAG, "the content could not be loaded", e);
            return;
        }
        // Ads start after the engine because the unit names come from the content that start
        // loads.
        startAds();
        View screen = gearView.setup(this, gpJNIInterface.ConfigGearByPath(gpJNIInterface.ConfigGetStartScreen()), this);
        // When setup returns null, the activity is left without a content view.
        if (screen != null) {
            setContentView(screen);
        }
    }

    private static void copyAssets(AssetManager assets, String path, File target) throws IOException {
        String[] names = assets.list(path);
        // AssetManager.list gives no names for a file, so the path is copied as a file; otherwise
        // it is a folder and each entry is copied recursively.
        if (names == null || names.length == 0) {
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        target.mkdirs();
        for (String name : names) {
            copyAssets(assets, path + "/" + name, new File(target, name));
        }
    }

    /** Starts the ads of each unit the content names. */
    private void startAds() {
        gpAdMobManager.init(this, gpJNIInterface.ConfigGetAdUnit("appid"));
        gearpackEngine.getInstance().loadInterstitial();
        String rewardVideo = gpJNIInterface.ConfigGetAdUnit("rewardvideo");
        if (!TextUtils.isEmpty(rewardVideo)) {
            gpAdMobManager.initRewardVideo(rewardVideo);
        }
        String nativeAds = gpJNIInterface.ConfigGetAdUnit("native");
        if (!TextUtils.isEmpty(nativeAds)) {
            gpAdMobManager.initNativeAds(nativeAds);
        }
    }

    @Override
    public void addGearView(gpView gear, String properties) {
        _gearViews.add(gear);
    }

    @Override
    public void updateContent() {
        // The loop runs over a copy, so a gear registering during a refresh cannot disturb it.
        for (gpView gear : new ArrayList<>(_gearViews)) {
            gear.updateContent();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        gpAdMobManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        gpAdMobManager.onResume();
    }

    @Override
    protected void onPause() {
        // Ads pause before the activity's own pause and resume after its resume, mirroring the
        // start order.
        gpAdMobManager.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        gpAdMobManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        gpAdMobManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the ad manager returns true it has used the back key; otherwise the activity
        // handles it as usual.
        if (!gpAdMobManager.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
