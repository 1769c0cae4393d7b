// Stand-in for the Upltv SDK game banner wrapper: keeps one listener per place id.
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UPGameEasyBannerWrapper {
    private static UPGameEasyBannerWrapper instance;
    private final Map<String, UPBannerAdListener> listeners = new HashMap<>();

    public static synchronized UPGameEasyBannerWrapper getInstance() {
        if (instance == null) {
            instance = new UPGameEasyBannerWrapper();
        }
        return instance;
    }

    public void initGameBannerWithActivity(Activity activity) {
        Log.i("Upltv", "initGameBannerWithActivity " + activity);
    }

    public void addBannerCallbackAtADPlaceId(String placeId, UPBannerAdListener listener) {
        Log.i("Upltv", "addBannerCallbackAtADPlaceId " + placeId);
        listeners.put(placeId, listener);
    }

    /**
     * No banner appears; a listener registered for the place id just gets onDisplayed at once, and
     * onClicked never fires.
     */
    public void showBottomBannerAtADPlaceId(String placeId) {
        Log.i("Upltv", "showBottomBannerAtADPlaceId " + placeId);
        UPBannerAdListener listener = listeners.get(placeId);
        if (listener != null) {
            listener.onDisplayed();
        }
    }

    public void hideBottomBanner() {
        Log.i("Upltv", "hideBottomBanner");
    }
}
