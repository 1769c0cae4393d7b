// Stand-in for Audience Network ad settings: test mode and child-directed flags, both off.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AdSettings {
    public static boolean isTestMode(Context context) {
        Log.i("AudienceNetwork", "isTestMode false");
        return false;
    }

    public static boolean isChildDirected() {
        Log.i("AudienceNetwork", "isChildDirected false");
        return false;
    }
}
