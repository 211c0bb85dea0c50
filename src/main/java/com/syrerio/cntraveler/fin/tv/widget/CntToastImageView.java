/*
 * An ImageView used as a short notice: showing it makes it visible, and after 2000 ms a posted
 * runnable fades it out over 500 ms and hides it when the fade ends. Each show cancels the running
 * animation and the pending fade first, so repeated calls restart the wait. cancel hides it at
 * once; onDestroy also drops the runnable and the image.
 */
package com.syrerio.cntraveler.fin.tv.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class CntToastImageView extends ImageView {
    private static final String TAG = "VogueToastImageView";
    private static final int DETAILS_NOTIFICATION_DISPLAY_TIME = 2000;
    /**
     * The fade waiting to run; null before the first show and after onDestroy.
     */
    private NotificationAlphaAnimation mNotificationRunnable = null;
    /**
     * Last level passed to setImageLevel, starting at 0; an unchanged level is not applied again.
     */
    private int mImageLevel = 0;

    public CntToastImageView(Context context) {
        super(context);
    }

    public CntToastImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public CntToastImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @TargetApi(21)
    public CntToastImageView(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
    }

    public void onDestroy() {
        this.clearAnimation();

        if (mNotificationRunnable != null) {
            this.removeCallbacks(mNotificationRunnable);
            mNotificationRunnable = null;
        }

        this.setImageDrawable(null);
    }

    public void showImageToast(int level) {
        if (mImageLevel != level) {
            this.setImageLevel(level);
            mImageLevel = level;
        }
        showToastAnimation();
    }

    /**
     * Keeps the runnable reference; the next show removes it and posts a fresh one.
     */
    public void cancel() {
        this.clearAnimation();

        if (mNotificationRunnable != null) {
            this.removeCallbacks(mNotificationRunnable);
        }

        this.setVisibility(View.GONE);
    }

    public void showImageToast() {
        showToastAnimation();
    }

    private void showToastAnimation() {
        this.clearAnimation();
        // Removing the old callback first means at most one fade is ever waiting.
        this.removeCallbacks(mNotificationRunnable);
        mNotificationRunnable = null;

        this.setVisibility(View.VISIBLE);
        mNotificationRunnable = new NotificationAlphaAnimation();
        this.postDelayed(mNotificationRunnable, DETAILS_NOTIFICATION_DISPLAY_TIME);
    }

    private class NotificationAlphaAnimation implements Runnable {
        @Override
        public void run() {
            startAlphaAnimation();
        }

        /**
         * The fade goes from alpha 1 to 0. The listener sets GONE when it ends, so the view stays
         * hidden rather than coming back at full opacity.
         */
        private void startAlphaAnimation() {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CntToastImageView.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            animation.setDuration(500);
            CntToastImageView.this.startAnimation(animation);
        }
    }
}
