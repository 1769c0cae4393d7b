/*
 * Exercises the Facebook login wrapper, its friend data, picture downloads and auto start,
 * answering the login activity with a result intent. answer() checks the request code of the
 * activity the app started and delivers the given result, and login() uses it with JSON for the
 * user and the friends. Native graphics mode gives real JPEG handling for the picture test.
 * autoStartLogsIn() mimics a later process start: it waits out the crash flag, resets the static
 * login field and restarts, then reports whether autoStart began a login.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real JPEG decoding for the friend pictures
public class FacebookTest {
    /** Answers the activity the app started for result; returns what it was started with. */
    static Intent answer(int requestCode, int resultCode, Intent data) {
        BubbleBear a = BubbleBearHost.controller.get();
        // Pops the next activity started for result; the assertion fails if it was started with a
        // different request code.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(a).receiveResult(started.intent, resultCode, data);
        BubbleBearHost.idle();
        return started.intent;
    }

    private static void login() {
        login("{\"id\":\"123\",\"name\":\"Ann\"}", "[{\"id\":\"456\",\"name\":\"Bob\"},{\"id\":\"789\",\"name\":\"Cy\"}]");
    }

    private static void login(String me, String friends) {
        // Resets this static field before each login; the second login in the first test still
        // logs no new friend-count event.
        FbAnalytics.sReportToday = false;
        FacebookWrapper.login();
        answer(9101, Activity.RESULT_OK, new Intent().putExtra("access_token", "t")
                .putExtra("me", me).putExtra("friends", friends));
        // Waits for the game callback so the friend list is filled before the caller reads it.
        awaitLog("bubblebear", "loginResultCallback true");
    }

    /** A normal start of a new process (the crash flag is gone 30 s after the last start). */
    private static boolean autoStartLogsIn() throws Exception {
        // Thirty seconds of virtual time let the crash flag go, so the restart is a normal start
        // and not a mini start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Field f = FacebookWrapper.class.getDeclaredField("sIsLogined");
        f.setAccessible(true);
        // Clears the in-memory login state, so only what the last session stored decides whether
        // autoStart logs in.
        f.setBoolean(null, false);
        BubbleBearHost.restart();
        FacebookWrapper.autoStart();
        // autoStart began a login only if it started an activity for result; null means it did
        // not.
        return shadowOf(BubbleBearHost.controller.get()).getNextStartedActivityForResult() != null;
    }

    @Test
    public void loginFillsTheFriendListAndAutoStartFollowsTheLastSession() throws Exception {
        BubbleBear a = BubbleBearHost.launch();
        login();
        assertEquals(123, FacebookWrapper.getUserID());
        assertEquals(2, FacebookWrapper.getFriendCount());
        // Index 2 gives 789, the later of the two friends in the JSON list.
        assertEquals(789, FacebookWrapper.getFriendIdByIdx(2));
        assertEquals("Bob", FacebookWrapper.getFriendNameByFBID(456));
        // Pictures go under the data dir, in a folder named after the user id, as the friend id
        // plus .jpg.
        assertEquals(a.getApplicationInfo().dataDir + "/123/456.jpg", FacebookWrapper.getFriendPicByFBID(456));
        assertEquals(1, logCount("Facebook", "logEvent cld_friend_num_2"));
        FacebookWrapper.logout();
        // After logout the count is -1, not 0, which tells a missing session apart from an empty
        // friend list.
        assertEquals(-1, FacebookWrapper.getFriendCount());
        login();
        assertEquals(2, FacebookWrapper.getFriendCount());
        assertEquals("once a day, in any process", 1, logCount("Facebook", "cld_friend_num_"));

        assertTrue(autoStartLogsIn());
        FacebookWrapper.logout();
        // After an explicit logout, the next start does not log in by itself.
        assertFalse(autoStartLogsIn());
    }

    @Test
    public void loginDownloadsThePicturesThatThePictureHostHas() throws Exception {
        BubbleBearHost.launch();
        try (FileOutputStream out = new FileOutputStream(new File(BubbleBearHost.graphPictures, "1001.jpg"))) {
            // Writes a 32x32 JPEG into the picture host's folder under the user id only, so the
            // friend id has no file to serve.
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        login("{\"id\":\"1001\",\"name\":\"Ann\"}", "[{\"id\":\"2002\",\"name\":\"Bob\"}]");
        // The downloads run one after another, the user's first; the friend's fails on the 404.
        awaitLog("FacebookWrapper", "2002.jpg failed");
        // Exactly one request for the user's picture reaches the host.
        assertEquals(1, logCount("FacebookGraph", "GET /1001/picture"));
        assertNotNull(savedPicture(1001));
        // A failed download leaves no file at the friend's picture path.
        assertFalse(new File(FacebookWrapper.getFriendPicByFBID(2002)).exists());
    }

    /** Decodes the file at getFriendPicByFBID from its bytes (decodeFile needs java.io opened to reflection). */
    private static Bitmap savedPicture(long fbid) throws Exception {
        byte[] data = Files.readAllBytes(Paths.get(FacebookWrapper.getFriendPicByFBID(fbid)));
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void aCancelledLoginGivesNoCallback() {
        BubbleBearHost.launch();
        FacebookWrapper.login();
        // A cancelled login gives no login callback at all, neither true nor false.
        answer(9101, Activity.RESULT_CANCELED, null);
        assertEquals(0, logCount("bubblebear", "loginResultCallback"));
    }
}
