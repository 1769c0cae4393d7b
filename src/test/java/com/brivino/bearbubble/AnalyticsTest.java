/*
 * Checks that analytics calls reach each logger tag with the expected payload. awaitLog runs the
 * looper until a line appears, and logCount proves that nothing was logged. The purchase calls run
 * in a set order: a finish before any start must log nothing, and the finish after
 * eventPurchaseStart must carry that start's item, price and type.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsReachTheLoggersAndAPurchaseFinishNeedsAStart() {
        BubbleBearHost.launch();
        awaitLog("Umeng", "init YOUR_UMENG_KEY GooglePlay_US");
        awaitLog("Facebook", "activateApp");
        // Pausing the activity must log the deactivation, just as the resume logged the
        // activation.
        BubbleBearHost.controller.pause();
        awaitLog("Facebook", "deactivateApp");

        FbAnalytics.eventPurchaseFinish();
        // Adding up the counts of three tags proves that the unpaired finish reached none of them.
        assertEquals(0, logCount("Facebook", "fb_mobile_purchase") + logCount("Kochava", "eventStandard")
                + logCount("Firebase", "logEvent"));
        FbAnalytics.eventRegistration();
        awaitLog("Facebook", "logEvent fb_mobile_complete_registration");
        FbAnalytics.eventPurchaseStart("gems", 2.5f, 7);
        String start = awaitLog("Facebook", "logEvent fb_mobile_initiated_checkout 2.5 ");
        assertTrue(start, start.contains("fb_content_id=gems") && start.contains("fb_content_type=7"));
        FbAnalytics.eventPurchaseFinish();
        String fin = awaitLog("Facebook", "logEvent fb_mobile_purchase 2.5 ");
        assertTrue(fin, fin.contains("fb_content_id=gems") && fin.contains("fb_currency=USD"));
        // The purchase line carries the device token as the user id, so the expected text is built
        // at run time.
        awaitLog("Kochava", "eventStandard Purchase userId=" + CldComm.getDeviceToken() + " currency=USD price=2.5");
        assertTrue(awaitLog("Firebase", "logEvent ecommerce_purchase").contains("value=2.5"));
        FbAnalytics.enventIapAdsRequest("noads");
        awaitLog("Facebook", "logEvent fb_mobile_content_view Bundle[{fb_content_id=noads}]");
        FbAnalytics.eventShareClick("level3");
        awaitLog("Facebook", "logEvent cld_share_click_level3");
    }

    @Test
    public void friendNumberBucketsAtTheirEdges() {
        BubbleBearHost.launch();
        // Each value sits at or next to a bucket edge; e.g. 7 gives 6-7 and 8 gives 8-10, and 10
        // gives 8-10 while 11 gives 10-15.
        int[] num = {0, 5, 6, 7, 8, 10, 11, 15, 16};
        String[] bucket = {"0", "5", "6-7", "6-7", "8-10", "8-10", "10-15", "10-15", "15-"};
        for (int i = 0; i < num.length; i++) {
            BubbleBear.sFbAnalytics.eventFriendNum_(num[i]);
            List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("Facebook");
            // Only the newest line of the tag is checked, since each call adds one.
            assertEquals("logEvent cld_friend_num_" + bucket[i], log.get(log.size() - 1).msg);
        }
    }
}
