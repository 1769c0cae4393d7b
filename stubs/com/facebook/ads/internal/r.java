// Stand-in for the Audience Network adapter registry: native adapters only.
package com.facebook.ads.internal;

import android.util.Log;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

public class r {
    public AdAdapter a(AdPlacementType type) {
        Log.i("AudienceNetwork", "adapter for " + type);
        return type == AdPlacementType.NATIVE ? new v() : null;
    }
}
