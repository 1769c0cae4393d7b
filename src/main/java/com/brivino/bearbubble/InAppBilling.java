/*
 * Wraps the anjlab BillingProcessor for one-time Google Play purchases and reports each outcome to
 * native code through payResultCallback. The constructor stores the instance and activity in
 * static fields, and startSetup must run after it because it builds the processor from them.
 * Initialization finishes later in onBillingInitialized, which sets sIsIABReady. purchaseItem and
 * restore pass through checkIAB first, and purchaseItem records the SKU so that onBillingError can
 * report which item failed.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;

public class InAppBilling implements BillingProcessor.IBillingHandler{
    public static InAppBilling getInAppBilling()
    {
        return sInAppBilling;
    }

    /**
     * Each construction replaces the static instance and activity that every static method uses.
     */
    public InAppBilling(Activity ac) {
        sInAppBilling = this;

        sActivity = ac;
    }

    public static void startSetup()
    {
        // When the billing service is unavailable, no processor is created and bp stays null.
        if( !BillingProcessor.isIabServiceAvailable(sActivity)) {
            sIsIABReady = false;
        }else{
            sInAppBilling.bp = BillingProcessor.newBillingProcessor(sActivity, base64EncodedPublicKey,sInAppBilling);
            sInAppBilling.bp.initialize();
        }
    }

    // Release Billing
    public void onDestroy() {
        if (bp != null) {
            bp.release();
        }
    }

    // Callback when BillingProcessor is initialized
    @Override
    public void onBillingInitialized() {
        sIsIABReady = true;

        Log.i(sLogTag, "Purchase module is ready.");
        CldComm.debugToast("Purchase module is ready.");
    }

    // Callback when Product is  purchased
    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        // Success reaches native code before consumePurchase runs; consuming the purchase lets
        // Google Play sell the same product again.
        payResultCallback(IABPaySuccess, productId, 0);
        //Consume the purchase
        bp.consumePurchase(productId);
        Log.i(sLogTag, "Purchase item: " + productId + " finished.");
        CldComm.debugToast("Purchase item: " + productId + " finished.");
    }

    // Callback when Purchase History is restored
    @Override
    public void onPurchaseHistoryRestored() {

    }

    // Callback when an error occurs
    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        Log.i(sLogTag, "Purchase failed: " + errorCode + " finished.");
        CldComm.debugToast("Purchase failed: " + errorCode + " finished.");
        // A user cancel is reported as IABPayCancel and every other error as IABPayFailed, both
        // with the error code. Both use sCurSku, the last SKU passed into a purchase, not an ID
        // taken from the error.
        if (errorCode==Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            payResultCallback(IABPayCancel, sCurSku, errorCode);
        } else {
            payResultCallback(IABPayFailed, sCurSku, errorCode);
        }
    }

    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    public static boolean checkIAB() {
        if (!BillingProcessor.isIabServiceAvailable(sActivity)) {
            // not support google iab
            Log.i(sLogTag, "not support google iab");
            return false;
        }
        if (!sInAppBilling.bp.isInitialized()) {
            Log.i(sLogTag, "BillingProcessor not ready");
            CldComm.toast("BillingProcessor not ready");
            return false;
        }
        // Support is queried only while the flag is false, so once it reads true later calls skip
        // the query.
        if(!sIsIABSupport)
        {
            sIsIABSupport = sInAppBilling.bp.isOneTimePurchaseSupported();
            if (!sIsIABSupport) {
                //One-time purchases not supported.
                Log.i(sLogTag, "In-app billing not support. Please check.");
                CldComm.toast("In-app billing not support. Please check.");
                return false;
            }
        }
        // Becomes true only after onBillingInitialized has fired.
        if (!sIsIABReady) {
            Log.i(sLogTag, "Purchase not ready yet. Please try again later.");
            CldComm.toast("Purchase not ready yet. Please try again later.");
            return false;
        }
        return true;
    }

    //IAP the item
    public static void purchaseItem(final String sku) {
        Log.i(sLogTag, "Purchasing item:" + sku);
        CldComm.toast("Purchasing item:" + sku);
        // An exception thrown during the check or the purchase call is reported to native code as
        // a failure with code -1.
        try {
            if (!checkIAB()) {
                return;
            }
            // Set before the purchase starts so that a later onBillingError can name this SKU.
            sCurSku = sku;
            sInAppBilling.bp.purchase(sActivity, sku);
        } catch (Exception e) {
            e.printStackTrace();
            payResultCallback(IABPayFailed, sCurSku, -1);
        }
    }

    public static void restore() {
        if (!checkIAB()) {
            return;
        }
        // Asks the processor to reload the owned purchases from Google Play.
        sInAppBilling.bp.loadOwnedPurchasesFromGoogle();
    }

    public static void urlView(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        sActivity.startActivity(intent);
    }

    public static void mailTo(String mail) {
        // Uses ACTION_SENDTO with the parsed string, so the string should be a full mailto: URI
        // for a mail app to handle it.
        Uri uri = Uri.parse(mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        sActivity.startActivity(intent);
    }

    static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final boolean sIsIABTest = false;
    public static boolean sIsIABReady = false;

    BillingProcessor bp;
    public static boolean sIsIABSupport = false;
    /**
     * Result codes passed as the first argument of payResultCallback.
     */
    public static final int IABPaySuccess = 0;
    public static final int IABPayFailed = 1;
    public static final int IABPayCancel = 2;

    public static String sLogTag = "InAppBilling";
    /**
     * Stays at its default until the first purchaseItem call that passes checkIAB.
     */
    public static String sCurSku = "Unknown";

    //Native callback
    public static native void payResultCallback(int result, String sku, int code);

    //singleton
    private static InAppBilling sInAppBilling;
    private static Activity sActivity;
}
