/*
 * Drives TvDetailsActivity under Robolectric against a StubServer that each test starts and routes
 * traffic through as a proxy. setUp resets the static ad, login and playback record state, and
 * tearDown takes the activity down, stops the server and empties OkGo's client. Tests send remote
 * keys through press and key, and advance the main looper through step. Network answers arrive on
 * real threads, so until and settle mix real sleeps with looper steps until a condition holds or
 * the request log goes quiet. Assertions read the views, the server's request log through logged,
 * and the server's stored state.
 */
package com.syrerio.cntraveler.fin.tv.details.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lzy.okgo.OkGo;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvRecorder;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

/** The details page and its player, driven by remote keys against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvDetailsActivityTest {

    /**
     * Intent action for the embedded details layout; PLAYER opens straight into full-screen
     * playback.
     */
    private static final String DETAILS = "com.syrerio.cnt.fin.intent.action.details.tv";
    private static final String PLAYER = "com.syrerio.cnt.fin.intent.action.player.tv";

    private StubServer server;
    private ActivityController<TvDetailsActivity> controller;
    private TvDetailsActivity activity;
    /**
     * True once a test has paused the controller itself, so tearDown does not pause it a second
     * time.
     */
    private boolean paused;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.setEcho(false);
        server.useAsProxy();
        // Leaves touch mode so that key presses move and show focus as a remote does.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // These statics outlive each test in the same process, so they are reset here: no ads, a
        // guest with user id -1, and a fresh record singleton.
        Globals.gHasAdv = false;
        UserInfoManager.gIsUserLogin = false;
        UserInfoManager.gUserId = -1;
        PlaybackRecordManager.destroy();
    }

    @After
    public void tearDown() {
        // The controller is set only once a test has opened the activity; an activity that is
        // already destroyed is skipped.
        if (controller != null && !activity.isDestroyed()) {
            if (!paused) {
                controller.pause();
            }
            controller.stop().destroy();
        }
        server.stop();
        // Calls cut off by the stop must not hold the HTTP client's per-host slots in later tests.
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
    }

    // ----- jobs -----

    @Test
    public void detailsActionShowsTheVideoAndPlaysIt() throws Exception {
        open(DETAILS, 1001, 1);

        assertEquals("第1集 苏堤春晓", text(R.id.details_title_id));
        assertEquals("杭州·西湖四季", text(R.id.details_video_tag_id));
        assertTrue(text(R.id.details_video_keywords_id).contains("西湖"));
        assertEquals("清晨的苏堤，桃红柳绿。", text(R.id.details_video_description_id));
        assertEquals("选集 1/4", text(R.id.details_episode_list_label_id));
        // Four episode tiles, matching the "1/4" label above.
        assertEquals(4, strip().getChildCount());
        assertEquals(7, ((CntGridView) view(R.id.details_relatives_grid_id)).getChildCount());
        assertEquals(View.VISIBLE, view(R.id.details_tab_hotel_id).getVisibility());
        assertEquals(2, ((ListView) view(R.id.details_hotel_list_id)).getAdapter().getCount());
        assertEquals(View.VISIBLE, view(R.id.details_tab_tip_id).getVisibility());
        // The tips page is loaded with the video id and index of the episode shown.
        assertTrue(shadowOf((WebView) view(R.id.details_tips_webview_id)).getLastLoadedUrl()
                .endsWith("/html/tips.html?videoId=1001&idx=1"));
        assertTrue(logged("/content/queryVideoFiles?videoId=1001&idx=1"));
        // The watched report is sent after playback starts, so it is awaited rather than checked
        // once; -1 is the guest id set in setUp.
        until("watched", () -> logged("/user/userWatchedVideo.action?userId=-1&videoId=1001&idx=1"));
        // 1500 s in ms, the length of episode 1. It also appears as 25:00 in the seek test.
        assertEquals(1500 * 1000, player().getDuration());
        assertTrue(view(R.id.details_player_container_id).hasFocus());
    }

    /** The pre-roll as the page joins it: the ads play in the page's player, then the episode's files are asked for. */
    @Test
    public void preRollAdsPlayInThePagePlayerBeforeTheEpisode() throws Exception {
        openDuringThePreRoll();
        // While the ads play, the episode's files have not been asked for yet.
        assertFalse(logged("queryVideoFiles?videoId=1001"));

        // The length of 1500 s tells the episode apart from the ad media, which also plays in this
        // player.
        until("the episode after the ads", plays(1001, 1, 1500));
        assertEquals(View.GONE, view(R.id.pre_adv_container_id).getVisibility());
        assertTrue(logged("/2?tid=26&adid=2601"));
        assertTrue(logged("/2?tid=26&adid=2602"));
    }

    /** OK on the pre-roll hands its action URL (details?vid=1005) on to the screen in front. */
    @Test
    public void okDuringThePreRollOpensTheDetailsPageOfTheAdsVideo() throws Exception {
        openDuringThePreRoll();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Reads the intent the activity asked to start, without launching that screen.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertNotNull(details);
        assertEquals(DETAILS, details.getAction());
        assertEquals(1005L, details.getLongExtra("vid", 0));
    }

    @Test
    public void playerActionStartsInFullScreenAndBackFinishes() throws Exception {
        // Three episodes of video 1002. Position 1 selects the second entry, which is why files
        // for idx=2 are asked for. No episode list is fetched because the list arrives in the
        // intent.
        ArrayList<JsonEpisodeList> list = new ArrayList<JsonEpisodeList>();
        for (int idx = 1; idx <= 3; idx++) {
            JsonEpisodeList e = new JsonEpisodeList();
            e.setVideoId(1002);
            e.setIdx(idx);
            e.setName("第" + idx + "集");
            list.add(e);
        }
        Intent intent = new Intent(PLAYER).putExtra("vid", 1002L).putExtra("vidx", 1)
                .putExtra("position", 1).putParcelableArrayListExtra("videoList", list);
        open(intent);

        assertTrue(logged("/content/queryVideoFiles?videoId=1002&idx=2"));
        assertFalse(logged("/content/getVideoEpisodeList"));
        // 1920 is the full-screen width of the player container; the embedded width is 1100, as
        // checked in the next test.
        assertEquals(1920, view(R.id.details_player_container_id).getWidth());
        assertEquals(View.VISIBLE, view(R.id.player_titlebar_id).getVisibility());
        assertTrue(player().hasFocus());
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okGoesFullScreenAndBackStepsOutAgain() throws Exception {
        open(DETAILS, 1001, 1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1920, view(R.id.details_player_container_id).getWidth());
        assertEquals(View.GONE, view(R.id.details_right_container_id).getVisibility());

        view(R.id.player_episode_button_id).performClick();
        assertEquals(View.VISIBLE, view(R.id.player_episode_list_container_id).getVisibility());
        // The first Back closes only the episode list and stays full screen. The second Back
        // returns to the embedded layout without finishing the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, view(R.id.player_episode_list_container_id).getVisibility());
        assertEquals(1920, view(R.id.details_player_container_id).getWidth());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(1100, view(R.id.details_player_container_id).getWidth());
        assertEquals(View.VISIBLE, view(R.id.details_right_container_id).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fullScreenBarsPlayPauseNextAndCompletion() throws Exception {
        open(DETAILS, 1001, 1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, view(R.id.player_controlbar_container_id).getVisibility());
        // After 7.1 s of looper time with no keys, both bars are expected to be hidden.
        step(7100);
        assertEquals(View.GONE, view(R.id.player_controlbar_container_id).getVisibility());
        assertEquals(View.GONE, view(R.id.player_titlebar_id).getVisibility());

        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.VISIBLE, view(R.id.player_titlebar_id).getVisibility());
        assertTrue(view(R.id.player_play_button_id).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player().isPaused());
        // Drawable level 1 is the paused look of the play button.
        assertEquals(1, ((ImageView) view(R.id.player_play_button_id)).getDrawable().getLevel());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player().isPlaying());

        // Right moves focus to the next control, and OK on it starts episode 2, 1420 s long.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("episode 2 plays", plays(1001, 2, 1420));
        assertEquals("第2集 曲院风荷", text(R.id.player_title_id));

        // Runs the looper for the full 1420 s of episode 2, so completion starts episode 3 and the
        // label moves to 3/4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1420));
        until("episode 3 plays", () -> logged("queryVideoFiles?videoId=1001&idx=3") && player().isPlaying());
        assertEquals("选集 3/4", text(R.id.details_episode_list_label_id));
    }

    @Test
    public void favouritesOfVideoAlbumAndPlayerHeartWhenLoggedIn() throws Exception {
        long user = login();
        open(DETAILS, 1001, 1);
        CntFavoriteButton video = (CntFavoriteButton) view(R.id.details_favorite_video_button_id);
        CntFavoriteButton album = (CntFavoriteButton) view(R.id.details_favorite_episode_button_id);

        // Child 0 of the favourite button is its icon, which takes the click; child 1 is the text
        // label.
        video.getChildAt(0).performClick();
        until("video favourite", () -> ((ImageView) video.getChildAt(0)).getDrawable().getLevel() == 1);
        assertTrue(logged("/account/verifyUUID.action"));
        // The server stores video favourites as "videoId:idx".
        assertTrue(server.state().videoFavourites(user).contains("1001:1"));
        assertEquals(View.VISIBLE, view(R.id.details_favority_notify_id).getVisibility());
        assertEquals(1, ((ImageView) view(R.id.details_favority_notify_id)).getDrawable().getLevel());
        TextView label = (TextView) video.getChildAt(1);
        // ARGB colour of the label once the video is a favourite.
        assertEquals(0xFF2E9BE6, label.getCurrentTextColor());

        album.getChildAt(0).performClick();
        until("album favourite", () -> ((ImageView) album.getChildAt(0)).getDrawable().getLevel() == 1);
        assertTrue(logged("/user/likeAlbum?videoId=1001&type=1"));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        view(R.id.player_favority_button_id).performClick();
        // The player's heart works on the same favourite and turns it off; level 2 shows the
        // removed state, and the server drops 1001:1.
        until("video favourite removed", () -> ((ImageView) view(R.id.player_favority_button_id)).getDrawable().getLevel() == 2);
        assertTrue(logged("/user/collect?videoId=1001&idx=1&type=2"));
        assertFalse(server.state().videoFavourites(user).contains("1001:1"));
    }

    @Test
    public void guestFavouriteOpensTheAccountScreenAndRunsAgainOnReturn() throws Exception {
        open(DETAILS, 1001, 1);
        ((ViewGroup) view(R.id.details_favorite_video_button_id)).getChildAt(0).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertNotNull(account);
        assertEquals("com.syrerio.cnt.fin.intent.action.account.tv", account.getAction());
        // Leaving for the account screen pauses playback.
        assertTrue(player().isPaused());
        pause();

        long user = login();
        // On resume the pending favourite is sent for the user now logged in. paused is cleared so
        // tearDown pauses again.
        controller.resume();
        paused = false;
        until("favourite after login", () -> server.state().videoFavourites(user).contains("1001:1"));
        until("playing again", () -> player().isPlaying());
    }

    @Test
    public void dpadBrowsesTabsRelativesAndEpisodes() throws Exception {
        open(DETAILS, 1001, 1);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(view(R.id.details_tab_info_id).isFocused());
        assertEquals(View.VISIBLE, view(R.id.details_info_scroller_id).getVisibility());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, view(R.id.details_hotel_list_container_id).getVisibility());
        // Down from the hotel list returns focus to the hotel tab.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(view(R.id.details_tab_hotel_id).isFocused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, view(R.id.details_tips_webview_id).getVisibility());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Inside the tips page, Down scrolls through a JavaScript call instead of moving focus.
        assertEquals("javascript:scrollDown();", shadowOf((WebView) view(R.id.details_tips_webview_id)).getLastLoadedUrl());

        // Entering the relatives grid pauses the player, and leaving it resumes playback.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        CntGridView grid = (CntGridView) view(R.id.details_relatives_grid_id);
        assertTrue(grid.hasFocus());
        assertTrue(player().isPaused());
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(view(R.id.details_tab_tip_id).isFocused());
        assertTrue(player().isPlaying());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // OK on the first relative loads video 1002 on this page and hands focus back to the
        // player.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("relative plays", plays(1002, 1, 1320));
        assertEquals("成都·慢生活", text(R.id.details_video_tag_id));
        assertTrue(view(R.id.details_player_container_id).hasFocus());

        // Down from the player reaches the first tile of the episode strip.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(strip().getChildAt(0).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("episode 2 plays", plays(1002, 2, 1280));
        assertEquals("选集 2/3", text(R.id.details_episode_list_label_id));
    }

    @Test
    public void networkLossPausesWithTheDialogAndItsReturnResumes() throws Exception {
        open(DETAILS, 1001, 1);
        // Clearing the active network and broadcasting the change is expected to pause the player
        // and show a dialog.
        network(false);
        assertTrue(player().isPaused());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());

        Thread.sleep(5100); // past the network receiver's 5 s window for repeated notices
        network(true);
        assertTrue(player().isPlaying());
    }

    @Test
    public void stoppingSavesARecordOnTheServerWhenLoggedIn() throws Exception {
        long user = login();
        open(DETAILS, 1001, 1);
        step(3000);
        // Back finishes the activity, and the pause that follows saves the record to the server
        // for a logged-in user.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        pause();
        until("record saved", () -> server.state().recordCount(user) == 1);
        assertTrue(logged("/user/saveRecord?userId=" + user + "&records="));
    }

    @Test
    public void stoppingKeepsTheRecordLocallyForAGuest() throws Exception {
        open(DETAILS, 1001, 1);
        step(3000);
        // Next stops episode 1, so its record is kept in the local store for the guest, with no
        // saveRecord request.
        view(R.id.player_next_button_id).performClick();
        final List<PlaybackRecord> records = new ArrayList<PlaybackRecord>();
        PlaybackRecordManager.getInstance().getPlaybackRecords(list -> records.addAll(list));
        assertEquals(1, records.size());
        assertEquals(1001, records.get(0).getVideoId());
        assertEquals(1, records.get(0).getIdx());
        assertFalse(logged("/user/saveRecord"));
    }

    // ----- rules and error paths -----

    @Test
    public void seekStepsAreFifteenSecondsATapAndOneSecondARepeatWithinTheMedia() throws Exception {
        open(DETAILS, 1001, 1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        SyrerioPlayerView player = player();
        // Pausing keeps the position still except for seeks; 300 ms lets the pause take effect.
        player.pause();
        step(300);

        // Every event shares the same down time t, so they form one held press.
        long t = SystemClock.uptimeMillis();
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0, t);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 1, t);
        // start is the position after the first repeat, minus one second. Repeats 2 and 3 add a
        // second each, giving start + 3000, and the release adds nothing.
        int start = player.getCurrentPosition() - 1000;
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 2, t);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 3, t);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, t);
        assertEquals(start + 3000, player.getCurrentPosition());

        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // A left tap lands 15 s before start, clamped at 0. The 00:00 below shows the clamp
        // applied, because start is still under 15 s.
        assertEquals(Math.max(0, start - 15000), player.getCurrentPosition());
        assertEquals(View.VISIBLE, view(R.id.player_fullscreen_time_id).getVisibility());
        assertEquals("00:00/25:00", text(R.id.player_fullscreen_time_id));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(start + 15000, player.getCurrentPosition());

        t = SystemClock.uptimeMillis();
        // 1601 repeats of one second each come to more than the 1500 s media length, so the
        // position must stop at the end, 1500000 ms.
        for (int r = 0; r <= 1600; r++) {
            key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, r, t);
        }
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0, t);
        assertEquals(1500 * 1000, player.getCurrentPosition());
    }

    @Test
    public void bufferingShowsInFullScreenUntilThePlayerIsReady() throws Exception {
        open(DETAILS, 1001, 1);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Moving to the next episode in full screen shows the buffering overlay until the player
        // is ready.
        view(R.id.player_next_button_id).performClick();
        until("buffering", () -> view(R.id.details_buffering_dialog_id).getVisibility() == View.VISIBLE);
        until("ready", () -> player().isPlaying());
        assertEquals(View.GONE, view(R.id.details_buffering_dialog_id).getVisibility());
    }

    @Test
    public void episodeOrderFollowsTheListAndStopsAtItsEnd() throws Exception {
        open(DETAILS, 1002, 3);
        assertEquals("选集 3/3", text(R.id.details_episode_list_label_id));
        // Episode 3 of 3 is the last one, so Next is disabled.
        assertFalse(view(R.id.player_next_button_id).isEnabled());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        view(R.id.player_episode_button_id).performClick();
        step(100);
        // Row positions start at 0, so row 2 is the episode playing (idx 3); Up moves to episode
        // 2.
        assertTrue(episodeRow(2).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("episode 2 plays", plays(1002, 2, 1280));
        assertTrue(view(R.id.player_next_button_id).isEnabled());

        // Requests logged before this index are ignored below.
        int requests = server.logSize();
        // 2000 s is past the 1280 s of episode 2, so completion moves on to episode 3. The second
        // idle runs past the end of episode 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2000));
        until("episode 3 plays", () -> logged("queryVideoFiles?videoId=1002&idx=3") && player().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2000));
        step(500);
        for (String line : server.logFrom(requests)) {
            // After the last episode, no other episode's details are requested, and the player
            // stops.
            assertFalse(line, line.contains("getVideoDetail") && !line.contains("idx=3"));
        }
        assertFalse(player().isPlaying());
    }

    @Test
    public void unavailableVideoShowsTheNotAvailableDialog() throws Exception {
        Intent intent = new Intent(DETAILS).putExtra("vid", 1008L).putExtra("vidx", 3);
        // Built without open(), which would wait for playback that never starts here. The 300 ms
        // step lets the dialog appear after the details answer.
        controller = Robolectric.buildActivity(TvDetailsActivity.class, intent).setup();
        activity = controller.get();
        until("details answer", () -> logged("/content/getVideoDetail?videoId=1008&idx=3"));
        step(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("该视频暂时无法播放",
                ((TextView) dialog.getWindow().getDecorView().findViewById(R.id.info_dialog_message_id)).getText().toString());
        assertFalse(logged("/content/queryVideoFiles"));
    }

    @Test
    public void relativesThatCannotBeLoadedLeaveNoStaleTiles() throws Exception {
        open(DETAILS, 1001, 1);
        CntGridView grid = (CntGridView) view(R.id.details_relatives_grid_id);
        assertEquals(7, grid.getChildCount());
        // With the server stopped, loading the clicked relative fails, and the grid must be left
        // empty.
        server.stop();
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        until("grid cleared", () -> grid.getChildCount() == 0);
    }

    // ----- helpers -----

    private void open(String action, long vid, int vidx) throws Exception {
        open(new Intent(action).putExtra("vid", vid).putExtra("vidx", vidx));
    }

    private void open(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(TvDetailsActivity.class, intent).setup();
        activity = controller.get();
        // Waits for playback, then for the request log to go quiet, so every answer has been
        // handled before the test checks anything.
        until("playback", () -> player().isPlaying());
        settle();
    }

    /** Video 1001 with ads on, until its pre-roll plays in the page's player. */
    private void openDuringThePreRoll() throws Exception {
        Globals.gHasAdv = true;
        Globals.gLakanAdvReportUrl = "http://apollo.vendor.example";
        // Resets the ad recorder so that ad state from earlier tests does not carry into this
        // pre-roll.
        SyrerioAdvRecorder.onRecycled();
        controller = Robolectric.buildActivity(TvDetailsActivity.class,
                new Intent(DETAILS).putExtra("vid", 1001L).putExtra("vidx", 1)).setup();
        activity = controller.get();
        // The pre-roll container may not be in the layout yet, hence the null check.
        until("pre-roll", () -> view(R.id.pre_adv_container_id) != null
                && view(R.id.pre_adv_container_id).getVisibility() == View.VISIBLE && player().isPlaying());
    }

    /** Until the backend has seen no request for a while, so every answer has arrived. */
    private void settle() throws InterruptedException {
        // Counts rounds of 40 ms sleep plus 100 ms of looper time in which the log size stays the
        // same. Three quiet rounds in a row end the wait, and any new request resets the count to
        // 0.
        int quiet = 0;
        for (int seen = server.logSize(); quiet < 3; ) {
            Thread.sleep(40);
            step(100);
            int now = server.logSize();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
    }

    private void pause() {
        controller.pause();
        paused = true;
    }

    private long login() throws Exception {
        UserInfoManager.getInstance().login("+86-13800138000", "travel2024");
        // Login completes in the background; the global flag shows when it has.
        until("login", () -> UserInfoManager.gIsUserLogin);
        return UserInfoManager.gUserId;
    }

    /** Connectivity as the system reports it: the manifest's receiver relays it to the screen. */
    private void network(boolean up) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Up sets a connected Wi-Fi network, and down sets no active network at all.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step(300);
    }

    /** A remote key press; unhandled D-pad keys move focus as the view root does. */
    private void press(int code) throws Exception {
        long t = SystemClock.uptimeMillis();
        // When the activity does not take the key down, D-pad codes become focus directions and
        // other codes become 0, which moves nothing.
        if (!key(KeyEvent.ACTION_DOWN, code, 0, t)) {
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        // The key up is always sent with the same down time, whoever handled the down.
        key(KeyEvent.ACTION_UP, code, 0, t);
        step(100);
    }

    private boolean key(int action, int code, int repeat, long downTime) {
        return activity.dispatchKeyEvent(new KeyEvent(downTime, SystemClock.uptimeMillis(), action, code, repeat));
    }

    private void step(long ms) throws InterruptedException {
        // Advances the looper in slices of at most 100 ms, with a 10 ms real sleep after each so
        // background threads can post their results; step(250) runs 100, 100 and 50.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
            Thread.sleep(10);
        }
    }

    private void until(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of step(100): 30 s of looper time and at least 3 s of real sleep. On
        // timeout it fails with the last 12 lines of the server log.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            step(100);
        }
        List<String> log = server.log();
        fail("timed out waiting for " + what + "; server log ends: " + log.subList(Math.max(0, log.size() - 12), log.size()));
    }

    /**
     * The episode's files were asked for and the player plays them. Until their answer has been
     * handled the player goes on with the episode before, so the media is told by its length.
     */
    private BooleanSupplier plays(long vid, int idx, int seconds) {
        return () -> logged("queryVideoFiles?videoId=" + vid + "&idx=" + idx) && player().isPlaying()
                && player().getDuration() == seconds * 1000;
    }

    private boolean logged(String part) {
        for (String line : server.log()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private SyrerioPlayerView player() {
        return (SyrerioPlayerView) view(R.id.player_video_view_id);
    }

    private LinearLayout strip() {
        // The episode strip is the first child of the episode list view.
        return (LinearLayout) ((ViewGroup) view(R.id.details_episode_list_id)).getChildAt(0);
    }

    private View episodeRow(int position) {
        return ((ViewGroup) ((ViewGroup) view(R.id.player_episode_list_id)).getChildAt(0)).getChildAt(position);
    }
}
