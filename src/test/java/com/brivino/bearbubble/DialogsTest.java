/*
 * Drives the native dialogs and intents the game opens through CldComm and checks what each
 * reports back: the confirm result line, the view intent for an update, the email intent's
 * contents and the toast shown only in debug mode. Dialogs and toasts are posted to the main
 * looper, so the code idles before looking for them.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Shows a confirm dialog and idles so that it exists, then returns the newest one; callers
     * clear the log between uses because awaitLog would otherwise match an earlier result line.
     */
    private static AlertDialog confirm() {
        CldComm.confirm("Quit", "Leave the game?", "Stay", "Leave");
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void confirmReportsYesForOkOnlyAndNoForCancelOrDismiss() {
        BubbleBearHost.launch();
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLog("bubblebear", "nativeConfirmResult true");
        ShadowLog.clear();
        confirm().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitLog("bubblebear", "nativeConfirmResult false");
        ShadowLog.clear();
        // Cancelling the dialog without any button reports false, as the negative button does.
        confirm().cancel();
        awaitLog("bubblebear", "nativeConfirmResult false");
    }

    @Test
    public void appUpdateOpensTheUrlOnUpdateNow() {
        BubbleBear activity = BubbleBearHost.launch();
        CldComm.appUpdate("A new version is out", "https://example.org/update");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity pops the intent the positive button started, which must be a VIEW
        // of the given URL.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/update", view.getDataString());
    }

    @Test
    public void mailToOffersEmailClientsWithVersionVipTagAndPlayId() {
        BubbleBear activity = BubbleBearHost.launch();
        CldComm.mailTo(true, "support@example.org", "bug");
        // The started intent carries the email intent in EXTRA_INTENT, and the subject and text
        // are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With true and the tag "bug" the subject reads "From Bubble Magic Gem V1 VIP[bug]"; with
        // false and an empty tag it ends after a space with no VIP and no brackets.
        assertEquals("From Bubble Magic Gem V1 VIP[bug]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("PlayID : " + CldComm.getDeviceToken(), mail.getStringExtra(Intent.EXTRA_TEXT));
        CldComm.mailTo(false, "support@example.org", "");
        mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("From Bubble Magic Gem V1 ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void debugToastShowsOnlyInDebugMode() {
        BubbleBearHost.launch();
        CldComm.debugToast("hidden");
        idle();
        // Without debug mode the toast is not shown, even after idling.
        assertFalse(ShadowToast.showedToast("hidden"));
        CldComm.enableDebugMode(true);
        CldComm.debugToast("shown");
        idle();
        CldComm.enableDebugMode(false);
        assertTrue(ShadowToast.showedToast("shown"));
    }
}
