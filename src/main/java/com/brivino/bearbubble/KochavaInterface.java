/*
 * Keeps one shared Kochava tracker, created by init with a fixed app GUID and attribution requests
 * turned on, and sends purchase events through it in US dollars with the device token as the user
 * ID.
 */
package com.brivino.bearbubble;

import android.content.Context;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

public class KochavaInterface {
    private Feature mKTracker;
    private final String APP_GUID = "YOUR_KOCHAVA_APP_GUID";

    private Context mContext = null;

    private static KochavaInterface sKochavaInterface;

    public KochavaInterface()
    {
        mContext = null;

        mKTracker = null;
    }

    public static KochavaInterface share()
    {
        if(sKochavaInterface == null)
        {
            sKochavaInterface = new KochavaInterface();
        }

        return sKochavaInterface;
    }

    public void init(Context context)
    {
        mContext = context;

        HashMap<String, Object> input = new HashMap<String, Object>();
        input.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, APP_GUID); //SET APP GUID
        input.put("request_attribution", true);
        // The tracker is built only here, so eventPurchase does nothing until init has run.
        mKTracker = new Feature(mContext, input);
    }

    public void eventPurchase(float purchaseAmount)
    {
        if(mKTracker == null)
        {
            return;
        }

        String deviceToken = CldComm.getDeviceToken();
        // The order ID joins the device token and the current time in milliseconds: token abc at
        // time 1700000000000 gives abc_1700000000000. Two purchases in the same millisecond
        // therefore share an ID.
        String orderId = deviceToken + "_" + System.currentTimeMillis() ;

        EventParameters eventPurchase = new EventParameters(EventType.Purchase);
        eventPurchase.userId(deviceToken);
        eventPurchase.currency("USD");
        eventPurchase.price(purchaseAmount);
        eventPurchase.orderId(orderId);
        mKTracker.eventStandard(eventPurchase);
    }
};
