/*
 * Drives the favourites screen against a StubServer used as the app's proxy, with the
 * instrumentation out of touch mode so D-pad keys move focus. Data is seeded before opening,
 * either by sending the app's own URL builders straight to the server through call or through
 * PlaybackRecordManager for local records. open then resolves the screen by intent action, gives
 * its window focus and settles. key, settle, waitFor and assertSoon all spin the main looper until
 * the server's request log stops growing, so asynchronous replies land before anything is
 * asserted. setUp fixes the user id, the logged-out state and an empty local record store.
 * tearDown closes any open screen and settles before stopping the server.
 */
package com.syrerio.cntraveler.fin.tv.favorities.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import stubserver.StubServer;

/**
 * The favourites screen through its intent action and the backend stand-in: the three pages, their
 * lists, "clear all", the play-mode chooser and the week grouping of the playback records.
 */
@RunWith(RobolectricTestRunner.class)
public class TvFavoritiesActivityTest {
    /** Seed account of the stand-in's catalog. */
    private static final long USER = 100001;
    /**
     * One day in milliseconds, used to date records a number of days before now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private StubServer server;
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        server.setEcho(false);
        // useAsProxy comes before any request, including the seeding calls tests make before open.
        server.useAsProxy();
        // A TV: driven by the D-pad, not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Every test acts as USER and is logged out unless it sets gIsUserLogin itself.
        UserInfoManager.gUserId = USER;
        UserInfoManager.gIsUserLogin = false;
        // Local playback records are emptied so no test sees records left by another.
        PlaybackRecordManager.getInstance().clearAll();
    }

    @After
    public void tearDown() throws Exception {
        // A test that already closed its screen leaves controller null, so it is not closed twice.
        if (controller != null) {
            close();
        }
        // Requests still under way finish before the next test resets the main looper.
        settle();
        // The flag is static and some tests set it to true, so it is turned off for the next test.
        UserInfoManager.gIsUserLogin = false;
        server.stop();
    }

    // ----- jobs -----

    @Test
    public void favouritesActionShowsUserClockAndEachPageOnFirstFocus() throws Exception {
        // Seeds one video favourite, one hotel favourite and one local playback record. The record
        // is local because the user is logged out here.
        call(CNTInterfaceInfo.getCollectUrl(1001, 2, 1));
        call(CNTInterfaceInfo.getHotelFavoriteUrl(1, "3001", "2001"));
        PlaybackRecord watched = new PlaybackRecord(1003, 1, 60, 600);
        watched.setEpisodeName("第1集 大理古城");
        PlaybackRecordManager.getInstance().setPlaybackRecord(watched);

        open();

        // Logged out, the user name is a fixed prefix followed by USER, and the clock reads two
        // digits, a colon and two digits.
        assertEquals("游客" + USER, text(R.id.favorities_user_name_id));
        assertTrue(text(R.id.favorities_time_id).matches("\\d\\d:\\d\\d"));
        // The video page is selected at start. The other pages fill their lists once their button
        // is reached, so assertSoon waits for each list after the Down that gets there.
        assertTrue(find(R.id.favorite_video_button_id).isSelected());
        assertSoon(1, () -> gridItems(R.id.video_favorites_grid_id));

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(find(R.id.favorite_hotel_button_id).hasFocus());
        assertSoon(1, () -> gridItems(R.id.hotel_favorites_grid_id));
        // Showing the hotel page hides the video grid.
        assertFalse(find(R.id.video_favorites_grid_id).isShown());

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(find(R.id.favorite_record_button_id).isSelected());
        assertSoon(1, () -> children(R.id.this_week_grid_id));
        // The record page shows the episode name stored with the local record.
        assertTrue(texts().contains("第1集 大理古城"));
    }

    @Test
    public void videosAndAlbumsSwitchOnFocusAndAnItemStartsThePlayerWithTheList() throws Exception {
        // Seeds video 1001 at episode 1, video 1002 at episode 3 and album 1005, as the player
        // intent later shows.
        call(CNTInterfaceInfo.getCollectUrl(1001, 1, 1));
        call(CNTInterfaceInfo.getCollectUrl(1002, 3, 1));
        call(CNTInterfaceInfo.getAlbumCollectUrl(1005, 1));

        open();
        // The video tab shows first with both videos. Focusing the album tab swaps the same grid
        // to the one album, and its clear-all button stays visible.
        assertSoon(2, () -> gridItems(R.id.video_favorites_grid_id));
        assertTrue(texts().containsAll(Arrays.asList("第3集 青城山问道", "第1集 苏堤春晓")));

        find(R.id.album_tab_label_id).requestFocus();
        assertSoon(1, () -> gridItems(R.id.video_favorites_grid_id));
        assertTrue(texts().contains("京都·古都物语"));
        assertEquals(View.VISIBLE, find(R.id.video_clear_all_id).getVisibility());

        // Back on the video tab, item 1 is focused and OK opens the play-mode chooser.
        find(R.id.video_tab_label_id).requestFocus();
        settle();
        gridItem(R.id.video_favorites_grid_id, 1).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(find(R.id.play_mode_selector_id).isShown());
        key(KeyEvent.KEYCODE_DPAD_CENTER); // the player choice has the focus

        // The player intent carries video 1001 with index 1 at position 1, plus the shown list of
        // two as videoList, with 1002 episode 3 at index 0 as in the grid.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syrerio.cnt.fin.intent.action.player.tv", started.getAction());
        assertEquals(1001L, started.getLongExtra("vid", 0));
        assertEquals(1, started.getIntExtra("vidx", 0));
        assertEquals(1, started.getIntExtra("position", -1));
        List<JsonEpisodeList> list = started.getParcelableArrayListExtra("videoList");
        assertEquals(2, list.size());
        assertEquals(1002L, list.get(0).getVideoId());
        assertEquals(3, list.get(0).getIdx());
        // Picking the player also closes the chooser.
        assertFalse(find(R.id.play_mode_selector_id).isShown());
    }

    @Test
    public void hotelsShowInTwoColumnsOpenTheRankListAndClearAll() throws Exception {
        call(CNTInterfaceInfo.getHotelFavoriteUrl(1, "3001", "2001"));
        call(CNTInterfaceInfo.getHotelFavoriteUrl(1, "3002", "2005"));
        call(CNTInterfaceInfo.getHotelFavoriteUrl(1, "3004", "2008"));
        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);

        assertSoon(3, () -> gridItems(R.id.hotel_favorites_grid_id));
        // The hotel grid's inner GridLayout has two columns. The text check expects three strings
        // shown for one seeded hotel.
        assertEquals(2, ((android.widget.GridLayout) ((ViewGroup) find(R.id.hotel_favorites_grid_id)).getChildAt(0)).getColumnCount());
        assertTrue(texts().containsAll(Arrays.asList("洱海观景客栈", "Erhai View Inn", "每间客房都朝向洱海。")));

        // The click goes to the item's container view. Item 1 is the second seeded favourite, so
        // the intent carries lid 3002, hid 2005 and fromPage 1.
        gridItem(R.id.hotel_favorites_grid_id, 1).findViewById(R.id.hotel_favorites_item_container_id).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syrerio.cnt.fin.intent.action.discovery.ranklist.tv", started.getAction());
        assertEquals(3002, started.getIntExtra("lid", 0));
        assertEquals(2005, started.getIntExtra("hid", 0));
        assertEquals(1, started.getIntExtra("fromPage", 0));

        // Clear all goes through the confirm dialog. After confirming, the page shows its empty
        // view, a clear request appears in the server log, and the server's hotel list then comes
        // back empty.
        find(R.id.hotel_clear_all_id).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        confirmDialog(R.string.string_clear_favorite_hotels);
        // waitFor is used rather than a single settle, because the empty view is expected only
        // after the clear reply.
        waitFor(() -> find(R.id.hotel_favorites_empty_id).isShown());
        assertFalse(find(R.id.hotel_favorites_grid_id).isShown());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/user/clearCollectHotel")));
        call(CNTInterfaceInfo.getHotelFavoritesUrl());
        assertTrue(lastBody.contains("\"collectList\":[]"));
    }

    @Test
    public void recordsOfTheUserComeFromTheServerByWeekAndClearAllEmptiesThePage() throws Exception {
        // Logged in, so records come from the server. Saved: video 1001 episode 1 now, episode 2 a
        // second earlier, and 1004 thirty days back.
        UserInfoManager.gIsUserLogin = true;
        long now = System.currentTimeMillis();
        saveRecords(record(1001, 1, now), record(1001, 2, now - 1000), record(1004, 1, now - 30 * DAY));

        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);

        assertSoon(1, () -> children(R.id.this_week_grid_id));
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/user/queryRecordList")));
        // The two 1001 episodes fold into one this-week item numbered 2, and 1004 is the only
        // long-ago item. With nothing in last week, that label stays hidden.
        assertEquals(1, children(R.id.long_ago_grid_id));
        assertTrue(find(R.id.this_week_label_id).isShown());
        assertFalse(find(R.id.last_week_label_id).isShown());
        assertEquals("2", ((TextView) gridItemIn(R.id.this_week_grid_id, 0).findViewById(R.id.record_item_num_id)).getText().toString());

        // Playing the long-ago item sends vid 1004 with the whole record list of three, at
        // position 2.
        View item = gridItemIn(R.id.long_ago_grid_id, 0).findViewById(R.id.record_item_image_container_id);
        item.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(find(R.id.play_mode_selector_id).isShown());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syrerio.cnt.fin.intent.action.player.tv", started.getAction());
        assertEquals(1004L, started.getLongExtra("vid", 0));
        List<JsonEpisodeList> list = started.getParcelableArrayListExtra("videoList");
        assertEquals(3, list.size());
        assertEquals(2, started.getIntExtra("position", -1));

        // Logged in, clear all empties the server's records for USER. waitFor polls that count,
        // after which the page shows its empty view and hides the week label.
        find(R.id.records_clear_all_id).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        confirmDialog(R.string.string_clear_playback_records);
        waitFor(() -> server.state().recordCount(USER) == 0);
        assertTrue(find(R.id.records_empty_id).isShown());
        assertFalse(find(R.id.this_week_label_id).isShown());
    }

    // ----- rules -----

    /** Records fall into this week, last week or older by calendar week, also across a new year. */
    @Test
    public void recordsAreGroupedByCalendarWeekAcrossTheYear() throws Exception {
        // Logged in, so the page groups the server's records with the update times saved here.
        UserInfoManager.gIsUserLogin = true;
        // 2 Jan 2037 (a Friday) is newer than today, so its week is "this week".
        saveRecords(record(1001, 1, date("2037-01-02")), record(1002, 1, date("2036-12-29")),
                record(1003, 1, date("2036-12-24")), record(1004, 1, date("2036-12-10")));
        // The first two dates fall in one calendar week that spans the year boundary, the third in
        // the week before it, and the fourth earlier still, giving counts 2, 1 and 1.
        openRecords();
        assertSoon(2, () -> children(R.id.this_week_grid_id));
        assertEquals(1, children(R.id.last_week_grid_id));
        assertEquals(1, children(R.id.long_ago_grid_id));

        // Opened again with today's records only, the page measures them from today.
        close();
        // Clears the server's records directly before the second round, so only the two new ones
        // remain.
        call(CNTInterfaceInfo.getClearRecordsUrl());
        long now = System.currentTimeMillis();
        // Eight days back is one full week plus a day, so that record is never in this week. It
        // lands in last week or earlier depending on the weekday, which is why the assert sums
        // both grids.
        saveRecords(record(1005, 1, now), record(1006, 1, now - 8 * DAY));
        openRecords();
        assertSoon(1, () -> children(R.id.this_week_grid_id));
        assertEquals(1, children(R.id.last_week_grid_id) + children(R.id.long_ago_grid_id));
    }

    /** Logged out, the records are the local ones, and "clear all" empties them and the page. */
    @Test
    public void localRecordsClearLocallyAndLeaveNoWeekLabels() throws Exception {
        // Logged out, this single local record is all the page shows. Clearing must empty both the
        // local store and the page, and send no server clean request.
        PlaybackRecordManager.getInstance().setPlaybackRecord(new PlaybackRecord(1002, 2, 30, 300));
        openRecords();
        assertTrue(find(R.id.this_week_label_id).isShown());

        find(R.id.records_clear_all_id).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        confirmDialog(R.string.string_clear_playback_records);

        assertTrue(find(R.id.records_empty_id).isShown());
        assertFalse(find(R.id.this_week_label_id).isShown());
        assertFalse(find(R.id.this_week_dot_image_id).isShown());
        final List<PlaybackRecord> left = new ArrayList<>();
        PlaybackRecordManager.getInstance().getPlaybackRecords(list -> left.addAll(list));
        assertEquals(0, left.size());
        assertFalse(server.log().stream().anyMatch(l -> l.contains("/user/cleanUserRecord")));
    }

    /** OK on a tab asks first; cancel keeps everything, confirm clears only the shown kind. */
    @Test
    public void clearAllOnATabClearsOnlyThatKindAfterConfirming() throws Exception {
        openAlbumTabWithAVideoAndAnAlbum();

        // The helper leaves focus on the album tab, so the dialog title names albums. Its cancel
        // button starts focused, and cancel closes the dialog while keeping the one album.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.string_clear_favorite_albums),
                ((TextView) dialog.findViewById(R.id.delete_title_id)).getText().toString());
        assertTrue(dialog.findViewById(R.id.delete_cancel_id).isFocused());
        dialog.findViewById(R.id.delete_cancel_id).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals(1, gridItems(R.id.video_favorites_grid_id));

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        confirmDialog(R.string.string_clear_favorite_albums);
        waitFor(() -> find(R.id.video_favorites_empty_id).isShown());
        // The empty view's drawable is at level 2 after clearing albums. The server still holds
        // only the seeded video, and its album list comes back empty.
        assertEquals(2, ((android.widget.ImageView) find(R.id.video_favorites_empty_id)).getDrawable().getLevel());
        assertEquals(Arrays.asList("1001:1"), server.state().videoFavourites(USER));
        call(CNTInterfaceInfo.getMediaFavoritesUrl(2));
        assertTrue(lastBody.contains("\"list\":[]"));
    }

    /** The reply to "clear all" empties the kind that was cleared, also when the other tab is shown by then. */
    @Test
    public void clearAllRepliedAfterATabSwitchEmptiesTheClearedKind() throws Exception {
        openAlbumTabWithAVideoAndAnAlbum();

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Confirming and switching to the video tab happen before any settle, so the clear reply
        // arrives while videos are shown. The video must stay and the album tab must then show
        // empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm_id).performClick();
        find(R.id.video_tab_label_id).requestFocus();
        settle();
        assertEquals(Arrays.asList("1001:1"), server.state().videoFavourites(USER));
        assertEquals(1, gridItems(R.id.video_favorites_grid_id));
        assertTrue(find(R.id.video_favorites_grid_id).isShown());

        find(R.id.album_tab_label_id).requestFocus();
        settle();
        assertTrue(find(R.id.video_favorites_empty_id).isShown());
    }

    /** "Details" opens the details page; Back only closes the chooser; an album plays without a list. */
    @Test
    public void chooserOpensDetailsOrCancelsOnBack() throws Exception {
        // One album favourite, 1003. Its image container takes the focus so that OK opens the
        // chooser on it.
        call(CNTInterfaceInfo.getAlbumCollectUrl(1003, 1));
        open();
        find(R.id.album_tab_label_id).requestFocus();
        assertSoon(1, () -> gridItems(R.id.video_favorites_grid_id));
        View item = gridItem(R.id.video_favorites_grid_id, 0).findViewById(R.id.media_favorites_item_image_container_id);
        item.requestFocus();

        // OK opens the chooser and Back closes only the chooser: focus returns to the item,
        // nothing starts and the screen stays open.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(find(R.id.play_mode_selector_id).isShown());
        assertTrue(item.isFocused());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Right moves from the player choice to details, and the details intent carries the album
        // id with index 1.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syrerio.cnt.fin.intent.action.details.tv", started.getAction());
        assertEquals(1003L, started.getLongExtra("vid", 0));
        assertEquals(1, started.getIntExtra("vidx", 0));

        // The screen is still open after details starts, so OK twice reopens the chooser and picks
        // the player, which for an album gets no videoList.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.syrerio.cnt.fin.intent.action.player.tv", started.getAction());
        assertFalse(started.hasExtra("videoList"));
    }

    // ----- helpers -----

    /** Starts the screen by its intent action; the system then gives its window the focus. */
    private void open() throws Exception {
        // setPackage limits the query to the app's own activities, and exactly one of them must
        // handle the action.
        Intent intent = new Intent("com.syrerio.cnt.fin.intent.action.favorities.tv")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        // setup does not report window focus. windowFocusChanged(true) reports it as the system
        // would when the window is shown, and close reports losing it first.
        controller.windowFocusChanged(true);
        activity = controller.get();
        settle();
    }

    /** Leaves the screen: its window loses the focus, then it is paused, stopped and destroyed. */
    private void close() {
        // The order mirrors a real exit: focus loss, pause, stop, destroy. Setting controller to
        // null tells tearDown there is nothing left to close.
        controller.windowFocusChanged(false).pause().stop().destroy();
        controller = null;
    }

    /** Favours video 1001 and album 1005, opens the screen and shows the album tab with its one item. */
    private void openAlbumTabWithAVideoAndAnAlbum() throws Exception {
        call(CNTInterfaceInfo.getCollectUrl(1001, 1, 1));
        call(CNTInterfaceInfo.getAlbumCollectUrl(1005, 1));
        open();
        find(R.id.album_tab_label_id).requestFocus();
        assertSoon(1, () -> gridItems(R.id.video_favorites_grid_id));
    }

    private void openRecords() throws Exception {
        open();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(find(R.id.favorite_record_button_id).isSelected());
    }

    /** A remote key press: down and up, moving the focus as the view root does when unhandled. */
    private void key(int code) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: views laid out
        long now = SystemClock.uptimeMillis();
        // When no view consumes the down event, the focus move a view root would make is done by
        // hand. Arrow codes map to a focus direction; any other code maps to 0 and moves nothing.
        // The up event is sent in both cases.
        if (!activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            int dir = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = activity.getWindow().getDecorView().findFocus();
            View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** Lets the main looper run until the stand-in has seen no new request for a while. */
    private void settle() throws Exception {
        int seen = -1;
        // Each round advances the looper by 50 ms and sleeps 30 ms of real time for server
        // threads. quiet counts rounds whose log size did not change, and seen starts at -1 so the
        // first round never counts. The loop ends after four quiet rounds or 100 rounds, at most
        // about 3 s of sleep.
        for (int i = 0, quiet = 0; i < 100 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
            int n = server.logSize();
            quiet = n == seen ? quiet + 1 : 0;
            seen = n;
        }
        // A final idle runs whatever is already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 100 settles between checks, then an assert, so a timeout fails with the condition
        // still false.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void confirmDialog(int message) throws Exception {
        // Takes the latest dialog Robolectric tracked and checks that it is showing with the
        // expected title. It then presses confirm and settles so the request confirm sends is
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(R.id.delete_title_id)).getText().toString());
        dialog.findViewById(R.id.delete_confirm_id).performClick();
        settle();
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Waits until the screen shows the expected number (a list arrives from the stand-in). */
    private void assertSoon(int expected, IntSupplier actual) throws Exception {
        // The same polling as waitFor, but for a count, so a failure reports both the expected and
        // the actual number.
        for (int i = 0; i < 100 && actual.getAsInt() != expected; i++) {
            settle();
        }
        assertEquals(expected, actual.getAsInt());
    }

    /** Items of a CntGridScrollView. */
    private int gridItems(int id) {
        // The grid's first child holds the items.
        return ((ViewGroup) ((ViewGroup) find(id)).getChildAt(0)).getChildCount();
    }

    private int children(int id) {
        return ((ViewGroup) find(id)).getChildCount();
    }

    private View gridItem(int id, int position) {
        return ((ViewGroup) ((ViewGroup) find(id)).getChildAt(0)).getChildAt(position);
    }

    private View gridItemIn(int gridId, int position) {
        // Week grids hold their items directly, unlike the grids gridItems and gridItem unwrap
        // through a first child.
        return ((ViewGroup) find(gridId)).getChildAt(position);
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // Hidden views and their subtrees are skipped, so texts lists only what is shown, in
        // depth-first order.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static PlaybackRecord record(long videoId, int idx, long time) {
        PlaybackRecord record = new PlaybackRecord(videoId, idx, 120, 600);
        // The update time set here is what the week-grouping tests vary; the other constructor
        // values are fixed.
        record.setUpdateTime(time);
        return record;
    }

    private static long date(String day) throws Exception {
        // Noon in the default time zone, so each stamp sits well away from the edges of its day.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(day + " 12:00").getTime();
    }

    /** Stores records with their own times on the server, as another device's sync would. */
    private void saveRecords(PlaybackRecord... records) throws Exception {
        // The records are serialized with Gson, URI-encoded and sent in the sync URL, so the
        // server stores them with the update times given here.
        call(CNTInterfaceInfo.getRecordsSyncUrl(Uri.encode(new Gson().toJson(Arrays.asList(records)))));
    }

    /**
     * Body of the most recent call, read by asserts that follow one.
     */
    private String lastBody;

    /** A request to the stand-in, as the app's URL builders name it. */
    private void call(String url) throws Exception {
        // getInputStream throws for statuses of 400 and up, so those fail here. The status assert
        // then catches any other code that is not 200, and the body is decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            lastBody = new String(in.readAllBytes(), "UTF-8");
        }
        assertEquals(200, c.getResponseCode());
    }
}
