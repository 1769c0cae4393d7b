/*
 * Checks start-up and the lifecycle of the BubbleBear activity, the privacy prompt, and the config
 * key lookup. The first test shows that stopping logs nativeOnStop only once another package's
 * activity heads the running tasks, and that back press finishes the activity. The prompt comes
 * back on each restart until its positive button is tapped.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;

import com.cldeer.bubblegem.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCreatesEveryServiceAndPassesTheLifecycleOn() {
        BubbleBear activity = BubbleBearHost.launch();
        awaitLog("Upltv", "init");
        awaitLog("Umeng", "YOUR_UMENG_KEY");
        awaitLog("InAppBilling", "Purchase module is ready.");
        assertEquals("Privacy Policy", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        BubbleBearHost.controller.pause().stop();
        assertEquals("own package on top", 0, logCount("bubblebear", "nativeOnStop"));

        // Making another app's activity the only running task before the restart is what turns the
        // next stop into a logged nativeOnStop.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        // Robolectric's ActivityManager shadow then returns this list from getRunningTasks.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(other));
        activity = BubbleBearHost.restart();
        BubbleBearHost.controller.pause().stop();
        assertEquals("another package on top", 1, logCount("bubblebear", "nativeOnStop"));
        // The activity is started and resumed again so that back is pressed on a running activity;
        // the final destroy ends the controller's lifecycle.
        BubbleBearHost.controller.start().resume();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        BubbleBearHost.controller.pause().stop().destroy();
    }

    @Test
    public void privacyPromptShowsUntilAgreeIsTapped() {
        BubbleBearHost.launch();
        // Cancelling the prompt, unlike tapping its positive button, leaves it to show again after
        // the restart.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        ShadowAlertDialog.reset();
        BubbleBearHost.restart();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(prompt).getTitle());
        // Tapping the positive button is what stops the prompt; idle runs any work the click
        // queued before the next restart checks that no alert appears.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BubbleBearHost.idle();
        ShadowAlertDialog.reset();
        BubbleBearHost.restart();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void configLookupGivesTheStringOfEachKeyAndEmptyForOthers() {
        BubbleBear activity = BubbleBearHost.launch();
        // keys and ids pair up by index, so both arrays must keep the same length and order.
        String[] keys = {"AppName", "PackageName", "FackbookAppId", "ParseAppId", "ParseClientKey", "UmengKey",
                "UmengChannel", "FarmDayLinkUrl"};
        int[] ids = {R.string.AppName, R.string.PackageName, R.string.FackbookAppId, R.string.ParseAppId,
                R.string.ParseClientKey, R.string.UmengKey, R.string.UmengChannel, R.string.FarmDayLinkUrl};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], activity.getString(ids[i]), AppCfgCtrl.getInfoCfg(keys[i]));
        }
        // The lookup is case-sensitive: lower-case appname matches no key and gives the empty
        // string.
        assertEquals("", AppCfgCtrl.getInfoCfg("appname"));
    }
}
