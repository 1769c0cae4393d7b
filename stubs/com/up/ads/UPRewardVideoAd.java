// Stand-in for the Upltv SDK reward video: loads at once, one rewarded show per load.
package com.up.ads;

import android.content.Context;
import android.util.Log;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UPRewardVideoAd {
    private static UPRewardVideoAd instance;
    private UPRewardVideoAdListener listener;
    private boolean ready;

    public static synchronized UPRewardVideoAd getInstance(Context context) {
        if (instance == null) {
            instance = new UPRewardVideoAd();
        }
        return instance;
    }

    /**
     * Never fails, unlike a real ad load.
     */
    public void load(UPRewardVideoLoadCallback callback) {
        ready = true;
        Log.i("Upltv", "reward video loaded");
        callback.onLoadSuccessed();
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String placeId) {
        if (!ready) {
            Log.i("Upltv", "reward video " + placeId + " not ready");
            if (listener != null) {
                listener.onVideoAdDontReward("video ad not ready");
            }
            return;
        }
        ready = false;
        Log.i("Upltv", "reward video " + placeId + " displayed");
        // Displayed, reward and closed fire at once in this order; onVideoAdClicked is never
        // called.
        if (listener != null) {
            listener.onVideoAdDisplayed();
            listener.onVideoAdReward();
            listener.onVideoAdClosed();
        }
    }
}
