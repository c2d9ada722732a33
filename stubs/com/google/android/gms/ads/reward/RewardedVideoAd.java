/* Stand-in for the Google Mobile Ads SDK (no ad service runs here): called members only. */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/** A reward video: showing it opens and starts it, rewards (unless a test said not to), then closes it. */
public class RewardedVideoAd {
    private RewardedVideoAdListener _listener;
    private boolean _isLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        _listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _isLoaded = !MobileAds.loadsFail;
                if (_isLoaded) {
                    _listener.onRewardedVideoAdLoaded();
                } else {
                    _listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return _isLoaded;
    }

    public void show() {
        _isLoaded = false;
        final boolean rewarded = MobileAds.videosRewarded;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                _listener.onRewardedVideoAdOpened();
                _listener.onRewardedVideoStarted();
                if (rewarded) {
                    // The reward is fixed at one coins here, unlike the real SDK, where type and
                    // amount come from the ad unit's settings.
                    _listener.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "coins";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
                _listener.onRewardedVideoCompleted();
                _listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * These three are empty in this stub; the real SDK pauses, resumes and releases the ad along
     * with the activity.
     */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
