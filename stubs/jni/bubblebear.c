/*
 * Stand-in for the game's native library (libbubblebear.so, the cocos2d-x game code).
 * It defines every native method that the Java side declares; each one writes a single
 * android.util.Log.i line, tag "bubblebear", with the method's name and its arguments,
 * e.g. "handleVideoEnd 0". It keeps no save data: callbackGetScore and callbackGetStar return 0.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "bubblebear"),
                                (*env)->NewStringUTF(env, line));
}

/* Logs "<name> <before><text><after>", text being the Java string (or "null"). */
static void logText(JNIEnv *env, const char *name, const char *before, jstring value, const char *after) {
    static char line[65536];
    const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    snprintf(line, sizeof line, "%s %s%s%s", name, before, text ? text : "null", after);
    if (text) (*env)->ReleaseStringUTFChars(env, value, text);
    logLine(env, line);
}

/* Logs "<name> <number> <text><after>". */
static void logNumberText(JNIEnv *env, const char *name, int number, jstring value, const char *after) {
    char before[32];
    snprintf(before, sizeof before, "%d ", number);
    logText(env, name, before, value, after);
}

static void logNumber(JNIEnv *env, const char *name, long value) {
    char line[256];
    snprintf(line, sizeof line, "%s %ld", name, value);
    logLine(env, line);
}

#define BOOL(b) ((b) ? "true" : "false")
#define JAVA(type, cls, name) JNIEXPORT type JNICALL Java_com_brivino_##cls##_##name

JAVA(void, bearbubble_BubbleBear, nativeOnStop)(JNIEnv *env, jclass c) { logLine(env, "nativeOnStop"); }

JAVA(void, bearbubble_CldComm, nativeConfirmResult)(JNIEnv *env, jclass c, jboolean yes) {
    logText(env, "nativeConfirmResult", "", (*env)->NewStringUTF(env, BOOL(yes)), "");
}

JAVA(void, bearbubble_CrashHelper, callbackDebugEvent)(JNIEnv *env, jclass c, jstring event) {
    logText(env, "callbackDebugEvent", "", event, "");
}

JAVA(void, bearbubble_Ads, eventAds)(JNIEnv *env, jclass c, jstring name) { logText(env, "eventAds", "", name, ""); }

JAVA(void, bearbubble_Ads, eventShowAdsCallback)(JNIEnv *env, jclass c, jboolean isShow) {
    logText(env, "eventShowAdsCallback", "", (*env)->NewStringUTF(env, BOOL(isShow)), "");
}

JAVA(void, bearbubble_Ads, handleVideoEnd)(JNIEnv *env, jclass c, jint status) { logNumber(env, "handleVideoEnd", status); }

JAVA(void, bearbubble_Ads, eventOguryShowCallback)(JNIEnv *env, jclass c) { logLine(env, "eventOguryShowCallback"); }

JAVA(void, bearbubble_AdsUpltv, rewardVideoResultCallback)(JNIEnv *env, jclass c, jboolean isSuccess) {
    logText(env, "rewardVideoResultCallback", "", (*env)->NewStringUTF(env, BOOL(isSuccess)), "");
}

JAVA(void, bearbubble_InAppBilling, payResultCallback)(JNIEnv *env, jclass c, jint result, jstring sku, jint code) {
    char after[32];
    snprintf(after, sizeof after, " %d", (int) code);
    logNumberText(env, "payResultCallback", result, sku, after);
}

JAVA(void, bearbubble_ExtendInterface, callbackPayResult)(JNIEnv *env, jclass c, jint result, jstring errorMsg, jint index) {
    char after[32];
    snprintf(after, sizeof after, " %d", (int) index);
    logNumberText(env, "callbackPayResult", result, errorMsg, after);
}

#define BOOL_CALLBACK(cls, name) \
    JAVA(void, cls, name)(JNIEnv *env, jclass c, jboolean b) { \
        logText(env, #name, "", (*env)->NewStringUTF(env, BOOL(b)), ""); \
    }

BOOL_CALLBACK(bearbubble_FacebookWrapper, loginResultCallback)
BOOL_CALLBACK(bearbubble_FacebookWrapper, inviteResultCallback)
BOOL_CALLBACK(bearbubble_FacebookWrapper, likeResultCallback)
BOOL_CALLBACK(bearbubble_FacebookWrapper, shareResultCallback)

JAVA(void, bearbubble_CldShare, shareResultCallback)(JNIEnv *env, jclass c, jint packId, jboolean success) {
    logNumberText(env, "shareResultCallback", packId, (*env)->NewStringUTF(env, BOOL(success)), "");
}

#define STRING_CALLBACK(cls, name) \
    JAVA(void, cls, name)(JNIEnv *env, jclass c, jstring s) { logText(env, #name, "", s, ""); }

STRING_CALLBACK(ParseUtil, checkResVersionCallBack)
STRING_CALLBACK(ParseUtil, checkABTestCallBack)
STRING_CALLBACK(ParseUtil, exchangeCallback)
STRING_CALLBACK(ParseUtil, queryHeartMailCallBack)
STRING_CALLBACK(ParseRank, callbackRankResult)
STRING_CALLBACK(ParseRank, callbackLevelRankResult)

JAVA(void, ParseUtil, downloadFileCallBack)(JNIEnv *env, jclass c, jint error, jstring entry) {
    logNumberText(env, "downloadFileCallBack", error, entry, "");
}

#define STRING_FLAG_CALLBACK(cls, name) \
    JAVA(void, cls, name)(JNIEnv *env, jclass c, jstring json, jint flag) { \
        char after[32]; \
        snprintf(after, sizeof after, " %d", (int) flag); \
        logText(env, #name, "", json, after); \
    }

STRING_FLAG_CALLBACK(ParseUtil, checkSyncDataCallBack)
STRING_FLAG_CALLBACK(ParseUtil, syncDataCallBack)

JAVA(jint, ParseRank, callbackGetScore)(JNIEnv *env, jclass c, jint level) {
    logNumber(env, "callbackGetScore", level);
    return 0;
}

JAVA(jint, ParseRank, callbackGetStar)(JNIEnv *env, jclass c, jint level) {
    logNumber(env, "callbackGetStar", level);
    return 0;
}
