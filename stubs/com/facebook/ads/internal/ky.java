// Stand-in for the Audience Network consent helper; passes the value through.
package com.facebook.ads.internal;

import android.util.Log;

public class ky {
    public static String a(String value) {
        Log.i("AudienceNetwork", "ky " + value);
        return value;
    }
}
