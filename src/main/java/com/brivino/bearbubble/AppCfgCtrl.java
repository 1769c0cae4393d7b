/*
 * Lazily created singleton that maps a fixed set of key names to string resources of the activity
 * given to init. The static getInfoCfg reads through sAppCfgCtrl, so share() and init() must run
 * first, as BubbleBear.onCreate does.
 */
package com.brivino.bearbubble;

import android.app.Activity;

import com.cldeer.bubblegem.R;

public class AppCfgCtrl {
	private Activity mActivity = null;
	private static AppCfgCtrl sAppCfgCtrl;

	private AppCfgCtrl() {
		
		
	}

	public static AppCfgCtrl share() {
		if (sAppCfgCtrl == null) {
			sAppCfgCtrl = new AppCfgCtrl();
		}

		return sAppCfgCtrl;
	}
	
	public void init(Activity act) {
		mActivity = act;		
	}
	
	public static String getInfoCfg(String key) {
		return sAppCfgCtrl.getCfgResInfo(key);
	}

	/**
	 * Keys are matched exactly and case-sensitively; an unmatched key returns an empty string and
	 * a null key throws.
	 */
	private String getCfgResInfo(String key) {

		if (key.equals("AppName")) {
			return mActivity.getString(R.string.AppName);
		}

		if (key.equals("PackageName")) {
			return mActivity.getString(R.string.PackageName);
		}

		if (key.equals("FackbookAppId")) {
			return mActivity.getString(R.string.FackbookAppId);
		}

		if (key.equals("ParseAppId")) {
			return mActivity.getString(R.string.ParseAppId);
		}

		if (key.equals("ParseClientKey")) {
			return mActivity.getString(R.string.ParseClientKey);
		}
		
		if (key.equals("UmengKey")) {
			return mActivity.getString(R.string.UmengKey);
		}
		
		if (key.equals("UmengChannel")) {
			return mActivity.getString(R.string.UmengChannel);
		}
		if (key.equals("FarmDayLinkUrl")) {

			return mActivity.getString(R.string.FarmDayLinkUrl);
		}
		
		return "";
	}
}
