/*
 * Shows every item of a BaseAdapter as a child view, in rows that wrap at this view's width.
 * setAdapter registers an observer, and each onChanged from the adapter, like setAdapter itself,
 * removes all children and re-adds one view per position. Views are remembered per position
 * through soft references and passed back to the adapter's getView for reuse. onMeasure sizes each
 * child to its own wanted size, and onLayout places them left to right, starting a new row when
 * the next child would pass the right edge.
 */
package com.syrerio.cntraveler.fin.tv.discovery.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class DiscoveryRecommendsListView extends ViewGroup {
    private static final String TAG = "DiscoveryRecommendsListView";

    /**
     * ITEM_LEFT_MARGIN separates items within a row and ITEM_TOP_MARGIN separates rows, both
     * scaled to whole pixels.
     */
    private static final int ITEM_TOP_MARGIN = (int)(28 * Globals.gScreenScale);
    private static final int ITEM_LEFT_MARGIN = (int)(46 * Globals.gScreenScale);
    private BaseAdapter mAdapter = null;
    /**
     * Keyed by adapter position, so a position gets back the view it used last, while that view is
     * still reachable.
     */
    private SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();

    private AdapterDataSetObserver mDataSetObserver = null;

    public DiscoveryRecommendsListView(Context context) {
        super(context);
    }

    public DiscoveryRecommendsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoveryRecommendsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DiscoveryRecommendsListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The same observer instance moves from the old adapter to the new one, so only one adapter
     * notifies this view; the children are rebuilt at once.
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
     * After this a null adapter makes layoutView add nothing, and setCacheView can still recreate
     * mRecycler.
     */
    public void onDestroy() {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
            mDataSetObserver = null;
        }

        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view != null) {
                view.measure(0, 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d(TAG, "onLayout: l=" + l + ", t=" + t + ", r=" + r + ", b=" + b + ", changed=" + changed);
        int childCount = this.getChildCount();
        if (childCount > 0) {
            Log.d(TAG, "onLayout: l=" + l + ", t=" + t + ", r=" + r + ", b=" + b
                    + ", count=" + childCount);
            int left = 0, top = 0;
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (view != null) {
                    int childWidth = view.getMeasuredWidth();
                    int childHeight = view.getMeasuredHeight();
                    if (left + childWidth > r - l) {
                        left = 0;
                        top += childHeight + ITEM_TOP_MARGIN;
                    }
                    view.layout(left, top, left + childWidth, top + childHeight);
                    Log.d(TAG, "onLayout: left=" + left + ", top=" + top
                            + ", childWidth=" + childWidth + ", childHeight=" + childHeight);
                    left += childWidth + ITEM_LEFT_MARGIN;
                }
            }
        }
    }

    /**
     * Full rebuild: every child is removed and re-added, even for a small data change.
     */
    private void layoutView() {
        removeAllViews();
        addGridItemView();
    }

    private void addGridItemView() {
        if (mAdapter != null) {
            int count = mAdapter.getCount();
            Log.d(TAG, "addGridItemView: count=" + count);
            for (int i = 0; i < count; i++) {
                View view = getView(i);
                if (view != null) {
                    Log.d(TAG, "addGridItemView: view=" + view);
                    addView(view);
                }
            }
        }
    }

    /**
     * The cached view, possibly null, is offered to the adapter for reuse; only a position with no
     * live cached view stores what the adapter returned.
     */
    private View getView(int position) {
        View view = getCachedView(position);
        boolean hasCachedView = (view != null);
        if (mAdapter != null) {
            view = mAdapter.getView(position, view, this);
        }

        if (!hasCachedView) {
            setCacheView(position, view);
        }

        return view;
    }

    private View getCachedView(int position) {
        if (mRecycler != null) {
            SoftReference<View> viewRef = mRecycler.get(position);
            if (viewRef != null) {
                return viewRef.get();
            }
        }
        return null;
    }

    private void setCacheView(int position, View view) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }

        if (view != null) {
            SoftReference<View> viewRef = new SoftReference<View>(view);
            mRecycler.put(position, viewRef);
        }
    }

    /**
     * Only onChanged rebuilds the children; onInvalidated leaves the current children as they are.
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
