// Stand-in for an Audience Network ad request: keeps the placement id and ad count.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

public class ik {
    final String placementId;
    final int adCount;

    public ik(Context context, gn environment, String placementId, ku size, if_ config,
            String template, int adCount, boolean testMode, boolean childDirected, ih requestInfo,
            String consent, String requestId) {
        this.placementId = placementId;
        this.adCount = adCount;
        Log.i("AudienceNetwork", "ik " + placementId + " size " + size + " count " + adCount
                + " test " + testMode + " child " + childDirected + " consent " + consent
                + " requestId " + requestId);
    }
}
