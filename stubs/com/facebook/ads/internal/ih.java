// Stand-in for Audience Network request info; fails with ic when there is no context.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

public class ih {
    public ih(Context context, String mediation, String extra, String token) throws ic {
        Log.i("AudienceNetwork", "ih " + context + " " + mediation + " " + extra + " " + token);
        if (context == null) {
            throw new ic("context is null");
        }
    }
}
