/*
 * Routes the game's ad requests to AdsUpltv and reports outcomes back to native code. The
 * constructor stores itself in the static sAds, so every static entry point needs an Ads to have
 * been constructed first. Most entry points return early when isNoAds is true. Progress is
 * reported to the native eventAds, and reward results come back from AdsUpltv through
 * rewardVideoResultCallback, which posts handleVideoEnd to the UI thread.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.util.Log;

import java.util.Vector;

public class Ads {
	private Activity mActivity = null;
	/**
	 * Gates rewardVideoResultCallback; each reward-video show path sets it to true before showing.
	 */
	public static boolean sIsRealRewardAds = true;
	private static Ads sAds;
	public static final int RewardStatusErr = -1;
	public static final int RewardStatusSuccess = 0;
	public static final int RewardStatusCancel = 1;

	private AdsUpltv mAdsUpltv = null;
	/**
	 * Cursor into mAdList for playADS; it is set to -1 so the first increment reads index 0.
	 */
	private int mAdCurIdx = 0;
	private Vector<Integer> mAdList = new Vector<Integer>();

	private int mVideoCurIdx = 0;
	private Vector<Integer> mVideoAdList;

	public Ads(Activity act) {
		mActivity = act;
		
		sAds = this;
		
		// When isNoAds is true no AdsUpltv is created and mAdsUpltv stays null; the static entry
		// points check isNoAds before reaching code that uses it.
		if (isNoAds()) {
			CldComm.debugToast("It is not normal state now");
		} else {
			initAds();
			Log.i("game123", "init ads");
			mAdsUpltv = new AdsUpltv(act);
		}
	}
	
	/**
	 * Turns the SDK's reward outcome into a status code (success or cancel) and hands it to the
	 * native handleVideoEnd on the UI thread, whatever thread calls this.
	 */
	public static void rewardVideoResultCallback(final boolean isSuccess) {
		if ( ! sIsRealRewardAds) {
			return;
		}
		
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				if (isSuccess) {
					handleVideoEnd(RewardStatusSuccess);
				} else {
					handleVideoEnd(RewardStatusCancel);
				}				
			}
		};
		
		sAds.mActivity.runOnUiThread(run);
	}
	
	public static void adsEvent(String name) {
		eventAds(name);
	}
	
	public static native void eventAds(String name);

	public void initAds() {
		
	}
	
	public static native void eventShowAdsCallback(boolean isShow);	
	public static native void handleVideoEnd(int status);	

	
	public boolean isNoAds() {
		return false;
	}

	public void houseAds() {
		
	}
	
	public static void showAds() {
		if (sAds.isNoAds()) {			
			return;
		}
		
		sAds.adsShow_(false);
	}

	/**
	 * Hook for showing one ad type; returning false makes showAdsByType toast "Ads not ready" and
	 * makes playADS move on to the next list entry.
	 */
	public boolean showAdsByType_(int adType) {
		return false;
	}

	public static void showBanner() {
		if (sAds.isNoAds()) {			
			return;
		}
		
		sAds.showBanner_();		
	}

	public static void hideBanner() {
		if (sAds.isNoAds()) {			
			return;
		}
		
		sAds.hideBanner_();
	}
	
	public static native void eventOguryShowCallback();
	
	public void eventOguryShow() {
		if (sAds.isNoAds()) {			
			return;
		}
		
		adsEvent("Ogury show");
		eventOguryShowCallback();
		eventShowAdsCallback(true);
	}
	
	public static void prepareAds() {
		if (sAds.isNoAds()) {
			return;
		}
		
		sAds.prepareAds_();
	}
	
	public void prepareAds_() {
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
		
				mAdsUpltv.prepareAds();
				mAdsUpltv.prepareVideoAds();
			}
		};
		
		mActivity.runOnUiThread(run);
	}
	
	public void showBanner_() {
		mAdsUpltv.showBanner();		
	}
	
	public void hideBanner_() {
		mAdsUpltv.hideBanner();
	}
	
	/**
	 * With videoFirst, a ready reward video wins. Otherwise a ready interstitial is shown, then a
	 * ready reward video as fallback, and if neither is ready only a "not show" event is emitted.
	 * showAds passes false, so interstitials come first there.
	 */
	public void adsShow_(boolean videoFirst) {
		mAdCurIdx = -1;
		
		adsEvent("Ads request");
			
		adEvent("Upltv request");
		
		if (videoFirst) {
			if (mAdsUpltv.isVideoAdReady()) {
				sIsRealRewardAds = true;
				mAdsUpltv.showVideoAds();
				adEvent("Upltv reward2 show");
				CldComm.debugToast("Reward ready, show first");
				return;
			}			
		}
			
		
		if (mAdsUpltv.isAdReady()) {
			mAdsUpltv.showAds();
			adEvent("Upltv show");
		} else {
			if (mAdsUpltv.isVideoAdReady()) {
				sIsRealRewardAds = true;
				mAdsUpltv.showVideoAds();
				adEvent("Upltv reward2 show");
				CldComm.debugToast("Reward ready, show first");
			} else {
				adEvent("Upltv not show");
			}
		}
	}
	
	public void adEvent(String content) {
		CldComm.debugToast(content);
		eventAds(content);
	}

	public static void showAdsByType(int type) {
		if (sAds.isNoAds()) {			
			return;
		}
		
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				int type = (Integer) mParam;

				if (! sAds.showAdsByType_(type)) {
					CldComm.debugToast("Ads not ready");
				}
			}
		};

		run.mParam = type;
		sAds.mActivity.runOnUiThread(run);
	}
	
	/**
	 * Walks mAdList on the UI thread. Each run advances the cursor and tries that type, and a
	 * failure posts another run. It stops at the first type that shows, or emits "Ads not show"
	 * once past the end. Example: list {3, 5} with cursor -1 tries 3, then 5, then reaches index 2
	 * and stops.
	 */
	public void playADS() {
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				mAdCurIdx++;
				
				int size = mAdList.size();
				
				if (mAdCurIdx < 0 || mAdCurIdx >= size) {
					adsEvent("Ads not show");
					return;
				}
				
				int type = mAdList.get(mAdCurIdx);
				
				if (! showAdsByType_(type)) {
					playADS();
				}
			}
		};
		
		mActivity.runOnUiThread(run);
	}

	public static void moreApps() {
		if (sAds.isNoAds()) {			
			return;
		}
	}
	
	public static void showRewardAds() {
		if (sAds.isNoAds()) {
			return;
		}
		sAds.playRewardVideoAds();
	}
	
	public void playRewardVideoAds() {
		mVideoCurIdx = -1;
		playVideoAds();
	}
	
	public boolean showRewardAdsByType_(int adType) {
		return false;
	}
	
	public static void showRewardAdsByType(int type) {
		if (sAds.isNoAds()) {			
			return;
		}
		
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				int type = (Integer) mParam;

				if (! sAds.showRewardAdsByType_(type)) {
					CldComm.debugToast("Reward Ads not ready");
				}
			}
		};

		run.mParam = type;
		sAds.mActivity.runOnUiThread(run);
	}
	
	/**
	 * Has no isNoAds guard, so mAdsUpltv is null-checked before asking whether a reward video is
	 * ready.
	 */
	public void playVideoAds() {
		CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				sIsRealRewardAds = true;
				CldComm.debugToast("check Upltv video ad");
				adEvent("Upltv reward request");
				if (mAdsUpltv != null && mAdsUpltv.isVideoAdReady()) {
					mAdsUpltv.showVideoAds();
					adEvent("Upltv reward show");
					CldComm.debugToast("show Upltv video ad");
				} else {
					adEvent("Upltv reward not show");
					
				}
			}
		};
		
		mActivity.runOnUiThread(run);
	}
	
	public static boolean isAnyRewardAdsReady() {
		return sAds.isAnyRewardAdsReady_();
	}
	
	protected boolean isAnyRewardAdsReady_() {
		
		boolean isUpltvOk = (mAdsUpltv != null && mAdsUpltv.isVideoAdReady());
		
		return isUpltvOk;
	}
	
	public void onDestroy() {
		if (sAds.isNoAds()) {			
			return;
		}
	}
	
	/**
	 * Returning true would consume the back press in BubbleBear.onBackPressed; both branches
	 * return false, so default back handling always runs.
	 */
	public boolean onBackPressed() {
		if (sAds.isNoAds()) {			
			return false;
		}
		
		return false;
	}
	
	public void onStart() {
		if (sAds.isNoAds()) {			
			return;
		}
	}
	
	public void onStop() {
		if (sAds.isNoAds()) {			
			return;
		}
		
	}
	
	public void onPause() {
		if (sAds.isNoAds()) {			
			return;
		}
		
	}
	
	public void onResume() {
		if (sAds.isNoAds()) {			
			return;
		}
		
	}
}
