// Stand-in for the Facebook SDK's LoginManager: login starts an activity for result
// (action com.facebook.stub.LOGIN, extra "permissions"); the answer comes back through the
// CallbackManager and needs an "access_token" extra ("me" and "friends" carry the account).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 9101;

    private static LoginManager sInstance;
    private AccessToken currentToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, data -> {
            if (data == null || !data.hasExtra("access_token")) {
                throw new FacebookException("login answer has no access_token");
            }
            currentToken = new AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("me"), data.getStringExtra("friends"));
            return new LoginResult(currentToken);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("Facebook", "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        Log.i("Facebook", "logOut");
        // Only clears this manager's token; the real logOut also clears the SDK-wide current
        // access token and profile.
        currentToken = null;
    }
}
