// Stand-in for Audience Network device info; gives the app's package name.
package com.facebook.ads.internal;

import android.content.Context;

public class gy {
    public static String B(Context context) {
        return context.getPackageName();
    }
}
