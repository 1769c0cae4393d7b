/*
 * Runs in-app purchases against a billing service bound in place of the store, and checks the
 * results that reach the game as payResultCallback log lines. launchReady waits for the billing
 * library's ready line before any purchase. One test overrides getBuyIntent so that the purchase
 * waits for an activity result, then hands the activity a cancelled result.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.idle;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayBillingServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static void launchReady(PlayBillingServiceStub store) {
        BubbleBearHost.launch(store);
        // A purchase made before this line does not reach the store, so every test that expects a
        // store answer waits for it first.
        awaitLog("InAppBilling", "Purchase module is ready.");
    }

    @Test
    public void aPurchaseTheStoreDoesNotSellFails() {
        launchReady(new PlayBillingServiceStub());
        InAppBilling.purchaseItem("gem_pack");
        awaitLog("bubblebear", "payResultCallback 1 gem_pack 101");
    }

    @Test
    public void aPurchaseTheUserCancelsInTheStoreIsReportedAsCancelled() {
        launchReady(new PlayBillingServiceStub() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String pkg, String sku, String type, String payload) {
                // A bundle with a BUY_INTENT makes the purchase wait for an activity result, so no
                // pay result is logged until one is delivered.
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        InAppBilling.purchaseItem("gem_pack");
        idle();
        assertEquals(0, logCount("bubblebear", "payResultCallback"));
        Intent cancelled = new Intent().putExtra("RESPONSE_CODE", 1);
        // Hands the cancel straight to the activity; the expected line ends in 1, the
        // RESPONSE_CODE put in the extras.
        BubbleBearHost.controller.get().onActivityResult(32459, Activity.RESULT_CANCELED, cancelled);
        awaitLog("bubblebear", "payResultCallback 2 gem_pack 1");
    }

    @Test
    public void aPurchaseBeforeTheLibraryIsReadyAsksTheStoreNothing() {
        BubbleBearHost.register(new PlayBillingServiceStub());
        // Only create() is run and the looper is not idled before purchaseItem, so the library
        // cannot yet be ready when the purchase is made.
        Robolectric.buildActivity(BubbleBear.class).create();
        InAppBilling.purchaseItem("gem_pack");
        idle();
        awaitLog("InAppBilling", "BillingProcessor not ready");
        assertEquals(0, logCount("PlayBilling", "getBuyIntent"));
        assertEquals(0, logCount("bubblebear", "payResultCallback"));
    }

    @Test
    public void restoreAndDestroyReachTheLibrary() {
        launchReady(new PlayBillingServiceStub());
        ShadowLog.clear();
        InAppBilling.restore();
        // restore() asks the store for in-app purchases exactly once.
        assertEquals(1, logCount("PlayBilling", "getPurchases inapp"));
        // Taking the activity through to destroy must leave InAppBilling's library no longer
        // initialised.
        BubbleBearHost.controller.pause().stop().destroy();
        assertFalse(InAppBilling.getInAppBilling().bp.isInitialized());
    }
}
