/*
 * Calls the ParseUtil entry points against the local Parse server and checks the callback line
 * each one logs on the bubblebear tag, where some callbacks add values after the JSON reply.
 * call() waits for a callback and asserts that each expected fragment is in it; ParseRankTest
 * reuses it. A file written into the server's data folder before a call is what the server serves
 * for that file id.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.awaitLog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivino.ParseUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
    static String call(String callback, String... parts) {
        // Waits for the callback name followed by a space, so a longer name that starts the same
        // way does not match; with no parts it only waits, and the caller may compare the whole
        // line.
        String line = awaitLog("bubblebear", callback + " ");
        for (String part : parts) {
            assertTrue(line + " has " + part, line.contains(part));
        }
        return line;
    }

    @Test
    public void aFileListFileIsWrittenToTmpAndReported() throws Exception {
        BubbleBear activity = BubbleBearHost.launch();
        File data = new File(BubbleBearHost.parseData, "FileList/lvl5");
        data.getParentFile().mkdirs();
        // The file name under FileList is the file id given as the second argument.
        Files.write(data.toPath(), "zip bytes".getBytes());
        ParseUtil.downloadFile_("level5.zip", "lvl5");
        awaitLog("bubblebear", "downloadFileCallBack 1 level5.zip");
        // A successful download lands in tmp under the requested name, with the stored bytes
        // unchanged.
        assertArrayEquals("zip bytes".getBytes(), Files.readAllBytes(new File(activity.getFilesDir(), "tmp/level5.zip").toPath()));
        // The same id under a name with a folder part, new/level5.zip, reports 0.
        ParseUtil.downloadFile_("new/level5.zip", "lvl5");
        awaitLog("bubblebear", "downloadFileCallBack 0 new/level5.zip");
    }

    @Test
    public void anUnknownFileIdIsReportedAsFailed() {
        BubbleBearHost.launch();
        ParseUtil.downloadFile_("level6.zip", "nosuchid");
        awaitLog("bubblebear", "downloadFileCallBack 0 level6.zip");
    }

    @Test
    public void resVersionCheckSendsVersionAndBranch() {
        BubbleBearHost.launch();
        ParseUtil.checkResVersion_(7, "beta");
        // The branch is sent under the key brach, so the checked fragment uses that spelling.
        call("checkResVersionCallBack", "\"resVersion\":7", "\"brach\":\"beta\"");
    }

    @Test
    public void resVersionCheckWithoutNetworkGivesEmpty() {
        BubbleBear activity = BubbleBearHost.launch();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the mobile network disconnected makes the check skip the server, and the
        // callback then carries nothing after its name.
        shadowOf(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        ParseUtil.checkResVersion_(7, "beta");
        assertEquals("checkResVersionCallBack ", call("checkResVersionCallBack"));
    }

    @Test
    public void deleteRemovesAFolderTreeAndFailsOnAMissingPath() throws Exception {
        BubbleBear activity = BubbleBearHost.launch();
        File dir = new File(activity.getFilesDir(), "res");
        new File(dir, "a/b").mkdirs();
        new File(dir, "a/b/c.txt").createNewFile();
        new File(dir, "d.txt").createNewFile();
        // Returns true after removing nested folders and files, and false for a path that no
        // longer exists.
        assertTrue(ParseUtil.deleteDirAndFile_(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(ParseUtil.deleteDirAndFile_(dir.getPath()));
    }

    @Test
    public void giftCodeIsExchangedWithTheDevice() {
        BubbleBearHost.launch();
        ParseUtil.exchange_("GIFT42");
        // The app adds the device token to the request; only the code is passed in.
        call("exchangeCallback", "\"code\":\"GIFT42\"", "\"device\":\"" + CldComm.getDeviceToken() + "\"");
    }

    @Test
    public void heartsAreSentAndMailQueried() {
        BubbleBearHost.launch();
        ParseUtil.sendHeart_("u1", "f2");
        awaitLog("ParseServer", "functions/sendHeart");
        ParseUtil.queryHeartMail_("u1");
        call("queryHeartMailCallBack", "\"userId\":\"u1\"");
    }

    @Test
    public void saveSyncCheckAndSyncPassTheirFlags() {
        BubbleBearHost.launch();
        ParseUtil.checkSyncData_("u1", 12, true);
        // The boolean flag shows up as 1 or 0 after the JSON reply on the callback line.
        assertTrue(call("checkSyncDataCallBack", "\"userId\":\"u1\"", "\"unlockedLevelNum\":12").endsWith("} 1"));
        ParseUtil.syncData_("u2", false);
        assertTrue(call("syncDataCallBack", "\"userId\":\"u2\"").endsWith("} 0"));
    }

    @Test
    public void abTestIsAskedOnANormalStartOnly() {
        BubbleBearHost.launch();
        // Each argument has a different value, so each can be matched to its key in the request.
        ParseUtil.share().checkABTest(1, 2, 3, 4, 5, 6, 7, 8);
        call("checkABTestCallBack", "\"curVersion\":1", "\"lastDistributeNo\":2", "\"vipFlag\":3", "\"country\":4",
                "\"lastTestVersion\":5", "\"level\":6", "\"hour\":7", "\"lastFullCoverDistributeNo\":8");
        ParseUtil.share().confrimABTestEnd("tok", 3, 1);
        awaitLog("ParseServer", "functions/confirmAbTestUpdate");
        ParseUtil.share().testParse();
        awaitLog("ParseServer", "functions/hello");
        // Restarting before the crash flag is gone gives a mini start, and there checkABTest
        // reports an empty result.
        BubbleBearHost.restart();
        awaitLog("BubbleBear", "Mini Start");
        ShadowLog.clear();
        ParseUtil.share().checkABTest(1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("checkABTestCallBack ", call("checkABTestCallBack"));
    }
}
