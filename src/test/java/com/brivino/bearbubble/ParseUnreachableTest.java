/*
 * Stops the local Parse server, then asks for a code exchange and an A/B test check, and expects
 * each to answer through its callback in its error form: code 2 for the exchange and an empty
 * argument for the A/B check.
 */
package com.brivino.bearbubble;

import static org.junit.Assert.assertEquals;

import com.brivino.ParseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseUnreachableTest {
    // The Parse client retries a refused connection 4 times (up to 30 s in all).
    static String await(String callback) {
        // Tries ParseTest.call at most three times (i = 0, 1, 2) and rethrows only the third
        // AssertionError, so an error answer that arrives late still gets caught.
        for (int i = 0; ; i++) {
            try {
                return ParseTest.call(callback);
            } catch (AssertionError e) {
                if (i == 2) throw e;
            }
        }
    }

    @Test
    public void exchangeAndAbTestGiveTheirErrorAnswers() {
        BubbleBearHost.launch();
        BubbleBearHost.parseServer.stop();
        ParseUtil.exchange_("GIFT42");
        ParseUtil.share().checkABTest(1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("exchangeCallback {\"code\": 2}", await("exchangeCallback"));
        assertEquals("checkABTestCallBack ", await("checkABTestCallBack"));
    }
}
