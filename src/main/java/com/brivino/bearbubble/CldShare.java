/*
 * Launches an Android share chooser for plain text, optionally restricted to one of three fixed
 * app packages, and reports the outcome to native code through shareResultCallback. The chosen id
 * is kept in mLastSendPack so that onActivityResult, which the activity must forward, can say
 * which share finished.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.content.Intent;

import com.cldeer.bubblegem.R;

public class CldShare {

	private int mLastSendPack = TAG_SEND_PACK_ALL;

	public CldShare(Activity activity) {
		mActivity = activity;
		sCldShare = this;
	}

	static final int TAG_SEND_PACK_ALL = 0;
	static final int TAG_SEND_PACK_FACEBOOK = 1;
	static final int TAG_SEND_PACK_TWITTER = 2;
	static final int TAG_SEND_PACK_WEIBO = 3;

	static final String SEND_PACK_ALL = null;
	static final String SEND_PACK_FACEBOOK = "com.facebook.katana";
	static final String SEND_PACK_TWITTER = "com.twitter.android";
	static final String SEND_PACK_WEIBO = "com.sina.weibo";

	static final int REQ_CODE_SEND = 78658;

	private static CldShare sCldShare = null;

	/**
	 * Shares an empty text with no package restriction.
	 */
	public static void shareAll() {
		sCldShare.shareComm(TAG_SEND_PACK_ALL, "");
	}

	public static void shareFacebook(String str) {
		sCldShare.shareComm(TAG_SEND_PACK_FACEBOOK, str);
	}

	public static void shareTwitter(String str) {
		sCldShare.shareComm(TAG_SEND_PACK_TWITTER, str);
	}

	public static native void shareResultCallback(int packId, boolean success);

	/**
	 * Any id other than 1, 2 or 3, including TAG_SEND_PACK_ALL, leaves the package unset, so the
	 * chooser offers every text/plain handler.
	 */
	public void shareComm(int packId, String str) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		switch (packId) {
		case TAG_SEND_PACK_FACEBOOK: {
			intent.setPackage(SEND_PACK_FACEBOOK);
			break;
		}
		case TAG_SEND_PACK_TWITTER: {
			intent.setPackage(SEND_PACK_TWITTER);
			break;
		}
		case TAG_SEND_PACK_WEIBO: {
			intent.setPackage(SEND_PACK_WEIBO);
			break;
		}
		}

		mLastSendPack = packId;
		setShareInfo(intent, str);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mActivity.startActivityForResult(
				Intent.createChooser(intent, "Select app to share"),
				REQ_CODE_SEND);
	}

	public void setShareInfo(Intent intent, String text) {
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				mActivity.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_TITLE,
				mActivity.getString(R.string.app_name));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if send result
		if (requestCode == REQ_CODE_SEND) {
			shareResultCallback(mLastSendPack, true);
		}
	}

	private Activity mActivity = null;
}
