/*
 * Lays out every adapter item in a horizontally scrolling two-row grid, with even positions in the
 * top row and odd ones in the bottom row, so each pair shares a column. The grid is rebuilt from
 * scratch whenever the adapter reports a change, and views from a soft-reference cache keyed by
 * position are reused. D-pad left or right presses near the edge of a page of eight items notify a
 * listener, while the event still goes on to normal scrolling and focus handling.
 */
package com.syrerio.cntraveler.fin.tv.discovery.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.tv.discovery.adapter.HotelRanksListAdapter;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class TvDiscoveryGridView extends HorizontalScrollView {
    
    private final static String TAG = "TvDiscoveryGridView";
    
    /**
     * Pixel sizes scaled by the global screen scale once, at class initialization; ITEM_LEFT is
     * the column step and LOWER_ITEM_TOP_MARGIN the bottom row's top offset.
     */
    private final static int CONTAINER_PADDING = (int) (5 * Globals.gScreenScale);
    
    private final static int ITEM_LEFT = (int) (419 * Globals.gScreenScale);
    
    private final static int LOWER_ITEM_TOP_MARGIN = (int) (403 * Globals.gScreenScale);
    
    /**
     * Items per page: four columns of two rows.
     */
    private final static int DEFAULT_PAGE_COUNT = 8;
    
    private RelativeLayout mContainer = null;
    
    private BaseAdapter mAdapter = null;
    
    /**
     * Views created for each position, held softly so they can be handed back to the adapter as
     * convertView on the next rebuild.
     */
    private SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();
    
    private AdapterDataSetObserver mDataSetObserver = null;
    
    private OnPageScrollListener mOnPageScrollListener = null;
    
    public TvDiscoveryGridView(Context context) {
        super(context);
        initView();
    }
    
    
    public TvDiscoveryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    
    public TvDiscoveryGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    
    public TvDiscoveryGridView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }
    
    /**
     * Moves the observer to the new adapter and rebuilds the grid at once; a null adapter leaves
     * the grid empty.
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
    
    public void setOnPageScrollListener(OnPageScrollListener l) {
        mOnPageScrollListener = l;
    }
    
    /**
     * After this, mContainer and mRecycler are null, so later rebuilds do nothing.
     */
    public void onDestroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mDataSetObserver = null;
            mAdapter = null;
        }
        if (mRecycler != null) {
            mRecycler.clear();
            mRecycler = null;
        }
        removeAllViews();
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The listener is notified before normal handling, and the event is never consumed here.
        checkIfPageScroll(event);
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Works only while focus is inside the grid. The focused item's position mod 8 locates it
     * within its page: 0 and 1 are the first column, 6 and 7 the last. Example: position 9 gives
     * 1, so a left press calls onScroll(true); position 14 gives 6, so a right press calls
     * onScroll(false). A child without a holder counts as position 0.
     */
    private void checkIfPageScroll(KeyEvent event) {
        if (mContainer != null && mContainer.hasFocus()) {
            int code = event.getKeyCode();
            int act = event.getAction();
            if (act == KeyEvent.ACTION_DOWN) {
                if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    boolean isLeft = (code == KeyEvent.KEYCODE_DPAD_LEFT);
                    View focusedView = mContainer.getFocusedChild();
                    if (focusedView != null) {
                        HotelRanksListAdapter.ViewHolder holder = (HotelRanksListAdapter.ViewHolder) focusedView
                                .getTag();
                        int indexOfFocused = (holder != null) ? holder.getPosition() : 0;
                        Log.d(TAG, "checkIfPageScroll: focusedIndex=" + indexOfFocused
                                + ", hasFocus=" + focusedView.hasFocus());
                        if (isLeft) {
                            if (indexOfFocused % DEFAULT_PAGE_COUNT < 2) {
                                if (mOnPageScrollListener != null) {
                                    mOnPageScrollListener.onScroll(true);
                                }
                            }
                        } else {
                            if (indexOfFocused % DEFAULT_PAGE_COUNT > 5) {
                                if (mOnPageScrollListener != null) {
                                    mOnPageScrollListener.onScroll(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void initView() {
        if (mContainer == null) {
            setHorizontalScrollBarEnabled(false);
            // The container is a child of this scroll view, so it gets FrameLayout params;
            // addGridItemView casts to that type when it sets the width.
            mContainer = new RelativeLayout(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.setPadding(0, 0, 8, 0);
            addView(mContainer, params);
        }
    }
    
    /**
     * Removing all children first detaches the cached views, so they can be added again without
     * already having a parent.
     */
    private void layoutView() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            addGridItemView();
        }
    }
    
    private void addGridItemView() {
        if (mContainer != null && mAdapter != null) {
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i += 1) {
                View view = getView(i);
                if (view != null) {
                    RelativeLayout.LayoutParams params = getItemLayoutParams(i);
                    mContainer.addView(view, params);
                }
            }
            // Width from the column count (count+1)/2, rounded up. For example, 8 items at
            // scale 1.0 give 10 + 419*4 = 1686.
            int width = CONTAINER_PADDING * 2 + ITEM_LEFT * ((count + 1) / 2);
            FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) mContainer
                    .getLayoutParams();
            framelayoutParams.width = width;
            mContainer.setLayoutParams(framelayoutParams);
        }
    }
    
    /**
     * Places item index in column index / 2, in the top row when even and the bottom row when odd.
     * Example at scale 1.0: index 5 gets leftMargin 5 + 419 * 2 = 843 and topMargin 403; index 4
     * gets the same left margin and topMargin 5.
     */
    private RelativeLayout.LayoutParams getItemLayoutParams(int index) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int leftMargin = CONTAINER_PADDING;
        int topMargin = CONTAINER_PADDING;
        if (index % 2 == 1) {
            topMargin = LOWER_ITEM_TOP_MARGIN;
        }
        leftMargin += ITEM_LEFT * (index / 2);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        return params;
    }
    
    /**
     * Offers any cached view to the adapter as convertView. Only views built without a cached one
     * are stored, so if the adapter returns a different view for a cached position, that new view
     * is not cached.
     */
    private View getView(int position) {
        View convertView = getCachedView(position);
        boolean recycled = (convertView != null);
        if (mAdapter != null) {
            convertView = mAdapter.getView(position, convertView, mContainer);
        }
        if (!recycled) {
            setCacheView(position, convertView);
        }
        return convertView;
    }
    
    private View getCachedView(int position) {
        if (mRecycler != null) {
            SoftReference<View> reference = mRecycler.get(position);
            if (reference != null) {
                return reference.get();
            }
        }
        return null;
    }
    
    private void setCacheView(int position, View view) {
        if (mRecycler == null) {
            mRecycler = new SparseArray<SoftReference<View>>();
        }
        if (view != null) {
            SoftReference<View> reference = new SoftReference<View>(view);
            mRecycler.put(position, reference);
        }
    }
    
    /**
     * Only onChanged rebuilds the grid; invalidation leaves it as it is.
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
    
    public interface OnPageScrollListener {
        
        public void onScroll(boolean left);
        
    }
}
