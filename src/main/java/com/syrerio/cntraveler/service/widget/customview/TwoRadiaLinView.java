/*
 * A LinearLayout with a left and a right image, one shown at a time. toRightAnim slides the left
 * image one of its own widths to the right, and toLeftAnim slides the right image one width to the
 * left. Each animation's end listener then shows only the target image. No flags are kept, so the
 * visible image is the only record of the current side.
 */
package com.syrerio.cntraveler.service.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrerio.cntraveler.service.R;
import com.syrerio.cntraveler.service.utils.LogUtil;

public class TwoRadiaLinView extends LinearLayout {
    private ImageView radioLeftImage;
    private ImageView radioRightImage;

    private TranslateAnimation toRightAnimation;
    private TranslateAnimation toLeftAnimation;

    public TwoRadiaLinView(Context context) {
        // Delegates with null attributes, so both constructors inflate the layout and set up the
        // animations the same way.
        this(context, null);
    }

    public TwoRadiaLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.i("anim--", "22222222222--");
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.two_radio_lin_view, this, true);
        radioLeftImage = (ImageView) view.findViewById(R.id.radio_left_image);
        radioRightImage = (ImageView) view.findViewById(R.id.radio_right_image);
        // These run after the image lookups, and setListener needs the animation objects that
        // initAnim has just created.
        initAnim();
        setListener();
        LogUtil.i("anim--", "radioLeftImage--" + radioLeftImage);
        LogUtil.i("anim--", "radioRightImage--" + radioRightImage);
    }

    private void initAnim() {
        // 1.0 relative to self means a 150px-wide image moves 150px. That reaches the right slot
        // only if both images are equally wide and adjacent.
        toRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        toRightAnimation.setDuration(300);
        // With fill-after off, the image returns to its own slot when done, and the end listener
        // hides it.
        toRightAnimation.setFillAfter(false);

        toLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        toLeftAnimation.setDuration(300);
        toLeftAnimation.setFillAfter(false);
    }

    private void setListener() {
        toRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            // Nothing changes at the start. Visibility switches only when the 300 ms slide ends.
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The right image becomes the only visible one.
                radioRightImage.setVisibility(VISIBLE);
                radioLeftImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The left image becomes the only visible one.
                radioRightImage.setVisibility(INVISIBLE);
                radioLeftImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This should be called only while the left image is shown, since the current side is not
     * checked.
     */
    public void toRightAnim() {
        LogUtil.i("anim--", "radioLeftImage--" + radioLeftImage);
        LogUtil.i("anim--", "toRightAnimation--" + toRightAnimation);
        radioLeftImage.startAnimation(toRightAnimation);
    }

    /**
     * This animates the right image, so it fits only while the right image is shown.
     */
    public void toLeftAnim() {
        radioRightImage.startAnimation(toLeftAnimation);
    }
}
