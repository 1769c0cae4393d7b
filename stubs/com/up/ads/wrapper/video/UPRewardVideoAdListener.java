// Stand-in for the Upltv SDK reward video listener.
package com.up.ads.wrapper.video;

public interface UPRewardVideoAdListener {
    void onVideoAdReward();

    void onVideoAdDontReward(String msg);

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdClicked();
}
