// Stand-in for the Upltv SDK interstitial load callback.
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String placeId);

    void onLoadFailed(String placeId);
}
