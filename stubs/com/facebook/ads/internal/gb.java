// Stand-in for an Audience Network placement: a definition and a queue of ad entries.
package com.facebook.ads.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class gb {
    public static class Definition {
        public long c() {
            return 0L;
        }
    }

    private final Definition definition = new Definition();
    private final List<fz> entries = new ArrayList<>();
    private int next;

    public gb(String placementId, int count) {
        Log.i("AudienceNetwork", "placement " + placementId + " entries " + count);
        for (int i = 0; i < count; i++) {
            entries.add(new fz(placementId + ":" + i));
        }
    }

    public Definition a() {
        return definition;
    }

    public int d() {
        return entries.size();
    }

    public fz e() {
        return next < entries.size() ? entries.get(next++) : null;
    }
}
