/*
 * A LinearLayout with left, centre and right images, one of which is shown as the selected
 * position. Each public method slides one image toward another slot, and when the slide ends it
 * leaves only the target image visible. The six TranslateAnimations are built once in initAnim and
 * get listeners in setListener. Each start callback points the three flags at the target, and each
 * end callback swaps visibility. getShowPosition reads the flags, and the caller uses that to pick
 * the method that matches the current position.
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

public class ThreeRadioLinView extends LinearLayout {

    /**
     * These are looked up by id in the inflated layout. Each animation moves one of them, and its
     * end listener sets the visibility of all three.
     */
    private ImageView radioLeftImage;
    private ImageView radioCenImage;
    private ImageView radioRightImage;

    /**
     * These move by twice the image's own width. That matches the left-to-right slot distance only
     * if the three images are equally wide and adjacent.
     */
    private TranslateAnimation fromLeftToRightAnimation;
    private TranslateAnimation fromRightToLeftAnimation;

    /**
     * Centre to side moves by one image width, in either direction.
     */
    private TranslateAnimation fromCenToLeftAnimation;
    private TranslateAnimation fromCenToRightAnimation;

    /**
     * Side to centre also moves one width, the reverse direction of the centre-to-side pair.
     */
    private TranslateAnimation fromRightToCenAnimation;
    private TranslateAnimation fromLeftToCenAnimation;

    /**
     * The position starts at left. Each animation start sets exactly one flag true, so one flag is
     * always set.
     */
    private boolean leftBoolean = true;
    private boolean cenBoolean = false;
    private boolean rightBoolean = false;


    /**
     * Delegates with null attributes, so every construction runs the same inflation, animation
     * set-up and listener wiring.
     */
    public ThreeRadioLinView(Context context) {
        this(context,null);
    }

    public ThreeRadioLinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.i("anim--","22222222222--");
        init(context);
        initAnim();
        // setListener must come after initAnim, because it attaches listeners to the animation
        // objects that initAnim creates.
        setListener();
    }
    private void init(Context context){
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.three_radio_lin_view,this,true);
        radioLeftImage = (ImageView) view.findViewById(R.id.radio_left_image);
        radioRightImage = (ImageView) view.findViewById(R.id.radio_right_image);
        radioCenImage = (ImageView) view.findViewById(R.id.radio_cen_image);
        LogUtil.i("anim--","radioLeftImage--"+radioLeftImage);
        LogUtil.i("anim--","radioRightImage--"+radioRightImage);
    }

    private void initAnim(){
        // The arguments are fromX, toX, fromY, toY, each relative to the animated view's own size.
        // Only X changes, from 0 to 2 widths, so a 100px-wide image slides 200px right.
        fromLeftToRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromLeftToRightAnimation.setDuration(300);
        // With fill-after off, the moved image snaps back to its own slot. The end listener then
        // hides it and shows the target image, so the selection appears to have moved.
        fromLeftToRightAnimation.setFillAfter(false);

        // This is the mirror of the left-to-right move: two widths to the left, started on the
        // right image.
        fromRightToLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromRightToLeftAnimation.setDuration(300);
        fromRightToLeftAnimation.setFillAfter(false);


        // Minus one width, started on the centre image to reach the left slot.
        fromCenToLeftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromCenToLeftAnimation.setDuration(300);
        fromCenToLeftAnimation.setFillAfter(false);

        fromCenToRightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromCenToRightAnimation.setDuration(300);
        fromCenToRightAnimation.setFillAfter(false);


        // This uses the same -1.0 shift as centre-to-left, but it is started on the right image to
        // reach the centre.
        fromRightToCenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromRightToCenAnimation.setDuration(300);
        fromRightToCenAnimation.setFillAfter(false);


        // Plus one width, started on the left image to reach the centre.
        fromLeftToCenAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0);
        fromLeftToCenAnimation.setDuration(300);
        fromLeftToCenAnimation.setFillAfter(false);

    }
    private void setListener(){
        // Start callbacks change the flags at once, so getShowPosition already returns the target
        // while the 300 ms slide is still running.
        fromLeftToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = false;
                cenBoolean = false;
                rightBoolean = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the target image stays visible. The animated image, back in its own slot,
                // is hidden here.
                radioRightImage.setVisibility(VISIBLE);
                radioLeftImage.setVisibility(INVISIBLE);
                radioCenImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fromRightToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = true;
                cenBoolean = false;
                rightBoolean = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioRightImage.setVisibility(INVISIBLE);
                radioLeftImage.setVisibility(VISIBLE);
                radioCenImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Centre-to-left ends in the same flags and visibility as right-to-left.
        fromCenToLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = true;
                cenBoolean = false;
                rightBoolean = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioRightImage.setVisibility(INVISIBLE);
                radioLeftImage.setVisibility(VISIBLE);
                radioCenImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Centre-to-right ends in the same state as left-to-right.
        fromCenToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = false;
                cenBoolean = false;
                rightBoolean = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioRightImage.setVisibility(VISIBLE);
                radioLeftImage.setVisibility(INVISIBLE);
                radioCenImage.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Both moves toward the centre set only the centre flag and leave only the centre image
        // visible.
        fromRightToCenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = false;
                cenBoolean = true;
                rightBoolean = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioRightImage.setVisibility(INVISIBLE);
                radioLeftImage.setVisibility(INVISIBLE);
                radioCenImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fromLeftToCenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                leftBoolean = false;
                cenBoolean = true;
                rightBoolean = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                radioRightImage.setVisibility(INVISIBLE);
                radioLeftImage.setVisibility(INVISIBLE);
                radioCenImage.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * The flags are checked in the order left, right, centre. The final fallback runs only if no
     * flag is set, which the constructor and listeners never leave.
     */
    public String getShowPosition(){
        if(leftBoolean){
            return "left";
        }else if(rightBoolean){
            return "right";
        }else if(cenBoolean){
            return "cen";
        }
        return "";
    }
    /**
     * No flag is checked here. The caller must call this only while the right image is shown, for
     * example when getShowPosition returns "right".
     */
    public void fromRightToLeftAnimation(){
        radioRightImage.startAnimation(fromRightToLeftAnimation);
    }
    /**
     * This animates the left image, so it fits only when the left slot is shown.
     */
    public void fromLeftToRightAnimation(){
        radioLeftImage.startAnimation(fromLeftToRightAnimation);
    }

    /**
     * Both centre methods animate the centre image and assume it is the one shown.
     */
    public void fromCenToLeftAnimation(){
        radioCenImage.startAnimation(fromCenToLeftAnimation);
    }
    public void fromCenToRightAnimation(){
        radioCenImage.startAnimation(fromCenToRightAnimation);
    }

    /**
     * This animates the right image one width left, into the centre.
     */
    public void fromRightToCenAnimation(){
        radioRightImage.startAnimation(fromRightToCenAnimation);
    }
    /**
     * This animates the left image one width right, into the centre.
     */
    public void fromLeftToCenAnimation(){
        radioLeftImage.startAnimation(fromLeftToCenAnimation);
    }
}
