/*
 * Keeps the payment settings and the order-id helpers for a single instance bound to the Activity.
 * The constructor stores that instance in sExtendInterface, and the static gSetPaySetting and
 * gPayForIt forward to it, so they throw NullPointerException if called before construction.
 * payForIt needs country, currency and app secret set first through gSetPaySetting; otherwise it
 * alerts and returns. Order ids carry a timestamp, three random digits and the product id, so the
 * product can be read back from the id.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ExtendInterface {

    public final static String sLogTag = "BubbleBear";
	public static ExtendInterface sExtendInterface = null;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Compact 14-digit timestamp used inside order ids, so the id contains no '-' apart from its
     * two separators.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private String mWaitingProductId = null;

    public Activity mActivity = null;
    public String mPayCountry = null;
    public String mPayCurrency = null;
    public String mAppSecret = null;


    /**
     * Result codes for the first argument of the native callbackPayResult.
     */
    public static final int PaySuccess      = 0;
    public static final int PayFailed       = 1;
    public static final int PayCancelled    = 2;

	public ExtendInterface(Activity activity) {
		sExtendInterface = this;
        mActivity = activity;
	}

    /**
     * Must run before payForIt, which refuses to start while any of the three values is still
     * null.
     */
    public static void gSetPaySetting(String country, String currency, String appSecret) {
        sExtendInterface.mPayCountry = country;
        sExtendInterface.mPayCurrency = currency;
        sExtendInterface.mAppSecret = appSecret;
    }

    public static void gPayForIt(String productId, String cpOrderId, float price) {
        sExtendInterface.payForIt(productId, cpOrderId, price);
    }

    /**
     * Builds an id of the form prefix-timestamp+3 digits-productId, e.g.
     * SOHU-20240101120000042-gold; a productId that contains '-' would break
     * parseProductIdFromOrderId.
     */
    public String makeOrderId(String productId) {
        Date date = new Date(System.currentTimeMillis());
        String dateStr = sdf2.format(date);
        Random rd = new Random();
        // nextInt(1000)+1000 gives 1000 to 1999, and substring(1, 4) keeps the last three digits
        // zero-padded: 42 becomes 1042, then "042".
        String suffix = String.valueOf(rd.nextInt(1000) + 1000).substring(1, 4);
        String orderId = "SOHU-" + dateStr + suffix + "-" + productId;
        return orderId;
    }

    public String parseProductIdFromOrderId(String orderId) {
        String[] items = orderId.split("-");
        // For "SOHU-20240101120000042-gold", split gives three items and index 2 is "gold"; an id
        // with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String productId = items[2];
        return productId;
    }

    public static native void callbackPayResult(int result, String errorMsg, int index);

    public void payForIt(String productId, String cpOrderId, float price) {
        // init settings before
        if (mPayCountry == null || mPayCurrency == null || mAppSecret == null) {
            CldComm.alert("Payment init failed");
            return;
        }
    }

    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
    }

    private void onPaymentResult(final int resultCode, final Intent data) {
    }
	
    private void onVerifyPaymentResult(final int resultCode, final Intent data) {
    }
    
}
