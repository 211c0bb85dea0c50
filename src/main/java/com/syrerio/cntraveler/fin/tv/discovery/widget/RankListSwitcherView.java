/*
 * Shows one hotel page at a time in a ViewPager, with left and right arrow images and a favorite
 * badge drawn over it, and drives them from the remote's D-pad. Left and right presses move the
 * pager one page and refresh the arrows and badge. Up and down presses only ask the listener to
 * change the current hotel's favorite state; the caller reports the result back through
 * setFavorite. Favorite values are cached per page position, filled lazily from the adapter and
 * cleared when a new list is set. After onDestroy the pager is null and nearly every method does
 * nothing.
 */
package com.syrerio.cntraveler.fin.tv.discovery.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.SwitcherListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.SwitcherListPageAdapter;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;
import java.util.List;

public class RankListSwitcherView extends RelativeLayout {
    
    private final static String TAG = "RankListSwitcherView";
    
    /**
     * Pixel sizes are scaled by the global screen scale once, when the class is initialized, and
     * truncated by the int cast; at a scale of 1.5 the indicator width is (int) 142.5 = 142.
     */
    private final static int INDICATOR_WIDTH = (int) (95 * Globals.gScreenScale);
    private final static int INDICATOR_HEIGHT = (int) (161 * Globals.gScreenScale);
    private final static int INDICATOR_EDGE_MARGIN = (int) (76 * Globals.gScreenScale);
    private final static int FAVORITE_WIDTH = (int) (225 * Globals.gScreenScale);
    private final static int FAVORITE_HEIGHT = (int) (41 * Globals.gScreenScale);
    private final static int FAVORITE_IMAGE_MARGIN = (int) (15 * Globals.gScreenScale);
    
    /**
     * Soft references to page views keyed by position; the garbage collector may clear an entry at
     * any time, and lookups then return null.
     */
    private SparseArray<SoftReference<View>> mImagesCache = null;
    
    /**
     * Favorite value per pager position; a missing key reads as 0, which the favorite methods
     * treat as not yet known.
     */
    private SparseIntArray mFavoriteList = null;
    
    private ViewPager mContainer = null;
    
    private ImageView mLeftIndicator = null;
    
    private ImageView mRightIndicator = null;
    
    private ImageView mFavoriteImage = null;
    
    private SwitcherListPageAdapter mAdapter = null;
    
    private AdapterDataSetObserver mDataSetObserver = null;
    
    private Animation mSlideOutAnimation = null;
    
    private Animation mSlideInAnimation = null;
    
    /**
     * Page index the view treats as current; -1 means no list is shown, which hides both arrows.
     */
    private int mSelectedPosition = -1;
    
    private int mListCount = 0;
    
    private OnItemFavoriteStateChangeListener mOnItemFavoriteStateChangeListener = null;
    
    public RankListSwitcherView(Context context) {
        super(context);
        initView();
    }
    
    
    public RankListSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    
    public RankListSwitcherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    
    @TargetApi(21)
    public RankListSwitcherView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    
    public void setOnItemFavoriteStateChangeListener(OnItemFavoriteStateChangeListener l) {
        mOnItemFavoriteStateChangeListener = l;
    }
    
    /**
     * Moves the single data set observer from the old adapter to the new one, so only the adapter
     * in use can reset this view's position state. The selection is reset to -1 through
     * layoutView.
     */
    public void setAdapter(SwitcherListPageAdapter adapter) {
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
        if (mContainer != null) {
            mContainer.setAdapter(mAdapter);
        }
        layoutView();
    }
    
    /**
     * Replaces the shown hotels and restarts at the first page. Cached favorites are cleared
     * because their keys are positions in the old list. With a null or empty list the selection
     * stays -1 and the arrows and badge are not refreshed here.
     */
    public void setList(List<JsonHotelInfo> list) {
        mSelectedPosition = -1;
        Log.d(TAG, "setList: list=" + list);
        if (mAdapter == null) {
            // An adapter created here gets no data set observer; only setAdapter registers one.
            mAdapter = new SwitcherListPageAdapter(list);
            if (mContainer != null) {
                mContainer.setAdapter(mAdapter);
            }
        } else {
            mAdapter.setList(list);
        }
        if (mFavoriteList != null) {
            mFavoriteList.clear();
        }
        if (list != null && list.size() > 0 && mContainer != null) {
            mSelectedPosition = 0;
            mContainer.setCurrentItem(mSelectedPosition);
            showIndicator();
            updateFavoriteState();
        }
    }
    
    /**
     * Releases everything the view holds; afterwards mContainer is null, so key handling and
     * favorite updates fall through their null checks. The adapter is dropped only when an
     * observer exists, which happens after setAdapter has been called.
     */
    public void onDestroy() {
        if (mFavoriteList != null) {
            mFavoriteList.clear();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        if (mImagesCache != null) {
            mImagesCache.clear();
            mImagesCache = null;
        }
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            mAdapter = null;
            mDataSetObserver = null;
        }
        if (mLeftIndicator != null) {
            mLeftIndicator.setBackgroundResource(0);
            mLeftIndicator = null;
        }
        if (mRightIndicator != null) {
            mRightIndicator.setBackgroundResource(0);
            mRightIndicator = null;
        }
        if (mFavoriteImage != null) {
            mFavoriteImage.setImageResource(0);
            mFavoriteImage = null;
        }
        if (mSlideOutAnimation != null) {
            mSlideOutAnimation.cancel();
            mSlideOutAnimation = null;
        }
        if (mSlideInAnimation != null) {
            mSlideInAnimation.cancel();
            mSlideInAnimation = null;
        }
        mOnItemFavoriteStateChangeListener = null;
    }
    
    /**
     * Applies a favorite result reported back by the listener's owner. It is ignored unless
     * position still equals the selected page, so a reply that arrives after the user has moved on
     * changes neither the cache nor the badge.
     */
    public void setFavorite(int position, int favorite) {
        Log.d(TAG, "setFavorite: position=" + position + ", favorite=" + favorite);
        if (position == mSelectedPosition) {
            setCurrentFavority(favorite);
            if (mFavoriteImage != null) {
                mFavoriteImage.setImageLevel(favorite);
            }
        }
    }
    
    /**
     * Narrows the adapter's long item id to int; returns 0 when there is no adapter.
     */
    public int getHotelId(int position) {
        return (mAdapter != null) ? (int) mAdapter.getItemId(position) : 0;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG, "dispatchKeyEvent: event=" + event);
        // The non-short-circuit | runs both handlers for every event; their key codes do not
        // overlap, so at most one acts. All four D-pad directions are consumed here and never
        // reach super.dispatchKeyEvent.
        if (isImageSwitchEvent(event) | isFavoriteEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    /**
     * Handles left and right: the press moves one page and the release refreshes the arrows. Both
     * press and release report true, even when the move is blocked at an end of the list.
     */
    private boolean isImageSwitchEvent(KeyEvent event) {
        boolean isEventProcessed = false;
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            int act = event.getAction();
            boolean isLeftDown = (code == KeyEvent.KEYCODE_DPAD_LEFT);
            if (act == KeyEvent.ACTION_DOWN) {
                if (isLeftDown) {
                    if (mSelectedPosition > 0) {
                        bannerSwitch(true);
                    }
                } else {
                    // This lets the press through even on the last page; bannerSwitch then keeps
                    // the position in range.
                    if (mSelectedPosition < getAdapterCount()) {
                        bannerSwitch(false);
                    }
                }
            } else if (act == KeyEvent.ACTION_UP) {
                showIndicator();
            }
            isEventProcessed = true;
        }
        return isEventProcessed;
    }
    
    /**
     * Toggles between the favorite values 1 and 2: up on 2 requests 1, down on 1 requests 2, and
     * any other combination does nothing. Only the listener is called; the badge changes once
     * setFavorite reports back.
     */
    private boolean isFavoriteEvent(KeyEvent event) {
        boolean isEventProcessed = false;
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN) {
            int act = event.getAction();
            boolean isUp = (code == KeyEvent.KEYCODE_DPAD_UP);
            if (act == KeyEvent.ACTION_DOWN) {
                if (isUp) {
                    if (getCurrentFavority() == 2) {
                        startFavorityRequest(1);
                    }
                } else {
                    if (getCurrentFavority() == 1) {
                        startFavorityRequest(2);
                    }
                }
            }
            isEventProcessed = true;
        }
        return isEventProcessed;
    }
    
    private int getAdapterCount() {
        return (mAdapter != null) ? (mAdapter.getCount()) : 0;
    }
    
    /**
     * Also syncs mSelectedPosition with the pager's current page as a side effect before looking
     * up the id.
     */
    private int getCurrentHotelId() {
        int hotelId = 0;
        if (mContainer != null) {
            mSelectedPosition = mContainer.getCurrentItem();
            if (mAdapter != null) {
                hotelId = (int) mAdapter.getItemId(mSelectedPosition);
            }
        }
        return hotelId;
    }
    
    /**
     * Reads the rank list id from the view holder tagged on the pager's first child; 0 when no
     * page is selected or the pager has no child.
     */
    private int getRankListId() {
        int rankListId = 0;
        if (mContainer != null && mSelectedPosition >= 0) {
            View selectedView = mContainer.getChildAt(0);
            if (selectedView != null) {
                SwitcherListAdapter.SwitcherListViewHolder holder =
                        (SwitcherListAdapter.SwitcherListViewHolder) selectedView.getTag();
                rankListId = holder.getRankListId();
            }
        }
        return rankListId;
    }
    
    /**
     * Shows only the arrows that lead somewhere. With 5 pages, position 0 shows only the right
     * arrow, 4 only the left, and 2 both; with fewer than two pages or no selection both are
     * hidden.
     */
    private void showIndicator() {
        int adapterCount = (mAdapter != null) ? (mAdapter.getCount()) : 0;
        if (mSelectedPosition >= 0 && adapterCount > 1) {
            if (mSelectedPosition == 0) {
                if (mLeftIndicator != null) {
                    mLeftIndicator.setVisibility(View.GONE);
                }
                if (mRightIndicator != null) {
                    mRightIndicator.setVisibility(View.VISIBLE);
                }
            } else if (mSelectedPosition == adapterCount - 1) {
                if (mLeftIndicator != null) {
                    mLeftIndicator.setVisibility(View.VISIBLE);
                }
                if (mRightIndicator != null) {
                    mRightIndicator.setVisibility(View.GONE);
                }
            } else {
                if (mLeftIndicator != null) {
                    mLeftIndicator.setVisibility(View.VISIBLE);
                }
                if (mRightIndicator != null) {
                    mRightIndicator.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mLeftIndicator != null) {
                mLeftIndicator.setVisibility(View.GONE);
            }
            if (mRightIndicator != null) {
                mRightIndicator.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Builds the children once: the full-size pager first, then the two arrows centered vertically
     * at the side edges, then the badge at the top right. Adding the arrows and badge after the
     * pager draws them on top of it. The focusable flags let this view take focus and so receive
     * the key events handled in dispatchKeyEvent.
     */
    private void initView() {
        if (mContainer == null) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(true);
            Context context = getContext();
            mContainer = new ViewPager(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(mContainer, params);
            mLeftIndicator = new ImageView(context);
            mLeftIndicator.setBackgroundResource(R.drawable.ranklist_left_indicator_tv);
            LayoutParams templateParams = new LayoutParams(INDICATOR_WIDTH, INDICATOR_HEIGHT);
            templateParams.addRule(CENTER_VERTICAL);
            templateParams.addRule(ALIGN_PARENT_LEFT);
            templateParams.leftMargin = INDICATOR_EDGE_MARGIN;
            addView(mLeftIndicator, templateParams);
            mRightIndicator = new ImageView(context);
            mRightIndicator.setBackgroundResource(R.drawable.ranklist_right_indicator_tv);
            templateParams = new LayoutParams(INDICATOR_WIDTH, INDICATOR_HEIGHT);
            templateParams.addRule(CENTER_VERTICAL);
            templateParams.addRule(ALIGN_PARENT_RIGHT);
            templateParams.rightMargin = INDICATOR_EDGE_MARGIN;
            addView(mRightIndicator, templateParams);
            mFavoriteImage = new ImageView(context);
            // The badge drawable is switched by image level, which updateFavoriteState and
            // setFavorite set to the favorite value.
            mFavoriteImage.setImageResource(R.drawable.level_ranklist_favorite_image_tv);
            templateParams = new LayoutParams(FAVORITE_WIDTH, FAVORITE_HEIGHT);
            templateParams.addRule(ALIGN_PARENT_TOP);
            templateParams.addRule(ALIGN_PARENT_RIGHT);
            templateParams.topMargin = FAVORITE_IMAGE_MARGIN;
            templateParams.rightMargin = FAVORITE_IMAGE_MARGIN;
            addView(mFavoriteImage, templateParams);
        }
    }
    
    /**
     * Forgets the selection and page count; runs on every adapter change and every data change.
     */
    private void layoutView() {
        if (mContainer != null) {
            mSelectedPosition = -1;
            mListCount = 0;
        }
    }
    
    private void updateFavoriteState() {
        if (mFavoriteImage != null) {
            int favorite = getCurrentFavority();
            Log.d(TAG, "updateFavoriteState: favorite=" + favorite);
            mFavoriteImage.setImageLevel(favorite);
        }
    }
    
    /**
     * Resolves the current page's favorite: first the cache, then the adapter when the cache holds
     * 0, and finally 2 when both give 0. Example: no cache entry and an adapter value of 0 give 2,
     * so an up press then requests 1.
     */
    private int getCurrentFavority() {
        int favorite = 0;
        if (mContainer != null) {
            int position = mContainer.getCurrentItem();
            if (mFavoriteList != null) {
                favorite = mFavoriteList.get(position);
            }
            Log.d(TAG, "getCurrentFavority: position=" + position + ", favorite=" + favorite);
            if (favorite == 0) {
                favorite = getFavorite(position);
            }
        }
        return (favorite == 0) ? 2 : favorite;
    }
    
    /**
     * Caches the adapter's value even when it is 0, and a cached 0 is queried from the adapter
     * again on the next lookup.
     */
    private int getFavorite(int position) {
        int currentFavorite = 0;
        if (mAdapter != null) {
            currentFavorite = mAdapter.getItemFavorite(position);
        }
        if (mFavoriteList == null) {
            mFavoriteList = new SparseIntArray();
        }
        mFavoriteList.append(position, currentFavorite);
        return currentFavorite;
    }
    
    /**
     * Passes the pager's current position, that item's id as a string, and the requested value to
     * the listener; nothing is changed locally.
     */
    private void startFavorityRequest(int favorite) {
        if (mContainer != null) {
            int hotelId = getCurrentHotelId();
            mSelectedPosition = mContainer.getCurrentItem();
            if (mOnItemFavoriteStateChangeListener != null) {
                mOnItemFavoriteStateChangeListener.onFavoriteChanged(mSelectedPosition,
                        String.valueOf(hotelId), favorite);
            }
        }
    }
    
    /**
     * Stores the value under the pager's current page, which setFavorite has already matched
     * against mSelectedPosition.
     */
    private void setCurrentFavority(int favorite) {
        if (mContainer != null) {
            mSelectedPosition = mContainer.getCurrentItem();
            if (mFavoriteList == null) {
                mFavoriteList = new SparseIntArray();
            }
            mFavoriteList.append(mSelectedPosition, favorite);
        }
    }
    
    private void addBannerView() {
        if (mContainer != null && mAdapter != null) {
            mListCount = mAdapter.getCount();
            if (mListCount > 0) {
                View view = getView(0);
                if (view != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    mContainer.addView(view, params);
                    updateFavoriteState();
                    mSelectedPosition = 0;
                }
            }
            showIndicator();
        }
    }
    
    /**
     * Picks the neighboring page but stays put at either end; with 3 pages and position 2, moving
     * right keeps 2. The fetched view is added hidden and becomes the selection.
     */
    private void addNextView(boolean left) {
        if (mContainer != null && mAdapter != null) {
            int position = mSelectedPosition;
            int adapterCount = mAdapter.getCount();
            if (left) {
                if (mSelectedPosition > 0) {
                    position = mSelectedPosition - 1;
                }
            } else {
                adapterCount -= 1;
                if (mSelectedPosition < adapterCount) {
                    position = mSelectedPosition + 1;
                }
            }
            View view = getView(position);
            if (view != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                view.setVisibility(View.GONE);
                mContainer.addView(view, params);
                mSelectedPosition = position;
            }
        }
    }
    
    /**
     * Moves the pager one page left or right of its current item, clamped to 0 and count - 1. When
     * the move is blocked, setCurrentItem receives the stored selection instead. The badge is
     * refreshed afterwards for whichever page is now current.
     */
    private void bannerSwitch(boolean left) {
        if (mContainer != null) {
            int adapterCount = (mAdapter != null) ? (mAdapter.getCount()) : 0;
            int position = mContainer.getCurrentItem();
            if (left) {
                if (position > 0) {
                    position -= 1;
                    mSelectedPosition = position;
                }
                Log.d(TAG, "bannerSwitch: left");
                mContainer.setCurrentItem(mSelectedPosition);
            } else {
                adapterCount -= 1;
                if (position < adapterCount) {
                    position += 1;
                    mSelectedPosition = position;
                }
                Log.d(TAG, "bannerSwitch: right");
                mContainer.setCurrentItem(mSelectedPosition);
            }
            updateFavoriteState();
        }
    }
    
    private void recycleBanner(View view) {
        if (mContainer != null && view != null) {
            mContainer.removeView(view);
        }
    }
    
    private void updateCurrentView() {
        if (mContainer != null) {
            View view = mContainer.getChildAt(0);
            if (mAdapter != null) {
                Log.d(TAG, "updateCurrentView: mSelectedPosition=" + mSelectedPosition);
            }
        }
        updateFavoriteState();
    }
    
    /**
     * Returns the softly cached view for position, or null when none is stored or it has been
     * collected.
     */
    private View getView(int position) {
        View convertView = null;
        if (mContainer != null) {
            convertView = getCachedView(position);
            boolean recycled = (convertView != null);
            if (mAdapter != null) {
            }
            if (!recycled) {
                setCacheView(position, convertView);
            }
        }
        return convertView;
    }
    
    private View getCachedView(int position) {
        if (mImagesCache != null) {
            SoftReference<View> reference = mImagesCache.get(position);
            if (reference != null) {
                return reference.get();
            }
        }
        return null;
    }
    
    /**
     * Null views are not stored, so a position without a view keeps missing the cache.
     */
    private void setCacheView(int position, View view) {
        if (mImagesCache == null) {
            mImagesCache = new SparseArray<SoftReference<View>>();
        }
        if (view != null) {
            SoftReference<View> reference = new SoftReference<View>(view);
            mImagesCache.put(position, reference);
        }
    }
    
    /**
     * A data change resets the selection through layoutView, while invalidation refreshes the
     * badge.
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
            updateCurrentView();
        }
        
    }
    
    /**
     * Receives favorite change requests: position is the pager page, hotelId the adapter item id
     * as text, and favorite the requested value, 1 or 2.
     */
    public interface OnItemFavoriteStateChangeListener {
        
        public void onFavoriteChanged(int position, String hotelId, int favorite);
        
    }
    
}
