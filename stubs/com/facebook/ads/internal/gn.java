// Stand-in for the Audience Network request environment.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

public class gn {
    public gn(Context context, boolean flag) {
        Log.i("AudienceNetwork", "gn " + context + " " + flag);
    }
}
