/*
 * Drives an external scroll thumb in step with this ScrollView's vertical scrolling, and enables
 * an indicator image until the content reaches the bottom. The host passes both images in through
 * the setters. On each scroll change, the thumb's offset is worked out from the first child's
 * measured height, this view's height and the height of the thumb's parent, which serves as the
 * track. ondestroy drops both references, after which scrolling no longer moves anything.
 */
package com.syrerio.cntraveler.fin.tv.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 阅读注册协议自定义控件
 */

public class AgreementScrollView extends ScrollView {

    private static final String TAG = "AgreementScrollView";
    /**
     * Moved by translationY inside its parent; without it no position is computed and the
     * indicator is not updated either.
     */
    private ImageView mThumb = null;
    /**
     * Optional; while set, it is enabled until the scroll reaches the bottom.
     */
    private ImageView mIndicator = null;
    public AgreementScrollView(Context context) {
        super(context);
    }

    public AgreementScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgreementScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgreementScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setThumb(ImageView thumb) {
        mThumb = thumb;
    }

    public void setindicator(ImageView indicator) {
        mIndicator = indicator;
    }

    /**
     * Clears the references only; the views themselves are not changed.
     */
    public void ondestroy() {
        if (mThumb != null) {
            mThumb = null;
        }
        if (mIndicator != null) {
            mIndicator = null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll change, so the thumb tracks both user and programmatic scrolls.
        setThumbPosition();
    }

    private void setThumbPosition() {
        int scrollY = getScrollY();
        // Only the first child is measured, which matches ScrollView's single direct child.
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        int totalHeight = child.getMeasuredHeight();
        if (totalHeight <= 0) {
            return;
        }

        if (mThumb == null) {
            return;
        }

        int frameHeight = getMeasuredHeight();

        if (mIndicator != null) {
            // Exact equality is used; with a content height of 1600 and a frame of 400, the
            // indicator is disabled only at scrollY 1200.
            mIndicator.setEnabled(scrollY != (totalHeight - frameHeight));
        }

        int position = 0;
        ViewGroup parent = ((ViewGroup) mThumb.getParent());
        if (parent == null) {
            return;
        }

        int trackHeight = parent.getMeasuredHeight();
        // Integer math, truncating. With scrollY 300, trackHeight 400, totalHeight 1600 and
        // frameHeight 400, the result is 300*400/1200 = 100.
        int scrollRange = totalHeight - frameHeight;
        // When the content fits the frame, the range is zero or less, so center is 0 and the thumb
        // stays at the top, avoiding a division by zero.
        int center = scrollRange > 0 ? scrollY * trackHeight / scrollRange : 0;
        int thumbHeight = mThumb.getMeasuredHeight();

        int halfHeight = thumbHeight / 2;
        // The thumb's center is clamped so the whole thumb stays in the track; with a track of 400
        // and a thumb of 60, center 10 gives 0, center 100 gives 70 and center 390 gives 340.
        if (center < halfHeight) {
            position = 0;
        } else if (center > trackHeight - halfHeight) {
            position = trackHeight - thumbHeight;
        } else {
            position = center - halfHeight;
        }

        Log.d(TAG, "setThumbPosition: scrollY=" + scrollY
                + ", totalHeight=" + totalHeight
                + ", frameHeight=" + frameHeight
                + ", trackHeight=" + trackHeight
                + ", thumbHeight=" + thumbHeight
                + ", center=" + center
                + ", position=" + position);
        // The translation offsets the thumb from its laid-out position, which is assumed to be the
        // top of the track.
        mThumb.setTranslationY(position);
    }
}
