// Stand-in for the Upltv SDK banner listener.
package com.up.ads.wrapper.banner;

public interface UPBannerAdListener {
    void onClicked();

    void onDisplayed();
}
