/*
 * Runs the TV favorites screen: a title bar with user name, avatar and clock, and a content area
 * where focusing one of three side buttons (video favorites, hotel favorites, playback records)
 * shows the matching fragment. initView sizes every view by hand through its layout params, scaled
 * by Globals.gScreenScale, and attaches a focus listener to each button. A focused button calls
 * showFragment(index), which adds or reuses the fragment by tag, hides the previous one and then
 * updates button selection. mFragmentIndex is the shared state linking these steps, with -1
 * meaning nothing shown yet. onWindowFocusChanged later refreshes the current pane, or shows the
 * first one if none was shown.
 */
package com.syrerio.cntraveler.fin.tv.favorities.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.tv.favorities.fragment.HotelFavoritesFragment;
import com.syrerio.cntraveler.fin.tv.favorities.fragment.PlaybackRecordsFragment;
import com.syrerio.cntraveler.fin.tv.favorities.fragment.TvBaseFragment;
import com.syrerio.cntraveler.fin.tv.favorities.fragment.VideoFavoritesFragment;
import com.syrerio.cntraveler.fin.tv.favorities.widget.PlayModeChoiceView;
import com.syrerio.cntraveler.fin.tv.home.widget.CntCircledImageView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.LocaleUtils;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TvFavoritiesActivity extends CntTvBaseActivity {
	private static final String TAG = "TvFavoritiesActivity";

	// Relative layout
	private static final int LOGO_CONTAINER_LEFT_MARGIN = (int)(Globals.gScreenScale * 62); 
	private static final int LOGO_CONTAINER_TOP_MARGIN = (int)(Globals.gScreenScale * 57);

	// Left side
	private static final int LOGO_IMAGE_WIDTH = (int)(Globals.gScreenScale * 12);
	private static final int LOGO_IMAGE_HEIGHT = (int)(Globals.gScreenScale * 52);
	private static final int LOGO_TEXT_LEFT_MARGIN = (int)(Globals.gScreenScale * 20);

	// Right side
	private static final int RIGHTSIDE_RIGHT_MARGIN = (int)(Globals.gScreenScale * 62);
	private static final int RIGHTSIDE_TOP_MARGIN = (int)(Globals.gScreenScale * 54);
	private static final int USERIMAGE_WIDTH_HEIGHT = (int)(Globals.gScreenScale * 35);
	private static final int USERIMAGE_LEFT_MARGIN = (int)(Globals.gScreenScale * 10);
	private static final int SETTINGS_LEFT_MARGIN = (int)(Globals.gScreenScale * 44);

	// TextView
	private static final float USERNAME_TEXT_SIZE = 32 * Globals.gScreenScale;
	private static final float LOGO_TEXT_SIZE = 49 * Globals.gScreenScale;
	
	// Content
	private static final int HORIZONTAL_DIVIDER_TOP_MARGIN = (int)(Globals.gScreenScale * 18); 
	private static final int VERTICAL_DIVIDER_TOP_MARGIN = (int)(Globals.gScreenScale * 2); 
	/**
	 * Used as the horizontal divider's height and also as the vertical divider's width, so both
	 * lines share one thickness.
	 */
	private static final int DIVIDER_HEIGHT = (int)(Globals.gScreenScale * 3);
	private static final int BUTTON_WIDTH = (int)(Globals.gScreenScale * 314);
	private static final int BUTTON_HEIGHT = (int)(Globals.gScreenScale * 85);
	private static final int VIDEO_BUTTON_TOP_MARGIN = (int)(Globals.gScreenScale * 27);
	/**
	 * The record button reuses this margin as well, so the hotel and record buttons get the same
	 * spacing.
	 */
	private static final int HOTEL_BUTTON_TOP_MARGIN = (int)(Globals.gScreenScale * 38);

	/**
	 * Indexed in step with mButtons and the getFragment switch: 0 is video favorites, 1 is hotel
	 * favorites, 2 is playback records. Each tag is how an existing fragment is found again in the
	 * fragment manager.
	 */
	private static final String mFragmentTags[] = {"VideoFavoritesFragment", "HotelFavoritesFragment", "PlaybackRecordsFragment"};
	private PlayModeChoiceView mPlayModeSelector = null;
	private TextView mUserNameView = null;
	private TextView mSystemTimeView = null;
	private CntCircledImageView mUserHeaderView = null;
    private List<ImageView> mButtons = null;
    /**
     * Index of the pane currently shown; -1 until the first showFragment call, which
     * updateCurrentFragment uses to decide to open pane 0.
     */
    private int mFragmentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_favorities_tv);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Both are refreshed on every resume, so a login or logout that happened while this screen
        // was paused shows up when it returns.
        updateSystemTime();
        updateUserInfoViews();
    }
    
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	Log.d(TAG, "onPause...");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();

    }

    @Override
    protected void onClickEvent(View view) {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initView() {
        initTitleBar();
        initContentView();
    }

    @Override
    protected void destroyView() {
    	// Drops view references after the base teardown; the avatar bitmap is cleared first so the
    	// view stops holding the loaded image.
    	super.destroyView();
    	
        if (mPlayModeSelector != null) {
            mPlayModeSelector = null;
        }
        mUserNameView = null;
        mSystemTimeView = null;
        if (mUserHeaderView != null) {
        	mUserHeaderView.setImageBitmap(null);
        	mUserHeaderView = null;
        }
        
        if (mButtons != null) {
        	mButtons.clear();
        	mButtons = null;
        }
    }

    @Override
    protected void onSystemTimeTick() {
    	super.onSystemTimeTick();

    	updateSystemTime();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged: hasFocus=" + hasFocus);
        // Only gaining focus matters: the button listeners ignore focus that arrives while the
        // window is unfocused, and this call covers that case once the window is focused.
        if (hasFocus) {
            updateCurrentFragment();
        }
    }
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	// Runs after the base back handling and reports a quit only if the current pane's fragment
    	// is still found and visible.
    	sendBackStatic();
	}

    private void initTitleBar() {
    	/* Logo layout including two parts:
    	 *     left: image
    	 *    right: text
    	 */
    	// Relative layout
    	LinearLayout titleLayout = (LinearLayout) findViewById(R.id.favorities_logo_container_id);
    	// The casts require the XML to place this container inside a RelativeLayout and its
    	// children inside a LinearLayout; another parent type would throw ClassCastException here.
    	RelativeLayout.LayoutParams logoLayoutParam = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
    	logoLayoutParam.leftMargin = LOGO_CONTAINER_LEFT_MARGIN;
    	logoLayoutParam.topMargin = LOGO_CONTAINER_TOP_MARGIN;
    	titleLayout.setLayoutParams(logoLayoutParam);
    	
    	// Left side
    	ImageView circuleImg = (ImageView) findViewById(R.id.favorities_title_image_id);
    	// The layout params object is changed in place and then set back with setLayoutParams, so
    	// the new size takes effect on the next layout pass.
    	LinearLayout.LayoutParams logoImageParam = (LinearLayout.LayoutParams) circuleImg.getLayoutParams();
    	logoImageParam.width = LOGO_IMAGE_WIDTH;
		logoImageParam.height = LOGO_IMAGE_HEIGHT;
    	circuleImg.setLayoutParams(logoImageParam);
    	
    	TextView titleText = (TextView) findViewById(R.id.favorities_label_id);
    	LinearLayout.LayoutParams logoTextParam = (LinearLayout.LayoutParams) titleText.getLayoutParams();
    	logoTextParam.leftMargin = LOGO_TEXT_LEFT_MARGIN;
    	titleText.setLayoutParams(logoTextParam);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOGO_TEXT_SIZE);

        // Right side
    	LinearLayout detailsContainerLayout = (LinearLayout) findViewById(R.id.favorities_right_bar_id);
    	RelativeLayout.LayoutParams detailsContainerParam = (RelativeLayout.LayoutParams) detailsContainerLayout.getLayoutParams();
    	detailsContainerParam.rightMargin = RIGHTSIDE_RIGHT_MARGIN;
    	detailsContainerParam.topMargin = RIGHTSIDE_TOP_MARGIN;
    	detailsContainerLayout.setLayoutParams(detailsContainerParam);
    	
    	mUserNameView = (TextView) findViewById(R.id.favorities_user_name_id);
    	mUserNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);
    
    	mUserHeaderView = (CntCircledImageView) findViewById(R.id.favorities_user_head_id);
    	LinearLayout.LayoutParams logoUserLayoutParam = (LinearLayout.LayoutParams) mUserHeaderView.getLayoutParams();
    	logoUserLayoutParam.width = USERIMAGE_WIDTH_HEIGHT;
    	logoUserLayoutParam.height = USERIMAGE_WIDTH_HEIGHT;
    	logoUserLayoutParam.leftMargin = USERIMAGE_LEFT_MARGIN;
    	mUserHeaderView.setLayoutParams(logoUserLayoutParam);
    	
    	mSystemTimeView = (TextView) findViewById(R.id.favorities_time_id);
    	mSystemTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);
    	LinearLayout.LayoutParams timeLayoutParam = (LinearLayout.LayoutParams) mSystemTimeView.getLayoutParams();
    	timeLayoutParam.leftMargin = SETTINGS_LEFT_MARGIN;
    	mSystemTimeView.setLayoutParams(timeLayoutParam);
    }

    private void initContentView() {
    	ImageView dividerImg = (ImageView) findViewById(R.id.favorite_horizontal_divider_id);
    	RelativeLayout.LayoutParams dividerParam = (RelativeLayout.LayoutParams) dividerImg.getLayoutParams();
    	dividerParam.height = DIVIDER_HEIGHT;
    	dividerParam.topMargin = HORIZONTAL_DIVIDER_TOP_MARGIN;
    	dividerImg.setLayoutParams(dividerParam);

    	dividerImg = (ImageView) findViewById(R.id.favorite_vertical_divider_id);
    	dividerParam = (RelativeLayout.LayoutParams) dividerImg.getLayoutParams();
    	// The vertical divider gets its thickness as a width, not a height.
    	dividerParam.width = DIVIDER_HEIGHT;
    	dividerParam.topMargin = VERTICAL_DIVIDER_TOP_MARGIN;
    	dividerImg.setLayoutParams(dividerParam);
    	
    	RelativeLayout buttonContainer = (RelativeLayout) findViewById(R.id.favorite_button_container_id);
    	RelativeLayout.LayoutParams containerParam = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
    	containerParam.width = BUTTON_WIDTH;
    	buttonContainer.setLayoutParams(containerParam);
    	
        // The order of the adds below (video, hotel, record) fixes each button's index, which must
        // match mFragmentTags and getFragment.
        mButtons = new ArrayList<ImageView>();
    	ImageView videoButton = (ImageView) findViewById(R.id.favorite_video_button_id);
    	RelativeLayout.LayoutParams buttonParam = (RelativeLayout.LayoutParams) videoButton.getLayoutParams();
    	buttonParam.height = BUTTON_HEIGHT;
    	buttonParam.topMargin = VIDEO_BUTTON_TOP_MARGIN;
    	videoButton.setLayoutParams(buttonParam);
    	videoButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Log.w(TAG, "video-favorite-button has foucs");
                    // A button can take focus while the window has none, for example during
                    // startup; then no pane is switched, and onWindowFocusChanged catches up
                    // later.
                    if (hasWindowFocus()) {
                        CntStatistics.clickVideoFavoriteButton();
                        CntStatistics.openVideoFavoritePage();
                        showFragment(0);
                    } else {
                        Log.w(TAG, "window focus lost, but button can has foucs?");
                    }
                }
            }
    	});
    	mButtons.add(videoButton);
    	
    	ImageView hotelButton = (ImageView) findViewById(R.id.favorite_hotel_button_id);
    	RelativeLayout.LayoutParams hotelParam = (RelativeLayout.LayoutParams) hotelButton.getLayoutParams();
    	hotelParam.height = BUTTON_HEIGHT;
    	hotelParam.topMargin = HOTEL_BUTTON_TOP_MARGIN;
    	hotelButton.setLayoutParams(hotelParam);
    	hotelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
                // Unlike the video button, focus without window focus is ignored silently here;
                // the page-open statistics fire before the pane switch.
                if (hasFocus && hasWindowFocus()) {
                    CntStatistics.clickHotelFavoriteButton();
                    CntStatistics.oepnHotelFavoritePage();
                    showFragment(1);
                }
            }
    	});
    	mButtons.add(hotelButton);
    	
    	ImageView recordButton = (ImageView) findViewById(R.id.favorite_record_button_id);
    	RelativeLayout.LayoutParams recordParam = (RelativeLayout.LayoutParams) recordButton.getLayoutParams();
    	recordParam.height = BUTTON_HEIGHT;
    	recordParam.topMargin = HOTEL_BUTTON_TOP_MARGIN;
    	recordButton.setLayoutParams(recordParam);
    	mButtons.add(recordButton);
    	recordButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
                // The record pane switches without any statistics calls.
                if (hasFocus && hasWindowFocus()) {
                    showFragment(2);
                }
            }
    	});
    	
    	mPlayModeSelector = (PlayModeChoiceView) findViewById(R.id.play_mode_selector_id);
    }

    /**
     * Selects the new button first, then clears the previous one, then records the index. Going
     * from 0 to 2 selects button 2, clears button 0 and sets mFragmentIndex to 2; from -1 nothing
     * needs clearing.
     */
    private void setButtonSelection(int index) {
        if (mFragmentIndex != index) {
            setButtonSelection(index, true);
        }
        if (mFragmentIndex >= 0) {
            setButtonSelection(mFragmentIndex, false);
        }
        mFragmentIndex = index;
    }

    private void setButtonSelection(int index, boolean selected) {
        ImageView button = null;
        if (mButtons != null) {
            // The index must be 0 to 2; any other value makes List.get throw
            // IndexOutOfBoundsException.
            button = mButtons.get(index);
            if (button != null) {
                button.setSelected(selected);
            }
        }
    }

    /**
     * Refreshes the pane already shown: if its fragment is found by tag, it only calls updateView;
     * if not, a new instance is added under the same tag. The transaction is begun either way but
     * committed only in the add branch.
     */
    private void updateCurrentFragment() {
        Log.d(TAG, "updateCurrentFragment: mFragmentIndex=" + mFragmentIndex);
        if (mFragmentIndex >= 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    TvBaseFragment fragment = (TvBaseFragment) fragmentManager.findFragmentByTag(mFragmentTags[mFragmentIndex]);
                    if (fragment != null) {
                        fragment.updateView();
                    } else {
                        fragment = getFragment(mFragmentIndex);
                        if (fragment != null) {
                            ft.add(R.id.favorite_fragment_container_id, fragment, mFragmentTags[mFragmentIndex]);
                            // Hide and show sit in one transaction, so the fragment ends up shown.
                            ft.hide(fragment);
                            ft.show(fragment);
                            ft.commit();
                        }
                    }
                }
            }
        } else { // It has never show any fragment, then show it if window focus changed.
            // Nothing has been shown yet (index -1), so the first window focus opens the video
            // favorites pane.
            showFragment(0);
        }
    };

    private void showFragment(int index) {
        Log.d(TAG, "showFragment: index=" + index);
        // No fragment transaction is started once the activity is finishing.
        if (isFinishing()) {
            return;
        }
    	
        // Refocusing the pane already shown does nothing, so the fragment is not re-added and the
        // selection state is not toggled.
        if (mFragmentIndex != index) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (ft != null) {
                    // A fragment added earlier is found by its tag and only shown again; a new
                    // instance is built only the first time each pane is opened.
                    Fragment fragment = fragmentManager.findFragmentByTag(mFragmentTags[index]);
                    if (fragment != null) {
                        ft.show(fragment);
                    } else {
                        fragment = getFragment(index);
                        if (fragment != null) {
                            ft.add(R.id.favorite_fragment_container_id, fragment, mFragmentTags[index]);
                            ft.hide(fragment);
                            ft.show(fragment);
                        }
                    }

                    if (fragment != null) {
                        Fragment oldFragment = null;
                        // The previous pane is hidden in the same transaction, so one commit
                        // switches the visible pane.
                        if (mFragmentIndex > -1) {
                            oldFragment = fragmentManager.findFragmentByTag(mFragmentTags[mFragmentIndex]);
                        }
                        if (oldFragment != null) {
                            ft.hide(oldFragment);
                        }
                        // The hotel pane (index 1) never gets the play-mode selector; the video
                        // and record panes get it again on every show, including reused instances.
                        if (index != 1) {
                            ((TvBaseFragment) fragment).setPlayModeSelector(mPlayModeSelector);
                        };
                    }
                    ft.commit();
                }
            }

           // Button selection and mFragmentIndex are updated even when no fragment manager or
           // transaction was available.
           setButtonSelection(index);
        }
    }

    private TvBaseFragment getFragment(int index) {
    	TvBaseFragment result = null;
    	
    	// Any index other than 0 to 2 leaves result null, and callers then add nothing.
    	switch(index) {
    	case 0:
    		result = VideoFavoritesFragment.getInstance();
            result.setPlayModeSelector(mPlayModeSelector);
    		break;
    	case 1:
    		result = HotelFavoritesFragment.getInstance();
    		break;
    	case 2:
    		result = PlaybackRecordsFragment.getInstance();
            result.setPlayModeSelector(mPlayModeSelector);
    	}
    	
        if (result != null) {
            result.setRepository(mJsonParseRepository);
            // Each fragment receives its own side button from mButtons, so the index here must
            // match the button order built in initContentView.
            result.setFocusTag(mButtons.get(index));
        }
        return result;
    }
    
    private void updateSystemTime() {
        // A new 24-hour "HH:mm" formatter in the default locale is built on each call; at 2:05 pm
        // the view shows "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeString = sdf.format(new Date(System.currentTimeMillis()));
    	if (mSystemTimeView != null && !TextUtils.isEmpty(timeString)) {
            mSystemTimeView.setText(timeString);
    	}
    }

    private void updateUserInfoViews() {
        String userNameString = null;
        if (mUserNameView != null) {
        	// Starts from a guest label followed by the user id; a logged-in user sees the
        	// nickname, or the phone number passed through LocaleUtils when the nickname is empty.
        	// The view is left as it was if the final string is empty.
        	userNameString = "游客" + UserInfoManager.gUserId; // Default
        	if (UserInfoManager.gIsUserLogin) {
        	    userNameString =  UserInfoManager.gUserNickName;
        	    if (TextUtils.isEmpty(userNameString)) {
                    userNameString = LocaleUtils.getStringWithoutLocale(UserInfoManager.gPhoneNum);
        	    }
        	}
        	if (!TextUtils.isEmpty(userNameString)) {
        	    mUserNameView.setText(userNameString);
        	}
        }
        if (mUserHeaderView != null) {
            // A remote avatar is loaded only for a logged-in user with a non-empty image URL; if
            // the load reports failure, the callback sets the default drawable, which is also used
            // in every other case.
            if (UserInfoManager.gIsUserLogin && !TextUtils.isEmpty(UserInfoManager.gUserHeadImgUrl)) {
                GlideUtils.setImageViewUrlCallback(this, mUserHeaderView, UserInfoManager.gUserHeadImgUrl,
                        R.drawable.home_user_image_default_tv, new GlideUtils.OnGlideLoadCallback() {

                            @Override
                            public void onSetImageReady(boolean success) {
                                if (success == false) {
                                    mUserHeaderView.setImageResource(R.drawable.home_user_image_default_tv);
                                }
                            }
                        });
            } else {
                mUserHeaderView.setImageResource(R.drawable.home_user_image_default_tv);
            }
        }
    }

    /**
     * Reports leaving the favorites page with the visible pane's own statistics tag; nothing is
     * sent if no pane was ever shown.
     */
    private void sendBackStatic() {
        TvBaseFragment fragment = null;
        if (mFragmentIndex > -1) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment = (TvBaseFragment) fragmentManager.findFragmentByTag(mFragmentTags[mFragmentIndex]);
            if (fragment != null && fragment.isVisible()) {
                CntStatistics.quitFavoritePage(fragment.getFragmentStatTag());
            }
        }
    }
}
