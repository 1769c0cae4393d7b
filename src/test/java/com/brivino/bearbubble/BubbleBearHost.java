/*
 * Sets up the Robolectric environment the app needs and launches the game activity, both for the
 * tests and for the start() run. register() makes the billing bind intent resolve and bind to a
 * given binder, signs the package with a certificate read from a PEM resource, starts the two
 * local servers if their fields are null, and stores their URLs in the default preferences.
 * restart() then builds the activity through resume and idles. The static fields carry state
 * across launches: the servers and their folders are reused, and controller holds the activity
 * launched most recently.
 */
package com.brivino.bearbubble;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.android.vending.billing.PlayBillingServiceStub;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import facebookgraph.GraphPictureServerStub;
import parseserver.ParseServerStub;

/**
 * The host: does what the device and the stores would do for BubbleBear, then launches it.
 * start() is the README's start command; the tests launch through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleBearHost {
    /**
     * The action of the store billing bind intent; register() makes an intent with this action,
     * limited to the store package, resolve and bind.
     */
    static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";
    static File parseData;
    static File graphPictures;
    static GraphPictureServerStub graphServer;
    static ParseServerStub parseServer;
    /**
     * Set by every restart(); tests reach the running activity and drive its lifecycle through it.
     */
    static ActivityController<BubbleBear> controller;

    @Test
    public void start() {
        // Sends every log line to standard output so that a manual run shows the app's log.
        ShadowLog.stream = System.out;
        launch();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        if (shown != null) {
            System.out.println("Dialog shown: " + shadowOf(shown).getTitle() + ": " + shadowOf(shown).getMessage());
        }
    }

    static BubbleBear launch() {
        return launch(new PlayBillingServiceStub());
    }

    /**
     * Takes any binder, so a test can pass a billing service with overridden answers.
     */
    static BubbleBear launch(IBinder billingService) {
        register(billingService);
        return restart();
    }

    /** Registers the billing service, signs the app and starts the Parse server and picture host stand-ins. */
    static void register(IBinder billingService) {
        Application app = RuntimeEnvironment.getApplication();
        // The same intent keys both the resolve info and the bind mapping below.
        Intent bind = new Intent(BILLING_BIND).setPackage("com.android.vending");
        ComponentName billing = new ComponentName("com.android.vending", "PlayBillingService");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = billing.getPackageName();
        resolveInfo.serviceInfo.name = billing.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolveInfo);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, billing, billingService);
        // Replaces the package signatures with the certificate from the resource, so a read of the
        // app's signatures returns that certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(signingCertificate())};
        try {
            // Each server starts only while its field is null, so later launches reuse it, along
            // with any files a test put in its folder.
            if (parseServer == null) {
                parseData = Files.createTempDirectory("parse-data").toFile();
                parseServer = new ParseServerStub(parseData);
                parseServer.start();
            }
            if (graphServer == null) {
                graphPictures = Files.createTempDirectory("graph-pictures").toFile();
                graphServer = new GraphPictureServerStub(graphPictures);
                graphServer.start();
            }
        } catch (Exception e) {
            // Checked exceptions from creating a folder or starting a server become unchecked, so
            // register() needs no throws clause.
            throw new IllegalStateException(e);
        }
        // commit() writes synchronously, so the URLs are stored before restart() builds the
        // activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ParseServer", parseServer.url())
                .putString("FacebookGraph", graphServer.url()).commit();
    }

    /** Starts BubbleBear again (create, start, resume) with what is stored, and runs the main looper. */
    static BubbleBear restart() {
        // Each call builds a new activity instance; preferences, files and static fields carry
        // over, which the restart tests rely on.
        controller = Robolectric.buildActivity(BubbleBear.class).create().start().resume();
        idle();
        return controller.get();
    }

    static void idle() {
        // Runs only the tasks due at the current virtual time; delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many log lines of the tag contain the text. */
    static long logCount(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /** Runs the main looper until a log line of the tag contains the text; returns that line. */
    static String awaitLog(String tag, String text) {
        // Up to 1000 rounds of idling, scanning and a 20 ms sleep, about 20 s of real time, so
        // that work on other threads, such as server replies, can post and log.
        for (int round = 0; round < 1000; round++) {
            idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return item.msg;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // fail() throws, so the return below is never reached; it is there only because Java
        // requires one.
        fail("no " + tag + " log with: " + text);
        return null;
    }

    private static byte[] signingCertificate() {
        try (InputStream in = BubbleBearHost.class.getResourceAsStream("/app-signing.pem")) {
            String pem = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            // Removes the PEM header and footer lines and decodes the Base64 body into the bytes
            // the Signature is built from.
            return Base64.decode(pem.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
