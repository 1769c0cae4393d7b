/*
 * Checks device values the game reads through CldComm: the stored device token, the country and
 * channel taken from the SIM country, and app data from the manifest, the package and the
 * mmiap.xml resource.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void theDeviceTokenIsMadeOnceThenStored() {
        BubbleBearHost.launch();
        String token = CldComm.getDeviceToken();
        // The token is saved under AppDeviceID on first use; overwriting that preference shows
        // that later reads come from storage and the token is not made again.
        assertEquals(token, CldComm.sharedPrefs().getString("AppDeviceID", null));
        CldComm.sharedPrefsEditor().putString("AppDeviceID", "stored-id").commit();
        assertEquals("stored-id", CldComm.getDeviceToken());
        // The log line keeps the token made at launch, not the overwritten one.
        awaitLog("BubbleBear", "DeviceToken: " + token);
    }

    @Test
    public void countryAndChannelFollowTheSimCountry() {
        BubbleBear activity = BubbleBearHost.launch();
        assertEquals("GooglePlay_US", CldComm.getUMengChannel1());
        assertEquals(1, CldComm.getCurCountryNo());
        // Set after launch and then read again, so the country is read from the SIM on each call;
        // "br" comes back upper-cased and its country number is 0, not 1.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("br");
        assertEquals("BR", CldComm.getCountryIso());
        assertEquals(0, CldComm.getCurCountryNo());
    }

    @Test
    public void appInfoComesFromTheManifestAndMmiap() throws Exception {
        BubbleBearHost.launch();
        File mmiap = new File(BubbleBear.class.getClassLoader().getResource("mmiap.xml").toURI());
        File away = new File(mmiap.getPath() + ".away");
        // Moves the resource aside to see getMMChannel return null; the finally block puts it back
        // even if the assertion fails, since other tests read the same file on disk.
        assertTrue(mmiap.renameTo(away));
        try {
            assertNull(BubbleBear.sCldComm.getMMChannel());
        } finally {
            assertTrue(away.renameTo(mmiap));
        }
        // Once the file is back, the channel is read again, so the null from the failed read was
        // not kept.
        assertEquals("0000000000", BubbleBear.sCldComm.getMMChannel());
        assertEquals("YOUR_UMENG_KEY", CldComm.getUMengKey());
        // A missing meta-data tag yields the text unknown, not null.
        assertEquals("unknown", CldComm.getMetaDataByName("no_such_tag"));
        assertEquals(1, CldComm.getAppVersionCode());
        assertEquals("com.cldeer.bubblegem", CldComm.getPackName());
    }
}
