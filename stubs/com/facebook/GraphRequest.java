// Stand-in for the Facebook SDK's GraphRequest: "me" and "friends" requests answer, on the main
// looper, with the JSON the access token carries; missing or bad JSON answers with an error.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray array, GraphResponse response);
    }

    private final String path;
    private final Runnable answer;

    private GraphRequest(String path, Runnable answer) {
        this.path = path;
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest("me", () -> {
            String json = token == null ? null : token.me;
            try {
                if (json == null) throw new JSONException("no me data");
                callback.onCompleted(new JSONObject(json), new GraphResponse(null));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest("me/friends", () -> {
            String json = token == null ? null : token.friends;
            try {
                if (json == null) throw new JSONException("no friends data");
                callback.onCompleted(new JSONArray(json), new GraphResponse(null));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.getMessage())));
            }
        });
    }

    /**
     * Returns nothing, where the SDK returns the running task, and no network call is made; the
     * callback runs only when the main looper next handles the posted answer.
     */
    public void executeAsync() {
        Log.i("Facebook", "executeAsync " + path);
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
