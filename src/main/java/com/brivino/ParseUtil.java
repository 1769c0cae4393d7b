/*
 * Bridges native cocos2d-x game code to the Parse backend. It sets up the SDK, downloads files
 * into app storage, checks resource versions, redeems gift codes, sends and queries hearts, syncs
 * save data and handles A/B test updates. Most results are returned by calling native methods. The
 * callNative helpers queue some of these onto the Cocos2d-x GL thread with queueEvent; the others
 * are called straight from the Parse callback. A single instance comes from share(). initParseUtil
 * must run before any instance method that touches m_activity, and it also creates the ParseRank
 * used for rankings.
 */
package com.brivino;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brivino.bearbubble.CldComm;
import com.brivino.bearbubble.CldRobustHelper;
import com.cldeer.bubblegem.R;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ParseUtil {
    /**
     * Created lazily by share(); the static "_" wrappers do nothing, or return false, until it
     * exists.
     */
    private static ParseUtil s_parseUtil;        

    /**
     * Passed as the error argument of downloadFileCallBack, so 1 means the write succeeded and 0
     * means it failed.
     */
    private final int SUCCESS = 1;
    private final int FAILED = 0;
    private final String TAG = "ParseUtil";
    private final String DOWNLOAD_FOLDER = "tmp";
    private final String Application_ID_STR = "Parse_Application_ID";
    private final String Client_Key_STR = "Parse_Client_Key";
    
    private Activity m_activity;
    
    private static ParseRank s_parseRank;
    
    /**
     * Guards Parse.initialize so it runs once per process even if initParseUtil is called again,
     * for example with a new Activity.
     */
    public static boolean sIsInit = false;
    
    // file download callback
    public static native void downloadFileCallBack(int error, String entry);
    
    // check resource version callback
    public static native void checkResVersionCallBack(String jsonString);

    /**
     * Native-facing entry points: each forwards to the singleton only if share() has already
     * created it.
     */
    public static void downloadFile_(String fileName, String parseFileId) {
         if (s_parseUtil != null) {
        	 s_parseUtil.downloadFile(fileName, parseFileId);
         }
    }
    
    public static void checkResVersion_(int resVersion, String fileBranch) {
        if (s_parseUtil != null) {
        	s_parseUtil.checkResVersion(resVersion, fileBranch);
        }        	
    }
    
    /**
     * Returns false without touching the file system when the singleton has not been created.
     */
    public static boolean deleteDirAndFile_(String dirPathName) {
        if (s_parseUtil != null) {
        	return s_parseUtil.deleteDirAndFile(dirPathName);
        }        	
        return false;
    }
    
    // check ab test update call back
    public static native void checkABTestCallBack(String jsonString);    
    
    /**
     * Lazy singleton: the first call builds an instance with no Activity, so initParseUtil is
     * still needed before network or file work.
     */
    public static ParseUtil share() {
        if (s_parseUtil == null) {
        	s_parseUtil = new ParseUtil();
        }    	
     	return s_parseUtil;
    }
    
    private ParseUtil() {
        
    }
    
    
    /**
     * Reads a manifest meta-data entry as a string. Both a missing package and an absent key throw
     * RuntimeException instead of returning null.
     */
    private String getMetaDataValue(String name) {
       PackageManager pm = m_activity.getPackageManager();
       Object value = null;
       try {
           ApplicationInfo ai = pm.getApplicationInfo(m_activity.getPackageName(),
                   PackageManager.GET_META_DATA);
           if (null != ai && null != ai.metaData) {
               value = ai.metaData.get(name);
           }
       } catch (PackageManager.NameNotFoundException e) {
           throw new RuntimeException( "Could not read the name in the manifest file.", e);
       }
       if (null == value) {
           throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
       }
       return value.toString();
   }
   
    
    /**
     * Replaces the stored Activity and ParseRank on every call, while the Parse SDK itself is
     * configured only the first time.
     */
    public void initParseUtil(Activity activity) {
        m_activity = activity;
        
        String parseApplicationId = activity.getString(R.string.ParseAppId);
        String parseClientKey = activity.getString(R.string.ParseClientKey);
        
        if (! sIsInit) {
        	sIsInit = true;
        	// The server URL comes from shared preferences under "ParseServer", with a built-in
        	// default when that key is absent. The app id and client key come from string
        	// resources.
        	Parse.Configuration.Builder config = new Parse.Configuration.Builder(activity).applicationId(parseApplicationId).clientKey(parseClientKey).server(CldComm.sharedPrefs().getString("ParseServer", "https://parseapi.back4app.com"));
      	  Parse.initialize(config.build());
        }
        
        s_parseRank = new ParseRank(activity);
    }
    
     /**
      * Calls the "hello" cloud function and only prints the result or error code.
      */
     public void testParse() {
         HashMap<String, Object> params = new HashMap<String, Object>();
         ParseCloud.callFunctionInBackground("hello", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 System.out.println("test result : " + result);
                 if ( null != e){
                     System.out.println("error code : " + e.getCode() + " \n msg : " + e.getMessage());
                 }
             }         
         });
     }

     // file download
     protected void callNativeDownloadCallBack(final int error, final String entry) {
         // Runs the native callback on the GL thread, where native game code expects it, rather
         // than on the thread that delivers the Parse callback.
         Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
             @Override
             public void run() {
            	downloadFileCallBack(error, entry);
             }
         });
     }

     protected void callNativeCheckResVersionCallBack(final String jsonString) {
         Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
             @Override
             public void run() {
                 checkResVersionCallBack(jsonString);
             }
         });
     }
     
     /**
      * Looks up the FileList row by id, then downloads its "file" and writes it to
      * <filesDir>/tmp/<entry>, overwriting any existing content. If the row has no file, or the
      * local write throws an IOException, native code is told that the download failed.
      */
     protected void downloadFile(final String entry, final String parseFileId) {
         // check is parse file exist
         ParseQuery<ParseObject> fileExistQuery = ParseQuery.getQuery("FileList");
         fileExistQuery.getInBackground(parseFileId, new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject fileListObject, ParseException exception) {
				if (null == exception) {
					// A row with no "file" field gives null here and is reported as FAILED, with
					// no download attempted.
					ParseFile parseFile = (ParseFile) fileListObject.get("file");
					if (null != parseFile) {
						parseFile.getDataInBackground(new GetDataCallback() {
			                 @Override
			                 public void done(byte[] data, ParseException e) {
			                     if (null == e) {
			                         try {
			                             // Only the tmp folder is created with mkdirs, so an entry
			                             // containing subfolders needs them to exist already.
			                             File outputFile = new File(m_activity.getFilesDir() + "/" + DOWNLOAD_FOLDER + "/" + entry);
			                             File file = new File(m_activity.getFilesDir() + "/" + DOWNLOAD_FOLDER);
			                             if (!file.exists()) {
			                                 file.mkdirs();
			                             }
			                             if (!outputFile.exists()) {
			                                 outputFile.createNewFile();
			                             }
			                             // Opening without append truncates the file, so the new
			                             // bytes replace any older copy; the finally block closes
			                             // the stream even if write throws.
			                             FileOutputStream outputStream = new FileOutputStream(outputFile);
			                             try {
			                                 outputStream.write(data);
			                             } finally {
			                                 outputStream.close();
			                             }
			                             Log.v(TAG, "write file done : " + m_activity.getFilesDir() + "/" + DOWNLOAD_FOLDER + "/" + entry);
			                             callNativeDownloadCallBack(SUCCESS, entry);
			                         } catch (FileNotFoundException ex) {                      
			                             ex.printStackTrace();  
			                             callNativeDownloadCallBack(FAILED, entry);
			                         } catch (IOException ex) {
			                             ex.printStackTrace();
			                             callNativeDownloadCallBack(FAILED, entry);
			                         }
			                     } else {
			                         Log.v(TAG, "download file failed, e : " + e.getMessage());
			                         e.printStackTrace();
			                         callNativeDownloadCallBack(FAILED, entry);
			                     }
			                 }
			             });						
						
					} else {
						// The row exists but holds no file.
						callNativeDownloadCallBack(FAILED, entry);
					}
				} else {
					 Log.w(TAG, "find file failed");
                 callNativeDownloadCallBack(FAILED, entry);
				}				
			}
		});        
     }

     /**
      * With no network, native code gets an empty string right away, and on server failure too.
      */
     protected void checkResVersion(int resVersion, String resBranch) {
         // With no connected network, native code gets an empty string at once and no cloud call
         // is made.
         if (! isNetworkAvailable(m_activity)) {
        	 callNativeCheckResVersionCallBack("");
             return;
         }
         Log.w(TAG, "checkResVersion , version : " + resVersion + " , brach : " + resBranch);
         HashMap<String, Object> params = new HashMap<String, Object>();

         params.put("resVersion", resVersion);
         // A branch that is blank after trimming is left out, so the cloud function gets only
         // "resVersion". A non-empty branch is sent under the key "brach".
         if (! resBranch.trim().equals("")) {
             params.put("brach", resBranch);
         }
         ParseCloud.callFunctionInBackground("CheckResVersion", params, new FunctionCallback<String>(){
             public void done(String jsonString, ParseException e) {
                 Log.w(TAG, "=============== CheckResVersion call back ===============");
                 Log.w(TAG, "result : " + jsonString);
                 // Native code always gets a reply: the server JSON on success, or an empty string
                 // on error.
                 callNativeCheckResVersionCallBack(e == null ? jsonString : "");
                 if (e != null){
                     System.out.println("check resource version failed");
                 }
             }         
         });
     }
     
     
     /**
      * Takes a full path string and deletes that file or the whole directory tree under it.
      */
     protected boolean deleteDirAndFile(String fileName) {
         Log.w(TAG, "start delete dir : " + fileName);
         File fileToDelete = new File(fileName);
         
         return deleteFile(fileToDelete); 
     }
     
     /**
      * Works depth-first: children go before their parent directory. It returns false if the path
      * does not exist or is neither a file nor a directory. It stops at the first child that
      * returns false, leaving the remaining siblings and the parent in place.
      */
     protected boolean deleteFile(File fileToDelete) { 
         // 如果文件或文件夹不存在直接返回失败
         if (! fileToDelete.exists()) {
             return false;
         }
         
         if (fileToDelete.isFile()) {
             // 删除文件
             fileToDelete.delete();
             return true;
         } else if (fileToDelete.isDirectory()) {
             // 删除文件夹
             File[] files = fileToDelete.listFiles();
             
             // listFiles returns null if the directory cannot be read; that case is treated like
             // an empty directory.
             if (null == files || files.length == 0){
                  // 删除文件夹
                  fileToDelete.delete();
                  return true;
             }
             
             // 循环删除
             for (File file : files) {
                 if (!deleteFile(file)) {                    
                     return false;
                 }
             }
             // 删除文件夹
             fileToDelete.delete();
             return true;
         }
         
         return false;
     }
     
     
     /**
      * Returns true as soon as any network interface reports CONNECTED. It returns false when the
      * service is unavailable, no interfaces are listed, or none is connected.
      */
     protected boolean isNetworkAvailable(Activity activity) {
         Context context = activity.getApplicationContext();
         // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
         ConnectivityManager connectivityManager = (ConnectivityManager) context
             .getSystemService(Context.CONNECTIVITY_SERVICE);
     
         if (connectivityManager == null) {
             return false;
         } else {
             // 获取网络连接管理的对象
             NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
             if (info != null && info.length > 0) {
                 for (int i = 0; i < info.length; i++) {
                     // 判断当前网络状态是否为连接状态
                     if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                         return true;
                     }
                 }
             }
         }
         return false;
     }
     
     // exchange
     public static native void exchangeCallback(String jsonString);
    
     /**
      * The device token is sent along with the code so the server can tie the redemption to this
      * device.
      */
     public static void exchange_(String code)
     {
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("code", code);
         params.put("device", CldComm.getDeviceToken());

         ParseCloud.callFunctionInBackground("exchangeGiftCode", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 System.out.println("result : " + result);
                 if ( null != e){
                     System.out.println("error");
                     // On failure native code receives a fixed JSON object with code 2 instead of
                     // the server reply, so the caller always gets an answer.
                     ParseUtil.exchangeCallback("{\"code\": 2}");
                 } else {
                     ParseUtil.exchangeCallback(result);
                 }
             }         
         });
     }
    
     // sendHeart
     public static void sendHeart_(String userId, String friendId) {
         // Fire-and-forget: the outcome is only printed and no native callback is made.
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("userId", userId);
         params.put("frdId", friendId);
         
         ParseCloud.callFunctionInBackground("sendHeart", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("sendHeart error, code : " + e.getCode() + " , msg : " + e.getMessage());
                 } else {
                     System.out.println("sendHeart result : " + result);
                 }
             }         
         });        
     }
     
     // queryHeartMail
     public static native void queryHeartMailCallBack(String result);
     protected static void callNativeQueryHeartMailCallBack(final String result) {
         Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
             @Override
             public void run() {
                 queryHeartMailCallBack(result);
             }
         });
     }    
     /**
      * Only a successful query reaches native code, queued to the GL thread; on error nothing is
      * delivered.
      */
     public static void queryHeartMail_(String userId) {
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("userId", userId);
         
         ParseCloud.callFunctionInBackground("queryHeartMail", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("queryHeartMail error, code : " + e.getCode() + " , msg : " + e.getMessage());
                 } else {
                     System.out.println("queryHeartMail result : " + result);
                     callNativeQueryHeartMailCallBack(result);
                 }
             }         
         });        
     }    
     
     // queryNeedSyncData
     public static native void checkSyncDataCallBack(String jsonString, int isFirstLogin);
     protected static void callNativeCheckSyncDataCallBack(final String jsonString, final int isFirstLogin) {
         Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
             @Override
             public void run() {
                 checkSyncDataCallBack(jsonString, isFirstLogin);
             }
         });
     }
     
     /**
      * firstLoadingFlag is captured and passed to native as 1 or 0 with the result; errors produce
      * no callback.
      */
     public static void checkSyncData_(String userId, int unlockedLevelNum, final boolean firstLoadingFlag) {
         HashMap<String, Object> params = new HashMap<String, Object>();        
         params.put("userId", userId);
         params.put("unlockedLevelNum", unlockedLevelNum);
         ParseCloud.callFunctionInBackground("needSyncData", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("needSyncData error, code : " + e.getCode() + " , msg : " + e.getMessage());
                 } else {
                     System.out.println("needSyncData result : " + result);
                     ParseUtil.callNativeCheckSyncDataCallBack(result, (firstLoadingFlag ? 1 : 0));
                 }
             }         
         });                    
     }
     
     // syncData
     public static native void syncDataCallBack(String jsonString, int showTip);
     protected static void callNativeSyncDataCallBack(final String jsonString, final int showTip) {
         Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
             @Override
             public void run() {
                 syncDataCallBack(jsonString, showTip);
             }
         });
     }    
    
     /**
      * showTip travels with the request and comes back to native as 1 or 0 on success; errors
      * produce no callback.
      */
     public static void syncData_(String userId, final boolean showTip) {
         HashMap<String, Object> params = new HashMap<String, Object>();        
         params.put("userId", userId);
         ParseCloud.callFunctionInBackground("syncData", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("needSyncData error, code : " + e.getCode() + " , msg : " + e.getMessage());
                 } else {
                     System.out.println("needSyncData result : " + result);
                     ParseUtil.callNativeSyncDataCallBack(result, (showTip ? 1 : 0));
                 }
             }         
         });         
     }

     
     /**
      * Sends all eight values to "checkAbTestUpdate", and the reply or an empty string goes to
      * checkABTestCallBack. These calls are made directly, not queued to the GL thread.
      */
     public void checkABTest(int curVersion, int lastDistributeNo, int vipFlag, int country, int lastTestVersion, int level, int hour, int lastFullCoverDistributeNo) {
         // When CldRobustHelper.isStartNormal() is false, native code gets an empty string and no
         // request is sent.
         if (! CldRobustHelper.isStartNormal()) {
             checkABTestCallBack("");
             return;
         }         
         
         System.out.println("===============================================");
         System.out.println("curVersion : " + curVersion);
         System.out.println("lastDistributeNo : " + lastDistributeNo);
         System.out.println("vipFlag : " + vipFlag);
         System.out.println("country : " + country);
         System.out.println("lastTestVersion : " + lastTestVersion);
         System.out.println("level : " + level);
         System.out.println("hour : " + hour);
         System.out.println("lastFullCoverDistributeNo : " + lastFullCoverDistributeNo);
         System.out.println("===============================================");
         
         HashMap<String, Object> params = new HashMap<String, Object>();        
         params.put("curVersion", curVersion);
         params.put("lastDistributeNo", lastDistributeNo);
         params.put("vipFlag", vipFlag);
         params.put("country", country);
         params.put("lastTestVersion", lastTestVersion);
         params.put("level", level);
         params.put("hour", hour);
         params.put("lastFullCoverDistributeNo", lastFullCoverDistributeNo);
         ParseCloud.callFunctionInBackground("checkAbTestUpdate", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("check Ab test update ,error : " + e.toString());
                     ParseUtil.checkABTestCallBack("");
                 } else {
                     System.out.println("check Ab test update ,result : " + result);
                     ParseUtil.checkABTestCallBack(result);
                 }
             }         
         });         
     }
     
     /**
      * Reports the end of an A/B test distribution to "confirmAbTestUpdate". The outcome is only
      * printed and no native callback follows.
      */
     public void confrimABTestEnd(String token, int distributeNo, int dataResponseFlag) {
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("token", token);
         params.put("distributeNo", distributeNo);
         params.put("dataResponseFlag", dataResponseFlag);
         
         ParseCloud.callFunctionInBackground("confirmAbTestUpdate", params, new FunctionCallback<String>(){
             public void done(String result, ParseException e) {
                 if ( null != e){
                     System.out.println("confirm ab test update , error :" + e.toString());
                 } else {
                     System.out.println("confirm ab test update success");
                 }
             }         
         });         
         
     }
}
