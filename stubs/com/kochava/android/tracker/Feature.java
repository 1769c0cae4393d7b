// Stand-in for the Kochava SDK's Feature tracker: init and standard events are logged.
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Feature {
    private static final String TAG = "Kochava";

    public static final class INPUTITEMS {
        public static final String KOCHAVA_APP_ID = "kochava_app_id";
    }

    public Feature(Context context, HashMap<String, Object> input) {
        Log.i(TAG, "init " + input);
    }

    /**
     * Only logs the fields; nothing is sent to Kochava.
     */
    public void eventStandard(EventParameters p) {
        Log.i(TAG, "eventStandard " + p.type + " userId=" + p.userId + " currency=" + p.currency
                + " price=" + p.price + " orderId=" + p.orderId);
    }
}
