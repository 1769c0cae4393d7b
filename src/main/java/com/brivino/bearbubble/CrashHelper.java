/*
 * Persists the crash flag and the crash-state start time in the default preferences reached
 * through CldComm. The start time is in Unix seconds, and 0 means not in crash state. Crash events
 * are sent to native code after a 10-second delay on the calling thread's looper.
 */
package com.brivino.bearbubble;

import android.os.Handler;

class CrashHelper {
	public static void reportStartCrash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CrashHelper.callbackDebugEvent("CrashInStart");
			}
		}, 10 * 1000);
	}

	public static void reportInnerCrash() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				CrashHelper.callbackDebugEvent("CrashInStartAgain");
			}
		}, 10 * 1000);
	}

	public static void markCrashFlag() {
		CldComm.sharedPrefsEditor().putBoolean("RobustCrashFlag", true)
				.commit();
	}

	public static boolean checkCrashFlag() {
		return CldComm.sharedPrefs().getBoolean("RobustCrashFlag", false);
	}

	public static void removeCrashFlag() {
		CldComm.sharedPrefsEditor().putBoolean("RobustCrashFlag", false)
				.commit();
	}

	public static boolean isInCrashState() {
		long sec = CldComm.sharedPrefs().getLong("RobustCrashStartDate", 0);
		if (sec != 0) {
			return true;
		}
		return false;
	}

	public static void enterCrashState() {
		long secLong = System.currentTimeMillis() / 1000;
		CldComm.sharedPrefsEditor().putLong("RobustCrashStartDate", secLong)
				.commit();
	}

	public static void exitCrashState() {
		CldComm.sharedPrefsEditor().putLong("RobustCrashStartDate", 0).commit();
	}

	/**
	 * Counts whole UTC days between the start and now. Example: a start of 1,000,000 s is day 11
	 * and now at 1,100,000 s is day 12, giving 1. A start day later than today returns 1000.
	 */
	public static int daysCrashState() {
		long sec = CldComm.sharedPrefs().getLong("RobustCrashStartDate", 0);
		long secOfDay = 24 * 3600;
		long days = sec / secOfDay;
		long nowDays = (System.currentTimeMillis() / 1000) / secOfDay;
		if (days <= nowDays) {
			return (int) (nowDays - days);
		}
		return 1000;
	}

	public static native void callbackDebugEvent(String event);

}
