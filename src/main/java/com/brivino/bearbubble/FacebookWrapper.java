/*
 * Wraps Facebook login, friend-list loading, invites, likes and sharing for a native game layer
 * through static methods that forward to the single instance created with the Activity. A
 * successful login sets the logged-in flag and the auto-login preference. fetchUserInfo then reads
 * the user's id and name, creates a per-user folder under the app data directory, and puts the
 * user first in fbFriendList. fetchFriendsInfo appends the friends, downloads their pictures and
 * calls the native loginResultCallback. Dialog work runs on the UI thread, with its argument
 * passed through CldRunnable.setParam, and outcomes go to native callbacks and FbAnalytics. The
 * static forwarding methods return early below Android 4.0.3, where the constructor skips SDK
 * setup.
 */
package com.brivino.bearbubble;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cldeer.bubblegem.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
    /**
     * Set by the constructor; the static methods dereference it, so they fail if called on a
     * supported device before construction.
     */
    private static FacebookWrapper sFacebookWrapper = null;
    /**
     * Preference key: true after a successful login, false after logout; autoStart reads it to log
     * in again at launch.
     */
    private static final String PK_AUTO_LOGIN = "PKFbIsAutoLogin";
    private static boolean sIsLogined = false;
    /**
     * Cached SDK_INT; -1 means it has not been read yet.
     */
    private static int sApiVersion = -1;
    /**
     * Suffix for the share-success analytics event; each share outcome callback resets it to
     * "normal".
     */
    public static String sShareMark = "normal";

    public FacebookWrapper(Activity a) {
        mActivity = a;
        sFacebookWrapper = this;

        // On unsupported devices fbFriendList and mCallbackManager stay null, and the static
        // methods return before reaching them.
        if (!isFbSupport()) return;

        fbFriendList = new Vector<>();

        // The SDK must be initialized before the CallbackManager is created and the LoginManager
        // is used.
        FacebookSdk.sdkInitialize(a.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        // These callbacks fire only from mCallbackManager.onActivityResult, so the Activity must
        // forward its results to onActivityResult below.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        CldComm.debugToast("Facebook login success");
                        sIsLogined = true;
                        CldComm.sharedPrefsEditor().putBoolean(PK_AUTO_LOGIN, true).commit();

                        // The token must be stored before fetchUserInfo, which passes it to the
                        // Graph request.
                        mAccessToken = loginResult.getAccessToken();
                        fetchUserInfo();
                    }

                    @Override
                    public void onCancel() {
                        CldComm.debugToast("Facebook login cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        CldComm.debugToast("Facebook login failed");
                    }
                });
    }

    public static boolean isFbSupport() {
        if (sApiVersion < 0) {
            sApiVersion = Build.VERSION.SDK_INT;
        }
        return (sApiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }

    public static void autoStart() {
        if (!isFbSupport()) return;

        // Auto-login runs only when CldRobustHelper.isStartNormal() is true, the saved flag is set
        // and no login has succeeded in this process.
        if (!CldRobustHelper.isStartNormal()) return;

        if (CldComm.sharedPrefs().getBoolean(PK_AUTO_LOGIN, false) && !sIsLogined)
            FacebookWrapper.login();
    }

    private void fetchUserInfo() {
        // Stops a second login success from adding the user and friends again; logout_ and a Graph
        // error clear the flag.
        if (isFetchUserInfo) return;
        isFetchUserInfo = true;

        GraphRequest request = GraphRequest.newMeRequest(
                mAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        // On error the flag is cleared, so the next login fetches user info
                        // again.
                        if(response.getError() != null) {
                            System.out.println("ERROR");
                            isFetchUserInfo = false;
                        } else {
                            System.out.println("Success");

                            try {
                                CldComm.debugToast("JSON Result" + object);

                                // A missing field throws JSONException, which is caught below, so
                                // the friends are not fetched and loginResultCallback is never
                                // called.
                                fbUID = object.getString("id");
                                fbName = object.getString("name");

                                // As soon as we have user's ID, let's create a directory

                                String dirPath = getFBUserHomeDir();
                                File pathObj = new File(dirPath);
                                Log.d(TAG, "Path exists: " + pathObj.exists());
                                if (!pathObj.exists()) {
                                    pathObj.mkdirs();
                                    Log.d(TAG, "Mkdirs " + pathObj);
                                }

                                // The user always goes in first, at index 0, which getFriendCount
                                // and getFriendIdByIdx rely on.
                                fbFriendList.add(new FBFriend(fbUID, fbName));
                                saveUserPic(fbUID);

                                // Friends are requested only once fbUID is known, because their
                                // picture paths depend on the user folder.
                                fetchFriendsInfo();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
        request.executeAsync();
    }

    private void fetchFriendsInfo() {
        GraphRequest friendRequest = GraphRequest.newMyFriendsRequest(
                mAccessToken,
                new GraphRequest.GraphJSONArrayCallback() {

                    @Override
                    public void onCompleted(
                            JSONArray array,
                            GraphResponse response) {

                        // On error nothing is reported to the native side; loginResultCallback is
                        // not called.
                        if(response.getError() != null)
                            System.out.println("ERROR");
                        else{
                            System.out.println("Success");

                            try {
                                CldComm.debugToast("JSON Array Result" + array);

                                int arrayLen = array.length();
                                for (int i = 0; i < arrayLen; i++) {
                                    String id = array.getJSONObject(i).getString("id");
                                    String name = array.getJSONObject(i).getString("name");

                                    fbFriendList.add(new FBFriend(id, name));
                                    saveUserPic(id);

                                    CldComm.debugToast("Facebook Friend: " + name + "(" + id + ")");
                                }

                                // The count excludes the user; FbAnalytics reports it at most once
                                // per day.
                                FbAnalytics.eventFriendNum(arrayLen);

                                // The native side learns of the login only after the whole friend
                                // list is filled.
                                loginResultCallback(true);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        friendRequest.executeAsync();
    }

    private void login_() {
        List<String> permissionNeeds = Arrays.asList("public_profile", "user_friends");
        LoginManager.getInstance().logInWithReadPermissions(mActivity, permissionNeeds);
    }

    public static void login() {
        if (!isFbSupport()) return;

        sFacebookWrapper.login_();
    }

    /**
     * Clearing the preference stops autoStart from logging in again, and clearing the flag and
     * list lets the next login fetch everything again.
     */
    private void logout_() {
        LoginManager.getInstance().logOut();
        sIsLogined = false;
        CldComm.sharedPrefsEditor().putBoolean(PK_AUTO_LOGIN, false).commit();
        isFetchUserInfo = false;
        fbFriendList.clear();
    }

    public static void logout() {
        if (!isFbSupport()) return;

        sFacebookWrapper.logout_();
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!isFbSupport()) return;

        // Hands results to the login, invite and share callbacks registered on mCallbackManager.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static long getUserID() {
        if (!isFbSupport()) return 0;

        // fbUID is null until user info arrives, and Long.parseLong then throws
        // NumberFormatException.
        return Long.parseLong(sFacebookWrapper.fbUID);
    }

    public static int getFriendCount() {
        if (!isFbSupport()) return 0;

        int count = sFacebookWrapper.fbFriendList.size();
        // Subtracts the user at index 0: the user plus 3 friends gives size 4 and a result of 3,
        // and an empty list gives -1.
        return count - 1;
    }

    public static long getFriendIdByIdx(int idx) {
        if (!isFbSupport()) return 0;

        // idx indexes the whole list, so 0 is the user and friends are at 1 through
        // getFriendCount(); an index out of range makes Vector.get throw.
        FBFriend f = sFacebookWrapper.fbFriendList.get(idx);
        return (f != null)? f.fbID : 0;
    }

    /**
     * Linear search that returns the first matching index, or -1 when no entry matches.
     */
    public int getFriendIdxByID(long fbid) {
        for (int i = 0; i < fbFriendList.size(); i++) {
            if (fbFriendList.get(i).fbID == fbid)
                return i;
        }

        return -1;
    }

    public static String getFriendNameByFBID(long fbid) {
        if (!isFbSupport()) return "Unknown";

        int idx = sFacebookWrapper.getFriendIdxByID(fbid);
        if (idx < 0) return "Unkown";
        FBFriend friend = sFacebookWrapper.fbFriendList.get(idx);
        if (friend == null) return "Unkown";
        return friend.fbName;
    }

    public static String getFriendPicByFBID(long fbid) {
        if (!isFbSupport()) return "";

        return sFacebookWrapper.getFriendPicPath(fbid);
    }

    private class FBFriend {
        public long fbID;
        public String fbName;

        public FBFriend(String id, String name) {
            // The Graph id string is parsed to a long, so the list stores numeric ids.
            fbID = Long.parseLong(id);
            fbName = name;
        }
    }

    public String getFriendPicPath(long fbid) {
        // With dataDir "/data/app", fbUID "123" and fbid 456, the path is "/data/app/123/456.jpg".
        return getFBUserHomeDir() + String.valueOf(fbid) + ".jpg";
    }

    public String getFBUserHomeDir() {
        // Before login fbUID is null, and string concatenation then puts the text "null" into the
        // path.
        String dirPath = mActivity.getApplicationInfo().dataDir + "/" + sFacebookWrapper.fbUID + "/";
        return dirPath;
    }

    public void saveUserPic(String fbid) {
        String filePath = getFriendPicPath(Long.parseLong(fbid));
        // A picture already on disk is kept and not downloaded again.
        if (new File(filePath).exists()) {
            return;	// no need to load again
        }

        // The download and file write run on an AsyncTask background thread, with the id passed as
        // its single parameter.
        new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                String fbid = params[0];
                long fbidLong = Long.parseLong(fbid);
                String path = getFriendPicPath(fbidLong);

                File f = new File(path);

                // The Graph base URL can be overridden by the "FacebookGraph" preference and
                // defaults to the public Graph host; the picture is requested at 128x128.
                String url = CldComm.sharedPrefs().getString("FacebookGraph", "https://graph.facebook.com/") + String.valueOf(fbidLong) + "/picture?width=128&height=128";
                Log.i(TAG, url);

                Bitmap bitmap = null;
                try {
                    URL user_url = new URL(url);
                    InputStream in = user_url.openConnection().getInputStream();
                    // decodeStream returns null for data it cannot decode, which the check below
                    // treats as a failure.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                FileOutputStream fos = null;
                try {
                    // If the file cannot be created or opened, fos stays null and the failure
                    // branch below handles it.
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The empty file made by createNewFile is deleted if the download failed, so the
                // exists check lets a later call try again.
                if (fos == null || bitmap == null) {
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    f.delete();
                    Log.e(TAG, "Saving " + path + " failed.");
                    return null;
                }

                // Writes the picture as JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

        }.execute(fbid);

    }

    private Activity mActivity;
    private CallbackManager mCallbackManager;
    private AccessToken mAccessToken = null;
    private String fbUID = null;
    private String fbName = null;
    private String fbStatus = "init";
    private Vector<FBFriend> fbFriendList = null;
    /**
     * True from the start of a user-info fetch until logout or a Graph error.
     */
    private boolean isFetchUserInfo = false;

    private String TAG = "FacebookWrapper";

    private void invite_() {
        CldRunnable r = new CldRunnable() {
            @Override
            public void run() {
                String inviteUrl = mActivity.getResources().getString(R.string.facebook_invite_url);
                String inviteImageUrl = mActivity.getResources().getString(R.string.facebook_invite_preview);
                AppInviteDialog dialog = new AppInviteDialog(mActivity);
                // When the invite dialog cannot be shown, nothing happens and no callback reaches
                // the native side.
                if (AppInviteDialog.canShow()) {
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(inviteUrl)
                            .setPreviewImageUrl(inviteImageUrl)
                            .build();

                    dialog.show(content);

                    // The result arrives later through onActivityResult, so registering right
                    // after show still catches it.
                    dialog.registerCallback(mCallbackManager,
                            new FacebookCallback<AppInviteDialog.Result>() {
                                @Override
                                public void onSuccess(AppInviteDialog.Result result) {
                                    // Only success is reported; cancel and error send nothing to
                                    // the native side.
                                    FbAnalytics.eventInvite();
                                    inviteResultCallback(true);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onError(FacebookException error) {

                                }
                            });
                }
            }
        };
        // Dialogs must be built and shown on the UI thread, so the work is posted there.
        mActivity.runOnUiThread(r);
    }

    public static void invite() {
        if (!isFbSupport()) return;

        sFacebookWrapper.invite_();
    }

    public static void like(String lcText) {
        if (!isFbSupport()) return;

        sFacebookWrapper.like_(lcText);
    }

    public void like_(String lcText) {
        CldRunnable r = new CldRunnable() {
            @Override
            public void run() {
                // The text comes from mParam, which setParam fills before the runnable is posted.
                String lcText = (String) mParam;
                LayoutInflater li = (LayoutInflater) mActivity.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.facebook_like, null);

                String liveLikeUrl = mActivity.getResources().getString(R.string.facebook_like_url);

                LikeView likeView = v.findViewById(R.id.like_view);
                likeView.setObjectIdAndType(liveLikeUrl, LikeView.ObjectType.PAGE);
                likeView.setForegroundColor(Color.YELLOW);

                TextView tv = v.findViewById(R.id.text_info);
                tv.setText(lcText);

                Dialog d = new Dialog(mActivity);
                d.setContentView(v);
                d.setTitle("Like us");
                // The native like callback fires with true when the dialog is cancelled, for
                // example by Back; the LikeView's own result is not observed.
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        likeResultCallback(true);
                    }
                });
                d.show();
            }
        };
        r.setParam(lcText);
        mActivity.runOnUiThread(r);
    }

    public static void share(String shareText, String shareMark) {
        if (!isFbSupport()) return;

        // The mark is set before the dialog opens so the success callback logs the right event
        // name.
        sShareMark = shareMark;
        sFacebookWrapper.share_(shareText);
    }

    public static void share(String shareText) {
        if (!isFbSupport()) return;

        sShareMark = "normal";
        sFacebookWrapper.share_(shareText);
    }

    private void share_(String shareText) {
        CldRunnable r = new CldRunnable() {
            @Override
            public void run() {
                String shareText = (String) mParam;
                ShareDialog dialog = new ShareDialog(mActivity);
                // When a link share cannot be shown, nothing happens and no result is reported.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    String contentUrl = mActivity.getResources().getString(R.string.facebook_share_url);
                    String appName = mActivity.getResources().getString(R.string.app_name);
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(appName)
                            .setContentDescription(shareText)
                            .setContentUrl(Uri.parse(contentUrl))
                            .build();

                    dialog.show(content);

                    dialog.registerCallback(mCallbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    CldComm.debugToast("Facebook share ok");
                                    // Only link shares call the native shareResultCallback;
                                    // sharePic_ reports to analytics alone.
                                    shareResultCallback(true);
                                    FbAnalytics.eventShareOk(sShareMark);
                                    sShareMark = "normal";
                                }

                                @Override
                                public void onCancel() {
                                    CldComm.debugToast("Facebook share cancel");
                                    sShareMark = "normal";
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    CldComm.debugToast("Facebook share failed: "+error.toString());
                                    sShareMark = "normal";
                                }
                            });
                }
            }
        };
        r.setParam(shareText);
        mActivity.runOnUiThread(r);
    }

    public static void sharePic(String fullPicPath, String shareMark) {
        if (!isFbSupport()) return;

        sShareMark = shareMark;
        sFacebookWrapper.sharePic_(fullPicPath);
    }

    public static void sharePic(String fullPicPath) {
        if (!isFbSupport()) return;

        sShareMark = "normal";
        sFacebookWrapper.sharePic_(fullPicPath);
    }

    private void sharePic_(String fullPicPath) {
        CldRunnable r = new CldRunnable() {
            @Override
            public void run() {
                String fullPicPath = (String) mParam;
                ShareDialog dialog = new ShareDialog(mActivity);
                // decodeFile returns null when the path cannot be read or decoded.
                Bitmap image = BitmapFactory.decodeFile(fullPicPath);
                SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                dialog.show(content);

                dialog.registerCallback(mCallbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                CldComm.debugToast("Facebook share pic ok");
                                FbAnalytics.eventShareOk(sShareMark);
                                sShareMark = "normal";
                            }

                            @Override
                            public void onCancel() {
                                CldComm.debugToast("Facebook share pic cancel");
                                sShareMark = "normal";
                            }

                            @Override
                            public void onError(FacebookException error) {
                                CldComm.debugToast("Facebook share pic failed: "+error.toString());
                                sShareMark = "normal";
                            }
                        });
            }
        };
        r.setParam(fullPicPath);
        mActivity.runOnUiThread(r);
    }

    /**
     * Implemented in the native library; this class calls them to report results back.
     */
    public static native void loginResultCallback(boolean isSuccess);
    public static native void inviteResultCallback(boolean isSuccess);
    public static native void likeResultCallback(boolean isSuccess);
    public static native void shareResultCallback(boolean isSuccess);
}
