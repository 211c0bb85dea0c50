/*
 * Shows playback records as a TV screen with three sections, this week, last week and long ago.
 * Each section is a GridLayout inside a ScrollView inflated from a layout, with its own dot and
 * label that are hidden when the section is empty. A PlaybackRecordListAdapter supplies the items.
 * Each data change clears the grids and refills them, sorting items by their view type, or shows
 * an empty image instead. dispatchKeyEvent handles D-pad keys at the edges of the grids. It hands
 * focus out through OnFocusChangedListener, and it saves the Enter-pressed item so resumeFocus can
 * focus it again later.
 */
package com.syrerio.cntraveler.fin.tv.favorities.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.favorities.adapter.PlaybackRecordListAdapter;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class PlaybackRecordsListView extends RelativeLayout {
    private static final String TAG = PlaybackRecordsListView.class.getSimpleName();

    /**
     * Root of the inflated layout; every grid, dot, label and divider is looked up inside it, and
     * initView only builds it once.
     */
    private ScrollView mScrollView = null;
    private ImageView mEmptyImage = null;
    private GridLayout mThisWeekGrid = null;
    private GridLayout mLastWeekGrid = null;
    private GridLayout mLongAgoGrid = null;

    private AdapterDataSetObserver mDataSetObserver = null;
    private PlaybackRecordListAdapter mAdapter = null;

    /**
     * Grid and child index saved on an Enter/center key press, read back by resumeFocus; -1 and
     * null mean nothing is saved.
     */
    private GridLayout mFocusedGrid = null;
    /**
     * A value above -1 means a pending request to focus the first item; initFocus resets it to -1
     * only when requestFocus succeeds, so later layout passes retry until then.
     */
    private int mInitFocus = -1;
    private int mFocusedPosition = -1;
    /**
     * Item count seen by the previous layoutView; a non-zero value makes the next rebuild ask for
     * first-item focus again.
     */
    private int mCount = 0;
    /**
     * Down time of the last key press this view swallowed at an edge, so the matching ACTION_UP
     * (same down time) can be recognised; 0 means none is pending.
     */
    private long mKeyDownTime = 0;

    /**
     * Keys 0, 1 and 2 hold the this-week, last-week and long-ago grids, the same numbers as the
     * adapter's item view types; isNextGridExist walks them in this order.
     */
    SparseArray<GridLayout> mGrids = null;
    /**
     * Item views keyed by adapter position, held softly so the garbage collector may drop them
     * under memory pressure; getView then builds a fresh one.
     */
    SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();
    /**
     * Keys 0 to 2 are the section dots in grid order and key 3 is the bottom dot, set by the order
     * of the calls in initView.
     */
    SparseArray<ImageView> mDots = null;
    SparseArray<TextView> mLabels = null;

    /**
     * All sizes below are raw pixels, scaled by the global screen factor and truncated to int; the
     * label size is applied with COMPLEX_UNIT_PX, so it is also pixels rather than sp.
     */
    private static final float SCALE = Globals.gScreenScale;
    private static final int DOT_WIDTH_HEIGHT = (int) (20 * SCALE);
    private static final int BOTTOM_DOT_TOP_MARGIN = (int) (8.0f * SCALE);
    private static final int DIVIDER_LEFT_MARGIN = (int) (9.0f * SCALE);
    private static final int LABEL_LEFT_MARGIN = (int) (19.0f * SCALE);
    private static final int GRID_LEFT_MARGIN = (int) (32.0f * SCALE);

    private static final int EMPTY_WIDTH = (int) (352.0f * SCALE);
    private static final int EMPTY_HEIGHT = (int) (260.0f * SCALE);
    private static final int EMPTY_LEFT_MARGIN = (int) (520.0f * SCALE);
    private static final int EMPTY_TOP_MARGIN = (int) (209.0f * SCALE);

    private static final int ITEM_VERTICAL_MARGIN = (int) (20.0f * SCALE);
    private static final int ITEM_HORIZONTAL_MARGIN = (int) (16.0f * SCALE);

    private static final int CONTAINER_VERTICAL_MARGIN = (int) (41.0f * SCALE);

    private static final float LABEL_TEXT_SIZE = 28 * SCALE;

    /**
     * Rebuilds the whole view whenever the registered adapter reports changed data; invalidation
     * only runs the base behaviour.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            layoutView();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    public PlaybackRecordsListView(Context context) {
        super(context);
        initView();
    }

    public PlaybackRecordsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlaybackRecordsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PlaybackRecordsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Unregisters from the adapter, empties the three grids and drops the references to them and
     * to mGrids. The view cache is cleared but kept allocated. After this, layoutView only shows
     * the empty state until a new adapter is set.
     */
    public void destroyView() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
        }

        if (mThisWeekGrid != null) {
            mThisWeekGrid.removeAllViews();
            mThisWeekGrid = null;
        }

        if (mLastWeekGrid != null) {
            mLastWeekGrid.removeAllViews();
            mLastWeekGrid = null;
        }

        if (mLongAgoGrid != null) {
            mLongAgoGrid.removeAllViews();
            mLongAgoGrid = null;
        }

        if (mGrids != null) {
            mGrids.clear();
            mGrids = null;
        }

        if (mRecycler != null) {
            mRecycler.clear();
        }
    }

    /**
     * Creates the observer on first use and moves it from the old adapter to the new one, so only
     * one adapter notifies this view. Then it lays out at once, so a null adapter shows the empty
     * image.
     */
    public void setAdapter(PlaybackRecordListAdapter adapter) {
        if (mDataSetObserver == null) {
            mDataSetObserver = new AdapterDataSetObserver();
        }

        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;

        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }

        layoutView();
    }

    public static interface OnFocusChangedListener {
        // direction: 0 = left, 1 = up, 2 = right
        public void onFocusChanged(int direction);
    }

    private OnFocusChangedListener mOnFocusChangedListener = null;

    public void setOnFocusChangedListener(OnFocusChangedListener listener) {
        mOnFocusChangedListener = listener;
    }

    /**
     * Only raises the flag; the focus request itself happens on a later onLayout call whose
     * changed argument is false.
     */
    public void initLayoutFocus() {
        mInitFocus = 0;
    }

    public void setFirstItemFocus() {
        mInitFocus = 0;
        initFocus();
    }

    public void setFocusToChild(int position) {
    }

    /**
     * Gives focus back to the child saved by the last Enter/center press. The saved state is
     * cleared only if that child still exists at the same index, so a failed attempt can be
     * retried after the grid is refilled.
     */
    public void resumeFocus() {
        if (mFocusedGrid != null && mFocusedPosition >= 0) {
            View child = mFocusedGrid.getChildAt(mFocusedPosition);
            if (child != null) {
                Log.d(TAG, "resumeFocus: mFocusedPosition=" + mFocusedPosition + ", mFocusedGrid=" + mFocusedGrid);
                child.requestFocus();
                mFocusedPosition = -1;
                mFocusedGrid = null;
            }
        }
    }

    public void setEmptyView(ImageView emptyView) {
        mEmptyImage = emptyView;
    }

    /**
     * True when the focused child is the grid's last item or sits in its last column. For example,
     * with 6 items in 4 columns, positions 3 and 5 are right edges, and position 4 is not.
     */
    public boolean isRightEdge() {
        boolean isRightEdge = false;
        GridLayout grid = getFocusedGrid();
        if (grid != null) {
            int position = getFocusedChildPosition(grid);
            int count = grid.getChildCount();
            int columnNum = grid.getColumnCount();

            Log.d(TAG, "isRightEdge: count=" + count + ", columnNum=" + columnNum + ", position=" + position);
            if (position == count - 1 || ((position % columnNum) == (columnNum - 1))) {
                isRightEdge = true;
            }
        }
        return isRightEdge;
    }

    /**
     * At a left, top or right edge the press is swallowed and its down time is recorded. The
     * matching release then tells the listener to move focus out (0, 1 or 2), so a release whose
     * press began elsewhere is ignored. Keys not handled here go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT: {
            if (event.getAction() == KeyEvent.ACTION_DOWN && isLeftEdge()) {
                mKeyDownTime = event.getDownTime();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP && (mKeyDownTime == event.getDownTime())) {
                mKeyDownTime = 0;
                if (mOnFocusChangedListener != null) {
                    mOnFocusChangedListener.onFocusChanged(0);
                }
                return true;
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER: {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Saves where focus was when an item is activated, so resumeFocus can restore it;
                // the event still goes on to the children.
                mFocusedGrid = getFocusedGrid();
                if (mFocusedGrid != null) {
                    mFocusedPosition = getFocusedChildPosition(mFocusedGrid);
                }
                Log.d(TAG, "dispatchKeyEvent: mFocusedGrid=" + mFocusedGrid + ", mFocusedPosition=" + mFocusedPosition);
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_UP: {
            if (event.getAction() == KeyEvent.ACTION_DOWN && isTopEdge()) {
                mKeyDownTime = event.getDownTime();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mKeyDownTime == event.getDownTime()) {
                    mKeyDownTime = 0;
                    if (mOnFocusChangedListener != null) {
                        mOnFocusChangedListener.onFocusChanged(1);
                    }
                    return true;
                }
                // A release that was not an edge press but left focus in the top row scrolls the
                // ScrollView back to the top, so content above the first row becomes visible
                // again.
                if (isTopEdge()) {
                    scroll2Top();
                }
            }
        }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            if (event.getAction() == KeyEvent.ACTION_DOWN && isRightEdge()) {
                mKeyDownTime = event.getDownTime();
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (mKeyDownTime == event.getDownTime()) {
                    mKeyDownTime = 0;
                    if (mOnFocusChangedListener != null) {
                        mOnFocusChangedListener.onFocusChanged(2);
                    }
                    return true;
                }
                // Same scroll-back as for UP, for when a right move has brought focus into the
                // first row.
                if (isTopEdge()) {
                    scroll2Top();
                }
            }
        }
            break;
        // DOWN is fully consumed on the last row of the last non-empty grid. Otherwise it is
        // returned from here without reaching the children, and a false result leaves it to the
        // system's default focus search.
        case KeyEvent.KEYCODE_DPAD_DOWN: {
            if (isBottomEdge()) {
                return true;
            } else {
                return changeFocusIfLastLine(event);
            }
        }
        default:
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Log.d(TAG, "onLayout: changed=" + changed + ", l=" + l + ", t=" + t + ", r=" + r + ", b=" + b + ", mInitFocus=" + mInitFocus);
        // Focus is only tried on passes where the bounds did not change, so a pending first-item
        // request waits for a layout that has settled.
        if (!changed) {
            initFocus();
        }
    }

    /**
     * Focuses child 0 of the first non-empty grid when a request is pending; if that grid or child
     * is missing, or the request fails, the flag stays set.
     */
    private void initFocus() {
        if (mInitFocus > -1) {
            GridLayout grid = getFirstGrid();
            Log.d(TAG, "initFocus: grid=" + grid);
            if (grid != null) {
                View v = grid.getChildAt(0);
                Log.d(TAG, "initFocus: child=" + v);
                if (v != null) {
                    if (v.requestFocus()) {
                        Log.d(TAG, "initFocus: ok!!!");
                        mInitFocus = -1;
                    }
                }
            }
        }
    }

    /**
     * First grid, in this-week, last-week, long-ago order, that has children, or null when all are
     * empty.
     */
    private GridLayout getFirstGrid() {
        GridLayout grid = null;
        if ((mThisWeekGrid != null) && (mThisWeekGrid.getChildCount() > 0)) {
            grid = mThisWeekGrid;
        } else if ((mLastWeekGrid != null) && (mLastWeekGrid.getChildCount() > 0)) {
            grid = mLastWeekGrid;
        } else if ((mLongAgoGrid != null) && (mLongAgoGrid.getChildCount() > 0)) {
            grid = mLongAgoGrid;
        }

        return grid;
    }

    /**
     * True only when focus is in the first non-empty grid and on its first row, e.g. positions 0
     * to 3 with 4 columns; the top rows of later grids do not count.
     */
    private boolean isTopEdge() {
        boolean isTop = false;

        GridLayout grid = getFirstGrid();
        if ((grid != null) && (grid.hasFocus())) {
            int position = getFocusedChildPosition(grid);
            int columnNum = grid.getColumnCount();

            if (position < columnNum) {
                isTop = true;
            }
        }
        return isTop;
    }

    /**
     * True when focus is on the focused grid's last row and no later grid has items. For example,
     * with 6 items in 4 columns, lastLine = 5 / 4 = 1, so positions 4 and 5 qualify.
     */
    private boolean isBottomEdge() {
        boolean isBottom = false;
        GridLayout grid = getFocusedGrid();
        if (grid == null) {
            return isBottom;
        }

        int position = getFocusedChildPosition(grid);
        int count = grid.getChildCount();
        int columnNum = grid.getColumnCount();
        int currentLine = position / columnNum;
        int lastLine = (count - 1) / columnNum;
        if ((currentLine == lastLine) && !isNextGridExist(grid)) {
            isBottom = true;
        }
        Log.d(TAG, "isBottomEdge: " + isBottom);

        return isBottom;
    }

    /**
     * True when focus is on the next-to-last row and no item sits directly below it. For example,
     * 6 items in 4 columns give totalLine = 2, so position 3 (3 + 4 >= 6) qualifies and position 1
     * (1 + 4 = 5) does not.
     */
    private boolean isFocusRevertSecondLine() {
        boolean isSecondLine = false;
        GridLayout grid = getFocusedGrid();
        if (grid == null) {
            return isSecondLine;
        }

        int position = getFocusedChildPosition(grid);
        int count = grid.getChildCount();
        int columnNum = grid.getColumnCount();
        int currentLine = position / columnNum;
        int totalLine = (int) Math.ceil(count / (float) columnNum);
        Log.d(TAG, "isFocusRevertSecondLine: position=" + position + ", count=" + count + ", columnNum=" + columnNum + ", totalLine="
                + totalLine);
        if ((currentLine == (totalLine - 2)) && (position + columnNum >= count)) {
            isSecondLine = true;
        }
        return isSecondLine;
    }

    /**
     * Uses the same press/release pairing as the edge keys. The press is swallowed when the
     * focused item has nothing below it, and the release, if it still matches, moves focus to the
     * last row.
     */
    private boolean changeFocusIfLastLine(KeyEvent event) {
        boolean consumed = false;

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (isFocusRevertSecondLine()) {
                    mKeyDownTime = event.getDownTime();
                    consumed = true;
                }
            } else if (action == KeyEvent.ACTION_UP) {
                // Checked again on release, since focus may have changed between the press and the
                // release.
                if ((isFocusRevertSecondLine()) && (mKeyDownTime == event.getDownTime())) {
                    mKeyDownTime = 0;
                    changeFocusToLastLine();
                    consumed = true;
                }
            }
        }

        return consumed;
    }

    /**
     * Focuses the first item of the last row: index = count minus count % columns. For example, 6
     * items in 4 columns give 6 - 2 = 4. It is only reached when the last row is partly filled,
     * since a full last row would give index count and getChildAt would return null.
     */
    private void changeFocusToLastLine() {
        GridLayout grid = getFocusedGrid();
        int count = grid.getChildCount();
        int columnNum = grid.getColumnCount();
        int position = count % columnNum;
        int lastLinePosition = count - position;

        View view = grid.getChildAt(lastLinePosition);
        if (view != null) {
            view.requestFocus();
        }
    }

    /**
     * True if any grid after the given one, in key order 0 to 2, has items; empty grids in between
     * are skipped.
     */
    private boolean isNextGridExist(GridLayout grid) {
        boolean isExist = false;
        if (grid != null) {
            // Index and key coincide because initGridLayoutParams appends keys 0, 1 and 2 in
            // order; a grid not found gives index -1, so the scan starts at key 0.
            for (int i = mGrids.indexOfValue(grid) + 1; i <= 2; i++) {
                GridLayout g = mGrids.get(i);
                if (g != null) {
                    if (g.getChildCount() > 0) {
                        isExist = true;
                        break;
                    }
                }
            }
        }
        return isExist;
    }

    /**
     * Scrolls smoothly to the top only when the view is scrolled down; the call is posted so it
     * runs after the current key event has been handled.
     */
    private void scroll2Top() {
        int scrollY = mScrollView.getScrollY();
        Log.d(TAG, "scroll2Top: scrollY=" + scrollY);
        if (scrollY > 0) {
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, 0);
                }
            });
        }
    }

    private boolean isLeftEdge() {
        GridLayout grid = getFocusedGrid();
        return isGridLeftEdgeFocused(grid);
    }

    /**
     * Grid holding the focused view, checked in section order, or null when focus is outside all
     * three.
     */
    private GridLayout getFocusedGrid() {
        GridLayout grid = null;
        if ((mThisWeekGrid != null) && (mThisWeekGrid.hasFocus())) {
            grid = mThisWeekGrid;
        } else if ((mLastWeekGrid != null) && (mLastWeekGrid.hasFocus())) {
            grid = mLastWeekGrid;
        } else if ((mLongAgoGrid != null) && (mLongAgoGrid.hasFocus())) {
            grid = mLongAgoGrid;
        }
        return grid;
    }

    /**
     * True when the focused child is in the first column, i.e. its index modulo the column count
     * is 0; an empty grid is never a left edge.
     */
    private boolean isGridLeftEdgeFocused(GridLayout grid) {
        boolean isLeft = false;

        if (grid != null) {
            int count = grid.getChildCount();
            if (count > 0) {
                int columnNum = grid.getColumnCount();
                int position = getFocusedChildPosition(grid);
                if ((position % columnNum) == 0) {
                    isLeft = true;
                }
            }
        }
        return isLeft;
    }

    /**
     * Linear scan for the child that has focus or contains it; -1 when none does.
     */
    private int getFocusedChildPosition(GridLayout grid) {
        int position = -1;
        if (grid != null) {
            int count = grid.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = grid.getChildAt(i);
                if (v != null) {
                    if (v.hasFocus()) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Rebuilds every section from the adapter's counts. Each grid is emptied, then given its row
     * count and shown with its label and dot, or has them hidden when empty. Items are then added,
     * or the empty image is shown for a zero count or a null adapter.
     */
    private void layoutView() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();

            int thisWeekRowCount = getRowCount(mAdapter.getThisWeekCount());
            int lastWeekRowCount = getRowCount(mAdapter.getLastWeekCount());
            int longAgoRowCount = getRowCount(mAdapter.getLongAgoCount());

            Log.d(TAG, "layoutView: mCount=" + mCount + ", count=" + count + ", thisWeekRowCount=" + thisWeekRowCount + ", lastWeekRowCount="
                    + lastWeekRowCount + ", longAgoRowCount=" + longAgoRowCount);
            // A reload after earlier data requests first-item focus again, because removing all
            // grid children drops whatever had focus.
            if (mCount > 0) {
                mInitFocus = 0;
            }
            mCount = count;

            if (mThisWeekGrid != null) {
                mThisWeekGrid.removeAllViews();
                if (thisWeekRowCount > 0) {
                    mThisWeekGrid.setRowCount(thisWeekRowCount);
                    if (mLabels != null) {
                        mLabels.get(0).setVisibility(VISIBLE);
                    }
                    if (mDots != null) {
                        mDots.get(0).setVisibility(VISIBLE);
                    }
                } else {
                    if (mLabels != null) {
                        mLabels.get(0).setVisibility(GONE);
                    }
                    if (mDots != null) {
                        mDots.get(0).setVisibility(GONE);
                    }
                }
            }
            if (mLastWeekGrid != null) {
                mLastWeekGrid.removeAllViews();
                if (lastWeekRowCount > 0) {
                    mLastWeekGrid.setRowCount(lastWeekRowCount);
                    if (mLabels != null) {
                        mLabels.get(1).setVisibility(VISIBLE);
                    }
                    if (mDots != null) {
                        mDots.get(1).setVisibility(VISIBLE);
                    }
                } else {
                    if (mLabels != null) {
                        mLabels.get(1).setVisibility(GONE);
                    }
                    if (mDots != null) {
                        mDots.get(1).setVisibility(GONE);
                    }
                }
            }
            if (mLongAgoGrid != null) {
                mLongAgoGrid.removeAllViews();
                if (longAgoRowCount > 0) {
                    mLongAgoGrid.setRowCount(longAgoRowCount);
                    if (mLabels != null) {
                        mLabels.get(2).setVisibility(VISIBLE);
                    }
                    if (mDots != null) {
                        mDots.get(2).setVisibility(VISIBLE);
                    }
                } else {
                    if (mLabels != null) {
                        mLabels.get(2).setVisibility(GONE);
                    }
                    if (mDots != null) {
                        mDots.get(2).setVisibility(GONE);
                    }
                }
            }

            // The total count decides empty versus list, separate from the per-section counts used
            // for row counts and visibility above.
            if (count > 0) {
                showEmptyView(false);
                addChildViews();
            } else {
                showEmptyView(true);
            }
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Rows for a section with a fixed four columns, rounded up: 5 items give ceil(1.25) = 2 rows;
     * zero or negative gives 0.
     */
    private int getRowCount(int count) {
        int rowCount = 0;
        if (count > 0) {
            int columnNum = 4;
            float row = count / (float) columnNum;
            rowCount = (int) Math.ceil(row);
        }
        return rowCount;
    }

    /**
     * Swaps between the empty image and the ScrollView; nothing happens before the ScrollView
     * exists, and a missing empty image is just skipped.
     */
    private void showEmptyView(boolean show) {
        if (mScrollView != null) {
            if (show) {
                if (mEmptyImage != null) {
                    mEmptyImage.setVisibility(View.VISIBLE);
                }
                mScrollView.setVisibility(View.GONE);
            } else {
                if (mEmptyImage != null) {
                    mEmptyImage.setVisibility(View.GONE);
                }
                mScrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Walks all adapter positions and appends each item view to the grid chosen by its view type.
     * Each section keeps its own running index, which decides the item's spacing. Types other than
     * 0, 1 and 2 are dropped.
     */
    private void addChildViews() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            int weekPos1 = 0;
            int weekPos2 = 0;
            int weekPos3 = 0;
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                View v = getView(i);
                if (v != null) {
                    int position = 0;
                    int x = 0;
                    int y = 0;
                    GridLayout grid = null;
                    // Only margins depend on the computed column and row; the GridLayout places
                    // children itself in the order they are added.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = GridLayout.LayoutParams.WRAP_CONTENT;
                    params.height = GridLayout.LayoutParams.WRAP_CONTENT;

                    // item view types: 0 = this week, 1 = last week, 2 = long ago
                    switch (type) {
                    case 0:
                        position = (weekPos1++);
                        // With 4 per row, running index 5 gives column 1 and row 1, so it gets
                        // both the top and the left margin; items in row 0 or column 0 get none on
                        // that side.
                        x = position % 4;
                        y = position / 4;
                        grid = mThisWeekGrid;
                        if (y > 0) {
                            params.topMargin = ITEM_VERTICAL_MARGIN;
                        }
                        if (x > 0) {
                            params.leftMargin = ITEM_HORIZONTAL_MARGIN;
                        }
                        break;
                    case 1:
                        position = (weekPos2++);
                        x = position % 4;
                        y = position / 4;
                        grid = mLastWeekGrid;
                        if (y > 0) {
                            params.topMargin = ITEM_VERTICAL_MARGIN;
                        }
                        if (x > 0) {
                            params.leftMargin = ITEM_HORIZONTAL_MARGIN;
                        }
                        break;
                    case 2:
                        position = (weekPos3++);
                        x = position % 4;
                        y = position / 4;
                        grid = mLongAgoGrid;
                        if (y > 0) {
                            params.topMargin = ITEM_VERTICAL_MARGIN;
                        }
                        if (x > 0) {
                            params.leftMargin = ITEM_HORIZONTAL_MARGIN;
                        }
                        break;
                    default:
                        break;
                    }
                    // A cached view can be added again because layoutView has already emptied
                    // every grid, so it no longer has a parent.
                    if (grid != null) {
                        grid.addView(v, params);
                    }
                }
            }
        }
    }

    /**
     * Inflates the list layout once, scales the dots, dividers, labels and grids, and registers
     * them in their SparseArrays in a fixed order that the key-based lookups elsewhere rely on;
     * then it adds the ScrollView as this view's child.
     */
    private void initView() {
        if (mScrollView == null) {
            mScrollView = (ScrollView) inflate(getContext(), R.layout.layout_playback_records_list_tv, null);
            mScrollView.setVerticalScrollBarEnabled(false);

            mDots = new SparseArray<ImageView>();
            initDotLayoutParams(R.id.this_week_dot_image_id);
            initDotLayoutParams(R.id.last_week_dot_image_id);
            initDotLayoutParams(R.id.long_ago_dot_image_id);
            initDotLayoutParams(R.id.bottom_dot_image_id);

            initDividerLayoutParams(R.id.this_week_divider_id);
            initDividerLayoutParams(R.id.last_week_divider_id);
            initDividerLayoutParams(R.id.long_ago_divider_id);

            mLabels = new SparseArray<TextView>();
            initTextLayoutParams(R.id.this_week_label_id);
            initTextLayoutParams(R.id.last_week_label_id);
            initTextLayoutParams(R.id.long_ago_label_id);

            initGridLayoutParams();

            addView(mScrollView);
            initEmptyImage();
        }
    }

    private void initEmptyImage() {
    }

    private void initContainerLayoutParams(int id) {
        RelativeLayout container = (RelativeLayout) mScrollView.findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        params.topMargin = CONTAINER_VERTICAL_MARGIN;
        container.setLayoutParams(params);
    }

    private void initDotLayoutParams(int id) {
        ImageView dot = (ImageView) mScrollView.findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        params.width = DOT_WIDTH_HEIGHT;
        params.height = DOT_WIDTH_HEIGHT;
        if (id == R.id.bottom_dot_image_id) {
            params.topMargin = BOTTOM_DOT_TOP_MARGIN;
        }
        dot.setLayoutParams(params);
        // The key is the current size, so the dots get keys 0, 1, 2 and 3 in call order.
        mDots.append(mDots.size(), dot);
    }

    private void initDividerLayoutParams(int id) {
        ImageView divider = (ImageView) mScrollView.findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        params.leftMargin = DIVIDER_LEFT_MARGIN;
        divider.setLayoutParams(params);
    }

    private void initTextLayoutParams(int id) {
        TextView label = (TextView) mScrollView.findViewById(id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
        params.leftMargin = LABEL_LEFT_MARGIN;
        label.setLayoutParams(params);
        // Size is set in pixels from the scaled constant, not in scaled sp.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, LABEL_TEXT_SIZE);
        mLabels.append(mLabels.size(), label);
    }

    /**
     * Finds the three grids, gives them the scaled left margin, and stores them under keys 0, 1
     * and 2 to match the item view types.
     */
    private void initGridLayoutParams() {
        mGrids = new SparseArray<GridLayout>();
        mThisWeekGrid = (GridLayout) mScrollView.findViewById(R.id.this_week_grid_id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mThisWeekGrid.getLayoutParams();
        params.leftMargin = GRID_LEFT_MARGIN;
        mThisWeekGrid.setLayoutParams(params);
        mGrids.append(0, mThisWeekGrid);

        mLastWeekGrid = (GridLayout) mScrollView.findViewById(R.id.last_week_grid_id);
        params = (RelativeLayout.LayoutParams) mLastWeekGrid.getLayoutParams();
        params.leftMargin = GRID_LEFT_MARGIN;
        mLastWeekGrid.setLayoutParams(params);
        mGrids.append(1, mLastWeekGrid);

        mLongAgoGrid = (GridLayout) mScrollView.findViewById(R.id.long_ago_grid_id);
        params = (RelativeLayout.LayoutParams) mLongAgoGrid.getLayoutParams();
        params.leftMargin = GRID_LEFT_MARGIN;
        mLongAgoGrid.setLayoutParams(params);
        mGrids.append(2, mLongAgoGrid);
    }

    /**
     * Passes any softly cached view for this position to the adapter as the view to reuse. The
     * adapter's result is cached only when nothing was cached, so a view the adapter returns in
     * place of a cached one is not stored.
     */
    private View getView(int position) {
        View v = getCachedView(position);
        boolean isCache = (v != null);
        if (mAdapter != null) {
            v = mAdapter.getView(position, v, this);
            if (!isCache) {
                setCacheView(position, v);
            }
        }
        return v;
    }

    /**
     * Recreates the cache if it is missing, and ignores null views so empty entries are never
     * stored.
     */
    private void setCacheView(int position, View v) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }

        if (v != null) {
            SoftReference<View> ref = new SoftReference<View>(v);
            mRecycler.put(position, ref);
        }
    }

    /**
     * Returns null when the position was never cached or the garbage collector has already cleared
     * the soft reference.
     */
    private View getCachedView(int position) {
        View v = null;
        if (mRecycler != null) {
            SoftReference<View> ref = mRecycler.get(position);
            if (ref != null) {
                return ref.get();
            }
        }
        return v;
    }
}
