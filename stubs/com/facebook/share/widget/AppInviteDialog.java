// Stand-in for the Facebook SDK's AppInviteDialog: show starts an activity for result
// (action com.facebook.stub.INVITE); the answer comes back through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_INVITE = "com.facebook.stub.INVITE";
    public static final int REQUEST_CODE = 9102;

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here; the real canShow checks whether the device can present an app invite.
     */
    public static boolean canShow() {
        return true;
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(ACTION_INVITE);
        content.putExtras(intent);
        Log.i("Facebook", "invite " + intent.getExtras());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> new Result());
    }

    public static final class Result {
    }
}
