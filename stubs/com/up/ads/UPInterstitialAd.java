// Stand-in for the Upltv SDK interstitial ad: loads at once, one show per load.
package com.up.ads;

import android.app.Activity;
import android.util.Log;

import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;

public class UPInterstitialAd {
    private final String placeId;
    private boolean ready;

    public UPInterstitialAd(Activity activity, String placeId) {
        this.placeId = placeId;
        Log.i("Upltv", "UPInterstitialAd " + placeId);
    }

    /**
     * Succeeds at once and never calls onLoadFailed, unlike a real ad load.
     */
    public void load(UPInterstitialLoadCallback callback) {
        ready = true;
        Log.i("Upltv", "interstitial " + placeId + " loaded");
        callback.onLoadSuccessed(placeId);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            Log.i("Upltv", "interstitial " + placeId + " displayed");
        } else {
            Log.i("Upltv", "interstitial " + placeId + " not ready");
        }
    }
}
