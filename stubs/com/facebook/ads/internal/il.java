// Stand-in for the Audience Network ad request client: answers each request on the main looper.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.internal.protocol.AdErrorType;

public class il {
    public interface b {
        void a(ib error);

        void a(io_2 response);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b listener;

    public il(Context context) {
        Log.i("AudienceNetwork", "il " + context);
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(final ik request) {
        Log.i("AudienceNetwork", "request " + request.placementId + " count " + request.adCount);
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (request.adCount <= 0) {
                listener.a(ib.a(AdErrorType.NO_FILL, "no ads requested"));
            } else {
                listener.a(new io_2(new gb(request.placementId, request.adCount)));
            }
        });
    }
}
