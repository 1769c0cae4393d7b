/*
 * Decides once, at construction, whether this launch runs normally or in a reduced "Mini Start"
 * mode. It uses the crash flag and the crash-state start time that CrashHelper keeps in the
 * default preferences. makeCrashFlag or makeAutoRemoveCrashFlag set the flag, and removeCrashFlag
 * clears it. If the flag is still set at the next launch, the app enters crash state and stays
 * reduced until at least CRASH_STATE_LAST_DAYS whole days pass with the flag clear. CldComm must
 * be constructed first, because every preference read goes through it.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.os.Handler;

public class CldRobustHelper {
	public int CRASH_STATE_LAST_DAYS = 1;
	public int AUTO_REMOVE_CRASH_FLAG_SECS = 30;

	public CldRobustHelper(Activity activity) {
		mActivity = activity;
		sCldRobustHelper = this;
		initHelper();
	}

	public void initHelper() {
		boolean crashFlag = CldComm.sharedPrefs().getBoolean("RobustCrashFlag",
				false);
		long startDate = CldComm.sharedPrefs().getLong("RobustCrashStartDate",
				0);

		String debugStr = crashFlag ? "RobustCrashFlag: " + "true" : "RobustCrashFlag: " + "false";
		debugStr += "\nRobustCrashStartDate: " + startDate;
		CldComm.debugLog(debugStr);

		m_isNormalState = false;

		if (CrashHelper.isInCrashState()) {
			CldComm.debugLog("----  11111");

			if (CrashHelper.checkCrashFlag()) {
				CrashHelper.reportInnerCrash();
				m_isNormalState = false;
			} else {
				// Example: crash state entered on day 100 and a launch on day 100 give 0, so the
				// start is Mini. A launch on day 101 gives 1, which reaches the threshold and
				// exits crash state.
				int days = CrashHelper.daysCrashState();
				CldComm.debugLog("--- days: " + days);

				if (days >= CRASH_STATE_LAST_DAYS) {
					CrashHelper.exitCrashState();
					m_isNormalState = true;
				} else {
					m_isNormalState = false;
				}
			}
		} else {
			CldComm.debugLog("----  2222");

			if (CrashHelper.checkCrashFlag()) {
				CrashHelper.enterCrashState();
				CrashHelper.reportStartCrash();
				m_isNormalState = false;
			} else {
				m_isNormalState = true;
			}
		}

		String msg = "---- check crash status: "
				+ (m_isNormalState ? "Normal Start" : "Mini Start");
		CldComm.debugLog(msg);
	}

	public static boolean isStartNormal() {
		return m_isNormalState;
	}

	public void makeCrashFlag() {
		CrashHelper.markCrashFlag();
	}

	public void removeCrashFlag() {
		CrashHelper.removeCrashFlag();
	}

	/**
	 * Sets the flag and clears it after 30000 ms on this thread's looper. If the process ends
	 * before then, the flag survives and the next launch is treated as a crash.
	 */
	public void makeAutoRemoveCrashFlag() {
		CldComm.debugLog("Mark Crash Flag");

		CrashHelper.markCrashFlag();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CrashHelper.removeCrashFlag();
				CldComm.debugLog("Remove Crash Flag");
			}
		}, AUTO_REMOVE_CRASH_FLAG_SECS * 1000);
	}

	public static boolean m_isNormalState = false;

	public static CldRobustHelper sCldRobustHelper = null;
	public Activity mActivity = null;
}
