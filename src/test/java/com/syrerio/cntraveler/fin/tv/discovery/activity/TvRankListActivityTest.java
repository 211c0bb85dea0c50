/*
 * Drives the TV rank list screen, started by intent action with leaderboard LID and an optional
 * hotel id, against a StubServer used as the app's proxy. The tests page through the leaderboard's
 * hotels with Left and Right, narrow the list to one hotel, and toggle a hotel's favourite state
 * with Up and Down. They also cover the guest and expired-session paths to the account screen.
 * Login state lives in static fields of UserInfoManager and Globals, so stopServer resets it after
 * each test. Tests that need a login call login before open.
 */
package com.syrerio.cntraveler.fin.tv.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileReader;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TvRankListActivityTest {

    private static final String RANKLIST = "com.syrerio.cnt.fin.intent.action.discovery.ranklist.tv";
    /**
     * ACCOUNT is only compared with the action of the next started activity.
     */
    private static final String ACCOUNT = "com.syrerio.cnt.fin.intent.action.account.tv";
    /** Leaderboard 3002 of the catalog ranks hotels 2004, 2002, 2005, 2007. */
    private static final int LID = 3002;

    private StubServer server;
    private Remote remote;
    private ActivityController<TvRankListActivity> controller;
    private TvRankListActivity a;

    @Before
    public void startServer() throws Exception {
        // Unlike the discovery test, setup does not open the screen: some tests log in first, and
        // one opens it twice with different hotel ids.
        server = StubServer.start(0);
        server.useAsProxy();
        remote = new Remote(server);
    }

    @After
    public void stopServer() {
        // The static login fields keep their values from one test to the next in the same process,
        // so they are reset here: ids to -1, uuid to null, flag off.
        UserInfoManager.onDestroy();
        UserInfoManager.gIsUserLogin = false;
        UserInfoManager.gUuid = null;
        UserInfoManager.gUserId = -1;
        Globals.gUserId = -1;
        server.stop();
    }

    @Test
    public void leftAndRightPageThroughTheHotelsOfTheLeaderboard() throws Exception {
        open(-1);
        // Counted from log index 0, so opening must send exactly one leaderboard request. The
        // trailing & keeps lid=3002 from also matching a longer id such as 30021.
        assertEquals(1, remote.count(0, "/content/getHotelLeaderboard?lid=" + LID + "&"));
        assertEquals(hotelName(2004), pageName());
        // Switcher child 1 is hidden on the first page and shown after Right. Child 2 is hidden
        // only on the last page.
        assertEquals(View.GONE, switcher().getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, switcher().getChildAt(2).getVisibility());

        remote.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(hotelName(2002), pageName());
        assertEquals(View.VISIBLE, switcher().getChildAt(1).getVisibility());

        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(hotelName(2004), pageName());
    }

    @Test
    public void pagingStopsAtBothEnds() throws Exception {
        open(-1);
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        // Left on page 0 stays at 0. Four Rights from 0 stop at 3, the last of the four hotels,
        // instead of passing the end.
        assertEquals(0, pager().getCurrentItem());
        for (int i = 0; i < 4; i++) {
            remote.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(3, pager().getCurrentItem());
        assertEquals(hotelName(2007), pageName());
        assertEquals(View.GONE, switcher().getChildAt(2).getVisibility());
    }

    @Test
    public void aHotelIdNarrowsTheListToThatHotel() throws Exception {
        // With hid 2005, which the leaderboard ranks, the pager holds only that hotel and child 2
        // is hidden as on a last page.
        open(2005);
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(hotelName(2005), pageName());
        assertEquals(View.GONE, switcher().getChildAt(2).getVisibility());

        // hid 2001 is not on this leaderboard, so the pager is left empty. open replaces
        // controller and a with a second screen.
        open(2001);
        assertEquals(0, pager().getAdapter().getCount());
    }

    @Test
    public void upAddsTheHotelToFavouritesAndDownRemovesIt() throws Exception {
        login();
        open(-1);
        // The badge starts at level 2 for a hotel that is not a favourite. It goes to 1 after an
        // add and back to 2 after a remove.
        assertEquals(2, badgeLevel());

        int mark = server.logSize();
        // Logged in, Up first verifies the uuid and then adds hotel 2004. The pattern also
        // requires the cookie marker, status 200 and code 1, so a failed add would not match.
        remote.key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, remote.count(mark, "/account/verifyUUID"));
        assertEquals(1, remote.count(mark, "/user/addCollectHotel?leaderBoardId=" + LID + "&hotelId=2004&userId="
                + UserInfoManager.gUserId + " [+cookie] -> 200  (code 1"));
        assertEquals(1, badgeLevel());
        // The notify toast becomes visible with drawable level 0 after the add and shows level 1
        // after the remove.
        assertEquals(View.VISIBLE, toast().getVisibility());
        assertEquals(0, toast().getDrawable().getLevel());

        mark = server.logSize();
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, remote.count(mark, "/user/delHotelCollect?hotelIds=2004&userId=" + UserInfoManager.gUserId
                + " [+cookie] -> 200  (code 1"));
        assertEquals(2, badgeLevel());
        assertEquals(1, toast().getDrawable().getLevel());
    }

    @Test
    public void aGuestGoesToTheAccountScreenAndTheToggleRunsOnReturnLoggedIn() throws Exception {
        open(-1);
        // As a guest, Up opens the account screen and sends no add request.
        remote.key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(ACCOUNT, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(0, remote.count(0, "/user/addCollectHotel"));

        // Pause and stop model leaving for the account screen. After logging in, restart and
        // resume must send the pending add exactly once, counted from log index 0.
        controller.pause().stop();
        login();
        controller.restart().resume();
        remote.settle();
        assertEquals(1, remote.count(0, "/user/addCollectHotel?leaderBoardId=" + LID + "&hotelId=2004&"));
        assertEquals(1, badgeLevel());
    }

    @Test
    public void anExpiredSessionGoesToTheAccountScreenWithoutARequest() throws Exception {
        login();
        // With this uuid, Up sends only the verify request, opens the account screen, adds nothing
        // and leaves the badge at 2.
        UserInfoManager.gUuid = "expired";
        open(-1);
        remote.key(a, KeyEvent.KEYCODE_DPAD_UP);

        assertEquals(1, remote.count(0, "/account/verifyUUID"));
        assertEquals(ACCOUNT, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(0, remote.count(0, "/user/addCollectHotel"));
        assertEquals(2, badgeLevel());
    }

    @Test
    public void upOnAFavouriteAndDownOnAnOtherHotelSendNothing() throws Exception {
        login();
        // Adds hotel 2004 to the favourites with a direct request before the screen opens, so the
        // first page starts with badge level 1.
        new URL("http://pdcontent.vendor.example/user/addCollectHotel?leaderBoardId=" + LID
                + "&hotelId=2004&userId=" + UserInfoManager.gUserId).openStream().close();
        open(-1);
        assertEquals(1, badgeLevel());

        // Up on a favourite, then Down on hotel 2002 (after Right), a hotel that is not a
        // favourite, must send no verify or user request and start no activity.
        int mark = server.logSize();
        remote.key(a, KeyEvent.KEYCODE_DPAD_UP);
        remote.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(2, badgeLevel());
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);

        assertEquals(0, remote.count(mark, "/account/verifyUUID"));
        assertEquals(0, remote.count(mark, "/user/"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private void open(int hid) throws Exception {
        // lid is always set. hid is set only when non-negative, so open(-1) shows the whole
        // leaderboard.
        Intent intent = new Intent(RANKLIST).putExtra("lid", LID);
        if (hid >= 0) {
            intent.putExtra("hid", hid);
        }
        controller = remote.start(intent);
        a = controller.get();
    }

    private void login() throws Exception {
        // Logs in through the app's own manager, then settles so the login reply is handled before
        // the flag is checked.
        UserInfoManager.getInstance().login("+86-13800138000", "travel2024");
        remote.settle();
        assertTrue(UserInfoManager.gIsUserLogin);
    }

    private ViewGroup switcher() {
        return (ViewGroup) a.findViewById(R.id.switcher_id);
    }

    private ViewPager pager() {
        // Switcher children are read by index: 0 is the pager and 3 is the badge image.
        return (ViewPager) switcher().getChildAt(0);
    }

    private int badgeLevel() {
        return ((ImageView) switcher().getChildAt(3)).getDrawable().getLevel();
    }

    private ImageView toast() {
        return (ImageView) a.findViewById(R.id.ranklist_notify_toast_id);
    }

    /** The hotel name on the page the pager has selected. */
    private String pageName() {
        // A ViewPager's children are not kept in page order. The selected page is the one whose
        // left edge equals the current item times the pager width; for example, item 2 in a
        // 1000-pixel pager sits at left 2000.
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) page.findViewById(R.id.ranklist_item_name_id)).getText().toString();
            }
        }
        return null;
    }

    private static String hotelName(int id) throws Exception {
        // Reads the catalog again on each call and returns null for an unknown id.
        for (JsonElement e : JsonParser.parseReader(new FileReader("stubs/server/catalog.json"))
                .getAsJsonObject().getAsJsonArray("hotels")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }
}
