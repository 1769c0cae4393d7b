/*
 * Main cocos2d-x activity of the game. onCreate builds the helper objects and keeps them in static
 * fields, and the lifecycle callbacks forward to several of them, mainly Ads. The native library
 * is loaded when the class initialises, before any native method here or in Ads can be called.
 */
package com.brivino.bearbubble;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivino.ParseUtil;
import com.cldeer.bubblegem.R;
import com.umeng.analytics.mobclick.game.MobClickCppHelper;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BubbleBear extends Cocos2dxActivity{
	public static CldComm sCldComm;
	public static Context sContext = null;
	public static CldShare sCldShare;
	public static FacebookWrapper facebookWrapper;
	public static FbAnalytics sFbAnalytics;
	public static InAppBilling sInAppBilling;
	public static Ads sAds;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Initialised before the other helpers so lookups through AppCfgCtrl.getInfoCfg work for
		// anything created afterwards.
		AppCfgCtrl.share().init(this);
		sCldComm = new CldComm(this);

		new CldRobustHelper(this).makeAutoRemoveCrashFlag();
		
		// A failure here only prints the stack trace; startup continues.
		try {
			ParseUtil.share().initParseUtil(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		sCldComm.printHashKey(CldComm.getPackName());
		CldComm.printDeviceInfo();
		
		facebookWrapper = new FacebookWrapper(this);
		sFbAnalytics = new FbAnalytics(this);
		sInAppBilling = new InAppBilling(this);
		InAppBilling.startSetup();
		// Constructing Ads also sets Ads.sAds, which its static entry points need.
		sAds = new Ads(this);
		sCldShare = new CldShare(this);
		new ExtendInterface(this);
		KochavaInterface.share().init(this);
		Firebase.share().init(this);
		MobClickCppHelper.init(this, getString(R.string.UmengKey), CldComm.getUMengChannel1());
		
		CldComm.checkPrivacyPolicy();
	}

	public static Context getContext() {
		return sContext;
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// BubbleBear should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	static {
		System.loadLibrary("bubblebear");
	}
	
	@Override
	public void  onStart() {
		super.onStart();
		sAds.onStart();
	}
	
	public static native void nativeOnStop();
	
	/**
	 * Compares the package of the top activity in the most recent task with this app's package; an
	 * empty task list counts as foreground.
	 */
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> tasks = am
				.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			final ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public void onStop() {
		// The native side is told only when another app's activity is on top, not when this app's
		// own activity is still in front.
		if (isApplicationBroughtToBackground(this)) {
			CldComm.debugToast("In background...");
			nativeOnStop();
		} else {
			CldComm.debugToast("Not in background...");
		}
		super.onStop();
		sAds.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		sAds.onResume();
		sFbAnalytics.onResume();
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		facebookWrapper.onActivityResult(requestCode, resultCode, data);
		sCldShare.onActivityResult(requestCode, resultCode, data);
		
		if (sInAppBilling.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
    }
	
	@Override
	public void onPause() {
		super.onPause();
		sAds.onPause();
		sFbAnalytics.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sAds.onDestroy();
		sInAppBilling.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (sAds.onBackPressed()) {
			return;
		}
		
		super.onBackPressed();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
