/*
 * Shows every adapter row at once inside a scroll view, with no ListView-style recycling. The
 * scroll view's single vertical LinearLayout child holds one view per adapter position, and each
 * data change clears it and adds all the rows again. Row views are kept per position through soft
 * references and passed back to the adapter as convertView, so a rebuild reuses them unless the
 * garbage collector has reclaimed them. onDestroy unhooks the adapter and drops the container and
 * the cache, after which rebuilding does nothing.
 */
package com.syrerio.cntraveler.fin.tv.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.SoftReference;

/**
 * 联想搜索列表
 */
public class CntAssociationListView extends ScrollView {
    private static final String TAG = "CntAssociationListView";
    private BaseAdapter mAdapter = null;
    private AdapterDataSetObserver mDataSetObserver = null;
    /**
     * The cache is keyed by adapter position. Soft references let memory pressure reclaim rows;
     * when that happens, getCachedView returns null and the adapter builds a fresh view.
     */
    SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();
    private LinearLayout mContainer = null;

    public CntAssociationListView(Context context) {
        super(context);
        initView();
    }

    public CntAssociationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CntAssociationListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CntAssociationListView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The observer is created once and reused. The old adapter is unregistered before the swap so
     * it can no longer trigger rebuilds. A null adapter simply clears the rows.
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
     * ListView销毁
     */
    public void onDestroy() {
        // The observer is unregistered and dropped only when an adapter is set, so after
        // setAdapter(null) the observer object remains.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
            mDataSetObserver = null;
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer= null;
        }
        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }
        removeAllViews();
    }

    private void initView() {
        // The guard keeps a single container, since a ScrollView accepts only one direct child.
        if (mContainer == null) {
            setVerticalScrollBarEnabled(false);
            mContainer = new LinearLayout(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mContainer.setOrientation(LinearLayout.VERTICAL);
            addView(mContainer, params);
        }
    }

    private void layoutView() {
        if (mContainer != null) {
            // Clearing must come first: cached row views are added again, and addView throws if a
            // view still has a parent.
            mContainer.removeAllViews();
            addItemView();
        }
    }

    private void addItemView() {
        if (mContainer == null || mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = getView(i);
            mContainer.addView(view);
        }
    }

    /**
     * The cache is written only when no entry was found, so views the adapter returns later for a
     * cached position are not stored.
     */
    private View getView(int position) {
        View convertView = getCachedView(position);
        boolean hasCached = (convertView != null);
        if (mAdapter != null) {
            convertView = mAdapter.getView(position, convertView, mContainer);
        }
        if (!hasCached) {
            setCacheView(position, convertView);
        }
        return convertView;
    }

    // cache
    private View getCachedView(int pos) {
        if (mRecycler != null) {
            SoftReference<View> reference = mRecycler.get(pos);
            if (reference != null) {
                return reference.get();
            }
        }
        return null;
    }

    // cache
    private void setCacheView(int pos, View cacheView) {
        // Recreates the cache if onDestroy dropped it. Null views are never stored.
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }
        if (cacheView != null) {
            SoftReference<View> reference = new SoftReference<View>(cacheView);
            mRecycler.put(pos, reference);
        }
    }

    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Each notifyDataSetChanged rebuilds all rows, while invalidation only calls super and
            // leaves the current rows in place.
            layoutView();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    }
}
