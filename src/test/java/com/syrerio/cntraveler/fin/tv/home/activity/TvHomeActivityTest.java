/*
 * Drives TvHomeActivity under Robolectric against a StubServer that is set as the proxy, so the
 * screen's requests reach it and land in its log for the tests to check. Each test opens the
 * screen through startHome, sends remote keys with press, and advances the main looper with step
 * in 50 ms slices until a waitFor condition holds or 600 steps pass. Views are found by the fixed
 * ids the scroll view gives its children, or by layout ids. setUp clears the static user fields
 * and registers a guest, and tearDown destroys the activity and the managers' singletons before
 * stopping the server, so no state carries into the next test.
 */
package com.syrerio.cntraveler.fin.tv.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;
import com.syrerio.cntraveler.fin.tv.database.HomePageDataManager;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntHomePageScrollAdapter;
import com.syrerio.cntraveler.fin.tv.home.widget.CntBannerView;
import com.syrerio.cntraveler.fin.tv.home.widget.CntDestinationView;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The home screen through the backend stand-in: one test per job of the screen (channels, opening
 * a video, buttons, destination search, quit, user sync on resume), then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TvHomeActivityTest {

    /**
     * Used twice: startHome resolves the activity through the package manager with it, and the
     * restart test builds its intent with it.
     */
    private static final String HOME = "com.syrerio.cnt.fin.intent.action.home.tv";
    /**
     * Each screen the home screen opens is checked as this prefix plus a suffix, such as
     * "details.tv" or "account.tv".
     */
    private static final String PREFIX = "com.syrerio.cnt.fin.intent.action.";
    /** Ids CntHomePageScrollView gives its children: banner 1000, buttons 1001-1003, items 1004+. */
    private static final int BANNER = 1000;
    /**
     * The first of the three buttons; LOGIN + 1 and LOGIN + 2 address the other two.
     */
    private static final int LOGIN = 1001;
    /**
     * FIRST_ITEM + n is the view of adapter position n, so position 2 has id 1006.
     */
    private static final int FIRST_ITEM = 1004;

    /**
     * Started anew in each setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Stays null until startHome runs, and tearDown only tears down a non-null controller.
     */
    private ActivityController<TvHomeActivity> controller;
    /**
     * The id autoRegister gave the guest; the user name shown while logged out is "游客" followed by
     * this number.
     */
    private long guestId;
    /**
     * While null, step draws nothing; drawFrames sets it for the tests that need view animations.
     */
    private Canvas frame;

    @Before
    public void setUp() throws Exception {
        // The server must be up before autoRegister below, since registering goes through it.
        server = StubServer.start(0);
        server.setEcho(false);
        server.useAsProxy();
        // A TV is driven by its remote, so its window is not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // A fresh device: no user from an earlier test, then a guest as the splash screen makes.
        UserInfoManager.gUserId = -1;
        UserInfoManager.gIsUserLogin = false;
        UserInfoManager.gUserNickName = null;
        UserInfoManager.gUserHeadImgUrl = null;
        UserInfoManager.gPhoneNum = null;
        // Registering finishes asynchronously, so the id is polled; setting it to -1 above keeps
        // the check from passing on an id left by an earlier test.
        UserInfoManager.getInstance().autoRegister();
        waitFor(() -> UserInfoManager.gUserId > 0);
        guestId = UserInfoManager.gUserId;
    }

    @After
    public void tearDown() {
        // Null when a test never opened the screen, or destroyed it itself and cleared the field.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The managers are singletons, so without destroy the next test would reuse this test's
        // data and listeners.
        HomePageDataManager.destroy();
        PlaybackRecordManager.destroy();
        UserInfoManager.onDestroy();
        server.stop();
    }

    // ----- jobs -----

    @Test
    public void browseChannels() {
        TvHomeActivity home = startHome();

        // Four channel titles in the order the server's home data gives them.
        assertEquals(Arrays.asList("推荐", "国内", "海外", "目的地"), titles(home));
        assertEquals("游客" + guestId, text(home, R.id.home_user_name_id));
        assertNotNull(((ImageView) home.findViewById(R.id.home_user_head_id)).getDrawable());
        // The clock shows two-digit hours and minutes, such as "09:05".
        assertTrue(text(home, R.id.home_system_time_id).matches("\\d\\d:\\d\\d"));
        assertEquals("第1集 苏堤春晓", itemTitle(home, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_channel_indicator_id).getVisibility());
        // The banner turns to the next one every 3 s (and a 0.5 s slide).
        drawFrames();
        CntBannerView banner = home.findViewById(BANNER);
        // The slide is a view animation, so it only advances while drawFrames makes each step draw
        // a frame.
        int shown = banner.getCurrentPosition();
        waitFor(() -> banner.getCurrentPosition() != shown);
        // The modulo expects four banners: from banner 3 the next is banner 0.
        assertEquals((shown + 1) % 4, banner.getCurrentPosition());

        // Down from the buttons reaches the titles; focus on the next title switches the channel.
        home.findViewById(LOGIN).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> "第2集 曲院风荷".equals(itemTitle(home, 1)));
        // Focus landing on the second title makes the screen fetch that channel's page, logged as
        // page 102.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("/cnt/page/102.json")));

        // Right on the last item of a page moves to the next channel.
        int count = ((ViewGroup) home.findViewById(BANNER).getParent()).getChildCount() - 4;
        home.findViewById(FIRST_ITEM + count - 1).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> "第2集 岚山竹林".equals(itemTitle(home, 1)));
        // The third channel's title now carries the visible underline.
        assertEquals("海外", selectedTitle(home));
    }

    @Test
    public void okOnVideoBannerOrItemOpensDetails() {
        TvHomeActivity home = startHome();

        // Position 1 holds episode 2 of video 1002, and both go into the intent as vid and vidx.
        home.findViewById(FIRST_ITEM + 1).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent item = shadowOf(home).getNextStartedActivity();
        assertEquals(PREFIX + "details.tv", item.getAction());
        assertEquals(1002L, item.getLongExtra("vid", -1));
        assertEquals(2, item.getIntExtra("vidx", -1));

        // Without frames the banner would not move on, and the waits below would time out.
        drawFrames();
        CntBannerView banner = home.findViewById(BANNER);
        banner.requestFocus();
        // Waits for a banner whose type is a video before pressing OK on it.
        waitFor(() -> "video:".equals(((JsonChannelContent) banner.getCurrentItem()).getType()));
        JsonChannelContent shown = (JsonChannelContent) banner.getCurrentItem();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent details = shadowOf(home).getNextStartedActivity();
        // The banner stores the video id as a string in igoto, and the intent carries it parsed as
        // a long.
        assertEquals(Long.parseLong(shown.getIgoto()), details.getLongExtra("vid", -1));
        assertEquals(shown.getIdx(), details.getIntExtra("vidx", -1));

        // A banner of a web page ("web:") opens nothing.
        waitFor(() -> "web:".equals(((JsonChannelContent) banner.getCurrentItem()).getType()));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void buttonsLoginLogoutAndOtherScreens() throws Exception {
        TvHomeActivity home = startHome();

        // click returns the intent each button started, so each button is checked by the action it
        // opens.
        assertEquals(PREFIX + "account.tv", click(home, LOGIN).getAction());
        assertEquals(PREFIX + "discovery.tv", click(home, LOGIN + 1).getAction());
        assertEquals(PREFIX + "favorities.tv", click(home, LOGIN + 2).getAction());
        assertEquals(PREFIX + "settings.tv", click(home, R.id.home_settings_id).getAction());

        // Logs in while the home screen is running, so its own listener updates the name.
        UserInfoManager.getInstance().login("+86-13800138000", "travel2024");
        waitFor(() -> "旅行者小王".equals(text(home, R.id.home_user_name_id)));
        ImageView button = home.findViewById(LOGIN);
        // The login button's drawable shows level 1 while a user is logged in and level 0 for a
        // guest.
        assertEquals(1, button.getDrawable().getLevel());
        // Log entries before this mark are ignored, so only the logout's requests are checked.
        int mark = server.logSize();
        // While logged in, the login button starts no screen; it logs out instead.
        assertNull(click(home, LOGIN));
        // After logout the name goes back to the same guest id, not a new guest.
        waitFor(() -> ("游客" + guestId).equals(text(home, R.id.home_user_name_id)));
        assertEquals(0, button.getDrawable().getLevel());
        assertTrue(server.logFrom(mark).stream().anyMatch(l -> l.contains("/account/logout")));
        assertFalse(UserInfoManager.gIsUserLogin);
    }

    @Test
    public void destinationSearch() {
        TvHomeActivity home = startHome();

        click(home, R.id.home_search_id);
        // Opening search loads the hot tags from the server; nine are expected, the first being
        // "杭州".
        waitFor(() -> hotTags(home).size() == 9);
        assertEquals("杭州", hotTags(home).get(0));
        EditText input = home.findViewById(R.id.destination_input_id);
        // The input gets focus as soon as the search view opens.
        assertTrue(input.hasFocus());

        input.append("杭");
        // Typing one character fetches matching suggestions, two for this character.
        waitFor(() -> suggestions(home).size() == 2);
        TextView first = suggestions(home).get(0);
        assertEquals("杭州", first.getText().toString());
        // The typed part of a suggestion, here its first character, is colored white.
        ForegroundColorSpan[] spans = ((Spanned) first.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(android.graphics.Color.WHITE, spans[0].getForegroundColor());

        // Down leaves the input for the first suggestion.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(first.hasFocus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // OK on a suggestion searches that destination, which returns one result.
        waitFor(() -> results(home).size() == 1);
        View result = results(home).get(0);
        assertEquals("第1集 苏堤春晓", ((TextView) result.findViewById(R.id.destination_result_item_title_id)).getText().toString());
        // The album icon marks a result that groups more than one episode of a video.
        assertEquals(View.VISIBLE, result.findViewById(R.id.destination_result_item_album_icon_id).getVisibility());
        result.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(1001L, details.getLongExtra("vid", -1));
        assertEquals(1, details.getIntExtra("vidx", -1));

        // Back closes the suggestions first, then the search view.
        input.requestFocus();
        input.setText("京");
        waitFor(() -> suggestions(home).size() > 0);
        press(KeyEvent.KEYCODE_BACK);
        View destination = home.findViewById(R.id.home_destination_id);
        // The first back closes only the suggestion list; the search view stays open.
        assertEquals(View.GONE, home.findViewById(R.id.destination_associate_container_id).getVisibility());
        assertEquals(View.VISIBLE, destination.getVisibility());
        // With the word deleted the hot tags show again, and Down reaches them, not the closed suggestions.
        input.setText("");
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(home.findViewById(R.id.destination_hots_list_id).hasFocus());
        // The second back closes the search view and gives focus back to the search button.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, destination.getVisibility());
        assertTrue(home.findViewById(R.id.home_search_id).hasFocus());
        // That back was taken by the search view, so it did not also show the quit image.
        assertEquals(View.GONE, home.findViewById(R.id.quit_notify_id).getVisibility());
    }

    @Test
    public void backShowsQuitImageAndSecondBackQuits() {
        TvHomeActivity home = startHome();
        View quit = home.findViewById(R.id.quit_notify_id);

        // On the home page, a first back shows the quit image instead of leaving.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, quit.getVisibility());
        // Any other key hides the image, and the next back counts as a first one again.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.GONE, quit.getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        // After 3100 ms of looper time the image has hidden itself, so this back did not leave
        // either.
        idle(3100);
        assertEquals(View.GONE, quit.getVisibility());
        assertFalse(home.isFinishing());

        // Two backs 200 ms apart: the first shows the image, the second finishes the activity and
        // marks the app as finished.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(home.isFinishing());
        assertTrue(Globals.gIsAppFinished);
    }

    @Test
    public void resumeAfterLoginLoadsUserInfoAndSyncsRecords() throws Exception {
        TvHomeActivity home = startHome();
        // A record saved while the user is still a guest; after login it must reach the account on
        // the server.
        PlaybackRecord record = new PlaybackRecord();
        record.setVideoId(1003);
        record.setIdx(1);
        record.setStopTime(60);
        PlaybackRecordManager.getInstance().setPlaybackRecord(record);

        // The account screen takes the login listener over and logs in while home is paused.
        controller.pause();
        // An empty listener replaces home's own, so home is not told of the login and must notice
        // it on resume.
        UserInfoManager.getInstance().setOnUserLoginStateChangedListener(
                new UserInfoManager.OnUserLoginStateChangedListener() {
                    @Override
                    public void onChanged() {
                    }

                    @Override
                    public void onError(int status) {
                    }
                });
        UserInfoManager.getInstance().login("+86-13800138000", "travel2024");
        waitFor(() -> UserInfoManager.gIsUserLogin);
        long account = UserInfoManager.gUserId;
        int mark = server.logSize();
        // Resume is where home sees the changed login state, loads the user info and uploads the
        // local records.
        controller.resume();

        waitFor(() -> "旅行者小王".equals(text(home, R.id.home_user_name_id)));
        // recordCount reads the server's stored records for the account, so 1 means the guest
        // record was uploaded.
        waitFor(() -> server.state().recordCount(account) == 1);
        List<String> log = server.logFrom(mark);
        assertTrue(log.stream().anyMatch(l -> l.contains("/account/getWXUserInfo")));
        assertTrue(log.stream().anyMatch(l -> l.contains("/user/saveRecord")));
    }

    // ----- rules the jobs rest on -----

    @Test
    public void restartWithoutNetworkShowsCachedChannelsFromTheDatabase() throws Exception {
        // A first run loads the channels and stores them in the database.
        startHome();
        // The controller is cleared so tearDown does not try to destroy this activity a second
        // time.
        controller.pause().stop().destroy();
        controller = null;
        // A new process: no manager in memory, and no network.
        Field instance = HomePageDataManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With the server stopped, the titles and items below cannot come from the network.
        server.stop();

        controller = Robolectric.buildActivity(TvHomeActivity.class, new Intent(HOME)).create();
        TvHomeActivity home = controller.get();
        assertEquals(Arrays.asList("推荐", "国内", "海外", "目的地"), titles(home));
        assertEquals("第1集 苏堤春晓", itemTitle(home, 0));
        // Brings the activity up to resumed, so tearDown's pause, stop and destroy run in their
        // usual order.
        controller.start().resume();
    }

    @Test
    public void changedPageIsPulledAgainAndItsNewTimeKept() {
        TvHomeActivity home = startHome();
        // Moves away from channel one first, so coming back makes the screen ask for page 101
        // again.
        switchToNextChannel(home);
        // Marks page 101 as changed on the server, so the next pull of it returns new content.
        server.state().touchPage(101);
        int mark = server.logSize();

        switchToPreviousChannel(home);
        waitFor(() -> server.logFrom(mark).stream().anyMatch(l -> l.contains("/content/pullPage?pageId=101")));
        String first = pull(server.logFrom(mark));
        // The pull sends the update time stored from the first load, and the log line records that
        // the server answered with an update.
        assertTrue(first, first.contains("updateTime=1514736000000") && first.contains("updated"));

        // A second round trip: the stored time must now be the one the updated page brought.
        int mark2 = server.logSize();
        switchToNextChannel(home);
        switchToPreviousChannel(home);
        waitFor(() -> pull(server.logFrom(mark2)) != null);
        String second = pull(server.logFrom(mark2));
        assertFalse(second, second.contains("updateTime=1514736000000"));
        // Sending the new time, the page is current, so the server answers that there is no
        // update.
        assertTrue(second, second.contains("no update"));
    }

    @Test
    public void pageCountIsNineItemsAPage() {
        // Nine items fill a page, so the count rounds up: 10 items take 2 pages and 19 take 3.
        assertEquals(1, pages(9));
        assertEquals(2, pages(10));
        assertEquals(2, pages(18));
        assertEquals(3, pages(19));
    }

    /** An item with no picture has nothing to load: the buffering ends once the rest are in. */
    @Test
    public void anItemWithoutPicturesStillEndsTheLoading() {
        // A plain activity serves only as a context for the views built below.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> loading = new ArrayList<>();
        // A single empty item, so it has no picture to load.
        CntHomePageScrollAdapter adapter = new CntHomePageScrollAdapter(Arrays.asList(new JsonChannelContent()),
                new CntHomePageScrollAdapter.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete() {
                    }

                    @Override
                    public void onLoading(boolean isLoading) {
                        loading.add(isLoading);
                    }
                });
        // Building the item's view reports loading true, then false at once, as nothing is left to
        // wait for.
        adapter.getView(0, null, new FrameLayout(context));
        assertEquals(Arrays.asList(true, false), loading);
    }

    @Test
    public void searchResultsAreGroupedByVideoInFirstSeenOrder() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        CntDestinationView view = new CntDestinationView(context);
        // Two results of video 5 and one of video 3: video 5's two episodes fold into one tile
        // under the first name seen, "a", and "c" gets no tile of its own.
        view.setSearchResultList(Arrays.asList(result(5, 1, "a"), result(3, 1, "b"), result(5, 2, "c")));

        GridLayout grid = (GridLayout) ((ViewGroup) view.findViewById(R.id.destination_result_list_id)).getChildAt(0);
        assertEquals(2, grid.getChildCount());
        assertEquals("a", ((TextView) grid.getChildAt(0).findViewById(R.id.destination_result_item_title_id)).getText().toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.destination_result_item_album_icon_id).getVisibility());
        assertEquals("b", ((TextView) grid.getChildAt(1).findViewById(R.id.destination_result_item_title_id)).getText().toString());
        // Video 3 has a single episode, so its tile has no album icon.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.destination_result_item_album_icon_id).getVisibility());

        // A null list empties the grid but leaves the result area shown.
        view.setSearchResultList(null);
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.destination_result_container_id).getVisibility());
    }

    // ----- helpers -----

    /** Starts the screen by its intent action, as the splash screen does, and waits for a page. */
    private TvHomeActivity startHome() {
        // setPackage limits the lookup to this app, so the assert below checks the manifest maps
        // the action to this activity.
        Intent intent = new Intent(HOME).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(TvHomeActivity.class.getName(), found.activityInfo.name);
        // setup runs create, start, resume and makes the window visible.
        controller = Robolectric.buildActivity(TvHomeActivity.class, intent).setup();
        TvHomeActivity home = controller.get();
        // Loaded when the items are there and their images are in (the buffering view hides, and
        // focus goes to the page).
        waitFor(() -> itemTitle(home, 0) != null
                && home.findViewById(R.id.home_buffering_dialog_id).getVisibility() == View.GONE);
        return home;
    }

    private void switchToNextChannel(TvHomeActivity home) {
        // The selected title is taken before the keys, so the wait can tell when the selection has
        // changed.
        String before = selectedTitle(home);
        home.findViewById(LOGIN).requestFocus();
        // Down from the buttons reaches the channel titles, and Right moves focus to the next
        // title, which switches the channel.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // A new title alone is not enough: the wait also needs the new page's first item in place.
        waitFor(() -> !before.equals(selectedTitle(home)) && itemTitle(home, 0) != null);
    }

    private void switchToPreviousChannel(TvHomeActivity home) {
        String before = selectedTitle(home);
        home.findViewById(LOGIN).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // As in switchToNextChannel, but Left moves to the previous title.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        waitFor(() -> !before.equals(selectedTitle(home)) && itemTitle(home, 0) != null);
    }

    /**
     * Returns the first pull of page 101 in the given log slice, or null while there is none,
     * which is what waitFor polls on.
     */
    private static String pull(List<String> log) {
        for (String l : log) {
            if (l.contains("/content/pullPage?pageId=101")) {
                return l;
            }
        }
        return null;
    }

    /** A remote key: down then up; a key no view takes moves focus as the view root would. */
    private void press(int code) {
        Activity a = controller.get();
        // The down and up events share one time, as a quick tap.
        long now = SystemClock.uptimeMillis();
        // dispatchKeyEvent returns false when no view takes the key, and only then is focus moved
        // the way the view root would.
        if (!a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            // Non-arrow keys map to 0, so OK and Back never move focus here.
            int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = a.getWindow().getDecorView().findFocus();
            // focusSearch finds the nearest focusable view in that direction, or null at an edge,
            // and then focus stays where it is.
            View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        // The up event is sent even when down was not taken, as views such as buttons act on the
        // key going up.
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        // 200 ms after each key, or four steps, lets posted work run before the test checks the
        // screen.
        idle(200);
    }

    private Intent click(TvHomeActivity home, int id) {
        home.findViewById(id).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Null when the key started no screen.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lets time pass in steps of 50 ms. */
    private void idle(long ms) {
        // Rounds up to whole 50 ms steps: 3100 ms is 62 steps, and 30 ms is still one.
        for (long t = 0; t < ms; t += 50) {
            step();
        }
    }

    private void waitFor(BooleanSupplier condition) {
        // At most 600 steps, or 30 s of looper time; the condition is checked again afterwards, so
        // a timeout fails with its message.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            step();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void step() {
        // Moves the paused main looper's clock on by 50 ms and runs the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A short real sleep lets background threads, such as network calls, make progress between
        // looper steps.
        sleep();
        // Frames are drawn only where a test needs view animations (the banner's slides) to run.
        if (frame != null && controller != null && !controller.get().isDestroyed()) {
            controller.get().getWindow().getDecorView().draw(frame);
        }
    }

    /** From now on each step draws a frame, as the screen would. */
    private void drawFrames() {
        View decor = controller.get().getWindow().getDecorView();
        // The bitmap is an eighth of the window on each side and the canvas is scaled to match, so
        // a 1920 x 1080 window draws into 240 x 135 pixels.
        frame = new Canvas(Bitmap.createBitmap(decor.getWidth() / 8, decor.getHeight() / 8, Bitmap.Config.ARGB_8888));
        frame.scale(1 / 8f, 1 / 8f);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        // The channel list holds one row, and each child of the row is a title item.
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.home_channel_label_list_id)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add(((TextView) row.getChildAt(i).findViewById(R.id.category_item_title_id)).getText().toString());
        }
        return out;
    }

    private static String selectedTitle(Activity a) {
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.home_channel_label_list_id)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // The selected channel is the only title whose underline is visible; with none visible
            // the result is null.
            if (row.getChildAt(i).findViewById(R.id.category_item_underline_id).getVisibility() == View.VISIBLE) {
                return ((TextView) row.getChildAt(i).findViewById(R.id.category_item_title_id)).getText().toString();
            }
        }
        return null;
    }

    /** Title of the page item at an adapter position, or null while the page has none. */
    private static String itemTitle(Activity a, int position) {
        View item = a.findViewById(FIRST_ITEM + position);
        return item == null ? null : ((TextView) item.findViewById(R.id.content_item_title_id)).getText().toString();
    }

    private static List<String> hotTags(Activity a) {
        List<String> out = new ArrayList<>();
        // Each hot tag is a group whose first child is the tag's text view.
        ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(R.id.destination_hots_list_id)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    private static List<TextView> suggestions(Activity a) {
        List<TextView> out = new ArrayList<>();
        // While the suggestion area is hidden the list is empty, so a size check waits for it to
        // appear.
        if (a.findViewById(R.id.destination_associate_container_id).getVisibility() == View.VISIBLE) {
            ViewGroup list = (ViewGroup) ((ViewGroup) a.findViewById(R.id.destination_input_associate_list_id)).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++) {
                out.add((TextView) list.getChildAt(i).findViewById(R.id.association_item_title_id));
            }
        }
        return out;
    }

    private static List<View> results(Activity a) {
        List<View> out = new ArrayList<>();
        // Likewise, results count only while the result area is shown.
        if (a.findViewById(R.id.destination_result_container_id).getVisibility() == View.VISIBLE) {
            ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(R.id.destination_result_list_id)).getChildAt(0);
            for (int i = 0; i < grid.getChildCount(); i++) {
                out.add(grid.getChildAt(i));
            }
        }
        return out;
    }

    private static int pages(int items) {
        List<JsonChannelContent> list = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            list.add(new JsonChannelContent());
        }
        // An adapter of that many empty items, asked only for its page count.
        return new CntHomePageScrollAdapter(list, null).getPageCount();
    }

    private static JsonDestinationSearchResult result(long videoId, int idx, String name) {
        // Gson fills the fields by their JSON names, so the result needs no setters.
        return new Gson().fromJson("{\"videoId\":" + videoId + ",\"idx\":" + idx + ",\"name\":\"" + name + "\"}",
                JsonDestinationSearchResult.class);
    }
}
