// Stand-in for the Audience Network native ad adapter: loads at once and reports success.
package com.facebook.ads.internal;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.protocol.AdPlacementType;

import java.util.Map;

public class v implements AdAdapter {
    @Override
    public AdPlacementType getPlacementType() {
        return AdPlacementType.NATIVE;
    }

    public void a(Context context, ae listener, hh env, Map<String, Object> extras, boolean flag) {
        Log.i("AudienceNetwork", "native ad loaded " + extras.get("data"));
        listener.a(this);
    }
}
