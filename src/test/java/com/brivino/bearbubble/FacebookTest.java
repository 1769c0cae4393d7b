package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /** Answers the activity the app started for result; returns what it was started with. */
    static Intent answer(int requestCode, int resultCode, Intent data) {
        BubbleBear a = BubbleBearHost.controller.get();
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        BubbleBearHost.idle();
        return started.intent;
    }

    private static void login() {
        FbAnalytics.sReportToday = false;
        FacebookWrapper.login();
        answer(9101, Activity.RESULT_OK, new Intent().putExtra("access_token", "t")
                .putExtra("me", "{\"id\":\"123\",\"name\":\"Ann\"}")
                .putExtra("friends", "[{\"id\":\"456\",\"name\":\"Bob\"},{\"id\":\"789\",\"name\":\"Cy\"}]"));
        awaitLog("bubblebear", "loginResultCallback true");
    }

    /** A normal start of a new process (the crash flag is gone 30 s after the last start). */
    private static boolean autoStartLogsIn() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Field f = FacebookWrapper.class.getDeclaredField("sIsLogined");
        f.setAccessible(true);
        f.setBoolean(null, false);
        BubbleBearHost.restart();
        FacebookWrapper.autoStart();
        return shadowOf(BubbleBearHost.controller.get()).getNextStartedActivityForResult() != null;
    }

    @Test
    public void loginFillsTheFriendListAndAutoStartFollowsTheLastSession() throws Exception {
        BubbleBear a = BubbleBearHost.launch();
        login();
        assertEquals(123, FacebookWrapper.getUserID());
        assertEquals(2, FacebookWrapper.getFriendCount());
        assertEquals(789, FacebookWrapper.getFriendIdByIdx(2));
        assertEquals("Bob", FacebookWrapper.getFriendNameByFBID(456));
        assertEquals(a.getApplicationInfo().dataDir + "/123/456.jpg", FacebookWrapper.getFriendPicByFBID(456));
        assertEquals(1, logCount("Facebook", "logEvent cld_friend_num_2"));
        FacebookWrapper.logout();
        assertEquals(-1, FacebookWrapper.getFriendCount());
        login();
        assertEquals(2, FacebookWrapper.getFriendCount());
        assertEquals("once a day, in any process", 1, logCount("Facebook", "cld_friend_num_"));

        assertTrue(autoStartLogsIn());
        FacebookWrapper.logout();
        assertFalse(autoStartLogsIn());
    }

    @Test
    public void aCancelledLoginGivesNoCallback() {
        BubbleBearHost.launch();
        FacebookWrapper.login();
        answer(9101, Activity.RESULT_CANCELED, null);
        assertEquals(0, logCount("bubblebear", "loginResultCallback"));
    }
}
