/*
 * Shows adapter-supplied title views in a horizontal row inside a scroll view and keeps the
 * focused title scrolled into sight. setAdapter registers a data set observer. onChanged rebuilds
 * the row, first saving which child has focus so that onLayout can restore it, while onInvalidated
 * only rebinds existing children in place. Child views come from a per-position cache of soft
 * references passed to the adapter as convertView. Each child gets an id, and its explicit left
 * and right focus targets keep D-pad focus inside the row at both ends. Left and right key
 * releases scroll to whichever child holds focus.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syrerio.cntraveler.fin.tv.home.adapter.CntChannelTitleListAdapter;

import java.lang.ref.SoftReference;

public class TvHomeTitleScrollView extends HorizontalScrollView {
	private static final String TAG = "TvHomeTitleScrollView";
	/**
	 * Child ids are 3000 plus the position, for use as next-focus targets.
	 */
	private static final int TITLE_ITEM_BASE_ID = 3000;
	
	public interface OnItemClickListener {
		public void onItemClick(int position, Object item);
	}
	
	public interface OnItemFocusChangedListener {
		public void onFocusChanged(int position, boolean focused);
	}

	private LinearLayout mContainer = null;
	private BaseAdapter mAdapter = null;
	private AdapterDataSetObserver mDataSetObserver = null;
	private OnItemClickListener mOnItemClickListener = null;
	private OnItemFocusChangedListener mOnItemFocusChangedListener = null;

	private int mItemHorizontalMargin = 0;
	/**
	 * Index of the child that had focus before a rebuild, or -1 for none, kept until restoreFocus
	 * consumes it.
	 */
	private int mBackupFocusPosition = -1;
	/**
	 * Down time of the last left or right key press, used to pair it with its release.
	 */
	private long mKeyDownTime = 0;
	/**
	 * Last canFocused value passed to enableTitleListFocus, which changeFocusable checks.
	 */
	private boolean mIsDiselectedFocusable = false;
	
	/**
	 * Per-position view cache. Soft references let the garbage collector reclaim views under
	 * memory pressure, in which case getView asks the adapter for a fresh one.
	 */
	SparseArray<SoftReference<View>> mRecycler = new SparseArray<SoftReference<View>>();

	public TvHomeTitleScrollView(Context context) {
		super(context);
		initView();
	}

	public TvHomeTitleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TvHomeTitleScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Unregisters the observer before dropping the adapter, so later data changes no longer reach
	 * this view.
	 */
	public void onDestroy() {
		
		if (mContainer != null) {
			mContainer.removeAllViews();
			mContainer = null;
		}
		
		if (mAdapter != null) {
			if (mDataSetObserver != null) {
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
				mDataSetObserver = null;
			}
			mAdapter = null;
		}
		
		mOnItemClickListener = null;
		
		mOnItemFocusChangedListener = null;
		
		if (mRecycler != null) {
			mRecycler.clear();
			mRecycler = null;
		}
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
		
	}

	public void setOnItemFocusChangedListener(OnItemFocusChangedListener l) {
		mOnItemFocusChangedListener = l;
	}

	public void setItemHorizontalMargin(int margin) {
		mItemHorizontalMargin = margin;
		
	}

	/**
	 * The observer is moved from the old adapter to the new one before the row is rebuilt. A null
	 * adapter leaves the current children in place, since layoutView does nothing without an
	 * adapter.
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

	public void setfocusToChildView(int position) {
		if (mContainer != null && mContainer.getChildCount() > position) {
			View child = mContainer.getChildAt(position);
			if (child != null) {
				Log.d(TAG, "setfocusToChildView: position=" + position + ", child=" + child);
				child.requestFocus();
			}
		}
	}
	
	/**
	 * Sets focusability of every title except the one at index currentId, which always stays
	 * focusable. The child tags must be TitleListViewHolder instances or the cast throws.
	 */
	public void enableTitleListFocus(boolean canFocused, int currentId) {

		if (mContainer != null) {
			int count = mContainer.getChildCount();

			mIsDiselectedFocusable = canFocused;
			
			for (int i = 0; i < count; i ++) {
				View child = mContainer.getChildAt(i);
				if (child != null) {
					CntChannelTitleListAdapter.TitleListViewHolder holder = (CntChannelTitleListAdapter.TitleListViewHolder) child
							.getTag();
					if (holder != null) {
						if (i != currentId) {
							holder.enableFocused(canFocused);
						} else {
							holder.enableFocused(true);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Turns focus off for non-current titles unless the last enableTitleListFocus call allowed it.
	 */
	public void changeFocusable(int currentId) {
		if (!mIsDiselectedFocusable) {
			enableTitleListFocus(false, currentId);
		}
	}
	
	public void scrollToSelectionIfNeed(int position) {
		Log.d(TAG, "scrollToSelectionIfNeed: position");
		if (mContainer != null) {
			View child = mContainer.getChildAt(position);
			if (child != null) {
				scrollToFocusedChild(child);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		// A left or right release means focus may have moved, so the row scrolls to the newly
		// focused child.
		if (action == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				scrollIfNeed();
			}
			
			// An up event whose down time differs from the stored one had its press happen before
			// this view saw it, which is only logged.
			if (mKeyDownTime == event.getDownTime()) {
				mKeyDownTime = 0;
			} else {
				Log.w(TAG, "dispatchKeyEvent: no key down? gain focus?");
			}
		} else if (action == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mKeyDownTime = event.getDownTime();
			}
		}
		// Every key event still goes to the scroll view's normal handling.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// Focus saved by backupFocus is put back on a layout pass where this view's bounds did not
		// change.
		if (!changed) {
			restoreFocus();
		}
		
	}

	/**
	 * Finds the first child holding focus and scrolls it into view, if any does.
	 */
	private void scrollIfNeed() {
		Log.d(TAG, "scrollIfNeed");
		if (mContainer != null) {
			int count = mContainer.getChildCount();
			boolean findFocus = false;
			for (int i = 0; i < count && !findFocus; i ++) {
				View child = mContainer.getChildAt(i);
				if (child != null && child.hasFocus()) {
					scrollToFocusedChild(child);
					findFocus = true;
				}
			}
		} 
	}
	
	/**
	 * The container is as wide as its content and as tall as this view, with titles vertically
	 * centred.
	 */
	private void initView() {
		if (mContainer == null) {
			setHorizontalScrollBarEnabled(false);
			
			mContainer = new LinearLayout(getContext());
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			mContainer.setGravity(Gravity.CENTER_VERTICAL);
			
			FrameLayout.LayoutParams params = 
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			addView(mContainer, params);
		}
	}
	
	/**
	 * Rebuilds only when the adapter has items. An empty adapter leaves the old children showing.
	 * Focus is saved before the children are removed, because removing them loses it.
	 */
	private void layoutView() {
		if (mAdapter != null) {
			Log.d(TAG, "layoutView...");
			int count = mAdapter.getCount();
			if (count > 0 && mContainer != null) {
				backupFocus();
				
				mContainer.removeAllViews();

				addChildViews();
			}
		}
	}
	
	/**
	 * The adapter's return value is ignored, so this only refreshes children that the adapter
	 * updates in place through convertView.
	 */
	private void updateLayoutView() {
		if (mAdapter != null) {
			Log.d(TAG, "layoutView...");
			int count = mAdapter.getCount();
			if (count > 0 && mContainer != null) {
				for (int i = 0; i < count; i ++) {
					mAdapter.getView(i, mContainer.getChildAt(i), mContainer);
				}
			}
		}
	}
	
	/**
	 * The saved index is clamped to the last child if the row shrank. For example, a saved 5 with
	 * 3 children focuses child 2.
	 */
	private void restoreFocus() {
		if (mBackupFocusPosition > -1) {
			if (mContainer != null) {
				int count = mContainer.getChildCount();
				if (mBackupFocusPosition >= count) {
					mBackupFocusPosition = count - 1;
				}
				
				View child = mContainer.getChildAt(mBackupFocusPosition);
				if (child != null) {
					child.requestFocus();
					scrollToFocusedChild(child);
				}
				Log.d(TAG, "restoreFocus: mBackupFocusPosition=" + mBackupFocusPosition);
			}
		}
		
		// Always reset, so a saved position is restored at most once.
		mBackupFocusPosition = -1;
	}
	
	/**
	 * Computes the smallest scroll that brings the child fully into view. For example, with
	 * scrollX 0, width 800 and a child spanning 900 to 1000, the scroll becomes 200. A child left
	 * of the viewport aligns its left edge.
	 */
	private void scrollToFocusedChild(View child) {
		if (child != null) {
			int left = child.getLeft();
			int right = child.getRight();
			int scrollX = getScrollX();
			int scroll = scrollX;
			int width  = getWidth();
			
			if (scroll > left) {
				scroll = left;
			} else if (scroll + width < right) {
				scroll = right - width;
			}

			if (scroll != scrollX) {
				final int aimScroll = scroll;
				// Posted so the smooth scroll runs after the current event or layout pass.
				post(new Runnable() {

					@Override
					public void run() {
						smoothScrollTo(aimScroll, 0);						
					}
					
				});
				
				
			}
		}
	}
	
	/**
	 * Records the index of the first child with focus, or -1 if none has it.
	 */
	private void backupFocus() {
		mBackupFocusPosition = -1;
		if (mContainer != null) {
			int count = mContainer.getChildCount();
			
			boolean findFocus = false;
			for (int i = 0; i < count && !findFocus; i ++) {
				View child = mContainer.getChildAt(i);
				if (child != null && child.hasFocus()) {
					findFocus = true;
					mBackupFocusPosition = i;
					Log.d(TAG, "backupFocus: mBackupFocusPosition=" + mBackupFocusPosition);
				}
			}
		} 
	}

	/**
	 * Children are placed left to right with mItemHorizontalMargin between them. The last title's
	 * right focus and the first title's left focus point to themselves, so the D-pad cannot leave
	 * the row sideways. Middle titles point right to the next title.
	 */
	private void addChildViews() {
		if (mAdapter != null && mContainer != null) {
			final int count = mAdapter.getCount();
			for (int i = 0; i < count; i ++) {
				View child = getView(i);
				if (child != null) {
					LinearLayout.LayoutParams params =
							new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if (i > 0) {
						params.leftMargin = mItemHorizontalMargin;
					}
					
					// The last-item test comes first, so with one item only its right self link is
					// set.
					if (i == (count - 1)) {
						child.setId(TITLE_ITEM_BASE_ID + i);
						child.setNextFocusRightId(TITLE_ITEM_BASE_ID + i);
					} else if (i == 0) {
						child.setId(TITLE_ITEM_BASE_ID + i);
						child.setNextFocusLeftId(TITLE_ITEM_BASE_ID + i);
					} else {
						child.setId(TITLE_ITEM_BASE_ID + i);
						child.setNextFocusRightId(TITLE_ITEM_BASE_ID + i + 1);
					}
					mContainer.addView(child, params);
				}
			}
		}
	}
	
	/**
	 * Gets the view for the given position from the adapter, reusing a cached
	 * view when one is available and caching newly created views.
	 * 
	 * @param position
	 *            The position to display
	 * 
	 * @return A view displaying the data associated with the specified position
	 */
	private View getView(int position) {
	    // A cached view is handed to the adapter as convertView. A new cache entry is written only
	    // when no cached view was found, including when its soft reference was cleared.
	    View scrapView = getCachedView(position);
	    boolean isCached = scrapView != null;

	    View child = scrapView;
		if (mAdapter != null) {
			child = mAdapter.getView(position, scrapView, mContainer);
		} 

		if (!isCached) {
			setCacheView(position, child);
		}
			
		return child;
	}

	/**
	 * Returns null when there is no entry or the garbage collector has cleared the reference.
	 */
	private View getCachedView(int position) {
		if (mRecycler != null) {
		SoftReference<View> reference = mRecycler.get(position);
		if (reference != null) {
			return reference.get();
				}
		}
		return null;
	}
	
	/**
	 * Null views are not cached. The cache is recreated if onDestroy dropped it.
	 */
	private void setCacheView(int position, View convertView) {
		if (mRecycler == null) {
			mRecycler = new SparseArray<SoftReference<View>>();
		}

		if (convertView != null) {
			SoftReference<View> value =
					new SoftReference<View>(convertView);
			mRecycler.put(position, value);
		}
	}
	
	/**
	 * onChanged rebuilds the whole row, while onInvalidated rebinds the existing children without
	 * adding or removing any.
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
			updateLayoutView();
		}
	}
}
