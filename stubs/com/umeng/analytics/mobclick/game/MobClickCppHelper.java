// Stand-in for the Umeng game analytics SDK's MobClickCppHelper: init only logs its input.
package com.umeng.analytics.mobclick.game;

import android.content.Context;
import android.util.Log;

public final class MobClickCppHelper {
    private MobClickCppHelper() {
    }

    public static void init(Context context, String appKey, String channel) {
        Log.i("Umeng", "init " + appKey + " " + channel);
    }
}
