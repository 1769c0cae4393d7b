/*
 * Wraps the UP ads SDK for Ads. The constructor requests SDK initialisation, starts loading an
 * interstitial under "FullAds", loads the shared reward video instance and sets up the bottom
 * banner under "BannerAds". Ads then polls isAdReady and isVideoAdReady and calls the matching
 * show methods, which post the SDK call to the UI thread. Reward outcomes flow back through the
 * video listener to Ads.rewardVideoResultCallback. Initialisation depends on the privacy consent
 * state and may finish later through the two callback fields.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.util.Log;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPInterstitialAd;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class AdsUpltv {
    private Activity mActivity = null;
    private static String mRewardAdsName = "RewardAds";
    private static String mFullAdsName = "FullAds";
    private static String mBannerAdsName = "BannerAds";
	
    private static AdsUpltv sAds;
    
    private UPInterstitialAd mInterstitialAd = null;
    private UPRewardVideoAd mVideoAd = null;
    private String TAG = "Upltv";
 
    /**
     * Runs after the field initialisers, so isEuropeanUserCallback and
     * myAccessPrivacyStatusInfoCallBack already exist when initUpltv may hand them to the SDK.
     */
    public AdsUpltv(Activity act) {
    	mActivity = act;
    	initUpltv();
    	UPAdsSdk.setDebuggable(true);
    	//全屏广告
    	mInterstitialAd = new UPInterstitialAd(act, mFullAdsName);
    	// Load results are only logged; readiness is read later through isAdReady.
    	UPInterstitialLoadCallback interstitialLoadCallback = new UPInterstitialLoadCallback() {
            public void onLoadSuccessed(String placeId) {
                Log.i(TAG, "InterstitialAd " + placeId +" onLoadSuccessed:");
                if (placeId.equals("inter_aaa")){

                }
            }
            public void onLoadFailed(String placeId) {
                Log.i(TAG, "InterstitialAd " + placeId +" onLoadFailed:");
                if (placeId.equals("inter_aaa")){

                }
            }
        };
        //interstitialLoadCallback为全屏广告加载结果回调
        mInterstitialAd.load(interstitialLoadCallback);
        
      //视频广告
        mVideoAd = UPRewardVideoAd.getInstance(act);
        mVideoAd.load(new UPRewardVideoLoadCallback() {
            @Override
            public void onLoadSuccessed() {

            }
            @Override
            public void onLoadFailed() {

            }
        });

      //观看视频后是否给用户奖励
      mVideoAd.setUpVideoAdListener(new UPRewardVideoAdListener() {

          // Only this callback and onVideoAdDontReward reach the game: true becomes a success
          // status and false a cancel status in Ads, while closed, displayed and clicked events
          // are ignored.
          @Override
          public void onVideoAdReward() {
        	  // 领取奖励
        	  Ads.rewardVideoResultCallback(true);
        	  CldComm.debugToast("Receive video ads reward.");
          }

          @Override
          public void onVideoAdDontReward(String msg) {
              // 不能得到奖励
        	  Ads.rewardVideoResultCallback(false);
        	  CldComm.debugToast("Dnot receive video ads reward for: " + msg);
          }

          @Override
          public void onVideoAdClosed() {

          }

          @Override
          public void onVideoAdDisplayed() {

          }

          @Override
          public void onVideoAdClicked() {

          }

      });
      
      //-----------banner广告---------------------
      UPGameEasyBannerWrapper bannerWrapper = UPGameEasyBannerWrapper.getInstance();
      bannerWrapper.initGameBannerWithActivity(act);

      // Registered under the same placement id that showBanner displays; the listener only logs
      // clicks and displays.
      bannerWrapper.addBannerCallbackAtADPlaceId(mBannerAdsName, new UPBannerAdListener() {
          @Override
          public void onClicked() {
              Log.i(TAG,"banner onClicked ");
          }

          @Override
          public void onDisplayed() {
              Log.i(TAG,"banner onDisplayed ");
          }
      });
    }
    
    public void prepareAds() {
    	
    }
    
    public void prepareVideoAds() {
    	
    }
    
    
	public static native void rewardVideoResultCallback(boolean isSuccess);
   
    // 1.初始化SDK
    public void initUpltv(){
    	// The SDK starts without a prompt only when consent is already accepted or denied (Defined).
    	// Unknown status first checks for an EU user.
    	Log.i("game123", "init Upltv");
        // Three routes end in UPAdsSdk.init. A known accepted or denied status inits at once. An
        // unknown status asks whether the user is in the EU: non-EU users are inited from that
        // callback, while EU users first get the consent request.
        AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum accessPrivacyInfoStatusEnum;
  	    accessPrivacyInfoStatusEnum = UPAdsSdk.getAccessPrivacyInfoStatus(mActivity);

		if (   accessPrivacyInfoStatusEnum == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown) {
		    //Unknown we have to check if he is a European user or not
		    UPAdsSdk.isEuropeanUnionUser(mActivity, isEuropeanUserCallback);
		}
		else {
		    //Have either accepted or denied we can use the choice
		    UPAdsSdk.init(mActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
		}	
		

    }

    UPAdsSdk.UPEuropeanUnionUserCheckCallBack isEuropeanUserCallback = new  UPAdsSdk.UPEuropeanUnionUserCheckCallBack() {
        @Override
        public void isEuropeanUnionUser(boolean isEuropean) {
            // The consent result for EU users arrives in myAccessPrivacyStatusInfoCallBack.
            if (isEuropean) {
                //European user notify UPAdsSdk
                UPAdsSdk.notifyAccessPrivacyInfoStatus(mActivity, myAccessPrivacyStatusInfoCallBack);
            }
            else {
                //Else we can init the SDK here
                UPAdsSdk.init(mActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
            }
        }
    };

    /**
     * Accepted and the other defined outcome both init the SDK, so initialisation does not depend
     * on which choice the user makes.
     */
    private UPAdsSdk.UPAccessPrivacyInfoStatusCallBack myAccessPrivacyStatusInfoCallBack =
            new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {
        @Override
        public void onAccessPrivacyInfoAccepted() {
            Log.i(TAG, "onAccessPrivacyInfoAccepted:");
            UPAdsSdk.init(mActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        }

        @Override
        public void onAccessPrivacyInfoDefined() {
            Log.i(TAG, "onAccessPrivacyInfoDefined:");
            UPAdsSdk.init(mActivity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        }
    };

    // 2. 显示全屏广告  isAdReady
    public boolean isAdReady() {
    	if (mInterstitialAd != null) {
    		return mInterstitialAd.isReady();
    	}
    	
    	return false;
    }
    
    /**
     * Re-checks readiness and silently does nothing if the interstitial is not loaded; the show
     * itself runs on the UI thread.
     */
    public void showAds() {
    	if (! isAdReady()) {
    		return;
    	}
    	
    	CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				mInterstitialAd.show();
				Ads.adsEvent("uplads show");
			}
		};
		
		mActivity.runOnUiThread(run);
    } 

    // 3.激励视频广告调用 isVideoAdReady
    public boolean isVideoAdReady() {
    	if (mVideoAd != null) {
    		return mVideoAd.isReady();
    	}
    	
    	return false;
    }
    
    /**
     * Does not check readiness, so callers must call isVideoAdReady first, as Ads does; the video
     * is shown under the "RewardAds" placement.
     */
    public void showVideoAds(){
    	CldRunnable run = new CldRunnable() {
			@Override
			public void run() {
				mVideoAd.show(mRewardAdsName);
		    	  	Ads.adsEvent("uplrewardads show");
			}
		};
		
		mActivity.runOnUiThread(run);
    }


    /**
     * The banner event is emitted before the SDK call, whether or not a banner is then displayed.
     */
    public void showBanner() {
    	Ads.adsEvent("uplbanner show");
    	Log.i("game123", "show banner");
        // 展示底部 Banner 区域
        UPGameEasyBannerWrapper.getInstance().showBottomBannerAtADPlaceId(mBannerAdsName);
    }
    
    /**
     * Hides the bottom banner without naming a placement, unlike showBanner.
     */
    public void hideBanner() {
    	UPGameEasyBannerWrapper.getInstance().hideBottomBanner();
    }
    
}
