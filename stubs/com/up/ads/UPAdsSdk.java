// Stand-in for the Upltv SDK entry point: consent status, EU check, consent dialog and init.
package com.up.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;

import java.util.Arrays;
import java.util.List;

public class UPAdsSdk {
    private static final String TAG = "Upltv";
    private static final String PREFS = "upltv";
    private static final String KEY_STATUS = "access_privacy_info_status";
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE");

    public enum UPAdsGlobalZone {
        UPAdsGlobalZoneForeign
    }

    public interface UPEuropeanUnionUserCheckCallBack {
        void isEuropeanUnionUser(boolean b);
    }

    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }

    public static void init(Context context, UPAdsGlobalZone zone) {
        Log.i(TAG, "init " + zone);
    }

    public static void setDebuggable(boolean debuggable) {
        Log.i(TAG, "setDebuggable " + debuggable);
    }

    public static UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
        String name = context.getSharedPreferences(PREFS, 0).getString(KEY_STATUS,
                UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.name());
        UPAccessPrivacyInfoStatusEnum status = UPAccessPrivacyInfoStatusEnum.valueOf(name);
        Log.i(TAG, "getAccessPrivacyInfoStatus " + status);
        return status;
    }

    public static void isEuropeanUnionUser(Context context, UPEuropeanUnionUserCheckCallBack callBack) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        boolean eu = EU_COUNTRIES.contains(country.toUpperCase());
        Log.i(TAG, "isEuropeanUnionUser " + country + " " + eu);
        callBack.isEuropeanUnionUser(eu);
    }

    public static void notifyAccessPrivacyInfoStatus(final Context context,
            final UPAccessPrivacyInfoStatusCallBack callBack) {
        Log.i(TAG, "notifyAccessPrivacyInfoStatus");
        new AlertDialog.Builder(context)
                .setTitle("Personalised ads")
                .setMessage("May we use your data to personalise the ads you see?")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> {
                    store(context, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                    callBack.onAccessPrivacyInfoAccepted();
                })
                .setNegativeButton("Decline", (dialog, which) -> {
                    store(context, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                    callBack.onAccessPrivacyInfoDefined();
                })
                .show();
    }

    private static void store(Context context, UPAccessPrivacyInfoStatusEnum status) {
        Log.i(TAG, "access privacy info status " + status);
        context.getSharedPreferences(PREFS, 0).edit().putString(KEY_STATUS, status.name()).apply();
    }
}
