// Stand-in for the Upltv SDK reward video load callback.
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    void onLoadSuccessed();

    void onLoadFailed();
}
