/*
 * Shows an auto-rotating banner whose slides come from a BaseAdapter, one at a time, with a row of
 * dot indicators near the bottom. A Handler timer fires three seconds after being set; the next
 * slide then slides in from the right while the current one slides out to the left. When that
 * animation ends, the old slide is removed, the dots are updated and the timer is set again unless
 * rotation is paused. Any adapter data change goes through the observer into layoutView, which
 * rebuilds the slides and dots from position zero. Slide and dot views are kept per position in
 * soft-reference caches and reused while still reachable. Callers pause and resume rotation with
 * setbannerSwitchPaused and release views and the adapter with onDestroy.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntBannerAdapter;
import com.syrerio.cntraveler.service.utils.Globals;

import java.lang.ref.SoftReference;

public class CntBannerView extends RelativeLayout {
	private static final String TAG = "CntBannerView";
	
	private static final int MESSAGE_BANNER_TIMER = 1;
	private static final int BANNER_TIMER_DELAY = 3000; // 3000毫秒=3秒
	
	private static final int MESSAGE_BANNER_UPDATE_TIMER = 2;
	private static final int BANNER_UPDATE_TIMER_DELAY = 500; // 500毫秒=0.5秒
	
	/**
	 * Sizes are pixels scaled by the global screen factor and truncated; with a scale of 1.5, 8
	 * becomes 12 and 17 becomes 25.
	 */
	private static final int INDICATOR_WIDTH_HEIGHT = (int)(8 * Globals.gScreenScale);
	private static final int INDICATOR_BOTTOM_MARGIN = (int)(17 * Globals.gScreenScale);
	private static final int INDICATOR_LEFT_MARGIN = (int)(8 * Globals.gScreenScale);

	private LinearLayout mIndicatorContainer = null;
	private FrameLayout mBannerContainer = null;
	/**
	 * Dot views keyed by adapter position; the soft references let the collector drop them, after
	 * which getIndicatorView creates new ones.
	 */
	private SparseArray<SoftReference<ImageView>> mIndicatorCache = null;
	
	/**
	 * Slide views keyed by adapter position and passed back to the adapter as the view to reuse on
	 * later requests.
	 */
	private SparseArray<SoftReference<View>> mImagesCache = null;
	
	private BaseAdapter mAdapter = null;
	private AdapterDataSetObserver mDataSetObserver = null;
	
	private Animation mSlideOutAnimation = null;
	private Animation mSlideInAnimation = null;
	
	/**
	 * Adapter position of the slide on show, or -1 after a rebuild that placed no slide;
	 * bannerSwitch moves it when the next slide is added, before its animation ends.
	 */
	private int mSelectedPosition = 0;
	
	private boolean mIsBannerPaused = false; // 表示是否暂停banner的自动切换，false表示不暂停，true表示需要暂停
	
	/**
	 * Runs on the thread that built the view; each message kind maps to one action, and
	 * setBannerTimer keeps at most one timer message queued.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case MESSAGE_BANNER_TIMER:
				bannerSwitch();
				break;
			case MESSAGE_BANNER_UPDATE_TIMER:
				updateBanner();
				break;
			}
		}
		
	};
	
	public CntBannerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}

	public CntBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CntBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CntBannerView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Unregisters from the adapter and empties both containers and caches; afterwards layoutView
	 * finds null containers and adds nothing.
	 */
	public void onDestroy() {
		if(mIndicatorContainer != null) {
			mIndicatorContainer.removeAllViews();
			mIndicatorContainer = null;
		}
		if(mBannerContainer != null) {
			mBannerContainer.removeAllViews();
			mBannerContainer = null;
		}
		if(mIndicatorCache != null) {
			mIndicatorCache.clear();
			mIndicatorCache = null;
		}
		if(mImagesCache != null) {
			mImagesCache.clear();
			mImagesCache = null;
		}
		if(mAdapter != null) {
			if(mDataSetObserver != null) {
				mAdapter.unregisterDataSetObserver(mDataSetObserver);
				mDataSetObserver = null;
			}
			mAdapter = null;
		}
		mSlideOutAnimation = null;
		mSlideInAnimation = null;
	}
	
	/**
	 * @param paused 如果paused是false表示不暂停执行，true表示暂停
	 */
	public void setbannerSwitchPaused(boolean paused) {
		Log.d(TAG, "setbannerSwitchPaused: paused=" + paused);
		// The timer is reset before the flag is stored; the flag is read again when a running
		// slide animation ends, to decide whether the next switch is scheduled.
		if(paused) {
			// 暂停时重置Timer
			setBannerTimer(false);
		} else {
			// 重启Timer
			setBannerTimer(true);
		}
		this.mIsBannerPaused = paused;
	}
	
	/**
	 * Moves the one shared observer from the old adapter to the new one, then rebuilds at once; a
	 * null adapter leaves both the slide area and the dot row empty.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if(mDataSetObserver == null) {
			mDataSetObserver = new AdapterDataSetObserver();
		}
		if(this.mAdapter != null) {
			this.mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		this.mAdapter = adapter;
		if(this.mAdapter != null) {
			this.mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		layoutView();
	}
	
	public int getCurrentPosition() {
		return this.mSelectedPosition;
	}
	
	/**
	 * While a slide animation runs, this already reports the incoming slide, since the position
	 * moves as soon as the next view is added.
	 */
	public Object getCurrentItem() {
		return this.mAdapter != null ? mAdapter.getItem(this.mSelectedPosition) : null;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d(TAG, "onLayout: changed=" + changed + ", l=" + l + ", t=" + t + ", r=" + r + ", b=" + b);
	}
	
	/**
	 * Starts the timer only when rotation is not paused, no timer is pending and at least one
	 * slide is attached.
	 */
	private void startTimerAfterLayout(){
		if(!mIsBannerPaused && mHandler != null && !mHandler.hasMessages(MESSAGE_BANNER_TIMER) && mBannerContainer != null 
				&& mBannerContainer.getChildCount() > 0) {
			Log.d(TAG, "startTimerAfterLayout...");
			setBannerTimer(true);
		}
	}
	
	private void initView() {
		// The null check stops the layers from being added twice; the slide frame fills the view
		// and shows a default background when empty, and the dot row is centered horizontally at
		// the bottom above its margin.
		if(mBannerContainer == null) {
			setFocusable(true);
			setFocusableInTouchMode(true);
			setClickable(true);
			final Context context = getContext();
			mBannerContainer = new FrameLayout(context);
			mBannerContainer.setBackgroundResource(R.drawable.home_banner_default_tv);
			LayoutParams lpBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(mBannerContainer, lpBanner);
			
			mIndicatorContainer = new LinearLayout(context);
			mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lpIndicator = new LayoutParams(LayoutParams.WRAP_CONTENT, INDICATOR_WIDTH_HEIGHT);
			lpIndicator.bottomMargin = INDICATOR_BOTTOM_MARGIN;
			lpIndicator.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lpIndicator.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			addView(mIndicatorContainer, lpIndicator);
		}
	}
	
	private void layoutView() {
		// Resetting to -1 first means no dot is marked unless addBannerView places slide 0.
		mSelectedPosition = -1;
		if(mSlideOutAnimation != null) {
			mSlideOutAnimation.cancel();
		}
		if(mSlideInAnimation != null) {
			mSlideInAnimation.cancel();
		}
		
		// The timer is stopped while views are swapped so that a pending switch cannot run against
		// the half-rebuilt container.
		setBannerTimer(false);
		if(mBannerContainer != null) {
			mBannerContainer.removeAllViews();
			addBannerView();
		}
		// Dots are built after the slide so that mSelectedPosition is already 0 when each dot's
		// selected state is set.
		if(mIndicatorContainer != null) {
			mIndicatorContainer.removeAllViews();
			addIndicators();
		}
		setBannerTimer(!mIsBannerPaused);
	}
	
	private void addBannerView() {
		// An empty adapter leaves the container bare, so its default background shows.
		if(this.mAdapter == null || this.mAdapter.getCount() <= 0) {
			return;
		}
		View child = getView(0);
		if(child != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			child.setVisibility(View.VISIBLE);
			mBannerContainer.addView(child, lp);
			this.mSelectedPosition = 0;
		}
	}
	
	private void addNextView() {
		if(this.mBannerContainer == null || this.mAdapter == null) {
			return;
		}
		int count = this.mAdapter.getCount();
		int nextPosition = this.mSelectedPosition + 1;
		// Wraps after the last slide: with 3 items and position 2, next is 3, which is not below
		// 3, so it becomes 0.
		nextPosition = nextPosition >= count ? 0 : nextPosition;
		View child = getView(nextPosition);
		if(child != null) {
			// The view may still be attached from an earlier cycle, so it is detached first; it
			// then joins hidden as the second child, which bannerSwitch reads at index 1.
			mBannerContainer.removeView(child);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			child.setVisibility(View.GONE);
			mBannerContainer.addView(child, lp);
			Log.d(TAG, "addNextView: mSelectedPosition=" + mSelectedPosition + ", position=" + nextPosition + ", child=" + child);
			this.mSelectedPosition = nextPosition;
		}
	}

	private void addIndicators() {
		if(this.mAdapter == null){
			return;
		}
		int count = this.mAdapter.getCount();
		// One dot per adapter item; each dot after the first gets a left gap.
		for (int i = 0; i < count; i++) {
			ImageView child = getIndicatorView(i);
			if(child != null) {
				child.setSelected(i == this.mSelectedPosition);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(INDICATOR_WIDTH_HEIGHT, INDICATOR_WIDTH_HEIGHT);
				if(i > 0) {
					lp.leftMargin = INDICATOR_LEFT_MARGIN;
				}
				mIndicatorContainer.addView(child, lp);
			}
		}
	}
	
	private void setBannerTimer(boolean set) {
		if(mHandler != null) {
			// Clearing first keeps at most one switch pending, so repeated calls restart the
			// three-second wait instead of stacking.
			mHandler.removeMessages(MESSAGE_BANNER_TIMER);
		}
		if(set) {
			mHandler.sendEmptyMessageDelayed(MESSAGE_BANNER_TIMER, BANNER_TIMER_DELAY);
		}
	}
	private boolean canBannerSwitch() {
		// Rotation needs at least two items; with one, bannerSwitch refreshes the single slide
		// instead.
		return this.mAdapter != null && this.mAdapter.getCount() > 1;
	}
	
	/**
	 * Handles the update message with the same first-slide placement used by a rebuild, without
	 * first emptying the container.
	 */
	private void updateBanner() {
		addBannerView();
	}
	
	private void bannerSwitch() {
		if(mBannerContainer != null) {
			if(canBannerSwitch()) {
				// Captured before addNextView moves mSelectedPosition, so the listener can clear
				// the old dot.
				final int lastPosition = mSelectedPosition;
				addNextView();
				// The old slide is child 0 and the one just added is child 1, because each
				// finished switch removes the outgoing slide.
				final View childLast = mBannerContainer.getChildAt(0);
				final View childNext = mBannerContainer.getChildAt(1);
				Log.d(TAG, "bannerSwitch: currentPosition=" + lastPosition + ", childCount=" + mBannerContainer.getChildCount() 
						+ ", childCurrent=" + childLast + ", childNext=" + childNext);
				if(childLast != null && childNext != null) {
					mSlideOutAnimation = AnimationUtils.loadAnimation(childLast.getContext(), R.anim.tv_slide_left_out);
					mSlideInAnimation = AnimationUtils.loadAnimation(childLast.getContext(), R.anim.tv_slide_right_in);
					// The timer stays off while the slides move and is set again on end, so the
					// next three seconds count from when the new slide has settled.
					mSlideInAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							childNext.setVisibility(View.VISIBLE);
							setBannerTimer(false);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							childLast.setVisibility(View.GONE);
							// Removing the outgoing view makes the incoming one child 0 again for
							// the next switch; it stays in the soft cache for reuse.
							recycleBanner(childLast);
							updateIndicators(lastPosition);
							if(!mIsBannerPaused) {
								setBannerTimer(true);
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
									
					childLast.setAnimation(mSlideOutAnimation);
					childNext.setAnimation(mSlideInAnimation);
			
				} else {
					// Without two attached children no animation runs, so the timer is simply set
					// again to retry.
					if(!mIsBannerPaused) {
						setBannerTimer(true);
					}
				}
			} else {
				// Single-slide case: the slide's holder is asked to refresh in place; no timer is
				// posted here, so this refresh runs once per scheduled tick.
				View childLast = mBannerContainer.getChildAt(0);
				if(childLast != null) {
					CntBannerAdapter.ViewHolder holder = (CntBannerAdapter.ViewHolder) childLast.getTag();
					if(holder != null) {
						holder.update();
					}
				}
			}
		}
	}
	
	private void updateIndicators(int lastPosition) {
		if(mIndicatorContainer != null) {
			int childCount = mIndicatorContainer.getChildCount();
			// Both positions are checked against the dot count so that only existing dots are
			// touched.
			if(lastPosition < childCount) {
				View childLast = mIndicatorContainer.getChildAt(lastPosition);
				if(childLast != null) {
					childLast.setSelected(false);
				}
			}
			if(mSelectedPosition < childCount) {
				View childNext = mIndicatorContainer.getChildAt(mSelectedPosition);
				if(childNext != null) {
					childNext.setSelected(true);
				}
			}
		}
	}

	private void recycleBanner(View view) {
		if(mBannerContainer != null && view != null) {
			mBannerContainer.removeView(view);
		}
	}
	
	
	/**
	 * Returns the cached dot for this position if its soft reference still holds it, otherwise a
	 * new dot that is then cached.
	 */
	private ImageView getIndicatorView(int position) {
		boolean isCache = true;
		ImageView view = getCachedIndicatorView(position);
		if(view == null) {
			view = createIndicatorImageView();
			isCache = false;
		}
		if(!isCache) {
			setCacheIndicatorView(position, view);
		}
		return view;
	}
	
	private ImageView createIndicatorImageView() {
		final Context context = getContext();
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.selector_banner_indicator_tv);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(INDICATOR_WIDTH_HEIGHT, INDICATOR_WIDTH_HEIGHT);
		imageView.setLayoutParams(lp);
		return imageView;
	}
	
	
	private ImageView getCachedIndicatorView(int position) {
		if(mIndicatorCache != null) {
			SoftReference<ImageView> soft = mIndicatorCache.get(position);
			if(soft != null) {
				return soft.get();
			}
		}
		return null;
	}
	
	private void setCacheIndicatorView(int position, ImageView view) {
		if(mIndicatorCache == null) {
			mIndicatorCache = new SparseArray<SoftReference<ImageView>>();
		}
		if(view != null) {
			SoftReference<ImageView> softView = new SoftReference<ImageView>(view);
			mIndicatorCache.put(position, softView);
		}
	}
	
	
	/**
	 * A cached slide is handed to the adapter as the view to reuse; the adapter's result is stored
	 * only when nothing was cached, so an existing cache entry is not replaced here.
	 */
	private View getView(int position) {
		boolean isCache = true;
		View view = getCachedView(position);
		isCache = view != null;
		if(this.mAdapter != null) {
			view = this.mAdapter.getView(position, view, mBannerContainer);
		}
		if(!isCache) {
			setCacheView(position, view);
		}
		return view;
	}
	
	private View getCachedView(int position) {
		if(mImagesCache != null) {
			SoftReference<View> soft = mImagesCache.get(position);
			if(soft != null) {
				return soft.get();
			}
		}
		return null;
	}
	
	private void setCacheView(int position, View view) {
		if(mImagesCache == null) {
			mImagesCache = new SparseArray<SoftReference<View>>();
		}
		if(view != null) {
			 SoftReference<View> softView = new SoftReference<View>(view);
			 mImagesCache.put(position, softView);
		}
	}
	
	/**
	 * A data change rebuilds the banner and indicators and restarts the timer unless paused.
	 */
	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			layoutView();
		}

		@Override
		public void onInvalidated() {
			// Invalidation only reaches the base class; the banner keeps its current slides.
			super.onInvalidated();
		}
		
	}

}
