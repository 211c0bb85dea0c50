/*
 * Shows a translucent overlay with two focusable image buttons in a row, one choosing player mode
 * and one details mode. A click reports the choice to the listener as onClick(true) or
 * onClick(false) and hides the overlay. A released BACK key reports onCancel and hides it. Making
 * it visible moves focus to the player button, and a focused button is scaled up by 1.4 around its
 * centre. onDestroy drops the children, buttons and listener, so the overlay is not meant to be
 * shown again after it.
 */
package com.syrerio.cntraveler.fin.tv.favorities.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.service.utils.Globals;

public class PlayModeChoiceView extends RelativeLayout {
    private static final String TAG = "PlayModeChoiceView";
    /**
     * Fixed ids 6001 and 6002 let the next-focus links below refer to the details button before it
     * exists.
     */
    private static final int CHOICE_BASE_ID = 6000;
    private static final int CHOICE_PLAYER_ID = CHOICE_BASE_ID + 1;
    private static final int CHOICE_DETAILS_ID = CHOICE_BASE_ID + 2;
    /**
     * Pixel sizes are design values multiplied by Globals.gScreenScale once when the class loads
     * and truncated by the int cast; with a scale of 0.5 the container is 234 by 110.
     */
    private static final int CONTAINER_WIDTH = (int) (468 * Globals.gScreenScale);
    private static final int CONTAINER_HEIGHT = (int) (221 * Globals.gScreenScale);
    private static final int CONTAINER_LEFT_MARGIN = (int) (832 * Globals.gScreenScale);
    private static final int CONTAINER_TOP_MARGIN = (int) (372 * Globals.gScreenScale);
    /**
     * Within the 468-wide container the row uses 32 + 157 + 90 + 157 = 436 units.
     */
    private static final int BUTTON_WIDTH_HEIGHT = (int) (157 * Globals.gScreenScale);
    private static final int BUTTON_LEFT_MARGIN = (int) (32 * Globals.gScreenScale);
    private static final int BUTTON_HORIZONTAL_MARGIN = (int) (90 * Globals.gScreenScale);

    private OnPlayModeChoiceListener mOnPlayModeChoiceListener;
    private ImageView mDetailsButton = null;
    private ImageView mPlayerButton = null;

    /**
     * Each call comes from a button click or BACK release, and the view hides itself right after
     * it.
     */
    public interface OnPlayModeChoiceListener {
        void onClick(boolean isPlayerMode);
        void onCancel();
    }

    public PlayModeChoiceView(Context context) {
        super(context);
        mOnPlayModeChoiceListener = null;
        initView();
    }

    public PlayModeChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPlayModeChoiceListener = null;
        initView();
    }

    public PlayModeChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOnPlayModeChoiceListener = null;
        initView();
    }

    public PlayModeChoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mOnPlayModeChoiceListener = null;
        initView();
    }

    public void setOnPlayModeChoiceListener(OnPlayModeChoiceListener listener) {
        mOnPlayModeChoiceListener = listener;
    }

    /**
     * After this, setVisibility(View.VISIBLE) would dereference the cleared mPlayerButton, so call
     * it only when the overlay is finished. Clearing animations and background resources detaches
     * the buttons' drawables.
     */
    public void onDestroy() {
        removeAllViews();

        if (mDetailsButton != null) {
            mDetailsButton.clearAnimation();
            mDetailsButton.setBackgroundResource(0);
            mDetailsButton = null;
        }

        if (mPlayerButton != null) {
            mPlayerButton.clearAnimation();
            mPlayerButton.setBackgroundResource(0);
            mPlayerButton = null;
        }

        mOnPlayModeChoiceListener = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            // BACK is consumed on both press and release so it never reaches the parent, but
            // cancel and hiding happen only on release, once per press.
            case KeyEvent.KEYCODE_BACK: {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (mOnPlayModeChoiceListener != null) {
                        mOnPlayModeChoiceListener.onCancel();
                    }

                    setVisibility(View.GONE);
                }
                break;
            }

            default:
                // Other keys, including D-pad moves between the buttons, go through normal
                // dispatch.
                return super.dispatchKeyEvent(event);
        }

        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Each time the overlay is shown, focus returns to the player button, which starts its
        // enlarge animation through the focus listener when it was not already focused.
        if (visibility == View.VISIBLE) {
            mPlayerButton.requestFocus();
        }
    }

    private void initView() {
        // The guard keeps a second call from adding another container; each constructor calls this
        // once.
        if (mDetailsButton != null || mPlayerButton != null) {
            return;
        }

        Context context = getContext();
        setBackgroundResource(R.drawable.drawable_translucent_background);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        // The container is placed by fixed left and top margins from this layout's top-left corner
        // rather than by gravity.
        LayoutParams containerParams = new LayoutParams(CONTAINER_WIDTH, CONTAINER_HEIGHT);
        containerParams.leftMargin = CONTAINER_LEFT_MARGIN;
        containerParams.topMargin = CONTAINER_TOP_MARGIN;
        addView(container, containerParams);

        mPlayerButton = new ImageView(context);
        mPlayerButton.setId(CHOICE_PLAYER_ID);
        // Up, down and left point back to the player button itself and right goes to details, so
        // D-pad focus stays between the two buttons.
        mPlayerButton.setNextFocusUpId(CHOICE_PLAYER_ID);
        mPlayerButton.setNextFocusDownId(CHOICE_PLAYER_ID);
        mPlayerButton.setNextFocusLeftId(CHOICE_PLAYER_ID);
        mPlayerButton.setNextFocusRightId(CHOICE_DETAILS_ID);
        mPlayerButton.setBackgroundResource(R.drawable.selector_player_mode_button_tv);
        mPlayerButton.setFocusable(true);
        mPlayerButton.setFocusableInTouchMode(true);
        mPlayerButton.setClickable(true);
        mPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayModeChoiceListener != null) {
                    mOnPlayModeChoiceListener.onClick(true);
                }

                setVisibility(View.GONE);
            }
        });
        mPlayerButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(v, hasFocus);
            }
        });
        
        LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);
        playerParams.leftMargin = BUTTON_LEFT_MARGIN;
        container.addView(mPlayerButton, playerParams);

        mDetailsButton = new ImageView(context);
        mDetailsButton.setId(CHOICE_DETAILS_ID);
        mDetailsButton.setNextFocusUpId(CHOICE_DETAILS_ID);
        mDetailsButton.setNextFocusDownId(CHOICE_DETAILS_ID);
        // Mirror of the player links: left goes to the player button, every other direction stays
        // here.
        mDetailsButton.setNextFocusLeftId(CHOICE_PLAYER_ID);
        mDetailsButton.setNextFocusRightId(CHOICE_DETAILS_ID);
        mDetailsButton.setBackgroundResource(R.drawable.selector_details_mode_button_tv);
        mDetailsButton.setFocusable(true);
        mDetailsButton.setFocusableInTouchMode(true);
        mDetailsButton.setClickable(true);
        mDetailsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPlayModeChoiceListener != null) {
                    mOnPlayModeChoiceListener.onClick(false);
                }

                setVisibility(View.GONE);
            }
        });
        mDetailsButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(v, hasFocus);
            }
        });
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(BUTTON_WIDTH_HEIGHT, BUTTON_WIDTH_HEIGHT);
        detailsParams.leftMargin = BUTTON_HORIZONTAL_MARGIN;
        container.addView(mDetailsButton, detailsParams);
    }

    private void onFocusChanged(View view, boolean hasFocus) {
        if (view == null) {
            return;
        }

        if (hasFocus) {
            // Scales from 1 to 1.4 on both axes around the view centre over 500 ms; fillAfter
            // keeps the enlarged size after the run ends, until focus loss clears it.
            ScaleAnimation animation = new ScaleAnimation(1, 1.4f, 1, 1.4f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            view.setAnimation(animation);
        } else {
            // clearAnimation drops the kept scale so the button returns to normal size at once.
            view.clearAnimation();
        }
    }
}
