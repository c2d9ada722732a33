/*
 * Wraps the Google Mobile Ads rewarded video instance behind the gpAdMobController interface for
 * one activity. create obtains the SDK instance and installs a listener that forwards each SDK
 * event to the RewardVideoAdListener given to the constructor. loadAd then requests an ad for the
 * stored unit id, and show plays it once the SDK reports it ready. create, loadAd and show all
 * post their work to the activity's UI thread, so they run in call order, and loadAd or show do
 * nothing until create's runnable has run.
 */
package com.ralvevia.gearpack.ads.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ralvevia.gearpack.ads.gpAdMobController;

public class RewardVideo implements gpAdMobController
{
    public static final String TAG = "AdMob RewardVideo";
    /**
     * Null until create's UI-thread runnable runs, which is why loadAd, show, resume, pause and
     * destroy check it first.
     */
    private RewardedVideoAd _rewardBasedVideo;
    private Activity _activity;
    private RewardVideoAdListener _listener;
    /**
     * Set true only by the load callback, and only when a listener exists; reset by show. isLoaded
     * returns it without asking the SDK.
     */
    private boolean _isLoaded;
    private String _unitId;

    public RewardVideo(Activity activity, RewardVideoAdListener listener)
    {
        _activity    = activity;
        _listener    = listener;
        _isLoaded    = false;
    }

    @Override
    public void create(final String unitId)
    {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                _unitId = unitId;
                _rewardBasedVideo = MobileAds.getRewardedVideoAdInstance(_activity);
                _rewardBasedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener()
                        {
                            public void onRewardedVideoCompleted() {}

                            @Override
                            public void onRewardedVideoAdLoaded() {
                                if (_listener != null)
                                {
                                    _isLoaded = true;
                                    _listener.onAdLoaded();
                                }
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                if (_listener != null) {
                                    // The SDK's numeric error code is turned into text by
                                    // Utils.getErrorReason before it reaches the listener.
                                    _listener.onAdFailedToLoad(Utils.getErrorReason(errorCode));
                                }
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                if (_listener != null) {
                                    _listener.onAdOpened();
                                }
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                if (_listener != null) {
                                    _listener.onAdStarted();
                                }
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                if (_listener != null) {
                                    _listener.onAdClosed();
                                }
                            }

                            @Override
                            public void onRewarded(RewardItem reward) {
                                if (_listener != null) {
                                    // Passes the reward's type and amount as plain values, so the
                                    // listener needs no SDK types.
                                    _listener.onAdRewarded(reward.getType(), reward.getAmount());
                                }
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                if (_listener != null) {
                                    _listener.onAdLeftApplication();
                                }
                            }
                        });
            }
        });
    }

    /**
     * The size and position variants, setAdListener and hide have empty bodies; this controller is
     * set up only through create(String).
     */
    @Override
    public void create(String unitId, AdSize adSize, int positionCode) {}
    @Override
    public void create(String unitId, AdSize adSize) {}
    @Override
    public void    setAdListener(Object listener) {}

    @Override
    public void loadAd(final AdRequest request)
    {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // If create has not run yet, the request is dropped and no load callback follows.
                if (_rewardBasedVideo != null)
                    _rewardBasedVideo.loadAd(_unitId, request);
            }
        });
    }

    public boolean isLoaded() { return _isLoaded; }


    @Override
    public void show()
    {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_rewardBasedVideo != null && _rewardBasedVideo.isLoaded())
                {
                    // Cleared before playback so isLoaded reports false until the next load
                    // callback.
                    _isLoaded = false;
                    _rewardBasedVideo.show();
                }
                else
                    Log.w(TAG, "Reward based video ad is not ready to be shown.");
            }
        });
    }

    @Override
    public void        hide() {}

    /**
     * Unlike create, loadAd and show, the resume, pause and destroy methods run on the calling
     * thread and forward the activity lifecycle straight to the SDK instance.
     */
    public void        resume()
    {
        if (_rewardBasedVideo != null)
            _rewardBasedVideo.resume(_activity);
    }

    public void    pause()
    {
        if (_rewardBasedVideo != null)
            _rewardBasedVideo.pause(_activity);
    }

    @Override
    public void    destroy()
    {
        if (_rewardBasedVideo != null)
            _rewardBasedVideo.destroy(_activity);
    }
}
