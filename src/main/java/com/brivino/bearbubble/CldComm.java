/*
 * Collects the game's Android-side helpers: device and app identity, country lookup, manifest
 * meta-data, dialogs and toasts, mail and URL launching, and preference access. The constructor
 * records the activity and stores itself in the static sCldComm, and most static methods read
 * sCldComm.mActivity, so one instance must be built before any of them runs. Each piece of UI work
 * is wrapped in a CldRunnable whose parameter carries the text, then posted with runOnUiThread, so
 * callers on other threads can use these methods. The confirm dialog sends its answer back through
 * the native nativeConfirmResult.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cldeer.bubblegem.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CldComm {
	/**
	 * Last constructed instance. Static helpers dereference it, so calling them before the
	 * constructor has run throws a NullPointerException.
	 */
	private static CldComm sCldComm = null;
	private Activity mActivity = null;
	/**
	 * Target of the update dialog's button. appUpdate sets it, and the button reads it only when
	 * pressed, so a later appUpdate call changes where an already-shown dialog leads.
	 */
	public String mUpdateUrl = null;

	public CldComm(Activity activity) {
		mActivity = activity;
		// Each new instance replaces the previous static reference, so the static helpers then use
		// the newest activity.
		sCldComm = this;
	}

	public static void debugLog(final String str) {
		Log.i(sLogTag, str);
	}

	public static void alert(final String message) {
		// The message travels as the runnable's parameter and is read back in run() on the UI
		// thread. The OK button has no listener, so pressing it only dismisses the dialog.
		CldRunnable action = new CldRunnable() {
			public void run() {
				String msg = (String) mParam;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						sCldComm.mActivity);
				alertDialog.setMessage(msg);
				alertDialog.setNeutralButton("OK", null);
				Log.d(sLogTag, "Showing alert dialog: " + msg);
				alertDialog.create().show();
			}
		};

		action.setParam(message);
		sCldComm.mActivity.runOnUiThread(action);
	}

	public static void enableDebugMode(boolean flag) {
		sIsDebugMode = flag;
	}

	public static void debugToast(String message) {
		// Does nothing unless enableDebugMode(true) has been called.
		if (sIsDebugMode) {
			toast(message);
		}
	}

	public static void javaLog(String message) {
		// Logs under a fixed tag of its own, not sLogTag.
		Log.i("game123", message);
	}

	public static void toast(final String message) {
		CldRunnable action = new CldRunnable() {
			public void run() {
				String msg = (String) mParam;
				Toast.makeText(sCldComm.mActivity, msg, Toast.LENGTH_SHORT)
						.show();
			}
		};
		action.setParam(message);
		sCldComm.mActivity.runOnUiThread(action);
	}

	public static void printDeviceInfo() {
		debugLog("DeviceType: " + getDeviceType() + "\nDeviceToken: " + getDeviceToken() + "\nCountry: "
				+ getCountryIso() + "\nAppVersion: " + getAppVersionName() + " (" + getAppVersionCode() + ")");
	}

	public String getDeviceInfo() {
		return getUniquePsuedoID();
	}
	
	/**
	 * Returns a per-install ID. The first call derives one with getUniquePsuedoID and commits it
	 * under AppDeviceID in the default preferences. Every later call returns that stored value, so
	 * it stays fixed even if the derived ID would change. An empty stored string counts as absent
	 * and is regenerated.
	 */
	public static String getDeviceToken() {
		String deviceToken = sharedPrefs().getString("AppDeviceID", null);
		if (!TextUtils.isEmpty(deviceToken)) {
			return deviceToken;
		}
		deviceToken = getUniquePsuedoID();
		// commit writes synchronously, so the ID is on disk before it is returned.
		sharedPrefsEditor().putString("AppDeviceID", deviceToken).commit();
		return deviceToken;
	}

	public String getDeviceInfo2() {
		return getUniquePsuedoID();
	}

	/**
	 * Builds a UUID string from build properties. The hash of the digit string forms the high 64
	 * bits and the serial's hash forms the low 64 bits, each int hash being sign-extended to a
	 * long. Example: a BOARD of length 7 and a BRAND of length 12 contribute the digits 7 and 2,
	 * so the string begins 8872. With 13 fields the string has 15 characters.
	 */
	public static String getUniquePsuedoID() {
		// The expression starts with a String, so every + concatenates and each remainder is
		// appended as one digit rather than summed.
		String m_szDevIDShort = "88" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
		String serial = null;
		try {
			// SERIAL is read reflectively. If reading it fails in any way, the code falls back to
			// hashing the fixed text "serial", and the UUID then varies only with the build
			// digits.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		}
		catch (Exception exception) {
			serial = "serial";
		}
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	/**
	 * Returns the first five digits of the subscriber ID as an int; for example, an ID beginning
	 * 123456 gives 12345. Any exception (no telephony service, missing permission, a null or
	 * shorter ID, non-digits) is printed and yields 0.
	 */
	public static int getIMSICode() {
		Context context = sCldComm.mActivity;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String IMSI = telephonyManager.getSubscriberId();
			return Integer.parseInt(IMSI.substring(0, 5));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Prefers the SIM's country. It falls back to the current locale's country when there is no
	 * telephony service or the SIM reports an empty code. The result is upper-cased and trimmed,
	 * so "us" becomes "US", and it is empty when neither source has a country.
	 */
	public static String getCountryIso() {
		Context context = sCldComm.mActivity;
		String locationCode = "";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (manager != null) {
			locationCode = manager.getSimCountryIso();
		}
		if (locationCode.equals("")) {
			locationCode = context.getResources().getConfiguration().locale
					.getCountry();
		}
		locationCode = locationCode.toUpperCase().trim();
		return locationCode;
	}

	/**
	 * Maps 18 country codes to 1 through 18 in the order checked below. Any other code, including
	 * an empty one, gives 0.
	 */
	public static int getCurCountryNo() {
		String countryIso = getCountryIso();

		if (countryIso.equals("US")) {
			return 1;
		}
		if (countryIso.equals("AU")) {
			return 2;
		}

		if (countryIso.equals("GB")) {
			return 3;
		}

		if (countryIso.equals("CA")) {
			return 4;
		}

		if (countryIso.equals("CN")) {
			return 5;
		}

		if (countryIso.equals("FR")) {
			return 6;
		}

		if (countryIso.equals("IT")) {
			return 7;
		}

		if (countryIso.equals("DE")) {
			return 8;
		}

		if (countryIso.equals("ES")) {
			return 9;
		}

		if (countryIso.equals("NL")) {
			return 10;
		}

		if (countryIso.equals("RU")) {
			return 11;
		}

		if (countryIso.equals("KP")) {
			return 12;
		}

		if (countryIso.equals("JP")) {
			return 13;
		}

		if (countryIso.equals("HU")) {
			return 14;
		}

		if (countryIso.equals("PT")) {
			return 15;
		}

		if (countryIso.equals("AR")) {
			return 16;
		}
		
		if (countryIso.equals("HK")) {
			return 17;
		}

		if (countryIso.equals("TW")) {
			return 18;
		}

		return 0;
	}

	/**
	 * Returns the country part of the current locale, upper-cased and trimmed, without consulting
	 * the SIM as getCountryIso does.
	 */
	public static String getLangCode() {
		String locationCode = sCldComm.mActivity.getResources()
				.getConfiguration().locale.getCountry();
		locationCode = locationCode.toUpperCase().trim();
		return locationCode;
	}

	public static String getDeviceType() {
		return android.os.Build.DEVICE;
	}

	public static String getUMengKey() {
		return getMetaDataByName("umeng_key");
	}

	public static String getUMengChannel() {
		// Returns the channel meta-data unchanged, without the country suffix that
		// getUMengChannel1 adds.
		return getUMengChannel2();
	}

	/**
	 * Appends an underscore and the country code to the channel; for example, channel "store" in
	 * GB gives "store_GB". With no country, the bare channel is returned.
	 */
	public static String getUMengChannel1() {
		String countryIso = getCountryIso();
		if (countryIso.equals("")) {
			return getUMengChannel2();
		}
		return getUMengChannel2() + "_" + countryIso;
	}

	public static String getUMengChannel2() {
		return getMetaDataByName("umeng_channel");
	}

	public static String getUMengSwitchStr() {
		return getMetaDataByName("umeng_switch");
	}

	public static String getUMengOfflineStr() {
		return getMetaDataByName("umeng_offline");
	}

	/**
	 * Reads a value from the application's manifest meta-data and converts it with toString, so
	 * numeric or boolean entries come back as text. A missing key or a NameNotFoundException
	 * yields "unknown".
	 */
	public static String getMetaDataByName(String tag) {
		Activity activity = sCldComm.mActivity;
		PackageManager pm = activity.getPackageManager();
		ApplicationInfo info;
		try {
			info = pm.getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Object obj = info.metaData.get(tag);
			if (obj == null) {
				return "unknown";
			}
			return obj.toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unknown";
	}

	public static String getPackName() {
		return sCldComm.mActivity.getPackageName();
	}

	/**
	 * Returns -1 when the package lookup fails.
	 */
	public static int getAppVersionCode() {
		PackageManager pm = sCldComm.mActivity.getPackageManager();
		PackageInfo packageinfo = null;

		try {
			packageinfo = pm
					.getPackageInfo(sCldComm.mActivity.getPackageName(), 0);
			return packageinfo.versionCode;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}
	


	/**
	 * Returns "unknown" when the package lookup fails.
	 */
	public static String getAppVersionName() {
		PackageManager pm = sCldComm.mActivity.getPackageManager();
		PackageInfo packageinfo = null;

		try {
			packageinfo = pm.getPackageInfo(sCldComm.mActivity.getPackageName(), 0);
			return packageinfo.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * Takes only the first signing certificate of the named package and passes its bytes to
	 * parseSignature for logging. Any exception, including one from an empty signature array, is
	 * printed and swallowed.
	 */
	public void printSignature(String pkg) {
		try {
			PackageInfo packageInfo = null;
			PackageManager packageManager = mActivity.getPackageManager();
			packageInfo = packageManager.getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];
			parseSignature(sign.toByteArray());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs a Base64 digest of each signing certificate of the named package; the algorithm name
	 * "SHA" selects SHA-1. Lookup and algorithm failures are ignored without any output.
	 */
	public void printHashKey(String pkg) {
		try {
			for (Signature sig : mActivity.getPackageManager().getPackageInfo(pkg,
					PackageManager.GET_SIGNATURES).signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				String sig_hash = android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT);
				Log.d("KeyHash:", sig_hash);
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
		}
	}

	/**
	 * Parses the bytes as an X.509 certificate and logs its public key and serial number. A parse
	 * failure is printed, and nothing else is logged.
	 */
	public void parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getPublicKey().toString();
			String signNumber = cert.getSerialNumber().toString();
			Log.d(sLogTag, "pubKey:" + pubKey);
			Log.d(sLogTag, "signNumber:" + signNumber);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the resource through the context class's class loader, so filePath is a classpath
	 * path. Lines are joined with no separators because readLine strips line endings. Reading
	 * stops as soon as ready() reports no buffered data. Returns null when the resource is missing
	 * or a read fails.
	 */
	public String getResFileContent(String filePath, Context context) {
		InputStream is = context.getClass().getClassLoader()
				.getResourceAsStream(filePath);
		if (is == null)
			return null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try {
			while (br.ready())
				sb.append(br.readLine());
			br.close();
		} catch (IOException ie) {
			try {
				br.close();
			} catch (IOException e) {
			}
			return null;
		}
		return sb.toString();
	}

	private static final String CHANNEL_FILE = "mmiap.xml";
	/**
	 * Cache for getMMChannel. It stays null until a channel element has been read, so a file
	 * without one is read and parsed again on every call.
	 */
	public static String sMMChannel = null;

	/**
	 * Returns the text of the channel element in CHANNEL_FILE, parsing the file only until a value
	 * has been cached. If several channel elements exist, the last one wins because each
	 * overwrites the cache. Parser or I/O errors clear the cache and return null.
	 */
	public String getMMChannel() {
		if (sMMChannel != null) {
			return sMMChannel;
		}
		String file = getResFileContent(CHANNEL_FILE, mActivity);
		if (file == null)
			return null;
		XmlPullParserFactory pullFactory;
		try {
			pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = pullFactory.newPullParser();
			byte[] buf = file.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			xpp.setInput(bais, "utf-8");
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("channel".equals(xpp.getName())) {
						// nextText leaves the parser on the element's end tag, so the following
						// next() continues after that element.
						sMMChannel = xpp.nextText();
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			sMMChannel = null;
			return null;
		} catch (IOException e) {
			sMMChannel = null;
			return null;
		}

		return sMMChannel;
	}

	public static native void nativeConfirmResult(boolean yes);

	/**
	 * Shows a two-button dialog and reports the choice to native code. The OK button sends true;
	 * the cancel button and backing out both send false.
	 */
	public static void confirm(final String title, final String message,
			final String cancelTitle, final String okTitle) {
		// Order matters: index 0 is the title, 1 the message, 2 the cancel label and 3 the OK
		// label, as read in run().
		String[] vec = { title, message, cancelTitle, okTitle };

		CldRunnable action = new CldRunnable() {
			public void run() {
				String[] vec1 = (String[]) mParam;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						sCldComm.mActivity);
				alertDialog.setMessage(vec1[1]);
				alertDialog.setTitle(vec1[0]);
				alertDialog.setPositiveButton(vec1[3], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sCldComm.nativeConfirmResult(true);
					}
				});
				alertDialog.setNegativeButton(vec1[2], new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sCldComm.nativeConfirmResult(false);
					}
				});

				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						sCldComm.nativeConfirmResult(false);
					}
				});
				alertDialog.create().show();
			}
		};

		action.setParam(vec);
		sCldComm.mActivity.runOnUiThread(action);

	}

	/**
	 * Key of the agreement flag. It lives in a separate private preferences file, not the default
	 * preferences used by the other helpers.
	 */
	private static final String STRING_IS_AGREE_POLICY = "IsAgreePrivacyPolicy";

	/**
	 * Shows the policy dialog only while the agreement flag is false. Agree is the only button and
	 * sets the flag. Backing out closes the dialog without saving, so the dialog appears again on
	 * the next call.
	 */
	public static void checkPrivacyPolicy() {
		SharedPreferences preferences = sCldComm.mActivity
				.getSharedPreferences("BriviNo",
						android.content.Context.MODE_PRIVATE);
		boolean isAgreePolicy = preferences.getBoolean(
				STRING_IS_AGREE_POLICY, false);
		if (!isAgreePolicy) {
			String okTitle = "Agree";
			{
				// Index 0 is the title, 1 the policy text from resources, 2 the button label.
				String[] vec = { "Privacy Policy",
						sCldComm.mActivity.getResources().getString(R.string.content_privacy_policy),
						okTitle };

				CldRunnable action = new CldRunnable() {
					public void run() {
						String[] vec1 = (String[]) mParam;
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								sCldComm.mActivity);
						alertDialog.setMessage(vec1[1]);
						alertDialog.setTitle(vec1[0]);
						alertDialog.setPositiveButton(vec1[2],
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										SharedPreferences preferences = sCldComm.mActivity
												.getSharedPreferences(
														"BriviNo",
														Context.MODE_PRIVATE);

										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putBoolean(STRING_IS_AGREE_POLICY,
												true);
										editor.commit();
									}
								});

						alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
							}
						});
						alertDialog.create().show();
					}
				};

				action.setParam(vec);
				sCldComm.mActivity.runOnUiThread(action);

			}

		}

	}

	/**
	 * Current Unix time in whole seconds with the millisecond part dropped; for example, 1500999
	 * ms gives 1500.
	 */
	public static long getTimeValue() {
		Date date = new Date();
		long msec = date.getTime();
		return msec / 1000;
	}

	public static void urlView(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		sCldComm.mActivity.startActivity(it);
	}

	/**
	 * Shows an update prompt whose Update now button opens mUpdateUrl through urlView. Later and
	 * backing out only close the dialog. The URL is stored on the shared instance before posting
	 * and read at click time.
	 */
	public static void appUpdate(final String message, String url) {

		String[] vec = { message };
		sCldComm.mUpdateUrl = url;
		CldRunnable action = new CldRunnable() {
			public void run() {
				String[] vec1 = (String[]) mParam;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						sCldComm.mActivity);
				alertDialog.setMessage(vec1[0]);
				alertDialog.setTitle("Version Update");
				alertDialog.setPositiveButton("Update now",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								urlView(sCldComm.mUpdateUrl);
							}

						});

				alertDialog.setNegativeButton("Later",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int which) {

							}

						});
				alertDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});

				alertDialog.create().show();
			}
		};

		action.setParam(vec);
		sCldComm.mActivity.runOnUiThread(action);
	}

	/**
	 * Opens an email chooser addressed to mailto. The subject carries the version code, a VIP mark
	 * and an optional bracketed tag, and the body carries the device token. Example: version 12,
	 * VIP and tag "bug" end the subject with "V12 VIP[bug]". A non-VIP with an empty tag ends it
	 * with "V12 ", including a trailing space.
	 */
	public static void mailTo(boolean isVip, String mailto, String tag) {
		Uri uri = Uri.parse(mailto);
		int version = getAppVersionCode();

		String textString = "PlayID : " + getDeviceToken();
		String verString = Integer.toString(version);
		String vipStrStr = isVip ? " VIP" : " ";
		String tagString = tag.equals("") ? "" : "[" + tag + "]";
		String titleStr = "From Bubble Magic Gem V" + verString + vipStrStr
				+ tagString;

		Intent intent = new Intent(android.content.Intent.ACTION_SEND);

		intent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { mailto });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, titleStr);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, textString);

		// The message/rfc822 type limits the chooser to apps that handle email messages.
		intent.setType("message/rfc822");
		sCldComm.mActivity.startActivity(Intent.createChooser(intent,
				"Choose Email Client"));
	}

	/**
	 * Default preferences of the activity. The device token here and the crash flags in
	 * CrashHelper are both stored in them.
	 */
	public static SharedPreferences sharedPrefs() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(sCldComm.mActivity);
		return preferences;
	}

	public static SharedPreferences.Editor sharedPrefsEditor() {
		return sharedPrefs().edit();
	}

	/**
	 * Tag used by debugLog and by the dialog and signature logging. It is public and mutable, so
	 * changing it affects later log lines.
	 */
	public static String sLogTag = "BubbleBear";
	/**
	 * Set by enableDebugMode, and it gates only debugToast.
	 */
	private static boolean sIsDebugMode = false;
}
