// Stand-in for the Audience Network environment factory.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

public class hi {
    public static hh a(Context context) {
        Log.i("AudienceNetwork", "hi " + context);
        return new hh();
    }
}
