/*
 * Coordinates the app's AdMob ads from static state: banners, interstitials, video and rewarded
 * ads are built with listeners and then loaded one after another through a shared queue, while
 * native install ads are fetched on their own chain into a five-slot pool. Every banner,
 * interstitial and reward listener advances the queue from both its loaded and failed callbacks,
 * and a failure also rebuilds and re-queues the same ad with its unit id. Load results are
 * published to the engine as session variables and the current UI is asked to update. Show methods
 * log analytics and pause music for videos, while close callbacks, a failed reward load and an
 * unready interstitial video signal command completion through gpJNIInterface. init must run
 * before initNativeAds, and the lifecycle methods forward pause, resume and destroy to the held
 * ads.
 */
package com.ralvevia.gearpack.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.ralvevia.gearpack.ads.admob.Banner;
import com.ralvevia.gearpack.ads.admob.BannerAdListener;
import com.ralvevia.gearpack.ads.admob.Interstitial;
import com.ralvevia.gearpack.ads.admob.InterstitialAdListener;
import com.ralvevia.gearpack.ads.admob.RewardVideo;
import com.ralvevia.gearpack.ads.admob.RewardVideoAdListener;
import com.ralvevia.gearpack.gearAnalytics;
import com.ralvevia.gearpack.gearViewController;
import com.ralvevia.gearpack.gearViewHelper;
import com.ralvevia.gearpack.gearpackEngine;
import com.ralvevia.gearpack.gpJNIInterface;
import com.ralvevia.gearpack.ui.gpView;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class gpAdMobManager {

	public static final String TAG = "gpAdMobManager";

	/**
	 * Controllers waiting to load; one is polled each time a load finishes, so loads started from
	 * this queue run one after another.
	 */
	private static Queue<gpAdMobController> _adQueue = new ArrayDeque<gpAdMobController>();
	/**
	 * True from the first addQueue until loadAdFromQueue finds the queue empty; while true, new
	 * entries only wait, because a pending callback will poll them.
	 */
	private static boolean _isStartLoadAd = false;

	private static Banner _topBanner, _bottomBanner;
	private static Interstitial _interstitial, _interstitialVideo;
	private static RewardVideo _rewardVideo;
	
	/**
	 * The interstitial, video and reward ids are read back by their failure callbacks so the
	 * rebuilt ad uses the same id.
	 */
	private static String _bannerUnitId, _interstitialUnitId, _interstitialVideoUnitId, _rewardVideoId;
	
	private static NativeAppInstallAdView _nativeAdView;
	/**
	 * Pool of loaded native install ads, filled from index 0 by the loader chain; _nativeAdsCount
	 * is the number of filled slots.
	 */
	private static NativeAppInstallAd _nativeAds[];
	private static int _nativeAdsCount;
	/**
	 * Native load failures in a row; each success resets it and the failure callback stops
	 * retrying at 10.
	 */
	private static int _loadingTrial;
	/**
	 * Index of the native ad returned by getNativeAdInfos, cycled by updateNativeAds.
	 */
	private static int _nativeAdRoll;
	private static int _currentNativeAd;
	private static int _nativeAdImageIndex;

	/**
	 * Last sizes computed from a view; a rebuild with a null view reuses them.
	 */
	private static AdSize _topAdSize, _bottomAdSize;

	public static void onStart() {
	}

	public static void onResume() {
		// Only the rewarded ad receives resume and pause; the other ads are not forwarded these
		// events.
		if (null != _rewardVideo) {
			_rewardVideo.resume();
		}
	}

	public static void onPause() {
		if (null != _rewardVideo) {
			_rewardVideo.pause();
		}
	}

	public static void onStop() {
	}

	public static void onDestroy() {
		if (null != _adQueue) {
			_adQueue.clear();
			// The queue stays for a recreated Activity and for load callbacks still pending; no
			// load is in flight for it now.
			_isStartLoadAd = false;
		}
		if (null != _interstitial) {
			_interstitial.destroy();
			_interstitial = null;
		}
		if (null != _interstitialVideo) {
			_interstitialVideo.destroy();
			_interstitialVideo = null;
		}
		if (null != _rewardVideo) {
			_rewardVideo.destroy();
			_rewardVideo = null;
		}
	}

	public static boolean onBackPressed() {
		return false;
	}

	// Ads are loaded one at a time; each load callback pulls the next one from the queue.
	public static void addQueue(gpAdMobController ad) {
		_adQueue.add(ad);
		// Only an addition to an idle queue starts a load; the flag is set after loadAdFromQueue
		// has polled this entry, so it stays true until a callback finds the queue empty.
		if (!_isStartLoadAd) {
			loadAdFromQueue();
			_isStartLoadAd = true;
		}
	}

	public static void loadAdFromQueue() {
		// Each call starts at most one load, and the ad's own callbacks must call back here to
		// move on; finding the queue empty is what returns the manager to idle.
		if (!_adQueue.isEmpty()) {
			gpAdMobController ad = _adQueue.poll();
			if (ad != null) {
				// Each load gets a fresh, empty request from createAdRequest.
				ad.loadAd(createAdRequest());
			}
		} else {
			_isStartLoadAd = false;
		}
	}

	public static boolean isEmptyAdQueue() {
		return _adQueue.isEmpty();
	}

	public static Banner getTopBanner() {
		return _topBanner;
	}

	public static void setTopBanner(Banner banner) {
		_topBanner = banner;
	}

	public static Banner getBottomBanner() {
		return _bottomBanner;
	}

	public static void setBottomBanner(Banner banner) {
		_bottomBanner = banner;
	}

	public static Interstitial getInterstitial() {
		return _interstitial;
	}

	public static Interstitial getInterstitialVideo() {
		return _interstitialVideo;
	}

	public static RewardVideo getRewardVideo() {
		return _rewardVideo;
	}

	public static void init(Activity activity, String appID) {
		// Both SDKs are started, the native counters reset and a new five-slot pool allocated;
		// initNativeAds's callbacks write into that pool, so init must precede it.
		MobileAds.initialize(activity, appID);
		AppLovinSdk.initializeSdk(activity);
		_nativeAdsCount = 0;
		_nativeAdRoll = 0;
		_currentNativeAd = 0;
		_loadingTrial = 0;
		_nativeAds = new NativeAppInstallAd[5];
	}

	public static AdRequest createAdRequest() {
		return new AdRequest.Builder().build();
	}

	public static void initTopBanner(gpView view, @NonNull final String unitID) {
		Log.d(TAG, "### initTopBanner: " + unitID);

		// A new Banner and listener replace the previous top banner on every call, retries
		// included.
		_topBanner = new Banner(gearpackEngine.getInstance().getParentActivity(), new BannerAdListener() {

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "### TopBanner onAdLoaded");
				loadAdFromQueue();
			}

			@Override
			public void onAdFailedToLoad(String errorReason) {
				Log.w(TAG, "### TopBanner onAdFailedToLoad:" + errorReason);
				loadAdFromQueue();
				// The retry passes a null view, so the banner is rebuilt with its own unit id and
				// the last size.
				initTopBanner(null, unitID);
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "### TopBanner onAdOpened");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "### TopBanner onAdClosed");
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "### TopBanner onAdLeftApplication");
			}

		});

		// An empty id leaves the banner built but neither created nor queued.
		if (!TextUtils.isEmpty(unitID)) {
			_bannerUnitId = unitID;
			if (view != null) {
				Activity activity = gearpackEngine.getInstance().getParentActivity();
				// The view's pixel size is converted to dp and truncated, e.g. 360.7 by 50.2 dp
				// gives a 360x50 AdSize, which is kept for later rebuilds.
				float dpWidth = gearViewHelper.convertPx2Dp((int)view.gpGetWidth(), activity);
				float dpHeight = gearViewHelper.convertPx2Dp((int)view.gpGetHeight(), activity);
				int width = (int) (dpWidth);
				int height = (int) (dpHeight);
				_topAdSize = new AdSize(width, height);
				_topBanner.create(unitID, _topAdSize);
			} else {
				_topBanner.create(unitID, _topAdSize);
			}
			// Queued rather than loaded at once, so it waits behind any ad already loading.
			addQueue(_topBanner);
		}
	}

	public static void initBottomBanner(gpView view, @NonNull final String unitID) {
		Log.d(TAG, "### initBottomBanner: " + unitID);

		_bottomBanner = new Banner(gearpackEngine.getInstance().getParentActivity(), new BannerAdListener() {

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "### BottomBanner onAdLoaded");
				loadAdFromQueue();
			}

			@Override
			public void onAdFailedToLoad(String errorReason) {
				Log.w(TAG, "### BottomBanner onAdFailedToLoad:" + errorReason);
				// Advances the queue first, then rebuilds: if the queue was empty the flag is now
				// false and the rebuilt banner's addQueue starts it at once, otherwise it waits at
				// the end.
				loadAdFromQueue();
				initBottomBanner(null, unitID);
			}

			@Override
			public void onAdOpened() {
				Log.d(TAG, "### BottomBanner onAdOpened");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "### BottomBanner onAdClosed");
			}

			@Override
			public void onAdLeftApplication() {
				Log.d(TAG, "### BottomBanner onAdLeftApplication");
			}

		});

		if (!TextUtils.isEmpty(unitID)) {
			_bannerUnitId = unitID;
			if (view != null) {
				Activity activity = gearpackEngine.getInstance().getParentActivity();
				float dpWidth = gearViewHelper.convertPx2Dp((int)view.gpGetWidth(), activity);
				float dpHeight = gearViewHelper.convertPx2Dp((int)view.gpGetHeight(), activity);
				int width = (int) (dpWidth);
				int height = (int) (dpHeight);
				// Kept apart from the top size so each banner is rebuilt at its own size.
				_bottomAdSize = new AdSize(width, height);
				_bottomBanner.create(unitID, _bottomAdSize);
			} else {
				_bottomBanner.create(unitID, _bottomAdSize);
			}
			addQueue(_bottomBanner);
		}
	}

	public static NativeAppInstallAd getNativeAdInfos() {
		// Null until the first native ad has arrived.
		if (_nativeAdsCount == 0) {
			return null;
		} else {
			Log.d(TAG, "### NativeAds: getNativeAdInfos");
            // Returns the slot chosen by updateNativeAds, which need not be the newest ad.
            return _nativeAds[_nativeAdRoll];
		}
	}

	public static void updateNativeAds() {
		if (_nativeAdsCount > 0) {
			// Round robin over the filled slots: with 3 ads, roll 2 becomes 0; a count of 0 skips
			// this, so the modulo never divides by zero. The new index is also published to the
			// engine as a session variable.
			_nativeAdRoll = (_nativeAdRoll + 1) % _nativeAdsCount;
			gearpackEngine.getInstance().setVariable("session.system_native_ads_roll", Integer.toString(_nativeAdRoll), true);
			_currentNativeAd = _nativeAdRoll;
			_nativeAdImageIndex = 0;
			Log.d(TAG, "### NativeAds: updateNativeAds, " + _nativeAdRoll);
		}
	}

	public static void updateNativeAdsImage() {
		Log.d(TAG, "### NativeAds: updateNativeAdsImage");
	}

	public static void setCurrentNativeAd(NativeAppInstallAdView view) {
		_nativeAdView = view;
	}

	public static void stopNativeAds() {
		// -1 marks that no native ad is current.
		_currentNativeAd = -1;
		_nativeAdImageIndex = 0;
	}

	public static void initNativeAds(@NonNull final String unitID)
	{
		Log.d(TAG, "### NativeAds: initNativeAds, " + unitID);
		
		// Native ads bypass the queue: each loader fetches one ad and its callbacks chain the next
		// request.
		AdLoader adLoader = new AdLoader.Builder(gearpackEngine.getInstance().getApplicationContext(), unitID)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                        Log.d(TAG, "### NativeAds: onAppInstallAdLoaded");
                        // Stored in the next free slot; resetting the failure count means the
                        // 10-try cap counts only failures in a row.
                        _nativeAds[_nativeAdsCount++] = ad;
                        _loadingTrial = 0;
                        // Keeps requesting until 5 ads fill the pool; the fifth success ends the
                        // chain.
                        if (_nativeAdsCount < 5) {
                            initNativeAds(unitID);
                        } else {
                            Log.d(TAG, "### NativeAds: Can't load more NativeAds. Maximum reached.");
                        }
                    }
                })
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.d(TAG, "### NativeAds: onAdFailedToLoad: " + errorCode);
						_loadingTrial++;
						// Retries while the pool has room and fewer than 10 failures in a row have
						// occurred; the tenth consecutive failure ends the chain.
						if (_nativeAdsCount < 5 && _loadingTrial < 10) {
							initNativeAds(unitID);
						} else {
							Log.d(TAG, "### NativeAds: Can't load more NativeAds. Maximum reached.");
						}
					}
				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
                .build())
                .build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	public static void initInterstitial(@NonNull final String unitID) {
		Log.d(TAG, "### initInterstitial: " + unitID);

		// An interstitial that is loaded and ready to show is kept; otherwise a new one replaces
		// it.
		if (_interstitial == null || !_interstitial.isLoaded()) {
			_interstitial = new Interstitial(gearpackEngine.getInstance().getParentActivity(), new InterstitialAdListener() {

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "### Inter onAdLoaded");
					loadAdFromQueue();
					// Publishes availability to the engine, then asks the current UI, if any, to
					// update its content.
					gearpackEngine.getInstance().setVariable("session.system_interstitial_ads_available", "true", true);
					gearViewController controller = gearpackEngine.getInstance().currentUI();
					if (null != controller) {
						controller.updateContent();
					}
				}

				@Override
				public void onAdFailedToLoad(String errorReason) {
					Log.w(TAG, "### Inter onAdFailedToLoad: " + errorReason);
					loadAdFromQueue();
					// Rebuilds with the stored id, which re-queues it behind any waiting ads.
					initInterstitial(_interstitialUnitId);
				}

				@Override
				public void onAdOpened() {
					Log.d(TAG, "### Inter onAdOpened");
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "### Inter onAdClosed");
					// Closing completes the pending gear command, then calls the engine's
					// loadInterstitial for the next ad.
					gpJNIInterface.GearCommandCompleted();
					gearpackEngine.getInstance().loadInterstitial();
				}

				@Override
				public void onAdLeftApplication() {
					Log.d(TAG, "### Inter onAdLeftApplication");
				}
			});

			// An empty id leaves the new interstitial built but neither created nor queued.
			if (!TextUtils.isEmpty(unitID)) {
				_interstitialUnitId = unitID;
				_interstitial.create(unitID);
				addQueue(_interstitial);
			}
		}
	}

	public static void showInterstitial() {
		Log.d(TAG, "### showInterstitial");
		// Returns without signalling command completion when no interstitial is loaded.
		if (null != _interstitial && _interstitial.isLoaded()) {
			// Marks the engine as showing a non-video ad and logs a showAd event with the ad
			// network's class name before showing.
			gearpackEngine.getInstance().setIsVideo(false);
			Map<String ,String> option = new HashMap<String ,String>();
			option.put("type", "interstitial_static");
			option.put("network", _interstitial.getAdNetworkClassName());
			gearAnalytics.trackEvent("showAd", option);
			_interstitial.show();
		}
	}

	public static void initInterstitialVideo(@NonNull final String unitID) {
		Log.d(TAG, "### initInterstitialVideo: " + unitID);

		if (_interstitialVideo == null || !_interstitialVideo.isLoaded()) {
			_interstitialVideo = new Interstitial(gearpackEngine.getInstance().getParentActivity(), new InterstitialAdListener() {

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "### InterVideo onAdLoaded");
					loadAdFromQueue();
					// Uses its own session flag, separate from the static interstitial's.
					gearpackEngine.getInstance().setVariable("session.system_video_ads_available", "true", true);
					gearViewController controller = gearpackEngine.getInstance().currentUI();
					if (null != controller) {
						controller.updateContent();
					}
				}
				
				@Override
				public void onAdFailedToLoad(String errorReason) {
					Log.w(TAG, "### InterVideo onAdFailedToLoad: " + errorReason);
					loadAdFromQueue();
					initInterstitialVideo(_interstitialVideoUnitId);
				}

				@Override
				public void onAdOpened() {
					Log.d(TAG, "### InterVideo onAdOpened");
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "### InterVideo onAdClosed");
					gpJNIInterface.GearCommandCompleted();
					gearpackEngine.getInstance().loadInterstitial();
				}

				@Override
				public void onAdLeftApplication() {
					Log.d(TAG, "### InterVideo onAdLeftApplication");
				}
			});

			if (!TextUtils.isEmpty(unitID)) {
				_interstitialVideoUnitId = unitID;
				_interstitialVideo.create(unitID);
				addQueue(_interstitialVideo);
			}
		}
	}

	public static void showInterstitialVideo() {
		Log.d(TAG, "### showInterstitialVideo");
		if (null != _interstitialVideo && _interstitialVideo.isLoaded()) {
			gearpackEngine.getInstance().setIsVideo(true);
			// Music is paused only if it is running, and setResumeMusic(true) is set only in that
			// case.
			if (gearpackEngine.getInstance().getMusicIsRunning()) {
				gearpackEngine.getInstance().pauseMusic();
				gearpackEngine.getInstance().setResumeMusic(true);
			}
			Map<String ,String> option = new HashMap<String ,String>();
			option.put("type", "interstitial_video");
			option.put("network", _interstitialVideo.getAdNetworkClassName());
			gearAnalytics.trackEvent("showAd", option);
			_interstitialVideo.show();
		} else {
			// With no loaded video the pending gear command completes at once.
			gpJNIInterface.GearCommandCompleted();
		}
	}

	public static void initRewardVideo(@NonNull final String unitID) {
		Log.d(TAG, "### initRewardVideo: " + unitID);

		if (null == _rewardVideo || !_rewardVideo.isLoaded()) {
			_rewardVideo = new RewardVideo(gearpackEngine.getInstance().getParentActivity(), new RewardVideoAdListener() {

				@Override
				public void onAdLoaded() {
					Log.d(TAG, "### Video onAdLoaded");
					loadAdFromQueue();
					gearpackEngine.getInstance().setVariable("session.system_reward_ads_available", "true", true);
					gearViewController controller = gearpackEngine.getInstance().currentUI();
					if (null != controller) {
						controller.updateContent();
					}
				}

				@Override
				public void onAdFailedToLoad(String errorReason) {
					Log.w(TAG, "### Video onAdFailedToLoad: " + errorReason);
					loadAdFromQueue();
					// Besides rebuilding with the stored id, a failed reward load also completes
					// the pending gear command.
					initRewardVideo(_rewardVideoId);
					gpJNIInterface.GearCommandCompleted();
				}

				@Override
				public void onAdOpened() {
					Log.d(TAG, "### Video onAdOpened");
				}

				@Override
				public void onAdStarted() {
					Log.d(TAG, "### Video onAdStarted");
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "### Video onAdClosed");
					// Picks the follow-up: a reward earned with an action set goes to that action;
					// otherwise a failure action, if set, runs; otherwise the command just
					// completes. E.g. closing before onAdRewarded fired takes the failure branch.
					// The action used is cleared so it runs once.
					boolean rewardReceived = gearpackEngine.getInstance().getRewardReceived();
					String rewardAction = gearpackEngine.getInstance().getRewardAction();
					String rewardFailed = gearpackEngine.getInstance().getRewardFailed();
					if (rewardReceived && !TextUtils.isEmpty(rewardAction)) {
						gpJNIInterface.GearGoToAction(rewardAction);
						gearpackEngine.getInstance().setRewardAction(null);
					} else if (!TextUtils.isEmpty(rewardFailed)) {
						gpJNIInterface.GearGoToAction(rewardFailed);
						gearpackEngine.getInstance().setRewardFailed(null);
					} else {
						gpJNIInterface.GearCommandCompleted();
					}
					// Reset for the next show whichever branch ran.
					gearpackEngine.getInstance().setRewardReceived(false);

					// The same RewardVideo object is queued for its next load, and availability
					// reads false until that load succeeds.
					addQueue(_rewardVideo);
					gearpackEngine.getInstance().setVariable("session.system_reward_ads_available", "false", true);
					gearViewController controller = gearpackEngine.getInstance().currentUI();
					if (null != controller) {
						controller.updateContent();
					}
				}

				@Override
				public void onAdRewarded(String type, float amount) {
					Log.d(TAG, "### Video onAdRewarded type:" + type + " amount:" + amount);
					// Only sets the flag; the reward action itself runs when the ad closes.
					gearpackEngine.getInstance().setRewardReceived(true);
					gearpackEngine.getInstance().setVariable("session.system_reward_ads_available", "true", true);
				}

				@Override
				public void onAdLeftApplication() {
					Log.d(TAG, "### Video onAdLeftApplication");
				}
			});

			if (!TextUtils.isEmpty(unitID)) {
				_rewardVideoId = unitID;
				_rewardVideo.create(unitID);
				addQueue(_rewardVideo);
			}
		}
	}

	public static void showRewardVideo() {
		Log.d(TAG, "### showRewardVideo");
		// With no loaded reward ad this returns without signalling command completion.
		if (null != _rewardVideo && _rewardVideo.isLoaded()) {
			gearpackEngine.getInstance().setIsVideo(true);
			if (gearpackEngine.getInstance().getMusicIsRunning()) {
				gearpackEngine.getInstance().pauseMusic();
				gearpackEngine.getInstance().setResumeMusic(true);
			}
			Map<String ,String> option = new HashMap<String ,String>();
			option.put("type", "reward_video");
			option.put("network", "");
			gearAnalytics.trackEvent("showAd", option);
			_rewardVideo.show();
		}
	}
}
