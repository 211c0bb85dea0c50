/*
 * Builds a vertical TV button with a focusable image above a text label, inside a LinearLayout.
 * Each constructor calls initView, which creates the two children once. The image takes focus and
 * clicks. Its clicks are passed to the listener given to setOnClickListener, and its focus state
 * is copied into this layout's selected state. setFavorities changes the image drawable's level
 * and the label's selected state; onDestroy releases the children and the listener.
 */
package com.syrerio.cntraveler.fin.tv.details.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

public class CntFavoriteButton extends LinearLayout {
	private static final String TAG = "CntFavoriteButton";
	/**
	 * These favourite-state values are used as image drawable levels. The value 1 also marks the
	 * label as selected.
	 */
	private static final int FAVOURITIES_ALREADY = 1;
	private static final int FAVOURITIES_NOT     = 2;
	private static final int IMAGE_WIDTH_HEIGHT  = 62;
	private static final int IMAGE_TOP_MARGIN    = 14;
	private ImageView mImage                     = null;
	private TextView  mText                      = null;
	/**
	 * Starts at 0, which matches neither state, so the first setFavorities call from initView
	 * always takes effect.
	 */
	private int       mFavorities                = 0;
	private OnClickListener mOnClickListener     = null;
	public CntFavoriteButton(Context context) {
		super(context);
		initView();
	}
	public CntFavoriteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public CntFavoriteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public CntFavoriteButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView();
	}
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}
	// Focus is handled by the inner image view.
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	}
	/**
	 * Afterwards both child references are null, so the setters do nothing and image clicks are no
	 * longer forwarded.
	 */
	public void onDestroy() {
		if (mImage != null) {
			mImage.setImageResource(0);
			mImage = null;
		}
		if (mText != null) {
			mText = null;
		}
		mOnClickListener = null;
		removeAllViews();
	}
	public void setImageResource(int resourceId) {
		if (mImage != null) {
			mImage.setImageResource(resourceId);
		}
	}
	public void setlabelResource(int resourceId) {
		if (mText != null) {
			mText.setText(resourceId);
		}
	}
	public void setFavorities(int favorities) {
		// A repeated value is ignored. For example, initView passes 2 while the field is 0, so the
		// image level becomes 2 and the label is left unselected.
		if (favorities != mFavorities) {
			if (mImage != null) {
				Log.d(TAG, "setFavorities: favorities=" + favorities);
				mImage.setImageLevel(favorities);
			}
			if (mText != null) {
				mText.setSelected(favorities == FAVOURITIES_ALREADY);
			}
			mFavorities = favorities;
		}
	}
	private void initView() {
		// This guard stops a second call from adding another image and label.
		if (mImage == null && mText == null) {
			setBackgroundResource(R.drawable.selector_details_favorities_bg_tv);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);
			Context context = getContext();
			mImage = new ImageView(context);
			mImage.setFocusable(true);
			mImage.setFocusableInTouchMode(true);
			mImage.setClickable(true);
			mImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(view);
					}
				}
			});
			mImage.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					Log.d(TAG, "onFocusChange: v=" + view + ", hasFocus=" + hasFocus);
					// Marks this layout selected while the image has focus. ViewGroup passes the
					// selected state on to both children, so this also overwrites the label state
					// set by setFavorities.
					setSelected(hasFocus);
				}
			});
			// Sizes scale with the global screen factor. At a factor of 1.5 the image is 93 px
			// square with a 21 px top margin.
			int imageSide = (int)(IMAGE_WIDTH_HEIGHT * Globals.gScreenScale);
			LinearLayout.LayoutParams lp_image  = new LinearLayout.LayoutParams(imageSide, imageSide);
			lp_image.topMargin = (int)(IMAGE_TOP_MARGIN * Globals.gScreenScale);
			mImage.setImageResource(R.drawable.level_details_favorite_video_button_tv);
			addView(mImage, lp_image);
			mText = new TextView(context);
			mText.setTextColor(context.getResources().getColorStateList(R.color.selector_blues_whiten_text_color_tv));
			LinearLayout.LayoutParams lp_text = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addView(mText, lp_text);
			setFavorities(FAVOURITIES_NOT);
		}
	}
}
