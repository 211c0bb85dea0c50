/*
 * Drives the TV discovery screen with Robolectric against a local StubServer that the app uses as
 * its proxy. The tests check the leaderboard tile grid, its page dots, quick search with
 * suggestions and tags, and the order in which Back unwinds the screen. startServer gives each
 * test a new server and screen. Keys go through Remote, which settles the main looper after every
 * press, so backend replies are rendered before the asserts run. Expected ids are not hard-coded:
 * catalogId and firstLeaderboardOf look them up by name in stubs/server/catalog.json.
 */
package com.syrerio.cntraveler.fin.tv.discovery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.HotelRanksListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TvDiscoveryActivityTest {

    /**
     * Remote.start resolves the discovery action through the package manager. The rank list action
     * is only compared with the action of the next started activity.
     */
    private static final String DISCOVERY = "com.syrerio.cnt.fin.intent.action.discovery.tv";
    private static final String RANKLIST = "com.syrerio.cnt.fin.intent.action.discovery.ranklist.tv";

    private StubServer server;
    private Remote remote;
    private TvDiscoveryActivity a;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // useAsProxy comes before start, because start already sends the screen's first requests
        // and settles until they are answered.
        server.useAsProxy();
        remote = new Remote(server);
        // start resolves, builds, sets up and settles the screen, so each test begins with the
        // tiles already loaded.
        a = remote.<TvDiscoveryActivity>start(new Intent(DISCOVERY)).get();
    }

    @After
    public void stopServer() {
        // The server is stopped after every test; the next test starts its own and takes log marks
        // from that one.
        server.stop();
    }

    @Test
    public void okOnALeaderboardTileOpensItsRankList() throws Exception {
        // Eleven tiles spread over two page dots, with the first dot selected at start.
        assertEquals(11, tiles().getChildCount());
        assertEquals(2, dots().getChildCount());
        assertTrue(dots().getChildAt(0).isSelected());

        // Down from the initial focus lands on a tile. Its title is read before OK so the expected
        // lid can be looked up by that name in the catalog.
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        String title = ((TextView) focused().findViewById(R.id.ranks_item_title_id)).getText().toString();
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);

        // getNextStartedActivity returns the intent the screen asked to start; Robolectric records
        // it and does not launch anything.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RANKLIST, next.getAction());
        // getIntExtra falls back to 0 and catalogId returns -1 for an unknown name, so neither a
        // missing extra nor an unmatched title can pass.
        assertEquals(catalogId("leaderboards", title), next.getIntExtra("lid", 0));
    }

    @Test
    public void pageDotFollowsFocusAcrossThePageEdge() throws Exception {
        // The tiles fill columns of two, so position 6 tops the fourth column. Right reaches 8,
        // the top of the fifth column, which lies on the second page, so the second dot takes the
        // selection.
        tile(6).requestFocus();

        remote.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(8, ((HotelRanksListAdapter.ViewHolder) focused().getTag()).getPosition());
        assertTrue(dots().getChildAt(1).isSelected());
        assertFalse(dots().getChildAt(0).isSelected());

        // The first Left returns to the first page. The second Left, already on that page, must
        // leave the first dot selected.
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(dots().getChildAt(0).isSelected());
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(dots().getChildAt(0).isSelected());
    }

    @Test
    public void tilesFillColumnsOfTwoAndAnOddLastTileStaysInsideTheGrid() {
        // Positions 0 and 1 share a left edge with 1 below 0, and 2 shares the top of 0 to its
        // right: the grid fills top to bottom, two per column.
        assertEquals(left(tile(0)), left(tile(1)));
        assertTrue(top(tile(1)) > top(tile(0)));
        assertEquals(top(tile(0)), top(tile(2)));
        assertTrue(left(tile(2)) > left(tile(0)));

        // Position 10 is the odd last tile. It starts a sixth column in the top row, right of the
        // column holding 8 and 9, and its right edge must stay within the grid's width. The
        // message prints both numbers on failure.
        Rect last = rect(tile(10));
        assertEquals(top(tile(0)), last.top);
        assertTrue(last.left > left(tile(8)));
        assertTrue(last.right + " > " + tiles().getWidth(), last.right <= tiles().getWidth());
    }

    @Test
    public void searchBySuggestionOpensTheHotelInItsRankList() throws Exception {
        // At start, OK opens quick search. The asserts expect eight tags and three
        // recommendations.
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, view(R.id.discovery_quick_search_container_id).getVisibility());
        assertEquals(8, ((ViewGroup) ((ViewGroup) view(R.id.discovery_tags_list_id)).getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewGroup) view(R.id.discovery_recommend_list_id)).getChildCount());

        // Left moves to the input field. Text is appended directly, then settle lets the
        // suggestion request finish and the suggestion list appear.
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        ((EditText) focused()).append("湖景");
        remote.settle();
        assertEquals(View.VISIBLE, view(R.id.discovery_associate_container_id).getVisibility());
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("湖景", ((TextView) focused()).getText().toString());

        // mark is the log size before OK, so count sees only lines written by this press. The
        // trailing space keeps a longer content value that merely starts with the query from
        // matching.
        int mark = server.logSize();
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, remote.count(mark, "/content/searchForHotel?content=湖景 "));
        assertEquals(View.GONE, view(R.id.discovery_associate_container_id).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.discovery_search_result_container_id).getVisibility());

        // Left then Down moves into the result list. The name is read through the focused view's
        // parent because the focus sits on a child of the result item.
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        String name = ((TextView) ((View) focused().getParent()).findViewById(R.id.hotel_result_item_name_id)).getText().toString();
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RANKLIST, next.getAction());
        assertEquals(catalogId("hotels", name), next.getIntExtra("hid", 0));
        // With a hotel chosen from search, lid must be the first leaderboard, in catalog order,
        // whose hotels array holds that hotel.
        assertEquals(firstLeaderboardOf(next.getIntExtra("hid", 0)), next.getIntExtra("lid", 0));
    }

    @Test
    public void searchButtonInSearchModeSearchesTheTextIntoFourColumns() throws Exception {
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        // The path to the input is the same as in the suggestion test. Right after settling moves
        // from the input to the search button.
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        ((EditText) focused()).append("酒店");
        remote.settle();
        remote.key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        int mark = server.logSize();
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(1, remote.count(mark, "/content/searchForHotel?content=酒店 "));
        // With four columns, children 0 and 3 share a row with 3 furthest right, and child 4
        // starts the next row under child 0. At least five results are needed to see that wrap.
        ViewGroup grid = (ViewGroup) ((ViewGroup) view(R.id.discovery_result_list_id)).getChildAt(0);
        assertTrue(grid.getChildCount() > 4);
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
        assertTrue(grid.getChildAt(3).getLeft() > grid.getChildAt(2).getLeft());
        assertEquals(grid.getChildAt(0).getLeft(), grid.getChildAt(4).getLeft());
        assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getTop());
    }

    @Test
    public void aTagSearchesByTagWithoutOpeningSuggestions() throws Exception {
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        // Down from the input without typing lands on the first tag.
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        String tag = ((TextView) focused()).getText().toString();
        int mark = server.logSize();
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);

        // A tag press sends one tag search and no suggestion request, copies the tag into the
        // input and goes straight to the results.
        assertEquals(1, remote.count(mark, "/content/searchForTag?tagName=" + tag + " "));
        assertEquals(0, remote.count(mark, "/content/associationKeyword"));
        assertEquals(tag, ((EditText) view(R.id.discovery_input_id)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.discovery_search_result_container_id).getVisibility());
        assertEquals(View.GONE, view(R.id.discovery_associate_container_id).getVisibility());
    }

    @Test
    public void backClosesSuggestionsThenSearchModeThenTheScreen() throws Exception {
        remote.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        remote.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        ((EditText) focused()).append("湖");
        remote.settle();
        assertEquals(View.VISIBLE, view(R.id.discovery_associate_container_id).getVisibility());

        remote.key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, view(R.id.discovery_associate_container_id).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.discovery_input_id).getVisibility());
        // Down then reaches the tags again, not the closed suggestions.
        remote.key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(view(R.id.discovery_tags_list_id).hasFocus());

        // The second Back leaves search mode and shows the tile list again without finishing. Only
        // the third Back finishes the screen.
        remote.key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, view(R.id.discovery_input_id).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.discovery_list_container_id).getVisibility());
        assertFalse(a.isFinishing());

        remote.key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private View focused() {
        return a.getWindow().getDecorView().findFocus();
    }

    private ViewGroup tiles() {
        // The grid is the first child of the list view, and its children are the tile items.
        return (ViewGroup) ((ViewGroup) view(R.id.discovery_list_id)).getChildAt(0);
    }

    /** The card of the tile at that adapter position (tiles are reordered as focus moves). */
    private View tile(int position) {
        // Walks the children on every call, since the tile order changes with focus. The position
        // comes from the HotelRanksListAdapter.ViewHolder stored as the card's tag; null means no
        // shown card has that position.
        for (int i = 0; i < tiles().getChildCount(); i++) {
            View card = tiles().getChildAt(i).findViewById(R.id.ranks_item_container_id);
            if (((HotelRanksListAdapter.ViewHolder) card.getTag()).getPosition() == position) {
                return card;
            }
        }
        return null;
    }

    /** The card's bounds in the grid's coordinates. */
    private Rect rect(View card) {
        // getDrawingRect gives the card's bounds in its own coordinates.
        // offsetDescendantRectToMyCoords shifts them through every parent up to the grid, so cards
        // in different columns can be compared directly.
        Rect r = new Rect();
        card.getDrawingRect(r);
        tiles().offsetDescendantRectToMyCoords(card, r);
        return r;
    }

    private int left(View card) {
        return rect(card).left;
    }

    private int top(View card) {
        return rect(card).top;
    }

    private ViewGroup dots() {
        // The dot row is the first child of the indicator view, one child per page.
        return (ViewGroup) ((ViewGroup) view(R.id.discovery_list_indicator_id)).getChildAt(0);
    }

    private static JsonObject catalog() throws Exception {
        // The file path is resolved against the working directory of the test run, and the file is
        // parsed again on each call.
        return JsonParser.parseReader(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
    }

    /** The id of the catalog entry of that kind with that name. */
    private static int catalogId(String kind, String name) throws Exception {
        // Returns the id of the first entry in that array whose name matches, or -1 when none
        // does.
        for (JsonElement e : catalog().getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        return -1;
    }

    private static int firstLeaderboardOf(int hotelId) throws Exception {
        // Leaderboards are scanned in catalog order, and the first whose hotels list holds the id
        // wins. Returns -1 when no leaderboard lists the hotel.
        for (JsonElement e : catalog().getAsJsonArray("leaderboards")) {
            for (JsonElement h : e.getAsJsonObject().getAsJsonArray("hotels")) {
                if (h.getAsInt() == hotelId) {
                    return e.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return -1;
    }
}
