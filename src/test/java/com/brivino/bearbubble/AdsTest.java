/*
 * Drives the game's ad calls after launching it through BubbleBearHost, and checks them by the log
 * lines they leave. logs() and ev() turn a tag's log into a list of messages and build the
 * expected list, so most assertions compare a whole sequence in order rather than mere presence.
 * The EU consent tests change the locale before launch to reach the consent prompt. The last test
 * calls the ad SDK classes directly and moves the main looper through virtual time.
 */
package com.brivino.bearbubble;

import static com.brivino.bearbubble.BubbleBearHost.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.facebook.ads.internal.a;
import com.facebook.ads.internal.ib;
import com.facebook.ads.internal.if_;
import com.facebook.ads.internal.v;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Runs the main looper first so that callbacks posted by the calls under test have logged
     * before the tag's messages are read; without it the list can come back short.
     */
    private static List<String> logs(String tag) {
        idle();
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).collect(Collectors.toList());
    }

    /**
     * Prefixes each expected event with "eventAds ", except entries that start with
     * handleVideoEnd, which are logged without it; e.g. ev("Ads request", "handleVideoEnd 0")
     * gives ["eventAds Ads request", "handleVideoEnd 0"].
     */
    private static List<String> ev(String... events) {
        return asList(events).stream().map(e -> e.matches("handleVideoEnd.*") ? e : "eventAds " + e)
                .collect(Collectors.toList());
    }

    @Test
    public void showAdsTriesInterstitialThenRewardVideoThenReportsNotShownAndBannerAndTypeReachTheSdk() {
        BubbleBearHost.launch();
        CldComm.enableDebugMode(true);
        // Clearing after the launch leaves only the lines of the three showAds calls in the log.
        ShadowLog.clear();
        // Three calls in a row walk the fallback: the interstitial answers the first, the reward
        // video answers the second, and the third finds neither and logs "Upltv not show".
        for (int i = 0; i < 3; i++) Ads.showAds();
        assertEquals(ev("Ads request", "Upltv request", "uplads show", "Upltv show",
                "Ads request", "Upltv request", "handleVideoEnd 0", "uplrewardads show", "Upltv reward2 show",
                "Ads request", "Upltv request", "Upltv not show"), logs("bubblebear"));
        ShadowLog.clear();
        Ads.showBanner();
        Ads.hideBanner();
        assertEquals(ev("uplbanner show"), logs("bubblebear"));
        // containsAll checks only that these three lines are present, not their order or what else
        // the tag logged.
        assertTrue(logs("Upltv").containsAll(asList("showBottomBannerAtADPlaceId BannerAds", "banner onDisplayed ", "hideBottomBanner")));
        Ads.showAdsByType(1);
        idle();
        assertEquals("Ads not ready", ShadowToast.getTextOfLatestToast());
        ShadowLog.clear();
        // Called on the activity's static Ads instance; with the log cleared, the single expected
        // event is "Ads not show".
        BubbleBear.sAds.playADS();
        assertEquals(ev("Ads not show"), logs("bubblebear"));
    }

    @Test
    public void rewardVideoOnceLoadedIsShownAndItsRewardReachesTheGame() {
        BubbleBearHost.launch();
        // A reward video is ready straight after launch, and showing it uses it up, so the
        // readiness check is false afterwards.
        assertTrue(Ads.isAnyRewardAdsReady());
        ShadowLog.clear();
        Ads.showRewardAds();
        assertEquals(ev("Upltv reward request", "handleVideoEnd 0", "uplrewardads show", "Upltv reward show"), logs("bubblebear"));
        assertFalse(Ads.isAnyRewardAdsReady());
    }

    @Test
    public void consentOutsideTheEuInitsAtOnce() {
        BubbleBearHost.launch();
        assertTrue(logs("Upltv").containsAll(asList("isEuropeanUnionUser US false", "init UPAdsGlobalZoneForeign")));
        // A launch outside the EU still shows one dialog in all, and the assertion pins that
        // count.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Launches under a French locale, checks that the SDK was not initialised before an answer,
     * clicks the given button on the first shown dialog, then checks the logged privacy status and
     * the init that follows the click.
     */
    private static void consentInEu(int button, String choice) {
        RuntimeEnvironment.setQualifiers("fr-rFR");
        BubbleBearHost.launch();
        assertFalse(logs("Upltv").contains("init UPAdsGlobalZoneForeign"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Personalised ads", shadowOf(prompt).getTitle());
        prompt.getButton(button).performClick();
        assertTrue(logs("Upltv").containsAll(asList("access privacy info status " + choice, "init UPAdsGlobalZoneForeign")));
    }

    @Test
    public void consentInTheEuAcceptedInitsAndIsStoredSoTheNextStartInitsAtOnce() {
        consentInEu(DialogInterface.BUTTON_POSITIVE, "UPAccessPrivacyInfoStatusAccepted");
        ShadowLog.clear();
        BubbleBearHost.restart();
        // restart() keeps the stored preferences, so the saved status is read first and the init
        // follows it; subList(0, 2) pins these as the first two lines.
        assertEquals(asList("getAccessPrivacyInfoStatus UPAccessPrivacyInfoStatusAccepted", "init UPAdsGlobalZoneForeign"),
                logs("Upltv").subList(0, 2));
    }

    @Test
    public void consentInTheEuDeclinedInits() {
        // Declining also initialises the SDK; the status logged for it is
        // UPAccessPrivacyInfoStatusDefined.
        consentInEu(DialogInterface.BUTTON_NEGATIVE, "UPAccessPrivacyInfoStatusDefined");
    }

    @Test
    public void nativeAdLoaderGivesLoadedAdsOrNoFillAndRefreshesUntilStopped() {
        List<Object> got = new ArrayList<>();
        // Records a list callback as its size and an error callback as its text, so the expected
        // list mixes numbers and strings.
        a.a_2 listener = new a.a_2() {
            public void a(ib error) { got.add(error.toString()); }
            public void a(List<v> ads) { got.add(ads.size()); }
        };
        // The two instances differ only in their last constructor argument.
        a some = new a(RuntimeEnvironment.getApplication(), "placement", new if_(), null, 2);
        a none = new a(RuntimeEnvironment.getApplication(), "placement", new if_(), null, 0);
        some.a(listener);
        none.a(listener);
        some.a();
        none.a();
        idle();
        // One idle gives one result to each instance: a list of size 2 from the first and the
        // NO_FILL error from the second.
        assertEquals(asList(2, "NO_FILL: no ads requested"), got);
        // Thirty minutes of virtual time bring exactly one more round of both results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(asList(2, "NO_FILL: no ads requested", 2, "NO_FILL: no ads requested"), got);
        some.c();
        none.c();
        // After c() is called on both, ninety more minutes add nothing, so the count stays at the
        // four results gathered before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(90));
        assertEquals(4, got.size());
    }
}
