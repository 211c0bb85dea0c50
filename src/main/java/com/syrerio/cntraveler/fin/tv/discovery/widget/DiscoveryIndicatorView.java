/*
 * Draws a row of dot indicators for a paged list, with one dot marked selected. setIndicatorCount
 * builds or resizes the row of dot ImageViews inside an inner horizontal LinearLayout, resizes
 * this view's own width to fit, and selects the first dot. Paging callers then move the selection
 * with setNextPageIndicator or setCurrentIndicator, or ask getNextPageIndicator for the index a
 * step would reach. mImages keeps the dots created so far, so dots removed when the count shrinks
 * are reused when it grows again.
 */
package com.syrerio.cntraveler.fin.tv.discovery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;

public class DiscoveryIndicatorView extends RelativeLayout {
    private static final String TAG = "VogueIndicatorView";
    private static final int DOT_IMAGE_WIDTH_HEIGHT = 15;
    private static final int DOT_IMAGE_LEFT_MARGIN = 18;
    private static final int ANIMATION_TIME = 300;

    private static final int INDICATOR_IMAGE_WIDTH = 24;
    private static final int INDICATOR_IMAGE_HEIGHT = 36;
    private static final int CONTAINER_HORIZONTAL_MARGIN = 4;

    /**
     * Dots created so far, in index order; after a shrink it holds more entries than the container
     * shows.
     */
    private ArrayList<ImageView> mImages = null;
    private LinearLayout mContainer = null;
    /**
     * Index of the selected dot; setCurrentIndicator may store a value beyond the dot count.
     */
    private int mCurrentIndicator = 0;
    /**
     * Dot size and gap are scaled to whole pixels once per instance, and getSelfWidth relies on
     * these same values.
     */
    private int mImageWidthHeight = (int)(DOT_IMAGE_WIDTH_HEIGHT * Globals.gScreenScale);
    private int mImageLeftMargin = (int)(DOT_IMAGE_LEFT_MARGIN * Globals.gScreenScale);
    private int mContainerMargin = 0;
    private int mIndicatorCount = 0;

    /**
     * Unlike the other constructors, this one does not call initView; setIndicatorCount does.
     */
    public DiscoveryIndicatorView(Context context) {
        super(context);
    }

    public DiscoveryIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscoveryIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DiscoveryIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void onDestroy() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }

        if (mImages != null) {
            mImages.clear();
            mImages = null;
        }

        removeAllViews();
    }

    /**
     * The selection goes back to dot 0 in every branch. When shrinking, removed dots are
     * deselected first so a later regrow does not show a second selected dot, and they stay in
     * mImages; when growing, getImageView hands back stored dots before creating new ones. The
     * last branch runs on first use or after onDestroy and starts a fresh mImages.
     */
    public void setIndicatorCount(int count) {
        if (mImages != null && mContainer != null) {
            if (mIndicatorCount == count) {
                setCurrentIndicator(0);
            } else if (mIndicatorCount > count) {
                for (int i = count; i < mIndicatorCount; i++) {
                    mImages.get(i).setSelected(false);
                    mContainer.removeView(mImages.get(i));
                }
                mIndicatorCount = count;
                setSelfLayoutParams();
                setCurrentIndicator(0);
            } else {
                for (int i = mIndicatorCount; i < count; i++) {
                    View view = getImageView(i);
                    mContainer.addView(view);
                }
                mIndicatorCount = count;
                setSelfLayoutParams();
                setCurrentIndicator(0);
            }
        } else {
            initView();
            mImages = new ArrayList<ImageView>();
            for (int i = 0; i < count; i++) {
                View view = getImageView(i);
                mContainer.addView(view);
            }
            mIndicatorCount = count;
            setSelfLayoutParams();
            setCurrentIndicator(0);
        }
    }

    public int getCurrentIndicator() {
        return mCurrentIndicator;
    }

    /**
     * Computes, without moving, the index one step back or forward would reach within the
     * container's dot count. At either end, or with no container, it returns 0, so on the last of
     * 5 dots a forward step gives 0, not 4.
     */
    public int getNextPageIndicator(boolean isPrevious) {
        int next = 0;
        if (mContainer != null) {
            int count = mContainer.getChildCount();
            if (isPrevious) {
                if (mCurrentIndicator > 0) {
                    next = mCurrentIndicator - 1;
                }
            } else {
                count = count - 1;
                if (mCurrentIndicator < count) {
                    next = mCurrentIndicator + 1;
                }
            }
        }
        return next;
    }

    /**
     * The highlight moves only when current is below the dot count, but current is stored in every
     * case; a later switch then tries to deselect that index, which getChildAt answers with null,
     * so it is skipped.
     */
    public void setCurrentIndicator(int current) {
        if (mContainer != null) {
            int count = mContainer.getChildCount();
            Log.d(TAG, "setCurrentIndicator: current=" + current + ", count=" + count);
            if (current < count) {
                switchIndicator(current);
            }
        }
        mCurrentIndicator = current;
    }

    /**
     * Unlike getNextPageIndicator, this stays on the current dot at either end and does nothing
     * when the step would not move.
     */
    public void setNextPageIndicator(boolean isPrevious) {
        if (mContainer != null) {
            int target = mCurrentIndicator;
            int count = mContainer.getChildCount();
            if (isPrevious) {
                if (mCurrentIndicator > 0) {
                    target = mCurrentIndicator - 1;
                }
            } else {
                count = count - 1;
                if (mCurrentIndicator < count) {
                    target = mCurrentIndicator + 1;
                }
            }
            if (target != mCurrentIndicator) {
                switchIndicator(target);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Order matters: the old dot is cleared using mCurrentIndicator before that field is
     * overwritten.
     */
    private void switchIndicator(int newIndicator) {
        if (mContainer != null) {
            setIndicatorSelected(mCurrentIndicator, false);
            setIndicatorSelected(newIndicator, true);
            mCurrentIndicator = newIndicator;
        }
    }

    /**
     * Negative indexes are skipped here and indexes past the last child come back null from
     * getChildAt, so out-of-range calls change nothing.
     */
    private void setIndicatorSelected(int index, boolean selected) {
        if (mContainer != null && index >= 0) {
            View view = mContainer.getChildAt(index);
            if (view != null) {
                view.setSelected(selected);
            }
        }
    }

    /**
     * Guarded so repeated calls, from a constructor and then setIndicatorCount, add only one
     * container; it sits at the parent's bottom with a scaled margin on each side.
     */
    private void initView() {
        if (mContainer == null) {
            Context context = getContext();
            mContainer = new LinearLayout(context);
            mContainer.setOrientation(LinearLayout.HORIZONTAL);
            mContainerMargin = (int)(CONTAINER_HORIZONTAL_MARGIN * Globals.gScreenScale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mContainerMargin;
            params.rightMargin = mContainerMargin;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mContainer.setLayoutParams(params);
            addView(mContainer);
        }
    }

    /**
     * Returns the stored dot for the index when one exists, otherwise creates one, making mImages
     * first if needed.
     */
    private View getImageView(int index) {
        View view = null;
        if (mImages != null) {
            if (mImages.size() > index) {
                view = mImages.get(index);
            } else {
                view = createImageView(index);
            }
        } else {
            mImages = new ArrayList<ImageView>();
            view = createImageView(index);
        }
        return view;
    }

    private ImageView createImageView(int index) {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(R.drawable.selector_banner_indicator_tv);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = mImageWidthHeight;
        params.height = mImageWidthHeight;
        // Only dots after the first get a left gap, which is why getSelfWidth counts count - 1
        // gaps.
        if (index > 0) {
            params.leftMargin = mImageLeftMargin;
        }
        iv.setLayoutParams(params);
        // Appends only for a new index so a dot is never stored twice.
        if (index >= mImages.size()) {
            mImages.add(iv);
        }
        return iv;
    }

    /**
     * getLayoutParams is cast to RelativeLayout.LayoutParams, so this view must already sit in a
     * RelativeLayout with its params set before the count is set.
     */
    private void setSelfLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        int width = getSelfWidth();
        params.width = width;
        setLayoutParams(params);
    }

    /**
     * Width is dots plus gaps plus the container's two side margins; at a scale of 1 with 3 dots
     * that is 15*3 + 18*2 + 2*4 = 89 pixels. An empty row gives 0.
     */
    private int getSelfWidth() {
        int width = 0;
        if (mContainer != null) {
            int count = mContainer.getChildCount();
            if (count > 0) {
                width = mImageWidthHeight * count + 2 * mContainerMargin
                        + mImageLeftMargin * (count - 1);
            }
        }
        Log.d(TAG, "getSelfWidth: width=" + width);
        return width;
    }
}
