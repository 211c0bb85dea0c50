/*
 * Lays out every item of a BaseAdapter in one scrolling column and keeps D-pad focus inside it.
 * setAdapter registers an observer and builds the column, and each data change rebuilds it. A
 * rebuild reuses per-position views held through soft references and passes them to the adapter as
 * convert views. setCurrentFocused focuses an item and scrolls only as far as needed to show it.
 * dispatchKeyEvent swallows left and right keys; through isBottom it also swallows a down press on
 * the last item and that press's release, so focus cannot leave the list sideways or through the
 * bottom.
 */
package com.syrerio.cntraveler.fin.tv.details.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.lang.ref.SoftReference;

public class PlayerEpisodeListView extends ScrollView {
	private static final String TAG = "PlayerEpisodeListView";
	/**
	 * The id that initChildFocus expects on the first item; item i carries 5000 + i.
	 */
	private static final int LIST_ITEM_BASE_ID = 5000;
	private LinearLayout mContainer = null;
	private BaseAdapter  mAdapter = null;
	private AdapterDataSetObserver mDataSetObserver = null;
	SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();
	/**
	 * Holds the down time of the swallowed down press on the last item, or 0 when none is pending.
	 */
	private long mKeyDownTime = 0;	
	public PlayerEpisodeListView(Context context) {
		super(context);
		initView();
	}
	public PlayerEpisodeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public PlayerEpisodeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public PlayerEpisodeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	/**
	 * The observer moves from the old adapter to the new one, then the column is rebuilt. Passing
	 * null empties it.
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
	 * Afterwards the container is null, so setCurrentFocused and isBottom do nothing and a later
	 * setAdapter rebuilds nothing.
	 */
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
				int childTop    = view.getTop();
				int childHeight = view.getMeasuredHeight();
				int height      = getMeasuredHeight();
				int innerHeight = mContainer.getMeasuredHeight();
				int scrollY     = getScrollY();
				int relativeY   = childTop - scrollY;
				int targetY     = childTop;
				// Worked example: viewport 600 high, content 1000, scrollY 0, item at top 800 with
				// height 100. The item is off screen and 1000 - 800 = 200 is less than 600, so the
				// target is 400, the bottom of the list. In any other case the item's top is
				// scrolled to the viewport's top.
				if (relativeY >= 0 && (relativeY + childHeight) <= height) {
					// already fully visible
					targetY = scrollY;
				} else if ((innerHeight - childTop) < height) {
					// don't scroll past the end of the list
					targetY = innerHeight - height;
				}
				if (targetY != scrollY) {
					final int scroll = targetY;
					// Posted so the scroll runs on a later turn of the UI message queue, not
					// during this call.
					post(new Runnable() {
						@Override
						public void run() {
							smoothScrollTo(0, scroll);
						}
					});
				}
			}
		}
	}
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // left/right keys are consumed so focus stays in the list
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        	return true;
        }
        // Checked before the default dispatch, so a down key cannot move focus past the last item.
        if (isBottom(event)) {
        	return true;
        }
        return super.dispatchKeyEvent(event);
    }
	// True for a DPAD down press (and its release) while the last item has focus.
	private boolean isBottom(KeyEvent event) {
		int action = event.getAction();
    	int keyCode = event.getKeyCode();
    	if (action == KeyEvent.ACTION_DOWN) {
    		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
    			if (mContainer != null) {
    				View focusChild = mContainer.getFocusedChild();
    				if (focusChild != null) {
    					int index = mContainer.indexOfChild(focusChild);
    					if (index == (mContainer.getChildCount() - 1)) {
    						// Remembered so the matching release can be recognised. Key repeats
    						// share this down time, so they are swallowed too.
    						mKeyDownTime = event.getDownTime();
    						return true;
    					}
    				}
    			}
    		}
    	} else if (action == KeyEvent.ACTION_UP) {
    		// Only the release of the press swallowed above is consumed; other releases pass
    		// through.
    		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mKeyDownTime == event.getDownTime()) {
    		    mKeyDownTime = 0;
    		    return true;
    		}
    	}
		return false;
	}
	private void initView() {
		if (mContainer == null) {
			setVerticalScrollBarEnabled(false);
			mContainer = new LinearLayout(getContext());
			mContainer.setOrientation(LinearLayout.VERTICAL);
			// Full width and content height, so the scroll view can scroll once the items grow
			// taller than it.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(mContainer, lp);
		}
	}
	private void layoutView() {
		if (mContainer != null) {
			mContainer.removeAllViews();
			addItemView();
		}
	}
	private void addItemView() {
		if (mContainer != null && mAdapter != null) {
			int count = mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = getView(i);
				// Each item stretches to the full width of the column.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mContainer.addView(child, lp);
				Log.d(TAG, "addItemView: i=" + i + ", child=" + child);
			}
		}
	}
	/**
	 * Links up and down focus by id for items numbered from LIST_ITEM_BASE_ID. With three items,
	 * 5000 points up to itself and down to 5001; 5001 points up to 5000 and down to 5002; 5002
	 * points up to 5001 and down to itself. Focus therefore stops at both ends.
	 */
	private void initChildFocus(View child, int childCount) {
		if (child != null) {
			int id = child.getId();
			if (id == LIST_ITEM_BASE_ID) {
				child.setNextFocusUpId(id);
				if (childCount > 0) {
				    child.setNextFocusDownId(id + 1);	
				} else {
				    child.setNextFocusDownId(id);	
				}
			} else if (id == LIST_ITEM_BASE_ID + childCount - 1) {
				child.setNextFocusUpId(id - 1);
				child.setNextFocusDownId(id);
			} else {
				child.setNextFocusUpId(id - 1);
				child.setNextFocusDownId(id + 1);
			}
		}
	}
    private View getView(int position) {
	    View view = getCachedView(position);
	    // A cached view is handed to the adapter as its convert view. Only a first-time view is
	    // stored, so a different view returned later for that position is not stored.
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
			// Any data change rebuilds the whole column; invalidation does nothing beyond the base
			// class.
			layoutView();
		}
		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}	
}
