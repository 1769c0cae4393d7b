/*
 * Drives the Facebook invite, like and share flows and the chooser-based share. Each activity a
 * flow starts is answered through FacebookTest.answer, and the test then waits for the callback
 * and event lines the flow logs. It also checks the share mark and how many share callbacks are
 * logged in all.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.FacebookTest.answer;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cldeer.bubblegem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void inviteLikeAndShareReportBack() {
        BubbleBearHost.launch();
        FacebookWrapper.invite();
        answer(9102, Activity.RESULT_OK, null);
        awaitLog("bubblebear", "inviteResultCallback true");
        awaitLog("Facebook", "logEvent cld_invite");

        FacebookWrapper.like("Like us!");
        Dialog like = ShadowDialog.getLatestDialog();
        assertEquals("Like us!", ((TextView) like.findViewById(R.id.text_info)).getText().toString());
        // Cancelling the like dialog, rather than confirming it, is still expected to log
        // likeResultCallback true.
        like.cancel();
        awaitLog("bubblebear", "likeResultCallback true");

        FacebookWrapper.share("Level 3 done", "level3");
        // answer returns an Intent, so the share text can be read back from its description extra.
        assertEquals("Level 3 done", answer(9103, Activity.RESULT_OK, null).getStringExtra("description"));
        awaitLog("bubblebear", "shareResultCallback true");
        awaitLog("Facebook", "logEvent cld_share_ok_level3");
        assertEquals("normal", FacebookWrapper.sShareMark);

        FacebookWrapper.sharePic("/no/pic.png", "pic");
        answer(9103, Activity.RESULT_OK, null);
        awaitLog("Facebook", "logEvent cld_share_ok_pic");
        // Exactly one matching line is expected after both shares. The picture share logs its own
        // event but must not log a second shareResultCallback true.
        assertEquals(1, logCount("bubblebear", "shareResultCallback true"));
    }

    @Test
    public void shareFacebookStartsAChooserAndReportsItsResult() {
        BubbleBear a = BubbleBearHost.launch();
        CldShare.shareFacebook("Play with me");
        Intent chooser = answer(78658, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send Intent as EXTRA_INTENT, and that Intent is aimed at the
        // com.facebook.katana package, with the text as EXTRA_TEXT and the app name as subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(a.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The chooser share's result line has a 1 before true, unlike the FacebookWrapper share
        // line checked in the other test.
        awaitLog("bubblebear", "shareResultCallback 1 true");
    }
}
