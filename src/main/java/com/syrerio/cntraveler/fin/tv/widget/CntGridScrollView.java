/*
 * A vertically scrolling, D-pad driven grid: the ScrollView holds one GridLayout that is filled
 * row by row from a BaseAdapter, with mColumnCount items per row. setAdapter and every adapter
 * change go through layoutView, which saves the focused index, clears the grid and re-adds one
 * view per adapter position, with gaps between rows and between columns. Item views come through a
 * position-keyed SoftReference cache, so the adapter gets them back as convertView.
 * dispatchKeyEvent swallows left, up and right presses that would leave the grid from its edge and
 * reports them to OnFocusLostListener on key release, while onLayout puts focus back on the saved
 * index.
 */
package com.syrerio.cntraveler.fin.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.SoftReference;

public class CntGridScrollView extends ScrollView {
    private static final String TAG = "CntGridScrollView";

    /**
     * Sole child of the ScrollView, created in initView; after onDestroy it is null and the
     * layout, focus and edge methods do nothing.
     */
    private GridLayout mGrid = null;
    private BaseAdapter mAdapter = null;
    private AdapterDataSetObserver mDataSetObserver = null;
    /**
     * Adapter views keyed by position and held softly so the collector can reclaim them; an entry
     * whose referent was cleared counts as missing.
     */
    SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();

    /**
     * Must be positive: it is a divisor in addGridItemView and isFocusOnRightEdge.
     */
    private int mColumnCount = 7;//default;
    private int mMaxHeight = 0;

    /**
     * The vertical value becomes the topMargin of each item below the first row; the horizontal
     * value becomes the leftMargin of each item right of the first column.
     */
    private int mGridVerticalPadding = 0;
    private int mGridHorizontalPadding = 0;

    /**
     * Child index to focus after the next layout, or -1 for none; cleared only once requestFocus
     * succeeds.
     */
    private int mFocusedPosition = -1;
    /**
     * Down time of the last edge press that was swallowed, 0 when none is pending; the matching
     * ACTION_UP carries the same getDownTime, which ties the release to that press.
     */
    private long mKeyDownTime = 0;

    private OnFocusLostListener mOnFocusLostListener = null;

    public CntGridScrollView(Context context) {
        super(context);
        initView();
    }

    public CntGridScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CntGridScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CntGridScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * Only the GridLayout is updated at once; margins and the edge checks that divide by the count
     * follow the new value, but children are not re-added until the next layoutView.
     */
    public void setColumnCount(int column) {
        mColumnCount = column;
        if (mGrid != null) {
            mGrid.setColumnCount(mColumnCount);
        }
    }

    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * Stored only; it takes effect on the next rebuild.
     */
    public void setVerticalPadding(int padding) {
        mGridVerticalPadding = padding;
    }

    public void setGridItemMargin(int horizontalMargin, int verticalMargin) {
        mGridHorizontalPadding = horizontalMargin;
        mGridVerticalPadding = verticalMargin;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setOnFocusLostListener(OnFocusLostListener l) {
        mOnFocusLostListener = l;
    }

    /**
     * One observer is created lazily and moved from the old adapter to the new one, so changes in
     * the old adapter no longer rebuild the grid. The rebuild runs even for a null adapter and
     * leaves the grid empty.
     */
    public void setAdapter(BaseAdapter adapter) {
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

    /**
     * After this the view is not meant to be reused: mGrid is null, so layoutView, resumeFocus and
     * restoreFocus do nothing.
     */
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
            mAdapter = null;
        }

        if (mGrid != null) {
            mGrid.removeAllViews();
            mGrid = null;
        }

        mOnFocusLostListener = null;

        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }

        removeAllViews();
    }

    /**
     * Position is a child index. It matches the adapter position only while every getView call
     * returned a view, because null views are skipped when the grid is filled.
     */
    public void resumeFocus(int position) {
        if (mGrid != null) {
            View view = mGrid.getChildAt(position);
            if (view != null) {
                view.requestFocus();
            }
        }
    }

    /**
     * Applied by restoreFocus from onLayout. layoutView overwrites it first if a grid child has
     * focus when the rebuild starts.
     */
    public void setFocusedAfterLayout(int position) {
        mFocusedPosition = position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Edge presses are consumed here, before ScrollView can move focus or scroll because of
        // them.
        if (isReatchEdge(keyEvent)) {
            return true;
        }

        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on passes where the bounds did not change. A failed requestFocus keeps
        // mFocusedPosition, so a later pass tries again.
        if (!changed) {
            restoreFocus();
        }
    }

    /**
     * Works in two phases. ACTION_DOWN on an edge stores the down time and consumes the event; the
     * ACTION_UP with the same down time clears it and calls the listener with 0 for left, 1 for up
     * or 2 for right. DPAD_DOWN is never handled here.
     */
    private boolean isReatchEdge(KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        int keyCode = keyEvent.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (action == KeyEvent.ACTION_DOWN && isFocusOnFirstColumn()) {
                mKeyDownTime = keyEvent.getDownTime();
                return true;
            }

            // Example: the item at index 7 with 7 columns has focus and left is pressed at down
            // time T; the down is swallowed and stored, then the release with down time T reports
            // 0. A release whose press began elsewhere has a different down time and passes on.
            if (action == KeyEvent.ACTION_UP && mKeyDownTime == keyEvent.getDownTime()) {
                mKeyDownTime = 0;
                if (mOnFocusLostListener != null) {
                    mOnFocusLostListener.onFocusLost(0);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (action == KeyEvent.ACTION_DOWN && isFocusOnFirstRow()) {
                mKeyDownTime = keyEvent.getDownTime();
                return true;
            }

            if (action == KeyEvent.ACTION_UP && mKeyDownTime == keyEvent.getDownTime()) {
                mKeyDownTime = 0;
                if (mOnFocusLostListener != null) {
                    mOnFocusLostListener.onFocusLost(1);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (action == KeyEvent.ACTION_DOWN && isFocusOnRightEdge()) {
                mKeyDownTime = keyEvent.getDownTime();
                return true;
            }

            if (action == KeyEvent.ACTION_UP && mKeyDownTime == keyEvent.getDownTime()) {
                mKeyDownTime = 0;
                if (mOnFocusLostListener != null) {
                    mOnFocusLostListener.onFocusLost(2);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The first row is children 0 to mColumnCount-1; when there are fewer children, getChildAt
     * returns null for the missing ones.
     */
    private boolean isFocusOnFirstRow() {
        boolean focusOnFirstRow = false;
        if (mGrid != null && mGrid.hasFocus()) {
            for (int i = 0; i < mColumnCount; i++) {
                View view = mGrid.getChildAt(i);
                if (view != null && view.hasFocus()) {
                    focusOnFirstRow = true;
                    break;
                }
            }
        }
        return focusOnFirstRow;
    }

    /**
     * Checks indices 0, c, 2c and so on; with 7 columns and 20 children that is 0, 7 and 14.
     */
    private boolean isFocusOnFirstColumn() {
        boolean focusOnFirstColum = false;
        if (mGrid != null && mGrid.hasFocus()) {
            int totol = mGrid.getChildCount();
            for (int i = 0; i < totol; i += mColumnCount) {
                View view = mGrid.getChildAt(i);
                if (view != null && view.hasFocus()) {
                    focusOnFirstColum = true;
                    break;
                }
            }
        }
        return focusOnFirstColum;
    }

    /**
     * An item is on the right edge if it ends a full row or is the last child overall. With 7
     * columns and 10 children, indices 6 and 9 qualify.
     */
    private boolean isFocusOnRightEdge() {
        boolean focusOnRightEdge = false;
        if (mGrid != null && mGrid.hasFocus()) {
            int totolChild = mGrid.getChildCount();
            View focusedChild = mGrid.getFocusedChild();
            if (focusedChild != null) {
                int index = mGrid.indexOfChild(focusedChild);
                if (index == totolChild - 1 || index % mColumnCount == mColumnCount - 1) {
                    focusOnRightEdge = true;
                }
            }
        }

        return focusOnRightEdge;
    }

    /**
     * Guarded so the grid is added only once. Horizontal orientation fills a row before wrapping,
     * which matches the i % mColumnCount column math used elsewhere.
     */
    private void initView() {
        if (mGrid == null) {
            this.setVerticalScrollBarEnabled(false);

            mGrid = new GridLayout(getContext());
            mGrid.setOrientation(GridLayout.HORIZONTAL);
            // Full width, with height growing so
            // ScrollView can scroll.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.addView(mGrid, layoutParams);
        }
    }

    /**
     * backUpFocus must run before removeAllViews, because afterwards no child holds focus to read.
     */
    private void layoutView() {
        if (mGrid != null) {
            backUpFocus();
            mGrid.removeAllViews();

            mGrid.setColumnCount(mColumnCount);
            Log.d(TAG, "layoutView: mColumnCount=" + mColumnCount);

            addGridItemView();
        }
    }

    /**
     * If no grid child has focus, mFocusedPosition keeps its earlier value, such as one set
     * through setFocusedAfterLayout.
     */
    private void backUpFocus() {
        if (mGrid != null && mGrid.getChildCount() > 0) {
            View hasFocusView = mGrid.getFocusedChild();
            Log.d(TAG, "backUpFocus: child=" + hasFocusView);
            if (hasFocusView != null) {
                mFocusedPosition = mGrid.indexOfChild(hasFocusView);
                Log.d(TAG, "backUpFocus: mFocusedPosition=" + mFocusedPosition);
            }
        }
    }

    /**
     * An index past the end falls back to the first child: a saved 12 with 5 children becomes 0.
     * On an empty grid getChildAt returns null and the index is kept.
     */
    private void restoreFocus() {
        if (mFocusedPosition > -1 && mGrid != null) {
            int total = mGrid.getChildCount();
            if (mFocusedPosition >= total)
                mFocusedPosition = 0;

            View view = mGrid.getChildAt(mFocusedPosition);
            if (view != null) {
                if (view.requestFocus()) {
                    Log.d(TAG, "backUpFocus: mFocusedPosition=" + mFocusedPosition);
                    mFocusedPosition = -1;
                }
            }
        }
    }

    /**
     * Column and row come from the adapter position. With 7 columns, i=9 gives column 2 and row 1,
     * so that item gets both the top and the left margin.
     */
    private void addGridItemView() {
        if (mGrid != null && mAdapter != null) {
            int total = mAdapter.getCount();
            for (int i = 0; i < total; i++) {
                View child = getView(i);
                if (child != null) {
                    ViewGroup.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    int colum = i % mColumnCount;
                    int line = i / mColumnCount;

                    if (line > 0) {
                        ((GridLayout.LayoutParams) params).topMargin = mGridVerticalPadding;
                    }

                    if (colum > 0) {
                        ((GridLayout.LayoutParams) params).leftMargin = mGridHorizontalPadding;
                    }

                    Log.d(TAG, "addGridItemView: i=" + i + ", colum=" + colum + ", line=" + line);
                    mGrid.addView(child, params);
                }
            }
        }
    }

    /**
     * A cached view is passed to the adapter as convertView. The cache is written only on a miss,
     * so a position keeps its first stored view while the referent is alive.
     */
    private View getView(int position) {
        View view = getCachedView(position);
        boolean cached = (view != null);
        if (mAdapter != null) {
            view = mAdapter.getView(position, view, mGrid);
        }
        if (!cached) {
            setCacheView(position, view);
        }
        return view;
    }

    /**
     * Returns null when there is no entry, when the referent was reclaimed, or after onDestroy.
     */
    private View getCachedView(int position) {
        View view = null;
        if (mRecycler != null) {
            SoftReference<View> dataView = mRecycler.get(position);
            if (dataView != null) {
                view = dataView.get();
            }
        }
        return view;
    }

    /**
     * Recreates the map if onDestroy nulled it; null views are not stored.
     */
    private void setCacheView(int position, View view) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }

        if (view != null) {
            SoftReference<View> data = new SoftReference<View>(view);
            mRecycler.put(position, data);
        }
    }

    /**
     * Only onChanged rebuilds the grid; onInvalidated does nothing beyond the base call.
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

    /**
     * Called once per swallowed edge press, on its release rather than its press.
     */
    public interface OnFocusLostListener {
        // direction: 0 left, 1 up, 2 right
        void onFocusLost(int direction);
    }
}
