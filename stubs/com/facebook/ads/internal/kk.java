// Stand-in for the Audience Network static initialiser; does nothing but log.
package com.facebook.ads.internal;

import android.util.Log;

public class kk {
    public static void a() {
        Log.i("AudienceNetwork", "kk init");
    }
}
