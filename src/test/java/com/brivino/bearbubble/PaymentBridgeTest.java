/*
 * Exercises the payment bridge. A purchase made before any pay setting raises a "Payment init
 * failed" alert, and a purchase after gSetPaySetting raises none. An order id made for a product
 * parses back to that same product id.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentBridgeTest {
    @Test
    public void payingNeedsThePaySettingFirst() {
        BubbleBearHost.launch();
        ShadowAlertDialog.reset();
        ExtendInterface.gPayForIt("gem_pack", "order-1", 0.99f);
        idle();
        assertEquals("Payment init failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The alert record is reset before the second purchase, so the null check afterwards sees
        // only alerts from this purchase and not the earlier failure alert.
        ShadowAlertDialog.reset();
        ExtendInterface.gSetPaySetting("US", "USD", "secret");
        ExtendInterface.gPayForIt("gem_pack", "order-2", 0.99f);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anOrderIdParsesBackToItsProductId() {
        BubbleBearHost.launch();
        String orderId = ExtendInterface.sExtendInterface.makeOrderId("gem_pack");
        assertTrue(orderId, orderId.matches("SOHU-\\d{17}-gem_pack"));
        assertEquals("gem_pack", ExtendInterface.sExtendInterface.parseProductIdFromOrderId(orderId));
    }
}
