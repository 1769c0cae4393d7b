// Stand-in for an Audience Network initialiser; does nothing but log.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

public class gh {
    public static void a(Context context) {
        Log.i("AudienceNetwork", "gh " + context);
    }
}
