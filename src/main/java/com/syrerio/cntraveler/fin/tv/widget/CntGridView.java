/*
 * A fixed-height grid that grows sideways: adapter items are laid out mLines rows deep, each with
 * a fixed size scaled by Globals.gScreenScale. setAdapter and each adapter change run layoutView,
 * which works out the column count from the item count and the rows, clears the children and
 * re-adds one view per position, passing softly cached views to the adapter as convertView.
 * dispatchKeyEvent swallows up presses on top-row items and down presses on bottom-row items,
 * together with their matching releases. isWidthOutOfScreen and reatchLeftFocus let callers ask
 * about the total width and about focus in the first column.
 */
package com.syrerio.cntraveler.fin.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;

import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class CntGridView extends GridLayout {
    private static final String TAG = "VogueGridView";

    /**
     * Design-pixel sizes scaled once, when the class is initialized, so Globals.gScreenScale must
     * be set before that.
     */
    private static final int ITEM_WIDTH = (int) (334 * Globals.gScreenScale);
    private static final int ITEM_HEIGHT = (int) (272 * Globals.gScreenScale);
    private static final int ITEM_VERTICAL_MARGIN = (int) (29 * Globals.gScreenScale);
    private static final int ITEM_HORIZONTAL_MARGIN = (int) (8 * Globals.gScreenScale);

    private static final int DEFAULT_LINES = 3;

    private BaseAdapter mAdapter = null;
    private AdapterDataSetObserver mDataSetObserver = null;
    /**
     * Row count, kept positive because setLines rejects values of zero or less.
     */
    private int mLines = DEFAULT_LINES;
    /**
     * Column count from the last non-empty layoutView.
     */
    private int mColums = 0;
    /**
     * Pending down times for swallowed down and up presses, kept apart so one release cannot clear
     * the other; 0 means nothing is pending.
     */
    private long mKeyDownTime = 0;
    private long mUpKeyDownTime = 0;

    SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();

    public CntGridView(Context context) {
        super(context);
    }

    public CntGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CntGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CntGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Afterwards setCacheView recreates the cache if views are requested again.
     */
    public void ondestroy() {
        removeAllViews();

        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
        }

        mDataSetObserver = null;

        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }
    }

    /**
     * Does not re-layout; the children follow on the next setAdapter or data change, but the width
     * and edge checks use the new value at once.
     */
    public void setLines(int lines) {
        if (lines > 0) {
            mLines = lines;
        } else {
            Log.w(TAG, "illegal lines " + lines + ", just use default set.");
        }
    }

    /**
     * With a null adapter layoutView does nothing, so the previous children stay on screen.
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
     * Example: 10 items in 3 lines give 4 columns, so the width is 4 items plus 3 horizontal gaps.
     * A width equal to gScreenWidth counts as out of screen, and an empty adapter gives false.
     */
    public boolean isWidthOutOfScreen() {
        boolean outOfScreen = false;
        if (mAdapter != null) {
            int totalWidth = 0;
            int colums = (int) Math.ceil(mAdapter.getCount() / (mLines * 1.0f));
            if (colums > 0) {
                totalWidth = ITEM_WIDTH * colums + (colums - 1) * ITEM_HORIZONTAL_MARGIN;
                if (totalWidth >= Globals.gScreenWidth) {
                    outOfScreen = true;
                }
            }
        }
        return outOfScreen;
    }

    /**
     * Checks the first mLines children, which form the first column.
     */
    public boolean reatchLeftFocus() {
        boolean reached = false;
        // With fewer children than mLines, every child is checked.
        int total = getChildCount();
        if (total > mLines)
            total = mLines;

        for (int i = 0; i < total; i++) {
            View view = getChildAt(i);
            if (view != null && view.hasFocus()) {
                reached = true;
                break;
            }
        }

        return reached;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result consumes the event, so the base class never moves focus for it.
        if (isGridTop(event)) {
            return true;
        }

        if (isGridBottom(event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Top-row items have child index % mLines == 0, for example 0, 3 and 6 with 3 lines. A release
     * is consumed only when its down time matches a swallowed press.
     */
    private boolean isGridTop(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View view = getFocusedChild();
                if (view != null) {
                    int childIndex = this.indexOfChild(view);
                    int childCount = this.getChildCount();

                    if (childIndex % mLines == 0) {
                        mUpKeyDownTime = event.getDownTime();
                        return true;
                    }
                }
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mUpKeyDownTime == event.getDownTime()) {
                    mUpKeyDownTime = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The bottom is index % mLines == mLines-1 or the last child in a short final column; with 3
     * lines and 8 children that is 2, 5 and 7.
     */
    private boolean isGridBottom(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        if (action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                View view = getFocusedChild();
                if (view != null) {
                    int childIndex = this.indexOfChild(view);
                    int childCount = this.getChildCount();

                    if (childIndex == childCount - 1 || childIndex % mLines == mLines - 1) {
                        mKeyDownTime = event.getDownTime();
                        return true;
                    }
                }
            }
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mKeyDownTime == event.getDownTime()) {
                    mKeyDownTime = 0;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: 7 items in 3 lines give ceil(7/3) = 3 columns. Row and column counts are set before
     * any child is added.
     */
    private void layoutView() {
        if (mAdapter != null) {
            int total = mAdapter.getCount();
            // An empty adapter leaves the grid empty.
            removeAllViews();
            // For an empty adapter the grid is cleared and the column and row counts are left as
            // they were.
            if (total > 0) {

                mColums = (int) Math.ceil(total / (mLines * 1.0));
                Log.d(TAG, "layoutView: lines=" + mLines + ", mColums=" + mColums);

                this.setColumnCount(mColums);
                this.setRowCount(mLines);

                addChildViews();
            }
        }
    }

    /**
     * Items are taken column by column: i / mLines is the column and i % mLines the row. With 3
     * lines, i=4 is column 1, row 1 and gets both the top and the left margin.
     */
    private void addChildViews() {
        if (mAdapter != null) {
            int total = mAdapter.getCount();
            for (int i = 0; i < total; i++) {
                View child = getView(i);
                if (child != null) {
                    ViewGroup.LayoutParams layoutParams = new LayoutParams();
                    layoutParams.width = ITEM_WIDTH;
                    layoutParams.height = ITEM_HEIGHT;

                    int column = i / mLines;
                    if ((i % mLines) > 0) {
                        ((LayoutParams) layoutParams).topMargin = ITEM_VERTICAL_MARGIN;
                    }

                    if (column > 0) {
                        ((LayoutParams) layoutParams).leftMargin = ITEM_HORIZONTAL_MARGIN;
                    }

                    this.addView(child, layoutParams);
                }
            }
        }
    }

    /**
     * A cached view is passed as convertView; the cache is written only on a miss, and null
     * results are never stored.
     */
    private View getView(int position) {
        View view = getCachedView(position);
        boolean cached = (view != null);

        if (mAdapter != null) {
            view = mAdapter.getView(position, view, this);
        }

        if (!cached) {
            setCacheView(position, view);
        }

        return view;
    }

    private void setCacheView(int position, View view) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }

        if (view != null) {
            SoftReference<View> data = new SoftReference<View>(view);
            mRecycler.put(position, data);
        }
    }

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
     * Any adapter change rebuilds every child.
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
}
