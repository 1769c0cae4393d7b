/*
 * Keeps one shared Firebase Analytics handle and logs purchase events in US dollars, with the
 * given price as the value.
 */
package com.brivino.bearbubble;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Firebase {

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static Firebase share()
    {
        if(sFirebase == null)
        {
            sFirebase = new Firebase();
        }

        return sFirebase;
    }

    public void init(Context context){
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    public void eventPurchase(float price)
    {
        // Does nothing until init has run, so purchases reported before init are not logged.
        if(mFirebaseAnalytics == null)
        {
            return;
        }

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CURRENCY,"USD");
        params.putDouble(FirebaseAnalytics.Param.VALUE,price);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE,params);
    }

    //Static
    static private Firebase sFirebase = null;

    private FirebaseAnalytics mFirebaseAnalytics = null;
    private Context mContext = null;
};
