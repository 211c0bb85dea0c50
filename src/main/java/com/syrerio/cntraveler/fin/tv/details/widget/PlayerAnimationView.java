/*
 * Shows an overlay of four arrows, one in each corner. Each arrow is a fixed-size ImageView with a
 * diagonal TranslateAnimation that reverses and repeats without end. Whether the overlay may
 * appear at all is a boolean in shared preferences, read once in initView and true by default.
 * showNotification shows or hides the view and starts or cancels the animations to match.
 * disableNotification stores the flag as false for good and hides the overlay, and onDestroy
 * cancels the animations and drops the arrow list.
 */
package com.syrerio.cntraveler.fin.tv.details.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

public class PlayerAnimationView extends RelativeLayout {
	private static final String TAG = "PlayerAnimationView";
	/**
	 * These sizes are fixed at class load from the global scale. At a factor of 2, each arrow is
	 * 54 px square and sits 30 px in from its corner edges.
	 */
	private static final int IMAGE_WIDTH_HEIGHT            = (int)(27 * Globals.gScreenScale);
	private static final int IMAGE_MARGIN                  = (int)(15 * Globals.gScreenScale);
	/**
	 * Each leg of an animation lasts 1500 ms. With REVERSE and INFINITE it then runs back for
	 * another 1500 ms, again and again without end.
	 */
	private static final int TRANSLATE_TIME                = 1500; 
	/**
	 * The distance moved, as a fraction of each arrow's own size. For a 27 px arrow, 0.15 gives
	 * about 4 px either way from its resting place.
	 */
	private static final float ANIMATION_TRANSLATE         = 0.15f;
	/**
	 * Holds the four arrows under keys 0 to 3, which showAnimation walks through by index.
	 */
	SparseArray<ImageView> mAnimationImages                = null;
	/**
	 * Mirrors the stored preference. Once it is false, showNotification can only hide the overlay.
	 */
	private boolean mShowFullScreenNotification            = false;
	public PlayerAnimationView(Context context) {
		super(context);
		initView();
	}
	public PlayerAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public PlayerAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public PlayerAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	public void onDestroy() {
		showAnimation(false);
		if (mAnimationImages != null) {
			mAnimationImages.clear();
			mAnimationImages = null;
		}
	}
	public void showNotification(boolean show) {
		// When showing is allowed, a show request acts only if the view is not yet visible, so
		// repeated calls do not restart the animations. A hide request always applies.
		if (mShowFullScreenNotification) {
			if (show) {
				if (getVisibility() != View.VISIBLE) {
					setVisibility(View.VISIBLE);
					showAnimation(true);
				}
			} else {
				setVisibility(View.GONE);
				showAnimation(false);
			}
		} else {
			// When showing is not allowed, a visible overlay is hidden whichever value is passed.
			if (getVisibility() == View.VISIBLE) {
				setVisibility(View.GONE);
				showAnimation(false);
			}
		}
	}
	public void disableNotification() {
		if (mShowFullScreenNotification) {
			mShowFullScreenNotification = false;
			// The value is stored before hiding, so a later instance also reads false.
			setNotificationPreference();
			showNotification(false);
		}
	}
	private void initView() {
		// This guard stops a second call from adding another set of arrows.
		if (mAnimationImages == null) {
			mAnimationImages = new SparseArray<ImageView>();
			Context context = getContext();
			ImageView imageTopLeft = new ImageView(context);
			imageTopLeft.setBackgroundResource(R.drawable.details_top_left_arrow_tv);
			RelativeLayout.LayoutParams lpImageTopLeft = new RelativeLayout.LayoutParams(IMAGE_WIDTH_HEIGHT, IMAGE_WIDTH_HEIGHT);
			lpImageTopLeft.leftMargin = IMAGE_MARGIN;
			lpImageTopLeft.topMargin  = IMAGE_MARGIN;
			lpImageTopLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpImageTopLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(imageTopLeft, lpImageTopLeft);
			// X and Y both go from +0.15 to -0.15, so this arrow moves up and to the left, toward
			// its own corner.
			TranslateAnimation topLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE, Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE);
	        topLeftAnimation.setDuration(TRANSLATE_TIME);
	        topLeftAnimation.setRepeatMode(Animation.REVERSE);
	        topLeftAnimation.setRepeatCount(Animation.INFINITE);
	        imageTopLeft.setAnimation(topLeftAnimation);
	        mAnimationImages.append(0, imageTopLeft);
			ImageView imageTopRight = new ImageView(context);
			imageTopRight.setBackgroundResource(R.drawable.details_top_right_arrow_tv);
			RelativeLayout.LayoutParams lpImageTopRight = new RelativeLayout.LayoutParams(IMAGE_WIDTH_HEIGHT, IMAGE_WIDTH_HEIGHT);
			lpImageTopRight.rightMargin = IMAGE_MARGIN;
			lpImageTopRight.topMargin   = IMAGE_MARGIN;
			lpImageTopRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpImageTopRight.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			addView(imageTopRight, lpImageTopRight);
			// X goes from -0.15 to +0.15 and Y from +0.15 to -0.15, so this arrow moves up and to
			// the right.
			TranslateAnimation topRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE, Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE);
			topRightAnimation.setDuration(TRANSLATE_TIME);
			topRightAnimation.setRepeatMode(Animation.REVERSE);
			topRightAnimation.setRepeatCount(Animation.INFINITE);
			imageTopRight.setAnimation(topRightAnimation);
			mAnimationImages.append(1, imageTopRight);
			ImageView imageBottomRight = new ImageView(context);
			imageBottomRight.setBackgroundResource(R.drawable.details_bottom_right_arrow_tv);
			RelativeLayout.LayoutParams lpImageBottomRight = new RelativeLayout.LayoutParams(IMAGE_WIDTH_HEIGHT, IMAGE_WIDTH_HEIGHT);
			lpImageBottomRight.rightMargin  = IMAGE_MARGIN;
			lpImageBottomRight.bottomMargin = IMAGE_MARGIN;
			lpImageBottomRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpImageBottomRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(imageBottomRight, lpImageBottomRight);
			// X and Y both go from -0.15 to +0.15, so this arrow moves down and to the right.
			TranslateAnimation bottomRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE, Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE);
			bottomRightAnimation.setDuration(TRANSLATE_TIME);
			bottomRightAnimation.setRepeatMode(Animation.REVERSE);
			bottomRightAnimation.setRepeatCount(Animation.INFINITE);
			imageBottomRight.setAnimation(bottomRightAnimation);
			mAnimationImages.append(2, imageBottomRight);
			ImageView imageBottomLeft = new ImageView(context);
			imageBottomLeft.setBackgroundResource(R.drawable.details_bottom_left_arrow_tv);
			RelativeLayout.LayoutParams lpImageBottomLeft = new RelativeLayout.LayoutParams(IMAGE_WIDTH_HEIGHT, IMAGE_WIDTH_HEIGHT);
			lpImageBottomLeft.leftMargin   = IMAGE_MARGIN;
			lpImageBottomLeft.bottomMargin = IMAGE_MARGIN;
			lpImageBottomLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpImageBottomLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(imageBottomLeft, lpImageBottomLeft);
			// X goes from +0.15 to -0.15 and Y from -0.15 to +0.15, so this arrow moves down and
			// to the left.
			TranslateAnimation bottomLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE, Animation.RELATIVE_TO_SELF, -ANIMATION_TRANSLATE,
			Animation.RELATIVE_TO_SELF, ANIMATION_TRANSLATE);
			bottomLeftAnimation.setDuration(TRANSLATE_TIME);
			bottomLeftAnimation.setRepeatMode(Animation.REVERSE);
			bottomLeftAnimation.setRepeatCount(Animation.INFINITE);
			imageBottomLeft.setAnimation(bottomLeftAnimation);
			mAnimationImages.append(3, imageBottomLeft);
			// Read last, after the arrows exist. The stored value decides whether showNotification
			// may ever display them.
			getNotificationPreference();
		}
	}
	private void getNotificationPreference() {
	    // A missing key reads as true, so the overlay is allowed until disableNotification stores
	    // false.
	    mShowFullScreenNotification = getContext().getSharedPreferences("lekandata", Context.MODE_PRIVATE)
	            .getBoolean("fullScreenNotification", true);
	}
	private void setNotificationPreference() {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit();
        editor.putBoolean("fullScreenNotification", false);
        // commit writes synchronously, so the false value is saved before the overlay is hidden.
        editor.commit();
	}

	private void showAnimation(boolean show) {
		if (mAnimationImages != null) {
		   int count = mAnimationImages.size();
		   for (int i = 0; i < count; i++) {
               // get looks up by key, which works here because the keys are exactly 0 to size
               // minus one.
               ImageView view = mAnimationImages.get(i);
               if (view != null) {
            	   Animation animation = view.getAnimation();
            	   if (animation != null) {
            	       if (show) {
            	           // start restarts each attached animation from its beginning when the
            	           // view is next drawn; cancel ends it.
            	           animation.start();
            	       } else {
            	    	   animation.cancel();
            	       }
            	   }
               }
		   }
		}
	} 
}
