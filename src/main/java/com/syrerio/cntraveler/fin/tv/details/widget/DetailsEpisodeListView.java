/*
 * Lays out every item of a BaseAdapter side by side in a horizontally scrolling row, with no
 * recycling by scroll position. setAdapter registers an observer and builds the row; each data
 * change rebuilds it. A rebuild reuses per-position views held through soft references and hands
 * them back to the adapter as convert views. setCurrentFocused moves focus to an item and scrolls
 * only as far as needed to show it. onDestroy unregisters the observer and drops the container and
 * the cache.
 */
package com.syrerio.cntraveler.fin.tv.details.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class DetailsEpisodeListView extends HorizontalScrollView {
	private static final String TAG = "DetailsEpisodeListView";
	/**
	 * Computed once when the class loads, from the scale value at that moment. The margin
	 * separates items and is not applied before the first one.
	 */
	private static final int ITEM_LEFT_MARGIN = (int)(10 * Globals.gScreenScale);
	private LinearLayout mContainer      = null;
	private BaseAdapter  mAdapter        = null;
	private AdapterDataSetObserver mDataSetObserver = null;
	/**
	 * Maps each position to a softly held item view. If the garbage collector reclaims an entry,
	 * the adapter simply builds a fresh view.
	 */
	SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();
	public DetailsEpisodeListView(Context context) {
		super(context);
		initView();
	}
	public DetailsEpisodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public DetailsEpisodeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public DetailsEpisodeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	/**
	 * The same observer instance moves from the old adapter to the new one. Passing null empties
	 * the row.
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
	public void onDestroy() {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			mDataSetObserver = null;
			mAdapter = null;
		}
		if (mContainer != null) {
			mContainer.removeAllViews();
			mContainer = null;
		}
		if (mRecycler != null) {
			mRecycler.clear();
			mRecycler = null;
		}
		removeAllViews();
	}
	public void setCurrentFocused(int position) {
		if (mContainer != null) {
			// A position past the end falls back to the first item. A negative position gives a
			// null child, and nothing happens.
			int index = (position >= mContainer.getChildCount()) ? 0 : position;
			View view = mContainer.getChildAt(index);
			if (view != null) {
				view.requestFocus();
				int childLeft  = view.getLeft();
				int childWidth = view.getMeasuredWidth();
				int width      = getMeasuredWidth();
				int innerWidth = mContainer.getMeasuredWidth();
				int scrollX    = getScrollX();
				int relativeX  = childLeft - scrollX;
				int targetX    = childLeft;
				// Worked example: row 1000 wide, content 1500, scrollX 0, item at left 1200 with
				// width 200. The item is off screen and 1500 - 1200 = 300 is less than 1000, so
				// the target is 500, the end of the row. An item at left 400 is already visible
				// and stays put. In any other case the item's left edge is scrolled to the row's
				// left edge.
				if ((relativeX + childWidth) <= width && relativeX >= 0) {
					// already fully visible
					targetX = scrollX;
				} else if ((innerWidth - childLeft) < width) {
					// don't scroll past the end of the list
					targetX = innerWidth - width;
				}
				if (scrollX != targetX) {
					// Posted so the scroll runs on a later turn of the UI message queue, not
					// during this call.
					final int scroll = targetX;
					post(new Runnable() {
						@Override
						public void run() {
							smoothScrollTo(scroll, 0);
						}
					});
				}
			}
		}
	}
	public boolean isFocusRightEdge() {
		boolean result = false;
		if (mContainer != null) {
			// With no children this reads index -1, which returns null, so the result is false.
			final int childCount = mContainer.getChildCount();
            final View child = mContainer.getChildAt(childCount - 1);
            if (child != null) {
               result = child.hasFocus();
            }
		}
		return result;
	}
	private void initView() {
		if (mContainer == null) {
			setHorizontalScrollBarEnabled(false);
			mContainer = new LinearLayout(getContext());
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addView(mContainer, lp);
		}
	}
	private void layoutView() {
		if (mContainer != null) {
			// Each rebuild first detaches all items, so cached views can be added again without
			// already having a parent.
			mContainer.removeAllViews();
			addItemView();
		}
	}
	private void addItemView() {
		if (mContainer != null && mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = getView(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Only items after the first get the left gap.
				if (i > 0) {
					lp.leftMargin = ITEM_LEFT_MARGIN;					
				}
				mContainer.addView(child, lp);
			}
		}
	}
    private View getView(int position) {
	    View view = getCachedView(position);
	    // A cached view is handed to the adapter as its convert view. The returned view is stored
	    // only when there was no cached view, so a different view returned for a cached position
	    // is not stored.
	    boolean useCachedView = (view != null);
	    if (mAdapter != null) {
	       view = mAdapter.getView(position, view, mContainer);
	    }
	    if (!useCachedView) {
	       setCacheView(position, view);
	    }
	    return view;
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
	    	// Recreates the cache if onDestroy has set it to null.
	    	mRecycler = new SparseArray<SoftReference<View>>();	 	    
	    }
	    if (view != null) {
    	   SoftReference<View> reference = new SoftReference<View>(view);
      	   mRecycler.put(position, reference);
	    }
    }
    class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			// Any data change rebuilds the whole row; invalidation leaves the row as it is.
			layoutView();
		}
		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}	
}
