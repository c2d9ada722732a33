/*
 * getInstance creates one shared instance on its first call and returns it afterwards. The
 * instance holds the Java-side state the engine's calls read and write. start binds it to the
 * activity, loads the content through gpJNIInterface and sets the temp-dir and language variables.
 * setVariable writes through to gpJNIInterface and refreshes the gears that trackGear registered
 * under that name. The counters, loading status and reward fields are plain values other code sets
 * and reads, and gpJNIInterface's image calls replace the output buffer.
 */
package com.ralvevia.gearpack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ralvevia.gearpack.ads.gearAdNetwork;
import com.ralvevia.gearpack.ads.gpAdMobManager;
import com.ralvevia.gearpack.ui.gpView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The engine's Java side: the running activity, loading counters, tracked gears, the output buffer
 * of the image calls and the ad state. Content, variables and actions live in gpJNIInterface.
 */
public class gearpackEngine {
    public static final String TAG = "gearpackEngine";

    private static gearpackEngine _instance;

    private Activity _parentActivity;
    private float _screenDensity = 1.0f;
    private int _totalChildCount;
    private int _handlePostCount;
    private double _loadingStatus;
    /**
     * Package-private so gpJNIInterface's image calls can store their result; it is empty until
     * the first successful call.
     */
    byte[] _outputBuffer = new byte[0];
    /**
     * Maps a variable name to the gears that show it; trackGear fills it and each start clears it.
     */
    private final Map<String, List<gpView>> _trackGears = new HashMap<>();
    private gearAdNetwork _gearAdNetwork;

    private String _rewardAction;
    private String _rewardFailed;
    private boolean _rewardReceived;
    private boolean _isVideo;
    private boolean _musicIsRunning;
    private boolean _resumeMusic;

    public static gearpackEngine getInstance() {
        if (_instance == null) {
            _instance = new gearpackEngine();
        }
        return _instance;
    }

    /**
     * Loads the content folder (ending with a separator) and starts the engine for the activity.
     */
    public void start(Activity activity, String contentPath) throws Exception {
        _parentActivity = activity;
        _screenDensity = activity.getResources().getDisplayMetrics().density;
        // The posted-work count and tracked gears are reset, so a restart begins unlocked and with
        // no stale gear lists.
        _handlePostCount = 0;
        _trackGears.clear();
        // The content must load first: ConfigLoad clears every variable, so anything set before it
        // would be lost.
        gpJNIInterface.ConfigLoad(contentPath);

        File tmpDir = new File(activity.getCacheDir(), "gearpack_tmp");
        tmpDir.mkdirs();
        setVariable("session.system_tmp_dir_path", tmpDir.getPath() + File.separator, false);
        // A language the content already defines is kept; only an empty one takes the device
        // locale's language code, such as "en".
        if (TextUtils.isEmpty(gpJNIInterface.ConfigGetVariable("userdata.system_language"))) {
            setVariable("userdata.system_language", Locale.getDefault().getLanguage(), false);
        }
        // Built after the load because the rectangle unit is read from the loaded content.
        _gearAdNetwork = new gearAdNetwork(gpJNIInterface.ConfigGetAdUnit("rectangle"));
    }

    public Activity getParentActivity() {
        return _parentActivity;
    }

    public Context getApplicationContext() {
        // Throws if called before start, since no activity is set yet.
        return _parentActivity.getApplicationContext();
    }

    public gearViewController currentUI() {
        // The activity given to start must implement gearViewController, or this cast fails.
        return (gearViewController) _parentActivity;
    }

    public float getScreenDensity() {
        return _screenDensity;
    }

    /**
     * A font file of that name in the content's fonts folder, else the system family of that name.
     */
    public Typeface getFontTypeface(String name) {
        // name is given without extension: Roboto is looked up as fonts/Roboto.ttf under the
        // content path.
        File file = new File(gpJNIInterface.ConfigGetPathForFileName("fonts/" + name + ".ttf"));
        if (file.exists()) {
            return Typeface.createFromFile(file);
        }
        return Typeface.create(name, Typeface.NORMAL);
    }

    public void resetTotalChildCount() {
        _totalChildCount = 0;
    }

    public void incrementTotalChildCount() {
        _totalChildCount++;
    }

    public int getTotalChildCount() {
        return _totalChildCount;
    }

    public void updateLoadingStatus(double percent) {
        _loadingStatus = percent;
    }

    public double getLoadingStatus() {
        return _loadingStatus;
    }

    public void incrementHandlePostCount() {
        _handlePostCount++;
    }

    public void decrementHandlePostCount() {
        // Each decrement should match an increment; the interface counts as unlocked once the
        // count is zero or below.
        _handlePostCount--;
    }

    /** Locked while posted children are still to be built. */
    public boolean isInterfaceLocked() {
        return _handlePostCount > 0;
    }

    public byte[] getOutputBuffer() {
        return _outputBuffer;
    }

    public void setVariable(String name, String value, boolean notify) {
        gpJNIInterface.ConfigSetVariable(name, value);
        List<gpView> gears = _trackGears.get(name);
        // The value is always stored, but gears are refreshed only when notify is set and some
        // gear tracks this name.
        if (notify && gears != null) {
            // a copy, since refreshed gears track their variables again
            for (gpView gear : new ArrayList<>(gears)) {
                gear.updateContent();
            }
        }
    }

    public void trackGear(gpView gear, String name) {
        // An empty or null name tracks nothing and leaves the gear unmarked.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        List<gpView> gears = _trackGears.get(name);
        if (gears == null) {
            gears = new ArrayList<>();
            _trackGears.put(name, gears);
        }
        // A gear is listed at most once per name, so tracking again during a refresh does not
        // multiply its updates.
        if (!gears.contains(gear)) {
            gears.add(gear);
        }
        gear.setIsTrackGear(true);
    }

    public gearAdNetwork getGearAdNetwork() {
        return _gearAdNetwork;
    }

    /** Starts the next interstitial and interstitial video of the content's units. */
    public void loadInterstitial() {
        String interstitial = gpJNIInterface.ConfigGetAdUnit("interstitial");
        String interstitialVideo = gpJNIInterface.ConfigGetAdUnit("interstitialvideo");
        // Each unit starts only when the content names it, independently of the other.
        if (!TextUtils.isEmpty(interstitial)) {
            gpAdMobManager.initInterstitial(interstitial);
        }
        if (!TextUtils.isEmpty(interstitialVideo)) {
            gpAdMobManager.initInterstitialVideo(interstitialVideo);
        }
    }

    /**
     * The reward action names come from the showrewardvideo command in gpJNIInterface.
     */
    public String getRewardAction() {
        return _rewardAction;
    }

    public void setRewardAction(String action) {
        _rewardAction = action;
    }

    public String getRewardFailed() {
        return _rewardFailed;
    }

    public void setRewardFailed(String action) {
        _rewardFailed = action;
    }

    public boolean getRewardReceived() {
        return _rewardReceived;
    }

    public void setRewardReceived(boolean received) {
        _rewardReceived = received;
    }

    public void setIsVideo(boolean isVideo) {
        _isVideo = isVideo;
    }

    /** This program plays no music: the state stays as it is set. */
    public boolean getMusicIsRunning() {
        return _musicIsRunning;
    }

    public void pauseMusic() {
        _musicIsRunning = false;
    }

    public void setResumeMusic(boolean resume) {
        _resumeMusic = resume;
    }
}
