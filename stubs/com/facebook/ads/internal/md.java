// Stand-in for the Audience Network device state check: whether the device is interactive.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class md {
    public static boolean a(Context context) {
        boolean interactive = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
        Log.i("AudienceNetwork", "interactive " + interactive);
        return interactive;
    }
}
