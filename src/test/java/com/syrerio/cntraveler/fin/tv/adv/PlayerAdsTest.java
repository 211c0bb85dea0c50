/*
 * Drives the player ads of VogueAdvManagerTv (pre-roll, pause, promotion and corner ads) on a
 * SyrerioPlayerView placed in a RelativeLayout of a bare Activity, with a StubServer as proxy
 * whose log records the ad queries and reports. setUp sets the Globals ad values, resets
 * SyrerioAdvRecorder and PlayerTimerManager, lays the ad layout over the player and registers a
 * listener that appends each event to heard, which tests compare as a string. Tests read reports
 * from log fragments: lines with /2? are treated as displays, /3? as completions and /4? as
 * clicks. serveCatalog restarts the server on an edited catalog. until, playUntil and idle mix
 * main-looper time with real sleeps so that background requests and the player's clock can
 * advance.
 */
package com.syrerio.cntraveler.fin.tv.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.adv.OnSyrerioAdvListener;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvManager;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvRecorder;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Jobs 2 to 5: the player ads, driven as the details page joins them (its player in a
 * RelativeLayout, VogueAdvManagerTv laid over it, the same calls and listener).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdsTest {

    /**
     * Replaced by serveCatalog, which starts a new server.
     */
    private StubServer server;
    private Activity activity;
    private SyrerioPlayerView player;
    private VogueAdvManagerTv ads;
    /**
     * Listener events in the order they were heard.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.useAsProxy();
        // What the start-up's system configuration hands out (privilege.ad, domainSettings.ad).
        Globals.gHasAdv = true;
        Globals.gLakanAdvReportUrl = "http://apollo.vendor.example";
        // Both are reset so counts and timers from an earlier test do not carry over.
        SyrerioAdvRecorder.onRecycled();
        PlayerTimerManager.onDestroy();

        // A TV is driven by keys: never in touch mode.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A bare Activity; all views are built in code below.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout playerContainer = new RelativeLayout(activity);
        player = new SyrerioPlayerView(activity);
        // A fixed 960×540 size for the player and for the content view.
        playerContainer.addView(player, new RelativeLayout.LayoutParams(960, 540));
        activity.setContentView(playerContainer, new ViewGroup.LayoutParams(960, 540));

        // The tests later find the ad views by id in the activity, so they must be in the content
        // once initAdvLayout has run.
        ads = VogueAdvManagerTv.getInstance();
        ads.initAdvLayout(player);
        ads.setOnAdvListener(new OnSyrerioAdvListener() {
            @Override public void onPreAdvShown() { heard.add("preShown"); }
            @Override public void onPreAdvCompletion() { heard.add("preDone"); }
            @Override public void onPauseAdvShown() { }
            @Override public void onPauseAdvCompletion() { heard.add("pauseDone"); }
            @Override public void onCornerAdvShown() { }
            @Override public void onCornerAdvCompletion() { }
            @Override public void showPlayerBanner(int type, String url) { }
            @Override public void onCornerAdvAction(boolean down) { }
        });
        ads.updateLayout(false);
    }

    @After
    public void tearDown() {
        // The ad layout is torn down before the player and timer, and the server is stopped last.
        ads.destroyAdvLayout();
        player.onDestory();
        PlayerTimerManager.onDestroy();
        server.stop();
    }

    @Test
    public void preRollPlaysTheAdVideosWithCountdownAndBannerThenCompletes() throws Exception {
        View pre = activity.findViewById(R.id.pre_adv_container_id);
        TextView countdown = (TextView) activity.findViewById(R.id.pre_adv_countdown_id);
        ImageView banner = (ImageView) activity.findViewById(R.id.pre_adv_banner_id);

        ads.setPreVoguePlayerListener();
        ads.queryPreAdv(activity, 1001, 1);
        until(() -> pre.getVisibility() == View.VISIBLE);
        // The countdown starts at 15 seconds, with the banner visible and focused.
        assertEquals("广告 15 秒", countdown.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isFocused());
        until(() -> banner.getDrawable() != null);

        // Four seconds of looper time plus real time for playback; the countdown must then read
        // 11, four below its start.
        idle(4000);
        Thread.sleep(1200);
        until(() -> countdown.getText().toString().equals("广告 11 秒"));

        // After 6.5 s more, the second ad (2602) has been displayed, and it shows no banner.
        idle(6500);
        until(() -> log().contains("/2?tid=26&adid=2602"));
        assertEquals(View.GONE, banner.getVisibility());
        // After 5.5 s more the pre-roll completes: two preShown events, one per ad, then a single
        // preDone.
        idle(5500);
        until(() -> heard.contains("preDone"));
        assertEquals(View.GONE, pre.getVisibility());
        assertEquals("[preShown, preShown, preDone]", heard.toString());
        String log = log();
        // The first query has adId=0 and no excluded ids.
        assertTrue(log, log.contains("templateId=26&adId=0&excludeIds=&userId="));
        assertTrue(log, log.contains("/2?tid=26&adid=2601"));
        // One /3 report for each of the two ads.
        until(() -> count(log(), "/3?pl=") == 2);
    }

    @Test
    public void preRollBannerKeyReportsTheClickAndPausesTheAd() throws Exception {
        ads.setPreVoguePlayerListener();
        ads.queryPreAdv(activity, 1001, 1);
        View pre = activity.findViewById(R.id.pre_adv_container_id);
        until(() -> pre.getVisibility() == View.VISIBLE);

        // Center goes to the focused banner; the player pauses and a /4 report carries the ad's
        // target URL.
        press(KeyEvent.KEYCODE_DPAD_CENTER);

        assertTrue(player.isPaused());
        until(() -> log().contains("/4?tid=26&adid=2601&plc="));
        assertTrue(log().contains("&url=syrerio://goto/details?vid=1005"));
    }

    @Test
    public void pauseShowsThePauseAdImageAndItsCloseKeyEndsIt() throws Exception {
        playMainVideo();
        player.pause();
        ads.queryPauseAdv(activity, 1001, 1);
        // The corner ad is disabled while paused, as in the corner-ad tests.
        ads.disableCornerAdv(true);
        View pause = activity.findViewById(R.id.pause_adv_container_id);
        ImageView image = (ImageView) activity.findViewById(R.id.pause_adv_image_id);
        until(() -> pause.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        until(() -> log().contains("/2?tid=28&adid=2801"));

        View close = activity.findViewById(R.id.pause_adv_close_id);
        // Focus is moved to the close view so that the center key reaches it.
        assertTrue(close.requestFocus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(View.GONE, pause.getVisibility());
        assertEquals("[pauseDone]", heard.toString());
        until(() -> log().contains("/3?pl="));
        ads.stopPauseAdv(); // a later stop, as an episode change or leaving the page does
        // Mixed real and looper time gives any further report a chance to arrive. The count must
        // still be one, so the later stop sends no second /3.
        Thread.sleep(300);
        idle(500);
        Thread.sleep(500);
        assertEquals(1, count(log(), "/3?pl="));
    }

    @Test
    public void pauseAdsTakeTurnsAndTheWebAdLoadsItsPage() throws Exception {
        playMainVideo();
        player.pause();
        ads.queryPauseAdv(activity, 1001, 1);
        until(() -> log().contains("/2?tid=28&adid=2801"));
        // Stopping after the first ad shows; the next query is expected to show the web ad
        // instead.
        ads.stopPauseAdv();

        ads.queryPauseAdv(activity, 1001, 1);
        View pause = activity.findViewById(R.id.pause_adv_container_id);
        WebView page = (WebView) activity.findViewById(R.id.pause_adv_webview_id);
        until(() -> pause.getVisibility() == View.VISIBLE && page.getVisibility() == View.VISIBLE);
        assertEquals("http://res.media.example/html/pause_ad.html", shadowOf(page).getLastLoadedUrl());
        // With the web ad showing, the image view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.pause_adv_image_id).getVisibility());
    }

    @Test
    public void promotionAdHandsOnItsWebPage() throws Exception {
        // A one-slot holder, written by the listener and read by the poll.
        final AdInfoList[] got = new AdInfoList[1];
        ads.setOnPromotionAdvListener(new SyrerioAdvManager.OnPromotionAdvListener() {
            @Override
            public void onAdvInfo(AdInfoList list) {
                got[0] = list;
            }
        });
        ads.queryPromotionAdv(activity, 1001, 1);
        until(() -> got[0] != null);
        assertEquals("http://res.media.example/html/promo_hotel.html",
                got[0].getAdList().get(0).getPromotionWebViewUrl());
        // Promotion queries use template 25 with no exclusions.
        assertTrue(log().contains("templateId=25&adId=0&excludeIds=&userId="));
    }

    @Test
    public void cornerAdShowsForItsSecondsEveryIntervalAndReportsCompletion() throws Exception {
        // Must come before any query, because serveCatalog restarts the server.
        quickCornerAds();
        ads.setPreVoguePlayerListener();
        ads.queryPreAdv(activity, 1001, 1); // the pre-roll plays first, in the same player
        playUntil(() -> heard.contains("preDone"));
        playMainVideo();
        ads.getCornerAdvConfig(activity, 1001, 1);
        View corner = activity.findViewById(R.id.corner_adv_container_id);
        ImageView image = (ImageView) activity.findViewById(R.id.corner_adv_image_id);

        playUntil(() -> corner.getVisibility() == View.VISIBLE);
        // The corner image's background is an animation with two frames.
        assertEquals(2, ((AnimationDrawable) image.getBackground()).getNumberOfFrames());
        String display = line("/2?tid=29&adid=2901");
        // Replaces the whole line with the value of its flag parameter (digits, minus and
        // underscore). If the line has no flag, the line is returned unchanged.
        String flag = display.replaceAll(".*&flag=([-0-9_]+).*", "$1");

        playUntil(() -> corner.getVisibility() == View.GONE);
        // The same flag appears twice: once in the display report and once in the completion
        // report.
        until(() -> count(log(), "&flag=" + flag) == 2); // its display, then its completion

        playUntil(() -> corner.getVisibility() == View.VISIBLE);
        // With playTimes set to 1, the next query excludes 2901, and 2902 is shown instead.
        assertTrue(log().contains("templateId=29&adId=2901&excludeIds=2901&"));
        until(() -> line("/2?tid=29&adid=2902").length() > 0 && image.getDrawable() != null);
        String log = log();
        // The corner config request carries template 29 and no exclusions.
        assertTrue(log, log.contains("/apollo/cf.action?templateId=29&excludeIds=&userId="));
        assertTrue(log, log.contains("templateId=29&adId=0&"));
    }

    @Test
    public void pausingHidesTheCornerAdAndReportsItAndResumingShowsItAgain() throws Exception {
        quickCornerAds();
        playMainVideo();
        ads.getCornerAdvConfig(activity, 1001, 1);
        View corner = activity.findViewById(R.id.corner_adv_container_id);
        playUntil(() -> corner.getVisibility() == View.VISIBLE);

        player.pause();
        ads.disableCornerAdv(true);
        // Disabling hides the corner at once, and a /3 report follows.
        assertEquals(View.GONE, corner.getVisibility());
        until(() -> log().contains("/3?pl="));

        player.start();
        ads.enableCornerAdv();
        // Enabling shows it again at once, with no wait.
        assertEquals(View.VISIBLE, corner.getVisibility());
    }

    @Test
    public void pauseAdsPlayedUpToTheirDailyCapAreLeftOutOfLaterQueries() throws Exception {
        SyrerioAdvRecorder recorder = SyrerioAdvRecorder.getInstance(activity);
        // With 49 earlier records, one more play of 2801 reaches 50. After that, later queries are
        // expected to exclude 2801.
        for (int i = 0; i < 49; i++) {
            recorder.updateAdvRecord(2801, 50); // played 49 times earlier today
        }
        playMainVideo();
        player.pause();
        ads.queryPauseAdv(activity, 1001, 1);
        until(() -> log().contains("/2?tid=28&adid=2801"));
        // The first pause query still excludes nothing.
        assertTrue(log().contains("templateId=28&adId=0&excludeIds=&"));
        ads.stopPauseAdv();

        ads.queryPauseAdv(activity, 1001, 1);
        until(() -> log().contains("/2?tid=28&adid=2802"));
        assertTrue(log().contains("templateId=28&adId=0&excludeIds=2801&"));
        // The exclusion also applies to pre-roll queries, not only pause ones.
        ads.queryPreAdv(activity, 1001, 1);
        until(() -> log().contains("templateId=26&adId=0&excludeIds=2801&"));
    }

    @Test
    public void preRollAdThatFailsToPlayIsReportedAndSkipped() throws Exception {
        // The edited catalog points ad 2601 at a video file that does not exist.
        serveCatalog(catalog -> {
            for (JsonElement a : catalog.getAsJsonArray("ads")) {
                if (a.getAsJsonObject().get("adId").getAsInt() == 2601) {
                    a.getAsJsonObject().addProperty("videoUrl", "file:///nonexistent/ad2601.mp4");
                }
            }
        });
        ads.setPreVoguePlayerListener();
        ads.queryPreAdv(activity, 1001, 1);
        until(() -> log().contains("/2?tid=26&adid=2602"));
        // 2601 gets a /3 report with its id but never a /2 display, and 2602 plays in its place.
        assertTrue(line("/3?pl=").contains("_2601_"));
        assertFalse(log().contains("/2?tid=26&adid=2601"));
        idle(5500);
        until(() -> heard.contains("preDone"));
    }

    @Test
    public void preRollWithEveryAdUsedUpCompletesAtOnce() throws Exception {
        // Each ad is recorded once with 1 as its second argument, so the query excludes both.
        SyrerioAdvRecorder.getInstance(activity).updateAdvRecord(2601, 1);
        SyrerioAdvRecorder.getInstance(activity).updateAdvRecord(2602, 1);
        ads.setPreVoguePlayerListener();
        ads.queryPreAdv(activity, 1001, 1);
        until(() -> heard.contains("preDone"));
        // No ad is shown: the only event is preDone.
        assertEquals("[preDone]", heard.toString());
        assertTrue(log().contains("excludeIds=2601,2602&"));
        assertEquals(View.GONE, activity.findViewById(R.id.pre_adv_container_id).getVisibility());
    }

    @Test
    public void adQueriesWaitForTheAdPrivilegeAndBlockedPreRollEndsAtOnce() throws Exception {
        // With the privilege off, none of the four queries may produce a listener event.
        Globals.gHasAdv = false;
        ads.queryPreAdv(activity, 1001, 1);
        ads.queryPauseAdv(activity, 1001, 1);
        ads.queryPromotionAdv(activity, 1001, 1);
        ads.querySplashAdv(activity, "onSplashAdv", this);
        idle(500);
        Thread.sleep(300);
        idle(500);
        assertTrue(heard.isEmpty());

        Globals.gHasAdv = true;
        // With the privilege back but ads blocked, the pre-roll reports preDone at once, and no ad
        // request is made.
        ads.blockAdv(true);
        ads.queryPreAdv(activity, 1001, 1);
        ads.queryPauseAdv(activity, 1001, 1);
        assertEquals("[preDone]", heard.toString());
        Thread.sleep(300);
        idle(500);
        assertFalse(log().contains("/apollo/"));
    }

    /** Corner ads as in the catalog but quicker (first after 1 s, shown 2 s, again 1 s later), once a day. */
    private void quickCornerAds() throws Exception {
        serveCatalog(catalog -> {
            for (JsonElement c : catalog.getAsJsonArray("adConfigs")) {
                // Every ad config gets a time of 1.
                c.getAsJsonObject().addProperty("time", 1);
            }
            for (JsonElement a : catalog.getAsJsonArray("ads")) {
                // Only template 29, the corner ads, gets shorter show and hide times and one play.
                if (a.getAsJsonObject().get("templateId").getAsInt() == 29) {
                    a.getAsJsonObject().addProperty("showTimeLength", 2);
                    a.getAsJsonObject().addProperty("hideTimeInterval", 1);
                    a.getAsJsonObject().addProperty("playTimes", 1);
                }
            }
        });
    }

    /** Restarts the backend stand-in on a changed copy of its catalog. */
    private void serveCatalog(Consumer<JsonObject> change) throws Exception {
        // The path is relative, so the working directory must be the project root.
        JsonObject catalog = JsonParser.parseReader(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        change.accept(catalog);
        File file = File.createTempFile("catalog", ".json");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file)) {
            out.write(catalog.toString());
        }
        // The old server is stopped and a new one started on the edited file with a free port. It
        // must be made the proxy again.
        server.stop();
        server = StubServer.start(0, file);
        server.useAsProxy();
    }

    /** Lets the video play on (its clock and the 1-second player timer) until the condition holds. */
    private static void playUntil(Callable<Boolean> condition) throws Exception {
        // At most 60 rounds of 500 ms looper time and 250 ms real sleep: 30 s of player time.
        for (int i = 0; i < 60 && !condition.call(); i++) {
            idle(500);
            Thread.sleep(250);
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The video itself, started as the details page starts it: its own timer and listener. */
    private void playMainVideo() throws Exception {
        // Empty listeners stand where the details page's would be.
        player.setPlayerTimer(new PlayerTimerManager.OnPlayerTimerListener() {
            @Override
            public void onTimer() {
            }
        });
        player.setOnPlayerListener(new SyrerioPlayerView.OnPlayerListener() {
            @Override public void onPrepared() { }
            @Override public void onScreenShot(android.graphics.Bitmap bitmap) { }
            @Override public void onCompletion() { }
            @Override public void onInfo(int what, int extra) { }
            @Override public void onPreparingTimeOut() { }
            @Override public void onPlayerStart() { }
            @Override public void onPlayerPaused() { }
            @Override public boolean onError(int what, int extra) { return false; }
        });
        player.setVideoPath("http://vod.media.example/video/1001/1/cn/video.ssm/high.m3u8");
        // Waits until the player reports that it is playing.
        until(() -> player.isPlaying());
    }

    private void press(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs the work posted by the key handlers before the caller checks the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String log() {
        // Joining with newlines lets count work on the whole log at once.
        return String.join("\n", server.log());
    }

    private String line(String part) {
        for (String l : server.log()) {
            if (l.contains(part)) {
                return l;
            }
        }
        // An empty string when nothing matches, so length() > 0 tests for presence.
        return "";
    }

    private static int count(String s, String part) {
        // The fragment is quoted so that ? and . match literally. With limit -1, trailing empty
        // parts are kept, so the part count minus one is the number of matches: "x/3?pl=y/3?pl="
        // splits into "x", "y", "", giving 2.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the main looper and the background requests run until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of 10 ms looper time and 20 ms real sleep: about 4 s of looper time
        // and at least 8 s of real time.
        for (int i = 0; i < 400; i++) {
            if (condition.call()) {
                return;
            }
            idle(10);
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }
}
