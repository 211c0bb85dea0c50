/*
 * Runs the TV home screen: a title bar with the user's name, avatar, search, settings and a clock,
 * a horizontally paged content area with a page indicator, a row of category tabs, and a
 * destination-search panel that replaces the content area when shown. HomePageDataManager supplies
 * the category list and each category's content, either from its cache when the screen is built or
 * later through the data-set listener registered in getHomeData. Tab clicks and edge scrolls
 * change mSelectedCategoryPosition, which every content, tab and page-count update reads.
 * Destination searches go through the inherited JSON repository, and their responses arrive in the
 * matching on... handlers by method name. The back key works in two steps: the first press shows a
 * quit notice for three seconds, and a second press inside that window exits.
 */
package com.syrerio.cntraveler.fin.tv.home.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetDestinationAssociation;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetDestinationSearchResult;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetSearchDestination;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasSearchDestination;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasUserInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationAssociation;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;
import com.syrerio.cntraveler.fin.tv.database.HomePageDataManager;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntChannelTitleListAdapter;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntHomePageScrollAdapter;
import com.syrerio.cntraveler.fin.tv.home.widget.CntCircledImageView;
import com.syrerio.cntraveler.fin.tv.home.widget.CntDestinationView;
import com.syrerio.cntraveler.fin.tv.home.widget.CntHomePageScrollView;
import com.syrerio.cntraveler.fin.tv.home.widget.CntIndicatorView;
import com.syrerio.cntraveler.fin.tv.home.widget.TvHomeTitleScrollView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.LocaleUtils;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Overrides the base activity's hooks initView, destroyView, setListener, onClickEvent and
 * onSystemTimeTick. Of these, initView builds the views and starts loading data, and destroyView
 * releases them; setListener and onClickEvent are empty because every listener is attached inside
 * initTitleBar and initContent.
 */
public class TvHomeActivity extends CntTvBaseActivity {
    private static final String TAG = "TvHomeActivity";

    private static final boolean DEBUG_CHANNEL_CONTENT = false;
    /**
     * Milliseconds the quit notice stays visible after the first back press; a second back press
     * inside this window exits the app.
     */
    private static final int QUIT_PENDING_TIME = 3000;

    // layout params
    private static final int LOGO_WIDTH = (int)(197 * Globals.gScreenScale);
    /**
     * Each layout size here is a design pixel value times Globals.gScreenScale, truncated to int
     * and computed once when the class initializes, so a later change to the scale does not resize
     * anything. With a scale of 1.5, LOGO_HEIGHT is (int)76.5 = 76 px.
     */
    private static final int LOGO_HEIGHT = (int)(51 * Globals.gScreenScale);
    private static final int LOGO_LEFT_MARGIN = (int)(60 * Globals.gScreenScale);
    private static final int LOGO_TOP_MARGIN = (int)(53 * Globals.gScreenScale);

    private static final int RIGHTSIDE_RIGHT_MARGIN = (int)(62 * Globals.gScreenScale);
    private static final int RIGHTSIDE_TOP_MARGIN = (int)(54 * Globals.gScreenScale);
    private static final int USERIMAGE_WIDTH_HEIGHT = (int)(35 * Globals.gScreenScale);
    private static final int USERIMAGE_LEFT_MARGIN = (int)(10 * Globals.gScreenScale);
    private static final int SEARCH_WIDTH = (int)(38 * Globals.gScreenScale);
    private static final int SEARCH_HEIGHT = (int)(39 * Globals.gScreenScale);
    private static final int SEARCH_LEFT_MARGIN = (int)(40 * Globals.gScreenScale);
    private static final int SETTINGS_WIDTH_HEIGHT = (int)(36 * Globals.gScreenScale);
    private static final int SETTINGS_LEFT_MARGIN = (int)(40 * Globals.gScreenScale);
    private static final int INDICATOR_TOP_MARGIN = (int)(84 * Globals.gScreenScale);
    private static final int INDICATOR_HEIGHT = (int)(36 * Globals.gScreenScale);

    private static final int CHANNEL_LIST_HEIGHT = (int)(790 * Globals.gScreenScale);
    private static final int CHANNEL_LIST_LEFT_MARGIN = (int)(66 * Globals.gScreenScale);
    private static final int CHANNEL_LIST_TOP_MARGIN = (int)(138 * Globals.gScreenScale);

    private static final int DESTINATION_HEIGHT = (int)(910 * Globals.gScreenScale);

    private static final int LABEL_HEIGHT = (int)(70 * Globals.gScreenScale);
    private static final int LABEL_LEFT_MARGIN = (int)(147 * Globals.gScreenScale);
    private static final int LABEL_BOTTOM_MARGIN = (int)(54 * Globals.gScreenScale);
    private static final int LABEL_HORIZONTAL_MARGIN = (int)(168 * Globals.gScreenScale);

    private static final int BUFFERING_WIDTH = (int)(535 * Globals.gScreenScale);
    private static final int BUFFERING_HEIGHT = (int)(326 * Globals.gScreenScale);
    private static final int BUFFERING_TOP_MARGIN  = (int)(452 * Globals.gScreenScale);
    private static final int BUFFERING_IMAGE_TOP = (int)(65 * Globals.gScreenScale);
    private static final int BUFFERING_MESSAGE_TOP  = (int)(224 * Globals.gScreenScale);

    private static final int QUIT_ALERT_WIDTH = (int)(747 * Globals.gScreenScale);
    private static final int QUIT_ALERT_HEIGHT = (int)(124 * Globals.gScreenScale);

    /**
     * Kept as a float without truncation and applied in raw pixels (COMPLEX_UNIT_PX) to both the
     * user name and the clock text.
     */
    private static final float USERNAME_TEXT_SIZE = (32 * Globals.gScreenScale);

    // title bar views
    private TextView mUserNameView = null;
    private TextView mSystemTimeView = null;
    private ImageView mQuitAlertView = null;
    private ImageView mSettingBtn = null;
    private ImageView mSearchBtn = null;
    private CntCircledImageView mUserImageView = null;
    private CntIndicatorView mChannelIndicatorView = null;

    // content views
    private CntHomePageScrollView mChannelListView = null;
    private CntDestinationView mDestinationView = null;
    private TvHomeTitleScrollView mLabelListView = null;
    private CntBufferingDialog mBufferingView = null;

    // datas and others
    private HomePageDataManager mDataManager = null;
    /**
     * Category tabs in display order. mSelectedCategoryPosition indexes into it, and it is
     * replaced whenever the data manager reports a new category list.
     */
    private List<JsonChannelList> mChannelList = null;

    /**
     * Index of the current tab in mChannelList. It is reset to 0 when a new list is shorter than
     * this index, and setCategorySelection stores it only while the tab view exists.
     */
    private int mSelectedCategoryPosition = 0;

    /**
     * Page count last read from the content adapter and handed to the page indicator in
     * setContentPageCount.
     */
    private int mTotalPageCount = 0;

    private boolean mIsLoadingImage = false;
    private boolean mIsCategoryListFocused = true;
    /**
     * Mirrors whether the banner was last paused, so that pauseChannerBanner forwards each pause
     * or resume to the scroll view once rather than on every lifecycle call.
     */
    private boolean mIsBannerPaused = false;

    /**
     * Written on every key-down to record whether the tab row held focus at that moment.
     */
    private boolean mTitleListFocused = false;
    /**
     * Set in onCreate and cleared by the first onResume, so user info and playback records are
     * loaded once at creation even when needUpdateUserInfo would say no.
     */
    private boolean mIsCreating = false;

    private CntChannelTitleListAdapter mLabelListAdapter = null;
    private CntHomePageScrollAdapter mChannelContentListAdapter = null;

    /**
     * Hides the quit notice. It is posted with a QUIT_PENDING_TIME delay after the first back
     * press and cancelled by any other key press or by the next back press.
     */
    private Runnable mQuitImageHidenRunnable = new Runnable() {
        @Override
        public void run() {
            if (mQuitAlertView != null) {
                mQuitAlertView.setVisibility(View.GONE);
                Log.d(TAG, "mQuitImageHidenRunnable: quitdialogvisible gone");
            }
        }
    };
    /**
     * Fires when the user manager delivers fresh user data. onUserInfoChanged redraws the title
     * bar and saves the data; errors are ignored, so the previously shown name and avatar stay on
     * screen.
     */
    private UserInfoManager.OnUserInfoListener mOnUserInfoListener = new UserInfoManager.OnUserInfoListener() {
        @Override
        public void onUserInfo(JsonDatasUserInfo datas) {
            onUserInfoChanged();
        }

        @Override
        public void onError() {
        }
    };
    /**
     * On a login or logout, runs the same refresh sequence as a later onResume: redraw the user
     * views and request server info, sync or restore playback records, then save user info if it
     * changed.
     */
    private UserInfoManager.OnUserLoginStateChangedListener mOnUserLoginStateChangedListener =
            new UserInfoManager.OnUserLoginStateChangedListener() {
        @Override
        public void onChanged() {
            Log.d(TAG, "onChanged: gIsUserLogin=" + UserInfoManager.gIsUserLogin);
            if (needUpdateUserInfo()) {
                updateUserInfo();
                // sync local playback record with server if userid changes!!!
                getPlaybackRecords();
                saveUserInfoIfChanged();
            }
        }

        @Override
        public void onError(int errorCode) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Statistics are reported before the layout is inflated. The views themselves are looked
        // up later, in initView, not here.
        super.onCreate(savedInstanceState);
        CntStatistics.openHomePage();
        setContentView(R.layout.activity_home_tv);
        mIsCreating = true;
    }

    @Override
    protected void onResume() {
        // The clock is refreshed first because it may have gone stale while the screen was paused.
        // User data is reloaded unconditionally on the first resume after creation, and afterwards
        // only when needUpdateUserInfo reports a change.
        super.onResume();

        updateSystemTime();

        if (mIsCreating) {
            updateUserInfo();
            getPlaybackRecords();
            saveUserInfoIfChanged();
            mIsCreating = false;
        } else if (needUpdateUserInfo()) {
            updateUserInfo();
            // sync local playback record with server if userid changes!!!
            getPlaybackRecords();
            saveUserInfoIfChanged();
        }

        // Both listeners are set again on every resume, which puts this activity back as the user
        // manager's listener after another screen has taken that role.
        UserInfoManager.getInstance().setOnUserInfoListener(mOnUserInfoListener);
        UserInfoManager.getInstance().setOnUserLoginStateChangedListener(mOnUserLoginStateChangedListener);

        // Restarts the banner paused in onPause; on the first resume the flag is still false, so
        // this call does nothing.
        pauseChannerBanner(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the banner while the screen is not in the foreground; the mIsBannerPaused flag
        // keeps repeated pauses from being forwarded.
        pauseChannerBanner(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void destroyView() {
        // Releases every view, adapter and the category list after the base teardown. Clearing a
        // background resource to 0 removes the drawable from the view. The custom views and
        // adapters get their own onDestroy so they can free what they hold.
        super.destroyView();

        mUserNameView = null;
        mSystemTimeView = null;

        if (mQuitAlertView != null) {
            mQuitAlertView.setBackgroundResource(0);
            mQuitAlertView = null;
        }

        if (mSettingBtn != null) {
            mSettingBtn.setBackgroundResource(0);
            mSettingBtn = null;
        }

        if (mSearchBtn != null) {
            mSearchBtn.setBackgroundResource(0);
            mSearchBtn = null;
        }

        if (mUserImageView != null) {
            mUserImageView.setImageDrawable(null);
            mUserImageView = null;
        }

        if (mChannelIndicatorView != null) {
            mChannelIndicatorView.onDestroy();
            mChannelIndicatorView = null;
        }

        if (mChannelListView != null) {
            mChannelListView.onDestroy();
            mChannelListView = null;
        }

        if (mDestinationView != null) {
            mDestinationView.onDestroy();
            mDestinationView = null;
        }

        if (mLabelListView != null) {
            mLabelListView.onDestroy();
            mLabelListView = null;
        }

        if (mBufferingView != null) {
            mBufferingView.onDestroy();
            mBufferingView = null;
        }

        if (mChannelList != null) {
            mChannelList.clear();
            mChannelList = null;
        }

        if (mLabelListAdapter != null) {
            mLabelListAdapter.onDestroy();
            mLabelListAdapter = null;
        }

        if (mChannelContentListAdapter != null) {
            mChannelContentListAdapter.onDestroy();
            mChannelContentListAdapter = null;
        }
    }

    @Override
    protected void initView() {
        // The order matters: both view setup methods must run before getHomeData, because cached
        // data is pushed into the tab row and content view straight away, and views still null at
        // that point would be skipped without any error.
        initTitleBar();

        initContent();

        getHomeData();
    }

    @Override
    protected void onClickEvent(View v) {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void onSystemTimeTick() {
        super.onSystemTimeTick();
        updateSystemTime();
    }

    @Override
    public void onBackPressed() {
        // Hides the loading dialog first so it cannot stay on top of the quit notice or the exit,
        // then lets onQuitPending decide what the press means.
        showBufferingView(false);
        onQuitPending();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both checks run before super dispatches the key, so focus and quit-notice state are
        // updated before any child view reacts to the event.
        checkTitleListFocus(event);

        hideQuitImageIfNotBackKeyEvent(event);

        return super.dispatchKeyEvent(event);
    }

    /**
     * Any key-down other than back or escape dismisses the quit notice at once and cancels its
     * timer, so a later back press starts the two-step exit again. Key-up events are ignored, so
     * releasing the back key does not hide the notice it just showed.
     */
    private void hideQuitImageIfNotBackKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int key = event.getKeyCode();
        if ((key != KeyEvent.KEYCODE_BACK)
                && (key != KeyEvent.KEYCODE_ESCAPE)
                && action == KeyEvent.ACTION_DOWN) {
            if (mQuitAlertView != null) {
                Log.d(TAG, "hideQuitImageIfNotBackKeyEvent: quitdialogvisible gone. event="+event);
                mQuitAlertView.setVisibility(View.GONE);
                mQuitAlertView.removeCallbacks(mQuitImageHidenRunnable);
            }
        }
    }

    /**
     * On key-down, it records whether the tab row holds focus before the key moves it. On key-up,
     * after focus has settled, it turns tab focusability on or off to match where focus ended up.
     */
    private void checkTitleListFocus(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            mTitleListFocused = (mLabelListView != null && mLabelListView.hasFocus()) ? true : false;
        } else if (action == KeyEvent.ACTION_UP) {
            if (mLabelListView != null && mLabelListView.hasFocus()) {
                enableTitleListFocus(true);
            } else {
                enableTitleListFocus(false);
            }
        }
    }

    /**
     * Passes the selected position along with the flag so the tab row knows which tab should take
     * focus when focusability is turned on.
     */
    private void enableTitleListFocus(boolean enable) {
        if (mLabelListView != null) {
            mLabelListView.enableTitleListFocus(enable, mSelectedCategoryPosition);
        }
    }

    private void enableFocusOfPosition(int position) {
        if (mLabelListView != null) {
            mLabelListView.changeFocusable(position);
        }
    }

    /**
     * Decides what a back press means. If the quit notice is showing, this is the second press and
     * the app exits. If the destination panel is open, the press first clears its suggestion list
     * and, on a later press, closes the panel. Otherwise the press shows the quit notice and
     * starts its hide timer. With no quit view nothing happens at all, because every branch sits
     * inside the null check.
     */
    private void onQuitPending() {
        if (mQuitAlertView != null) {
            // Removing the pending hide first stops an older timer from hiding a notice that is
            // about to be shown again, and it also cancels the timer before an exit.
            mQuitAlertView.removeCallbacks(mQuitImageHidenRunnable);
            Log.d(TAG, "onQuitPending: quitdialogvisible="+mQuitAlertView.getVisibility());
            if (mQuitAlertView.getVisibility() == View.VISIBLE) {
                CntStatistics.clickHomeBackButton(true);
                CntStatistics.quitApp();
                // The base back handling runs before finishCNTApp, so this activity finishes
                // through the normal path before the app-wide shutdown.
                super.onBackPressed();
                finishCNTApp();
            } else if (mDestinationView != null
                    && mDestinationView.getVisibility() == View.VISIBLE) {
                // While suggestions are listed, back only clears them, so closing the panel takes
                // a second press.
                if (mDestinationView.isAssociationListShown()) {
                    mDestinationView.setAssociationList(null);
                } else {
                    showDestinationView(false);
                }
            } else {
                CntStatistics.clickHomeBackButton(false);
                mQuitAlertView.setVisibility(View.VISIBLE);
                mQuitAlertView.postDelayed(mQuitImageHidenRunnable, QUIT_PENDING_TIME);
            }
        }
    }



    /**
     * Sizes the title bar widgets in code from the scaled constants. Each block reads the view's
     * existing LayoutParams, changes them and sets them back so the new size takes effect. The
     * casts require the XML parents to be a RelativeLayout or a LinearLayout; any other parent
     * would throw ClassCastException.
     */
    private void initTitleBar() {
        ImageView imageview = (ImageView)findViewById(R.id.home_logo_id);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams)imageview.getLayoutParams();
        rlParams.width = LOGO_WIDTH;
        rlParams.height = LOGO_HEIGHT;
        rlParams.leftMargin = LOGO_LEFT_MARGIN;
        rlParams.topMargin = LOGO_TOP_MARGIN;
        imageview.setLayoutParams(rlParams);

        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.home_title_settings_bar_id);
        RelativeLayout.LayoutParams rlLLParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        rlLLParams.rightMargin = RIGHTSIDE_RIGHT_MARGIN;
        rlLLParams.topMargin = RIGHTSIDE_TOP_MARGIN;
        linearLayout.setLayoutParams(rlLLParams);

        mUserNameView = (TextView)findViewById(R.id.home_user_name_id);
        mUserNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);

        mUserImageView = (CntCircledImageView)findViewById(R.id.home_user_head_id);
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)mUserImageView.getLayoutParams();
        lParams.width = USERIMAGE_WIDTH_HEIGHT;
        lParams.height = USERIMAGE_WIDTH_HEIGHT;
        lParams.leftMargin = USERIMAGE_LEFT_MARGIN;
        mUserImageView.setLayoutParams(lParams);

        mSearchBtn = (ImageView)findViewById(R.id.home_search_id);
        LinearLayout.LayoutParams LLParams = (LinearLayout.LayoutParams)mSearchBtn.getLayoutParams();
        LLParams.width = SEARCH_WIDTH;
        LLParams.height = SEARCH_HEIGHT;
        LLParams.leftMargin = SEARCH_LEFT_MARGIN;
        mSearchBtn.setLayoutParams(LLParams);
        // The search button opens the destination panel; showDestinationView does nothing if the
        // panel is already open.
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDestinationView(true);
            }
        });

        mSettingBtn = (ImageView)findViewById(R.id.home_settings_id);
        LLParams = (LinearLayout.LayoutParams)mSettingBtn.getLayoutParams();
        LLParams.width = SETTINGS_WIDTH_HEIGHT;
        LLParams.height = SETTINGS_WIDTH_HEIGHT;
        LLParams.leftMargin = SETTINGS_LEFT_MARGIN;
        mSettingBtn.setLayoutParams(LLParams);
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettings();
            }
        });

        mSystemTimeView = (TextView)findViewById(R.id.home_system_time_id);
        // The clock reuses the user-name text size and the settings margin, so both stay in line
        // with the rest of the title bar.
        mSystemTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, USERNAME_TEXT_SIZE);
        LLParams = (LinearLayout.LayoutParams)mSystemTimeView.getLayoutParams();
        LLParams.leftMargin = SETTINGS_LEFT_MARGIN;
        mSystemTimeView.setLayoutParams(LLParams);

        mChannelIndicatorView = (CntIndicatorView)findViewById(R.id.home_channel_indicator_id);
        RelativeLayout.LayoutParams rlLPs = (RelativeLayout.LayoutParams)mChannelIndicatorView.getLayoutParams();
        rlLPs.topMargin = INDICATOR_TOP_MARGIN;
        rlLPs.height = INDICATOR_HEIGHT;
        mChannelIndicatorView.setLayoutParams(rlLPs);
    }


    /**
     * Sizes the content views and wires their callbacks. Each callback forwards to one of the
     * activity's methods, and those methods read the shared selection state, so no view keeps its
     * own copy of it.
     */
    private void initContent() {
        mChannelListView = (CntHomePageScrollView)findViewById(R.id.home_channel_list_id);
        RelativeLayout.LayoutParams rlLPs = (RelativeLayout.LayoutParams)mChannelListView.getLayoutParams();
        rlLPs.height = CHANNEL_LIST_HEIGHT;
        rlLPs.leftMargin = CHANNEL_LIST_LEFT_MARGIN;
        rlLPs.topMargin = CHANNEL_LIST_TOP_MARGIN;
        mChannelListView.setLayoutParams(rlLPs);

        mChannelListView.setOnButtonClickListener(new CntHomePageScrollView.OnButtonClickListener() {
            @Override
            public void onLoginButton() {
                onLoginClick();
            }

            @Override
            public void onFavoritesButton() {
                onFavoritiesClick();
            }

            @Override
            public void onDiscoveryButton() {
                onDiscoveryClick();
            }
        });

        mChannelListView.setOnScrollStateChangedListener(
                new CntHomePageScrollView.OnScrollStateChangedListener() {
                    @Override
                    public void onScrollToEdge(int direction) {
                        // Direction 0 at tab 0 and direction 2 at the last tab do nothing; any
                        // value other than 0, 2 and 3 is ignored. Tab focus is enabled before
                        // focus moves so the tab row can accept it.
                        if (direction == 0) {
                            // move to the previous category
                            if (mSelectedCategoryPosition > 0) {
                                int posi = mSelectedCategoryPosition - 1;
                                enableTitleListFocus(true);
                                shift2TitleLabel(posi);
                            }
                        } else if (direction == 2) {
                            // move to the next category
                            if (mChannelList != null && mSelectedCategoryPosition < mChannelList.size() - 1) {
                                int posi = mSelectedCategoryPosition + 1;
                                enableTitleListFocus(true);
                                shift2TitleLabel(posi);
                            }
                        } else if (direction == 3) {
                            // move the title list focus
                            Log.d(TAG, "onScrollToEdge: down, mSelectedCategoryPosition="+mSelectedCategoryPosition);
                            shift2TitleLabel(mSelectedCategoryPosition);
                        }
                    }

                    @Override
                    public void onPageChanged(boolean left2right) {
                        // The indicator follows the scroll view's current page; the left2right
                        // flag is not needed because the page index alone is enough.
                        if (mChannelIndicatorView != null && mChannelListView != null) {
                            int pageIndex = mChannelListView.getCurrentPage();
                            mChannelIndicatorView.smoothScrollToPosition(pageIndex);
                        }
                    }
                });

        mChannelListView.setOnBannerClickListener(new CntHomePageScrollView.OnBannerClickListener() {
            @Override
            public void onItemClick(int position, Object view) {
                // The banner reports a plain Object, so this cast assumes banner items are
                // JsonChannelContent; any other type would throw ClassCastException.
                JsonChannelContent tag = (JsonChannelContent)view;
                onPlayItem(position, tag);
            }
        });

        mDestinationView = (CntDestinationView)findViewById(R.id.home_destination_id);
        rlLPs = (RelativeLayout.LayoutParams)mDestinationView.getLayoutParams();
        rlLPs.height = DESTINATION_HEIGHT;
        mDestinationView.setLayoutParams(rlLPs);

        // Typed search text goes to destinationSearch, partial text to destinationAssociateSearch
        // for suggestions, and a result click opens the details page with the item's vid and vidx.
        mDestinationView.setDestinationCallback(new CntDestinationView.DestinationCallbackImpl() {
            @Override
            public void onSearch(String destination) {
                destinationSearch(destination);
            }

            @Override
            public void onAssociateSearch(String partialKey) {
                destinationAssociateSearch(partialKey);
            }

            @Override
            public void onResultItemClick(long vid, int vidx) {
                startDetailsPage(vid, vidx);
            }
        });

        // Switches between the hot list and the result page need no action on the home screen, so
        // this listener is empty.
        mDestinationView.setOnPageSwitchListener(new CntDestinationView.OnPageSwitchListener() {
            @Override
            public void onSwitch(boolean isResultPage) {
            }
        });

        mLabelListView = (TvHomeTitleScrollView)findViewById(R.id.home_channel_label_list_id);
        rlLPs = (RelativeLayout.LayoutParams)mLabelListView.getLayoutParams();
        rlLPs.height = LABEL_HEIGHT;
        rlLPs.leftMargin = LABEL_LEFT_MARGIN;
        rlLPs.bottomMargin = LABEL_BOTTOM_MARGIN;
        mLabelListView.setLayoutParams(rlLPs);
        // Spacing between tabs is given to the tab row in scaled pixels, not set through XML.
        mLabelListView.setItemHorizontalMargin(LABEL_HORIZONTAL_MARGIN);

        mBufferingView = (CntBufferingDialog)findViewById(R.id.home_buffering_dialog_id);
        rlLPs = (RelativeLayout.LayoutParams)mBufferingView.getLayoutParams();
        rlLPs.width = BUFFERING_WIDTH;
        rlLPs.height = BUFFERING_HEIGHT;
        rlLPs.topMargin = BUFFERING_TOP_MARGIN;
        mBufferingView.setLayoutParams(rlLPs);
        // The loading dialog's message and inner offsets are set here once and reused every time
        // the dialog is shown.
        mBufferingView.setBufferingMessage(this.getResources().getString(R.string.string_home_buffering_message));
        mBufferingView.setTopMargin(BUFFERING_IMAGE_TOP, BUFFERING_MESSAGE_TOP);

        mQuitAlertView = (ImageView)findViewById(R.id.quit_notify_id);
        rlLPs = (RelativeLayout.LayoutParams)mQuitAlertView.getLayoutParams();
        rlLPs.width = QUIT_ALERT_WIDTH;
        rlLPs.height = QUIT_ALERT_HEIGHT;
        mQuitAlertView.setLayoutParams(rlLPs);
    }

    /**
     * Registers the data-set listener before reading the cache, so any data the manager reports
     * later reaches this screen. With a cache the screen is filled now; without one it stays empty
     * until onCategoryListReady arrives.
     */
    private void getHomeData() {
        mDataManager = HomePageDataManager.getInstance(this);
        mDataManager.setOnDataSetChangedListenert(
                new HomePageDataManager.OnDataSetChangedListener() {
                    @Override
                    public void onCategoryListReady(List<JsonChannelList> list) {
                        // The page id at the selected position is read before and after replacing
                        // the list. Content is reloaded only if a different page now sits at that
                        // position. The title list is refreshed for any non-empty list. A selected
                        // position past the end of the new list falls back to the first tab.
                        int oldPageId = getPageId(mSelectedCategoryPosition);
                        Log.d(TAG, "home category list ready. pageId=" + oldPageId);
                        mChannelList = list;
                        if (mChannelList != null && !mChannelList.isEmpty()) {
                            // For example, if tab 4 was selected and the new list has only 3
                            // entries, the selection returns to tab 0.
                            if (mSelectedCategoryPosition >= mChannelList.size()) {
                                mSelectedCategoryPosition = 0;
                            }
                            int newPageId = getPageId(mSelectedCategoryPosition);
                            Log.d(TAG, "home category list ready. updatedPageId="+newPageId);
                            updateCategoryTitleListAdapter();
                            // If the tab at the selected position still has the same page id, the
                            // content already on screen is kept. With no previous list the old id
                            // is 0, so any page id other than 0 reloads the content.
                            if (newPageId != oldPageId) {
                                updateCategoryList();
                            }
                        }
                    }

                    @Override
                    public void onAlbumListChanged() {
                        Log.d(TAG, "home albums list ok, just update current album.");
                        // New album data only affects the current tab: a destination tab opens the
                        // search panel, and any other tab reloads its content from the manager's
                        // cache.
                        int type = getPageType(mSelectedCategoryPosition);
                        // type 2 is the destination category
                        if (type == 2) {
                            showDestinationView(true);
                        } else {
                            showDestinationView(false);
                            updateCategoryList();
                        }
                    }
                });
        // Cached category data is drawn straight away; otherwise onCategoryListReady does the
        // first fill.
        mChannelList = mDataManager.getHomePageData();
        if (mChannelList != null) {
            Log.d(TAG, "use cached home data.");
            updateCategoryDateList();
        } else {
            Log.d(TAG, "no cached home data, waitting for remote respond.");
        }
    }

    /**
     * Loads content for whatever tab is currently selected, with its page id looked up from
     * mChannelList.
     */
    private void setContentAdapter() {
        int pageId = getPageId(mSelectedCategoryPosition);
        setContentAdapter(mSelectedCategoryPosition, pageId);
    }

    /**
     * Used for the cached first fill. The tab row is built first, then the selected tab decides
     * whether the search panel or the channel content is shown.
     */
    private void updateCategoryDateList() {
        updateCategoryTitleListAdapter();
        Log.d(TAG, "updateCategoryDateList...");
        int type = getPageType(mSelectedCategoryPosition);
        if (type == 2) {
            showDestinationView(true);
        } else {
            showDestinationView(false);
            setContentAdapter();
        }
    }

    /**
     * Reuses an existing content adapter in place. Missing content, or content without a content
     * list, makes the manager fetch it again by position; if the manager is null nothing happens.
     */
    private void updateCategoryList() {
        if (mDataManager != null) {
            int pageId = getPageId(mSelectedCategoryPosition);
            JsonDatasChannelContent content = mDataManager.getAlbumList(mSelectedCategoryPosition, pageId);
            if (content != null) {
                // Banners are applied before the content list is checked, so they appear even when
                // the content list still has to be fetched.
                List<JsonChannelContent> bannerList = content.getBannerList();
                if (mChannelListView != null) {
                    mChannelListView.setBannerList(bannerList);
                }
                List<JsonChannelContent> list = content.getContentList();
                if (list != null) {
                    Log.d(TAG, "updateCategoryList...");
                    int style = mDataManager.getAlbumStyle(mSelectedCategoryPosition);
                    setCategoryListAdapter(list, style);
                    setContentPageCount();
                } else {
                    mDataManager.getAlbumInfoList(mSelectedCategoryPosition);
                }
            } else {
                Log.d(TAG, "updateCategoryList: no cached datas of pageId "+pageId+", send http request!");
                mDataManager.getAlbumInfoList(mSelectedCategoryPosition);
            }
        }
    }


    /**
     * Reads the page count from the content adapter and puts the indicator on the scroll view's
     * current page. Without an adapter the old count and indicator stay as they were.
     */
    private void setContentPageCount() {
        if (mChannelContentListAdapter != null) {
            mTotalPageCount = mChannelContentListAdapter.getPageCount();
            if (mChannelIndicatorView != null && mChannelListView != null) {
                mChannelIndicatorView.setVisibility(View.VISIBLE);
                mChannelIndicatorView.setIndicatorCount(mTotalPageCount);
                int pageIndex = mChannelListView.getCurrentPage();
                Log.d(TAG, "setContentPageCount: width=0, frameWidth=0, page="+mTotalPageCount);
                mChannelIndicatorView.setCurrentIndicator(pageIndex);
            }
        }
    }



    /**
     * The tab adapter is created once and attached to the tab row; later calls only give it the
     * new list, so the click listener and view binding are kept.
     */
    private void updateCategoryTitleListAdapter() {
        if (mLabelListAdapter == null) {
            mLabelListAdapter = new CntChannelTitleListAdapter(mChannelList);

            mLabelListAdapter.setOnItemClickListener(new CntChannelTitleListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, int pageId, String title) {
                    Log.d(TAG, "onItemClick: position="+position+", pageId="+pageId+", title="+title);
                    showChannelContentList(position, pageId);
                }
            });
            if (mLabelListView != null) {
                mLabelListView.setAdapter(mLabelListAdapter);
            }
        } else {
            mLabelListAdapter.setList(mChannelList);
        }
    }

    /**
     * Like the tab adapter, the content adapter is created and attached on the first non-null
     * list, and later lists are swapped in; a null list is ignored.
     */
    private void setCategoryListAdapter(List<JsonChannelContent> contentList, int style) {
        if (contentList != null) {
            if (mChannelContentListAdapter == null) {
                Log.d(TAG, "setCategoryListAdapter: new adapter");
                mChannelContentListAdapter = new CntHomePageScrollAdapter(
                        contentList,
                        new CntHomePageScrollAdapter.OnLoadCompleteListener() {
                            // The loading dialog follows the adapter's loading state, and focus
                            // moves to the first content item as soon as loading ends, from either
                            // callback.
                            @Override
                            public void onLoading(boolean isLoading) {
                                showBufferingView(isLoading);
                                if (!isLoading) {
                                    setFocusAfterLoad();
                                }
                            }

                            @Override
                            public void onLoadComplete() {
                                showBufferingView(false);
                                setFocusAfterLoad();
                            }
                        });
                mChannelContentListAdapter.setOnContainerClickListener(
                        new CntHomePageScrollAdapter.OnContainerClickListener() {
                            @Override
                            public void onClick(int position) {
                                // The adapter may be released by destroyView before a queued click
                                // arrives; the check skips such clicks.
                                if (mChannelContentListAdapter != null) {
                                    Log.d(TAG, "onClick: position="+position);
                                    JsonChannelContent content = (JsonChannelContent)mChannelContentListAdapter.getItem(position);
                                    onPlayItem(position, content);
                                }
                            }
                        });
                mChannelListView.setAdapter(mChannelContentListAdapter);
            } else {
                Log.d(TAG, "setCategoryListAdapter: update");
                mChannelContentListAdapter.setContentList(contentList);
            }
        }
    }


    /**
     * Plays the quit notice's zoom animation. When showing, the notice starts transparent and
     * visible, becomes opaque at the end, and then schedules its own hide after QUIT_PENDING_TIME.
     * When hiding, it ends fully transparent and gone. Exceptions, such as a failed animation
     * load, are logged rather than thrown.
     */
    private void showQuitAnimation(final boolean isShown) {
        try {
            Animation animation = null;
            if (isShown) {
                animation = AnimationUtils.loadAnimation(this, R.anim.animator_quit_zoom_in_tv);
            } else {
                animation = AnimationUtils.loadAnimation(this, R.anim.animator_quit_zoom_out_tv);
            }
            animation.setAnimationListener(new Animation.AnimationListener(){
                //监听动画结果做一些处理
                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (isShown) {
                        mQuitAlertView.setAlpha(1.0f);
                        //如果显示出来就延迟3秒钟隐藏
                        mQuitAlertView.postDelayed(mQuitImageHidenRunnable, QUIT_PENDING_TIME);
                    } else {
                        Log.d(TAG, "showQuitAnimation: end, quitdialogvisible gone");
                        mQuitAlertView.setAlpha(0.0f);
                        mQuitAlertView.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation arg0) {
                }
                @Override
                public void onAnimationStart(Animation arg0) {
                    if (isShown) {
                        //动画开始时渲染渐显，否则原样显示
                        mQuitAlertView.setAlpha(0.0f);
                        mQuitAlertView.setVisibility(View.VISIBLE);
                    }
                }
            });
            //开始动画
            mQuitAlertView.setAnimation(animation);
        } catch (Exception e) {
            Log.e(TAG, "showQuitAnimation, error:"+e);
        }
    }

    /**
     * Shows or hides the destination panel. Each branch acts only if the panel is not already in
     * the requested state, so repeated calls are harmless. Showing hides the title widgets,
     * content, indicator and tabs, pauses the banner and fetches hot destinations each time.
     * Hiding restores all of them, resumes the banner, and lets the panel free its data.
     */
    private void showDestinationView(boolean show) {
        if (show) {
            if (mDestinationView != null && mDestinationView.getVisibility() == View.GONE) {
                if (mChannelIndicatorView != null) {mChannelIndicatorView.setVisibility(View.GONE);}
                if (mUserNameView != null) {mUserNameView.setVisibility(View.GONE);}
                if (mUserImageView != null) {mUserImageView.setVisibility(View.GONE);}
                if (mChannelListView != null) {
                    mChannelListView.setVisibility(View.GONE);
                    mChannelListView.setBannerPaused(true);
                }
                if (mSettingBtn != null) {mSettingBtn.setVisibility(View.GONE);}
                mDestinationView.setVisibility(View.VISIBLE);

                //get hots destination list
                getDestinationHotsData();

                if (mLabelListView != null) {mLabelListView.setVisibility(View.GONE);}
                if (mSearchBtn != null) {mSearchBtn.setVisibility(View.GONE);}
            }
        } else {
            if (mDestinationView != null && mDestinationView.getVisibility() == View.VISIBLE) {
                if (mChannelIndicatorView != null) {mChannelIndicatorView.setVisibility(View.VISIBLE);}
                if (mUserNameView != null) {mUserNameView.setVisibility(View.VISIBLE);}
                if (mUserImageView != null) {mUserImageView.setVisibility(View.VISIBLE);}
                if (mChannelListView != null) {
                    mChannelListView.setVisibility(View.VISIBLE);
                    mChannelListView.setBannerPaused(false);
                }
                if (mSettingBtn != null) {mSettingBtn.setVisibility(View.VISIBLE);}
                mDestinationView.setVisibility(View.GONE);
                // The panel's data is freed on every close, which is why the hot list is fetched
                // again on the next open. The search button then takes focus because the views
                // that held focus have just become visible again.
                mDestinationView.recycleData();

                if (mLabelListView != null) {mLabelListView.setVisibility(View.VISIBLE);}
                if (mSearchBtn != null) {
                    mSearchBtn.setVisibility(View.VISIBLE);
                    mSearchBtn.requestFocus();
                }
            }
        }
    }

    /**
     * Requests the hot-destination tags; the response goes to onDestinationHotsData, named by the
     * string argument. If there is no repository or the interface returns an empty URL, no request
     * is sent.
     */
    private void getDestinationHotsData() {
        if (mJsonParseRepository != null) {
            String url = CNTInterfaceInfo.getSearchDestination();
            if (!TextUtils.isEmpty(url)) {
                Log.d(TAG, "initData: url="+url);
                mJsonParseRepository.loadData(url, "onDestinationHotsData", this, CntUtils.getTokenHeader(), JsonGetSearchDestination.class);
            }
        }
    }

    /**
     * A null response only logs a warning, and a response without data changes nothing, so the
     * panel keeps its previous hot list.
     */
    private void onDestinationHotsData(JsonGetSearchDestination response) {
        if (response != null) {
            JsonDatasSearchDestination datas = response.getDatas();
            if (datas != null) {
                List<String> hotsList = datas.getTag();
                Log.d(TAG, "onDestinationHotsData: hotsList="+hotsList);
                mDestinationView.setHotsList(hotsList);
            }
        } else {
            Log.w(TAG, "onDestinationHotsData error!!!");
        }
    }


    /**
     * Blank input sends no request. The term is percent-encoded before it goes into the URL, for
     * example "New York" becomes "New%20York".
     */
    private void destinationSearch(String destination) {
        if (!TextUtils.isEmpty(destination)) {
            String url = CNTInterfaceInfo.searchForContent(Uri.encode(destination));
            if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
                mJsonParseRepository.loadData(url, "onDestinationSearchResult", this, CntUtils.getTokenHeader(), JsonGetDestinationSearchResult.class);
            }
        }
    }

    /**
     * A null response clears the result list. The result-page statistic is recorded for every
     * response, null included.
     */
    private void onDestinationSearchResult(JsonGetDestinationSearchResult response) {
        List<JsonDestinationSearchResult> list = null;
        if (response != null) {
            list = response.getDatas();
            if (mDestinationView != null) {
                mDestinationView.setSearchResultList(list);
            }
        } else if (mDestinationView != null) {
            mDestinationView.setSearchResultList(null);
        }

        CntStatistics.openDestinationResultPage();
    }

    /**
     * Like destinationSearch but for suggestions on partial input; the response goes to
     * onDestinationAssociation.
     */
    private void destinationAssociateSearch(String partialKey) {
        if (!TextUtils.isEmpty(partialKey)) {
            String url = CNTInterfaceInfo.getAssociation(Uri.encode(partialKey), 1);
            if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
                Log.d(TAG, "destinationAssociateSearch: url="+url);
                mJsonParseRepository.loadData(url, "onDestinationAssociation", this, CntUtils.getTokenHeader(), JsonGetDestinationAssociation.class);
            }
        }
    }

    /**
     * A failed response and an empty data field both clear the suggestion list, so stale
     * suggestions never stay next to new input.
     */
    private void onDestinationAssociation(JsonGetDestinationAssociation response) {
        if (response != null) {
            List<JsonDestinationAssociation> list = response.getDatas();
            if (list != null) {
                mDestinationView.setAssociationList(list);
            } else {
                mDestinationView.setAssociationList(null);
            }
        } else {
            mDestinationView.setAssociationList(null);
        }
    }



    /**
     * Forwards a pause or resume only when it changes mIsBannerPaused. The flag is updated even
     * when the scroll view is null.
     */
    private void pauseChannerBanner(boolean pause) {
        if (pause) {
            if (!mIsBannerPaused) {
                if (mChannelListView != null) {
                    mChannelListView.setBannerPaused(true);
                }
                mIsBannerPaused = true;
            }
        } else {
            if (mIsBannerPaused) {
                if (mChannelListView != null) {
                    mChannelListView.setBannerPaused(false);
                }
                mIsBannerPaused = false;
            }
        }
    }

    /**
     * Returns 0 when there is no list or the entry at the position is null. The position must be a
     * valid index, because List.get throws outside its bounds.
     */
    private int getPageType(int position) {
        int type = 0;
        if (mChannelList != null) {
            JsonChannelList page = mChannelList.get(position);
            if (page != null) {
                type = page.getType();
            }
        }
        return type;
    }

    /**
     * Moves focus to the tab at this index in the tab row.
     */
    private void shift2TitleLabel(int focusView) {
        if (mLabelListView != null) {
            mLabelListView.setfocusToChildView(focusView);
        }
    }

    /**
     * Runs on a tab click. Clicking a destination tab selects it and opens the panel, but only
     * when it is not already selected. For any other tab, the content is scrolled back to its
     * first page and the category is shown. The click is counted with a 1-based tab number, so
     * position 0 is reported as tab 1.
     */
    private void showChannelContentList(int position, int pageId) {
        if (getPageType(position) == 2) {
            if (mSelectedCategoryPosition != position) {
                setCategorySelection(position);
                showDestinationView(true);
            }
        } else {
            // The scroll is posted, not run here, so it happens after the click has been handled.
            // It is skipped when the content is already at its left edge.
            if (mChannelListView != null && mChannelListView.getScrollX() > 0) {
                mChannelListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mChannelListView.smoothScrollTo(0, 0);
                    }
                });
            }
            showCategoryList(position, pageId);
        }

        CntStatistics.clickHomeTabs(position + 1);
    }

    /**
     * Clicking the selected tab again only closes the destination panel. A different tab updates
     * the selection, reloads the content and resets the indicator.
     */
    private void showCategoryList(int position, int pageId) {
        if (mSelectedCategoryPosition != position) {
            setCategorySelection(position);
            setContentAdapter(position, pageId);
            setContentPageCount();
        }
        showDestinationView(false);
    }

    /**
     * Shows cached content for a tab when the manager has its content list, and also asks the
     * manager for updates of it. When content or its list is missing, the loading dialog is shown
     * and the manager fetches the tab's album info. The dialog stays until a later
     * showBufferingView(false), which comes from the content adapter's load callbacks or from a
     * back press.
     */
    private void setContentAdapter(int position, int pageId) {
        Log.d(TAG, "setContentAdapter: position="+position+", pageId="+pageId);
        if (mDataManager != null) {
            JsonDatasChannelContent content = mDataManager.getAlbumList(position, pageId);
            if (content != null) {
                int style = mDataManager.getAlbumStyle(position);
                List<JsonChannelContent> bannerList = content.getBannerList();
                List<JsonChannelContent> list = content.getContentList();
                if (mChannelListView != null) {
                    mChannelListView.setBannerList(bannerList);
                    if (list != null) {
                        mDataManager.getAlbumUpdate(position, pageId);
                        Log.d(TAG, "setContentAdapter: size="+ list.size());
                        setCategoryListAdapter(list, style);
                        // The position passed is already selected, so this call only stores it
                        // again without touching the tab row.
                        setCategorySelection(mSelectedCategoryPosition);
                        setContentPageCount();
                        Log.d(TAG, "setContentAdapter...");
                    } else {
                        showBufferingView(true);
                        mDataManager.getAlbumInfoList(position);
                    }
                }
            } else {
                showBufferingView(true);
                mDataManager.getAlbumInfoList(position);
            }
        }
    }

    /**
     * Highlights the new tab only when the position changes, then stores it. Without a tab row the
     * position is not stored at all.
     */
    private void setCategorySelection(int position) {
        if (mLabelListView != null) {
            Log.d(TAG, "setCategoryItemSelection: position="+position);
            if (mSelectedCategoryPosition != position) {
                setCategoryItemSelection(position, true);
            }
            mSelectedCategoryPosition = position;
        }
    }

    /**
     * Highlights the tab in the adapter and scrolls the tab row so that tab is on screen.
     */
    private void setCategoryItemSelection(int position, boolean notify) {
        if (mLabelListAdapter != null) {
            mLabelListAdapter.setSelection(position);
        }
        if (mLabelListView != null) {
            mLabelListView.scrollToSelectionIfNeed(position);
        }
    }

    /**
     * Works like getPageType: 0 when no list or no entry exists, and the position must be in
     * range. onCategoryListReady compares these ids to decide whether to reload.
     */
    private int getPageId(int position) {
        int id = 0;
        if (mChannelList != null) {
            JsonChannelList list = mChannelList.get(position);
            if (list != null) {
                id = list.getPageId();
            }
        }
        return id;
    }

    /**
     * Shows or hides the loading dialog and records the state in mIsLoadingImage. On the first
     * hide while the content view exists, mIsCategoryListFocused is cleared, and it is never set
     * again in this class.
     */
    private void showBufferingView(boolean shown) {
        if (mBufferingView != null) {
            Log.d(TAG, "showBufferingView: shown="+shown);
            if (shown) {
                mBufferingView.setVisibility(View.VISIBLE);
            } else {
                mBufferingView.setVisibility(View.GONE);
                if (mIsCategoryListFocused && mChannelListView != null)
                {
                    mIsCategoryListFocused = false;
                }
            }
            mIsLoadingImage = shown;
        }
    }

    /**
     * Puts focus on the first content item so the remote can be used as soon as loading finishes.
     */
    private void setFocusAfterLoad() {
        if (mChannelListView != null) {
            Log.d(TAG, "setFocusAfterLoad!!!!!!");
            mChannelListView.setFirstItemFocus();
        }
    }

    /**
     * The intent action ends with Globals.gDeviceType, so each device type starts whichever
     * activity declares that action.
     */
    private void onSettings() {
        startActivity(new Intent("com.syrerio.cnt.fin.intent.action.settings." + Globals.gDeviceType));
    }

    /**
     * The login button toggles: when logged in it logs out, otherwise it opens the account screen.
     * The logout itself is reported back through the login-state listener.
     */
    private void onLoginClick() {
        if (UserInfoManager.gIsUserLogin) {
            logout();
            CntStatistics.clickLogoutButton();
        } else {
            CntStatistics.onLoginAtHomePage();
            CntStatistics.openLoginPageFromHome();
            startAccountActivity();
        }
    }

    private void onFavoritiesClick() {
        CntStatistics.clickTvHomeFavorites();
        startActivity(new Intent("com.syrerio.cnt.fin.intent.action.favorities." + Globals.gDeviceType));
    }

    private void onDiscoveryClick() {
        CntStatistics.clickTvHomeDiscovery();
        startActivity(new Intent("com.syrerio.cnt.fin.intent.action.discovery." + Globals.gDeviceType));
    }

    /**
     * Opens the details page for a known vid and index, and logs the list position.
     */
    private void onItem(int position, long vid, int vidx) {
        Log.d(TAG, "onItem: position="+position+", vid="+vid+", vidx="+vidx);
        startDetailsPage(vid, vidx);
    }

    /**
     * Only items whose type equals "video:", ignoring case, open a details page. The igoto text
     * must parse as a long; for example "12345" gives vid 12345. Non-numeric text throws
     * NumberFormatException, which is caught, so the click does nothing.
     */
    private void onPlayItem(int position, JsonChannelContent tag) {
        if (tag != null) {
            String type = tag.getType();
            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("video:")) {
                String igoto = tag.getIgoto();
                if (!TextUtils.isEmpty(igoto)) {
                    try {
                        long vid = Long.parseLong(igoto);
                        int vidx = tag.getIdx();
                        Log.d(TAG, "onItem: position="+position+", vid="+vid+", vidx="+vidx);
                        startDetailsPage(vid, vidx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The views are drawn from the cached user fields at once. The server request only runs when
     * logged in, and its answer arrives through mOnUserInfoListener.
     */
    private void updateUserInfo() {
        updateUserInfoViews();
        if (UserInfoManager.gIsUserLogin) {
            // get user info from server
            UserInfoManager.getInstance().getUserInfo();
        }
    }

    /**
     * Called with new server data. The views are redrawn and the data saved. If the user is not
     * logged in, playback records come from the local database instead of the server.
     */
    private void onUserInfoChanged() {
        updateUserInfoViews();
        // save user info to preference
        UserInfoManager.getInstance().saveUserInfo2Preference(this);
        if (!UserInfoManager.gIsUserLogin) {
            // user does not login yet. restore playback records from local db.
            PlaybackRecordManager.getInstance().restoreRecordsFromDb(this);
        }
    }

    private void updateUserInfoViews() {
        if (mUserNameView != null) {
            // A guest label is a fixed prefix followed by gUserId. A logged-in user is shown by
            // nickname, or by phone number when the nickname is empty. An empty result leaves the
            // previous text unchanged.
            String strName = "游客" + UserInfoManager.gUserId;
            if (UserInfoManager.gIsUserLogin) {
                strName = UserInfoManager.gUserNickName;
                if (TextUtils.isEmpty(strName)) {
                    strName = LocaleUtils.getStringWithoutLocale(UserInfoManager.gPhoneNum);
                }
                Log.d(TAG, "updateUserInfoViews: strName="+strName+", gPhoneNum="+UserInfoManager.gPhoneNum);
            }
            if (!TextUtils.isEmpty(strName)) {
                mUserNameView.setText(strName);
            }
        }

        if (mUserImageView != null) {
            // The avatar loads only for a logged-in user with a head-image URL, with the default
            // image as the placeholder. A failed load sets the default image again, and every
            // other case shows the default image directly.
            if (UserInfoManager.gIsUserLogin && !TextUtils.isEmpty(UserInfoManager.gUserHeadImgUrl)) {
                GlideUtils.setImageViewUrlCallback(
                        this,
                        mUserImageView,
                        UserInfoManager.gUserHeadImgUrl,
                        R.drawable.home_user_image_default_tv,
                        new GlideUtils.OnGlideLoadCallback() {
                            @Override
                            public void onSetImageReady(boolean result) {
                                if (!result) {
                                    mUserImageView.setImageResource(R.drawable.home_user_image_default_tv);
                                }
                            }
                        });
            } else {
                mUserImageView.setImageResource(R.drawable.home_user_image_default_tv);
            }
        }

        if (mChannelListView != null) {
            mChannelListView.setUserLogin(UserInfoManager.gIsUserLogin);
        }
    }

    /**
     * Formats the current time in 24-hour form, for example 14:05, with the default locale. It
     * runs on every resume and on each system time tick from the base activity.
     */
    private void updateSystemTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeText = format.format(new Date(System.currentTimeMillis()));
        if (mSystemTimeView != null && !TextUtils.isEmpty(timeText)) {
            mSystemTimeView.setText(timeText);
        }
    }

    private void logout() {
        UserInfoManager.getInstance().logout();
    }

    /**
     * A logged-in user's info is saved, then playback records are synced with the server, with a
     * flag that is true when getSavedUserId differs from the current gUserId. A guest's records
     * are restored from the local database.
     */
    private void getPlaybackRecords() {
        Log.d(TAG, "getPlaybackRecords: gIsUserLogin="+UserInfoManager.gIsUserLogin);
        if (UserInfoManager.gIsUserLogin) {
            // save user id after login
            UserInfoManager.getInstance().saveUserInfo2Preference(this);

            // sync local playback record with server if userid changes!!!
            PlaybackRecordManager.getInstance().syncRecordsWithServer(getSavedUserId() != UserInfoManager.gUserId);
        } else {
            // user does not login yet. restore playback records from local db.
            PlaybackRecordManager.getInstance().restoreRecordsFromDb(this);
        }
    }

}
