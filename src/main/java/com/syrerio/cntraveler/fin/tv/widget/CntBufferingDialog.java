/*
 * Draws a buffering indicator in code: a frame-animated image above a message, both centered
 * horizontally in this RelativeLayout and built once by initView. The setVisibility override ties
 * the frame animation to visibility, so it runs only while the view is VISIBLE. showToastAnimation
 * uses the view as a timed notice: it shows the view at once, fades it out over 500 ms after 2000
 * ms, and then sets it to GONE. onDestroy stops the animation and drops the child views, after
 * which the setters find null fields and do nothing.
 */
package com.syrerio.cntraveler.fin.tv.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

/**
 * 缓冲提示视图
 */
public class CntBufferingDialog extends RelativeLayout {
    private static final String TAG = "VogueBufferingDialog";

    /**
     * Milliseconds that the notice stays fully visible before the fade starts.
     */
    private static final int DETAILS_NOTIFICATION_DISPLAY_TIME = 2000;

    private static final int IMAGE_WIDTH = (int) (124 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT = (int) (134 * Globals.gScreenScale);

    private static final int IMAGE_TOP_MARGIN = (int) (48 * Globals.gScreenScale);
    /**
     * The text sits below the image: 48 + 134 = 182 design units, so there is about a 43-unit gap
     * before truncation.
     */
    private static final int TEXT_TOP_MARGIN = (int) (225 * Globals.gScreenScale);

    private static final float TEXT_SIZE = 38 * Globals.gScreenScale;

    /**
     * Holds the pending fade task so that a new showToastAnimation can cancel it with
     * removeCallbacks.
     */
    private NotificationAlphaAnimation mNotificationRunnable = null;

    private ImageView mBufferingImage = null;
    private AnimationDrawable mDrawable = null;

    private TextView mMessageView = null;

    public CntBufferingDialog(Context context) {
        super(context);
        initView();
    }

    public CntBufferingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CntBufferingDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public CntBufferingDialog(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Stops the frame loop and clears the image's drawable.
     */
    public void onDestroy() {
        mNotificationRunnable = null;
        if (mDrawable != null) {
            mDrawable.stop();
            mDrawable = null;
        }

        if (mBufferingImage != null) {
            mBufferingImage.setImageDrawable(null);
            mBufferingImage = null;
        }

        mMessageView = null;

        removeAllViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mDrawable is null before initView runs and after onDestroy, so both branches check it.
        if (visibility == View.VISIBLE) {
            if (mDrawable != null) {
                mDrawable.start();
            }
        } else {
            if (mDrawable != null) {
                mDrawable.stop();
            }
        }
    }

    public void setBufferingMessage(String message) {
        // Null or empty text is ignored, so the previous message stays.
        if (mMessageView != null && !TextUtils.isEmpty(message)) {
            mMessageView.setText(message);
        }
    }

    /**
     * Replaces the default margins set in initView. These values are raw pixels and are not scaled
     * here.
     */
    public void setTopMargin(int imageTopMargin, int messageTopMargin) {
        RelativeLayout.LayoutParams params = null;
        if (mBufferingImage != null) {
            params = (RelativeLayout.LayoutParams) mBufferingImage
                    .getLayoutParams();
            params.topMargin = imageTopMargin;
            mBufferingImage.setLayoutParams(params);
            params = null;
        }
        if (mMessageView != null) {
            params = (RelativeLayout.LayoutParams) mMessageView
                    .getLayoutParams();
            params.topMargin = messageTopMargin;
            mMessageView.setLayoutParams(params);
            params = null;
        }
    }

    private void initView() {
        RelativeLayout.LayoutParams params = null;
        if (mBufferingImage == null) {
            Context context = getContext();

            mBufferingImage = new ImageView(context);

            // The resource must be an animation-list; any other drawable type makes this cast
            // throw ClassCastException.
            mDrawable = (AnimationDrawable) context.getResources()
                    .getDrawable(R.drawable.animation_player_buffering_tv);
            if (mDrawable != null) {
                mBufferingImage.setBackground(mDrawable);
            }

            params = new RelativeLayout.LayoutParams(IMAGE_WIDTH,
                    IMAGE_HEIGHT);
            params.topMargin = IMAGE_TOP_MARGIN;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(mBufferingImage, params);

            mMessageView = new TextView(context);
            mMessageView.setText(R.string.string_player_buffering_label_tv);
            mMessageView.setTextColor(context.getResources().getColor(
                    R.color.color_gray_white_title));
            mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            mMessageView.setGravity(Gravity.CENTER);
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = TEXT_TOP_MARGIN;
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(mMessageView, params);
        }
    }

    private void showToastAnimation() {
        // Cancels any running fade and any pending one, so repeated calls restart the 2000 ms
        // countdown instead of stacking fades.
        clearAnimation();
        removeCallbacks(mNotificationRunnable);
        mNotificationRunnable = null;
        // Going VISIBLE through the override also starts the frame animation.
        setVisibility(VISIBLE);
        mNotificationRunnable = new NotificationAlphaAnimation();
        postDelayed(mNotificationRunnable, DETAILS_NOTIFICATION_DISPLAY_TIME);
    }

    private class NotificationAlphaAnimation implements Runnable {
        @Override
        public void run() {
            startAlphaAnimation();
        }

        private void startAlphaAnimation() {
            // Alpha runs from fully opaque (1) to fully transparent (0).
            float to = 0f;
            float from = 1f;

            AlphaAnimation animation = new AlphaAnimation(from, to);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Going GONE through the override also stops the frame animation and frees the
                    // view's layout space.
                    setVisibility(GONE);
                }
            });
            animation.setDuration(500L);
            startAnimation(animation);
        }
    }

}
