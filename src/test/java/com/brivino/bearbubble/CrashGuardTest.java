/*
 * Checks the start-up crash guard. A flag left over from a start that has not yet cleared it makes
 * the next start a mini start, and entering the crash state keeps starts mini until a day has
 * passed. The tests move the main looper through virtual time with idleFor to reach the delayed
 * debug events and the removal of the flag.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static com.brivino.bearbubble.BubbleBearHost.logCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashGuardTest {
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aStartThatFindsTheFlagLeftIsAMiniStartUntilADayHasPassed() {
        BubbleBearHost.launch();
        // Right after the first launch the start is normal and the flag is set; restarting before
        // the flag is removed counts as a crash in start.
        assertTrue(CldRobustHelper.isStartNormal());
        assertTrue(CrashHelper.checkCrashFlag());

        BubbleBearHost.restart();
        awaitLog("BubbleBear", "Mini Start");
        assertFalse(CldRobustHelper.isStartNormal());
        // Nine seconds pass with no debug event and the tenth brings it, which pins the report
        // delay at ten seconds.
        idleFor(9);
        assertEquals(0, logCount("bubblebear", "callbackDebugEvent"));
        idleFor(1);
        awaitLog("bubblebear", "callbackDebugEvent CrashInStart");

        ShadowLog.clear();
        BubbleBearHost.restart();
        idleFor(10);
        // A second mini start in a row reports CrashInStartAgain instead.
        awaitLog("bubblebear", "callbackDebugEvent CrashInStartAgain");
        assertFalse(CldRobustHelper.isStartNormal());

        // This start has already used ten seconds, so twenty more reach the 30 s at which the flag
        // is gone.
        idleFor(20);
        assertFalse("flag removed 30 s after the start", CrashHelper.checkCrashFlag());
        long entered = CldComm.sharedPrefs().getLong("RobustCrashStartDate", 0);
        // Moving the stored date back by 24 * 3600 = 86400 makes a day appear to have passed; the
        // subtraction treats the date as seconds.
        CldComm.sharedPrefsEditor().putLong("RobustCrashStartDate", entered - 24 * 3600).commit();
        ShadowLog.clear();
        BubbleBearHost.restart();
        awaitLog("BubbleBear", "Normal Start");
        assertTrue(CldRobustHelper.isStartNormal());
        assertFalse(CrashHelper.isInCrashState());
    }

    @Test
    public void theCrashStateLastsWhileLessThanADayHasPassed() {
        BubbleBearHost.launch();
        // Removing the flag first means the mini start that follows comes from enterCrashState
        // alone.
        CrashHelper.removeCrashFlag();
        CrashHelper.enterCrashState();
        BubbleBearHost.restart();
        awaitLog("BubbleBear", "Mini Start");
        assertTrue(CrashHelper.isInCrashState());
    }
}
