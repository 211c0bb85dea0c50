/*
 * Draws a row of page dots along the bottom of this view with one larger indicator image laid over
 * them, marking the current page by hiding the dot it covers. setIndicatorCount builds or resizes
 * the row in mContainer, reusing ImageViews kept in mImages, then widens this view to fit and
 * jumps to position 0. setCurrentIndicator places the indicator at once, while
 * smoothScrollToPosition animates it. Both derive the indicator's x offset from the laid-out
 * position of the target dot plus the container margin. mCurrentIndicator is the shared record of
 * which dot is hidden, and onDestroy drops all children and references.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;

public class CntIndicatorView extends RelativeLayout {
	private static final String TAG = "CntIndicatorView";
	
	/**
	 * Sizes in unscaled units; each is multiplied by Globals.gScreenScale before use.
	 */
	private static final int DOT_IMAGE_WIDTH_HEIGHT = 15;
	private static final int DOT_IMAGE_LEFT_MARGIN = 12;
	private static final int CONTAINER_HORIZONTAL_MARGIN = 4; 
	
	private static final int INDICATOR_IMAGE_WIDTH = 24;
	private static final int INDICATOR_IMAGE_HEIGHT = 36;
	
	private static final int ANIMATION_TIME = 300;

	/**
	 * Every dot ImageView ever created, indexed by position. It can hold more entries than
	 * mContainer shows after a shrink, so the extras are reused on regrow.
	 */
	private ArrayList<ImageView> mImages = null;
	
	private LinearLayout mContainer = null;
	private ImageView mIndicator = null;
	
	private int mCurrentIndicator = 0;
	/**
	 * With a scale of 1 this is 15 px per dot and 12 px between dots.
	 */
	private int mImageWidthHeight = (int)(Globals.gScreenScale * DOT_IMAGE_WIDTH_HEIGHT);
	private int mImageLeftMargin = (int)(Globals.gScreenScale * DOT_IMAGE_LEFT_MARGIN);
	/**
	 * Set in initView and used both as the container's left offset and in every indicator x
	 * calculation.
	 */
	private int mContainerMargin = 0;
	private int mIndicatorCount = 0;
	
	public CntIndicatorView(Context context) {
		super(context);
		initView();
	}

	public CntIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CntIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CntIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	 
	public void onDestroy() {
		removeAllViews();
		
		if (mContainer != null) {
			mContainer.removeAllViews();
			mContainer = null;
		}
		
		if (mImages != null) {
			mImages.clear();
			mImages = null;
		}
		if (mIndicator != null) {
			// Clearing the background releases the indicator drawable before the reference is
			// dropped.
			mIndicator.setBackgroundResource(0);
			mIndicator = null;
		}
	}
	
	/**
	 * Compares the requested count with mIndicatorCount and either builds, shrinks or extends the
	 * row. Every branch ends by resetting the indicator to position 0.
	 */
	public void setIndicatorCount(int indicatorCount) {
		
		if (mImages == null || mContainer == null) {
			mImages = new ArrayList<ImageView>();

			for (int i = 0; i < indicatorCount; i ++) {
				View child = getImageView(i);
				mContainer.addView(child);
			}
			
			mIndicatorCount = indicatorCount;
			setSelfLayoutParams();

			setCurrentIndicator(0);
		} else if (mIndicatorCount == indicatorCount) {
			setCurrentIndicator(0);
		} else if (mIndicatorCount > indicatorCount) {
			// The dot is made visible before removal because it stays in mImages. If it was the
			// hidden dot under the indicator, it would otherwise come back invisible when the row
			// grows again.
			for (int i = indicatorCount; i < mIndicatorCount; i ++) {
				mImages.get(i).setVisibility(View.VISIBLE);
				mContainer.removeView(mImages.get(i));
			}
			mIndicatorCount = indicatorCount;
			setSelfLayoutParams();

			setCurrentIndicator(0);
		} else {
			for (int i = mIndicatorCount; i < indicatorCount; i ++) {
				View child = getImageView(i);
				mContainer.addView(child);
			}
			mIndicatorCount = indicatorCount;
			setSelfLayoutParams();
			
			setCurrentIndicator(0);
		}
	}
	
	/**
	 * Moves the indicator without animation. The move is only done when current is a real child
	 * index, but mCurrentIndicator takes the value either way.
	 */
	public void setCurrentIndicator(int current) {
		if (mContainer != null) {
			int count = mContainer.getChildCount();
			Log.d(TAG, "setCurrentIndicator: current=" + current + ", count=" + count);
			if (current < count) {
				setIndicatorTranslationX(current);
			}
		} 
		
		// Assigned after setIndicatorTranslationX, which relies on still seeing the previous
		// position to unhide the old dot.
		mCurrentIndicator = current;
	}
	
	/**
	 * Skipped when the indicator is already at position or has been destroyed. mCurrentIndicator
	 * changes only when the animation ends.
	 */
	public void smoothScrollToPosition(final int position) {
		if (mIndicator != null && mCurrentIndicator != position) {
			float currentX = mIndicator.getTranslationX();
			float currentY = mIndicator.getTranslationY();
			mIndicator.clearAnimation();
			
			// Same formula as setIndicatorTranslationX: position 0 is pinned to x 0, and any other
			// position centres the indicator over that dot.
			final int newX = (position > 0) ?
					(getImageCenterX(position) + mContainerMargin - (mIndicator.getWidth() / 2)) : 0;
			Log.d(TAG, "smoothScrollToPosition: currentX=" + currentX + ", newX=" + newX);
			// The animation offsets the view from where it already is. Its current translation is
			// currentX, so the delta newX - currentX lands it on newX. The from and to Y values
			// are equal, so it never moves vertically.
			TranslateAnimation anim = new TranslateAnimation(0, newX - currentX,
					currentY, currentY);
			anim.setDuration(ANIMATION_TIME);
			// With no fill, the view snaps back when the animation ends. onAnimationEnd makes the
			// move permanent by setting the translation itself.
			anim.setFillEnabled(false);
			anim.setFillBefore(false);
			anim.setFillAfter(false);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					Log.d(TAG, "smoothScrollToPosition:onAnimationStart...");
					// The dot under the old position is revealed as soon as the indicator starts
					// leaving it.
					setImageInvisible(mCurrentIndicator, false);
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.d(TAG, "smoothScrollToPosition, onAnimationEnd: current=" + mIndicator.getTranslationX() + ", newX=" + newX);
					mIndicator.setTranslationX(newX);
					setImageInvisible(position, true);
					
					// Updated only here, so a call made while the animation runs still compares
					// against the old position.
					mCurrentIndicator = position;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
			});

			mIndicator.startAnimation(anim);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * The guard makes this run once even though every constructor calls it. The container is added
	 * before the indicator so the indicator draws on top of the dots.
	 */
	private void initView() {
		if (mContainer == null) {
			Context context = getContext();
			
			mContainer = new LinearLayout(context);
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			mContainerMargin = (int)(Globals.gScreenScale * CONTAINER_HORIZONTAL_MARGIN);
			
			RelativeLayout.LayoutParams containerParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The container sits mContainerMargin in from the left, which is why every indicator x
			// offset adds mContainerMargin.
			containerParams.leftMargin = mContainerMargin;
			containerParams.rightMargin = mContainerMargin;
			containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mContainer.setLayoutParams(containerParams);
			
			addView(mContainer);
			
			mIndicator = new ImageView(context);
			mIndicator.setBackgroundResource(R.drawable.home_indicator_tv);
			RelativeLayout.LayoutParams indicatorParams = 
					new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			indicatorParams.width = (int)(Globals.gScreenScale * INDICATOR_IMAGE_WIDTH);
			indicatorParams.height = (int)(Globals.gScreenScale * INDICATOR_IMAGE_HEIGHT);
			mIndicator.setLayoutParams(indicatorParams);
			
			addView(mIndicator);
			// The indicator is positioned only through translationX, starting at the left edge.
			mIndicator.setTranslationX(0);
			mIndicator.setTranslationY(0);
		}
	}
	
	/**
	 * Returns the ImageView stored for position when one exists, otherwise a new one.
	 * createImageView appends only indexes at or past the list end.
	 */
	private View getImageView(int position) {
		View retView = null;
			
		if (mImages != null) {
			if (mImages.size() > position) {
				retView = mImages.get(position);
			} else {
				retView = createImageView(position);
			}
		} else {
			mImages = new ArrayList<ImageView>();
			
			retView = createImageView(position);
		}
		
		return retView;
	}
	
	private ImageView createImageView(int position) {
		Context context = getContext();
		
		ImageView image = new ImageView(context);
		image.setBackgroundResource(R.drawable.home_indicator_dot_tv);
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.width = mImageWidthHeight;
		params.height = mImageWidthHeight;
		// The first dot has no left margin, so n dots take n-1 gaps.
		if (position > 0) {
			params.leftMargin = mImageLeftMargin;
		}

		image.setLayoutParams(params);
		
		if (position >= mImages.size()) {
			mImages.add(image);
		}
		
		return image;
	}
	
	private void setSelfLayoutParams() {
		// The cast assumes this view already sits in a RelativeLayout with its layout params set.
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) getLayoutParams();
		params.width = getSelfWidth();
		setLayoutParams(params);
	}
	
	/**
	 * Width is both margins plus every dot plus the gaps between them. For example, with scale 1
	 * and 3 dots it is 8 + 45 + 24 = 77. The result is raised to the indicator's measured width if
	 * that is wider, and that width is 0 before the first measure.
	 */
	private int getSelfWidth() {
		int width = 0;
		if (mContainer != null) {
			int count = mContainer.getChildCount();
			if (count > 0) {
				width += (mContainerMargin * 2)
						+ (mImageWidthHeight * count)
						+ (mImageLeftMargin * (count - 1));
			}
			if (mIndicator != null) {
				int indicatorWidth = mIndicator.getMeasuredWidth();
				if (width < indicatorWidth) {
					width = indicatorWidth;
				}
			}
		} 
		Log.d(TAG, "getSelfWidth: width=" + width);	
		
		return width;
	}
	
	private void setIndicatorTranslationX(int position) {
		if (mIndicator != null) {
			if (position == 0) {
				Log.d(TAG, "setIndicatorTranslationX: position=" + position + ", translationX=0, mCurrentIndicator=" + mCurrentIndicator);
				mIndicator.setTranslationX(0);
			} else {
				// For position 2 at scale 1, the dot left is 15+12+15+12 = 54 and its centre is
				// 61. Adding 4 gives 65, and subtracting half the 24 px indicator gives 53.
				int translationX = 
						getImageCenterX(position) + mContainerMargin - (mIndicator.getWidth() / 2);
				mIndicator.setTranslationX(translationX);
			}
		
			// Hides the dot now under the indicator and, when the position changed, reveals the
			// one it left.
			if (mCurrentIndicator != position) {
				Log.d(TAG, "setIndicatorTranslationX: !!!!!!!!!!!");
				setImageInvisible(position, true);
				
				setImageInvisible(mCurrentIndicator, false);
			} else {
				setImageInvisible(mCurrentIndicator, true);
			}
		}
	}
	
	/**
	 * Ignores positions with no child, since getChildAt returns null out of range.
	 */
	private void setImageInvisible(int position, boolean invisible) {
		if (mContainer != null) {
			View child = mContainer.getChildAt(position);
			if (child != null) {
				if (invisible) {
					child.setVisibility(View.INVISIBLE);
				} else {
					child.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Uses the child's laid-out left and width, so it returns 0 for a missing child and for one
	 * not yet laid out.
	 */
	private int getImageCenterX(int position) {
		int centerX = 0;
		if (mContainer != null) {
			View child = mContainer.getChildAt(position);
			if (child != null) {
				centerX = child.getLeft() + (child.getWidth() / 2);
			}
		}
		Log.d(TAG, "getImageCenterX: position=" + position + ", center=" + centerX);
		return centerX;
	}
}
