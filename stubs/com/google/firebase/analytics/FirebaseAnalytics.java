// Stand-in for Firebase's FirebaseAnalytics: one shared instance that logs each event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    public static final class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }

    public static final class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) sInstance = new FirebaseAnalytics();
        return sInstance;
    }

    /**
     * Only writes to the log; nothing is recorded or uploaded as the real SDK does.
     */
    public void logEvent(String name, Bundle params) {
        Log.i("Firebase", "logEvent " + name + " " + params);
    }
}
