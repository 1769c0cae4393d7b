/*
 * Logs Facebook app events through one AppEventsLogger owned by the instance created with the
 * Activity; the static methods reach it through sFbAnalytics and return early where
 * FacebookWrapper.isFbSupport() is false. A purchase is logged in two calls: eventPurchaseStart
 * stores the product, price and level in static fields and logs a checkout, and
 * eventPurchaseFinish reuses them to log the purchase and pass the price on to Kochava and
 * Firebase. Friend-count events are limited to once per calendar day. onResume and onPause mark
 * app activation for the logger.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FbAnalytics {

    private static FbAnalytics sFbAnalytics = null;
    private static String sProductId = "";
    /**
     * -1 means no purchase was started, and eventPurchaseFinish then logs nothing; the values stay
     * set after a finish.
     */
    private static double sPrice = -1;
    private static int sCurLevel = -1;
    private Activity mActivity = null;
    private AppEventsLogger mLogger = null;
    /**
     * Per-process guard, so eventFriendNum runs its date check at most once per launch.
     */
    static boolean sReportToday = false;

    public FbAnalytics(Activity a) {
        mActivity = a;
        sFbAnalytics = this;

        if (!FacebookWrapper.isFbSupport()) return;

        mLogger = AppEventsLogger.newLogger(mActivity);
    }

    public static void eventRegistration() {
        if (!FacebookWrapper.isFbSupport()) return;

        sFbAnalytics.mLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }


    public static void eventPurchaseStart(String productId, float price, int level) {
        if (!FacebookWrapper.isFbSupport()) return;

        sProductId = productId;
        sPrice = price;
        sCurLevel = level;

        Bundle params_fb = new Bundle();
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        // The level is sent as the content-type string, for example 12 becomes "12".
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + sCurLevel);
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sProductId);
        sFbAnalytics.mLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, sPrice, params_fb);
    }

    public static void eventPurchaseFinish() {
        if (!FacebookWrapper.isFbSupport()) return;

        if (sPrice < 0) return;

        Bundle params_fb = new Bundle();
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "" + sCurLevel);
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, sProductId);
        sFbAnalytics.mLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, sPrice, params_fb);

        // The price stored by eventPurchaseStart also goes to Kochava and Firebase.
        KochavaInterface.share().eventPurchase((float)sPrice);
        Firebase.share().eventPurchase((float)sPrice);	// Firebase
    }

    public static void enventIapAdsRequest(String productId) {
        if (!FacebookWrapper.isFbSupport()) return;

        Bundle params_fb = new Bundle();
        params_fb.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId);
        sFbAnalytics.mLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params_fb);
    }

    public static void eventInvite() {
        if (!FacebookWrapper.isFbSupport()) return;

        sFbAnalytics.mLogger.logEvent("cld_invite");
    }

    public static void eventShareClick(String shareMark) {
        if (!FacebookWrapper.isFbSupport()) return;

        String name = "cld_share_click_" + shareMark;
        sFbAnalytics.mLogger.logEvent(name);
    }

    public static void eventShareOk(String shareMark) {
        if (!FacebookWrapper.isFbSupport()) return;

        String name = "cld_share_ok_" + shareMark;
        sFbAnalytics.mLogger.logEvent(name);
    }

    public void eventFriendNum_(int num) {
        String levelStr;
        // Maps the count to a bucket: 9 gives "8-10" and the event "cld_friend_num_8-10"; 10 also
        // lands in "8-10" because that branch is checked first; 16, and any negative number, gives
        // "15-".
        if (num == 0) {
            levelStr = "0";
        } else if (num == 1) {
            levelStr = "1";
        } else if (num == 2) {
            levelStr = "2";
        } else if (num == 3) {
            levelStr = "3";
        } else if (num == 4) {
            levelStr = "4";
        } else if (num == 5) {
            levelStr = "5";
        } else if (num >= 6 && num <= 7) {
            levelStr = "6-7";
        } else if (num >= 8 && num <= 10) {
            levelStr = "8-10";
        } else if (num >= 10 && num <= 15) {
            levelStr = "10-15";
        } else {
            levelStr = "15-";
        }

        String name = "cld_friend_num_" + levelStr;
        mLogger.logEvent(name);
    }

    public static void eventFriendNum(int num) {
        if (!FacebookWrapper.isFbSupport()) return;

        // The flag is set before the date check, so later calls in the same process are skipped
        // even when today's report was already made.
        if (sReportToday)
            return;
        sReportToday = true;

        Date today = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        String dateStr = f.format(today);

        // Compares the stored yyyyMMdd date with today; the default "0" never matches, so the
        // first report on a device always goes through.
        boolean isReportToday = (CldComm.sharedPrefs().getString("FADateValue", "0").compareTo(dateStr) == 0);

        if (isReportToday) {
            return;
        }
        // Today's date is saved before logging, so a second launch on the same day skips the
        // event.
        CldComm.sharedPrefsEditor().putString("FADateValue", dateStr).commit();

        sFbAnalytics.eventFriendNum_(num);
    }

    public void onResume() {
        if (!FacebookWrapper.isFbSupport()) return;

        try {
            // Errors from the SDK are printed and ignored so that lifecycle callbacks do not
            // crash.
            AppEventsLogger.activateApp(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        if (!FacebookWrapper.isFbSupport()) return;

        try {
            AppEventsLogger.deactivateApp(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
