package com.syrerio.cntraveler.fin.tv.details.activity;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.adv.ADTools;
import com.syrerio.cntraveler.fin.tv.details.widget.CntFavoriteButton;
import com.syrerio.cntraveler.fin.tv.details.widget.DetailsEpisodeListView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntBufferingDialog;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

public class TvDetailsActivity extends CntTvBaseActivity{

    /**
     * These sizes are computed once, when the class is initialized, by multiplying a design-pixel
     * value by Globals.gScreenScale and truncating to int. So gScreenScale must already hold its
     * final value by then, because later changes are not seen. With a scale of 1.5, 121 becomes
     * 181 (181.5 truncated).
     */
    private static final int DETAILS_FAVORITE_WIDTH = (int) (121 * Globals.gScreenScale);
    private static final int DETAILS_FAVORITE_HEIGHT = (int) (113 * Globals.gScreenScale);
    private static final int DETAILS_FAVORITE_LEFT_MARGIN = (int) (60 * Globals.gScreenScale);
    private static final int DETAILS_FAVORITE_TOP_MARGIN = (int) (156 * Globals.gScreenScale);
    private static final int DETAILS_FAVORITE_VERTICAL_MARGIN = (int) (20 * Globals.gScreenScale);
    private static final int DETAILS_TITLE_LEFT_MARGIN = (int) (190 * Globals.gScreenScale);
    private static final int DETAILS_TITLE_TOP_MARGIN = (int) (78 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LIST_CONTAINER_HEIGHT = (int) (283 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LIST_CONTAINER_LEFT_MARGIN = (int) (187 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LIST_CONTAINER_TOP_MARGIN = (int) (735 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN = (int) (16 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LABEL_TOP_MARGIN = (int) (16 * Globals.gScreenScale);
    private static final int DETAILS_EPISODE_LIST_TOP_MARGIN = (int) (70 * Globals.gScreenScale);
    private static final int DETAILS_TABS_CONTAINER_WIDTH = (int) (433 * Globals.gScreenScale);
    private static final int DETAILS_INFO_TAB_LABEL_WIDTH = (int) (103 * Globals.gScreenScale);
    private static final int DETAILS_INFO_LABEL_LEFT_MARGIN = (int) (32 * Globals.gScreenScale);
    private static final int DETAILS_TAB_DIVIDER_WIDTH = (int) (5 * Globals.gScreenScale);
    private static final int DETAILS_TAB_DIVIDER_HEIGHT = (int) (32 * Globals.gScreenScale);
    private static final int DETAILS_HOTEL_TAB_LABEL_WIDTH = (int) (130 * Globals.gScreenScale);
    private static final int DETAILS_TIP_TAB_LABEL_LEFT_MARGIN = (int) (40 * Globals.gScreenScale);
    private static final int DETAILS_TAB_UNDERLINE_WIDTH = (int) (118 * Globals.gScreenScale);
    private static final int DETAILS_TAB_UNDERLINE_HEIGHT = (int) (16 * Globals.gScreenScale);
    private static final int DETAILS_TAB_CONTENT_CONTAINER_TOP_MARGIN = (int) (28 * Globals.gScreenScale);
    private static final int DETAILS_TAB_CONTENT_CONTAINER_HEIGHT = (int) (864 * Globals.gScreenScale);
    private static final int HOTEL_INDICATOR_CONTAINER_HEIGHT = (int) (61 * Globals.gScreenScale);
    private static final int HOTEL_INDICATOR_WIDTH = (int) (33 * Globals.gScreenScale);
    private static final int HOTEL_INDICATOR_HEIGHT = (int) (19 * Globals.gScreenScale);
    private static final int DETAILS_INFO_NAME_TOP_MARGIN = (int) (26 * Globals.gScreenScale);
    private static final int DETAILS_INFO_NAME_LEFT_MARGIN = (int) (17 * Globals.gScreenScale);
    private static final int DETAILS_INFO_KEYWORD_TOP_MARGIN = (int) (28 * Globals.gScreenScale);
    private static final int DETAILS_INFO_DESCRIPTION_TOP_MARGIN = (int) (20 * Globals.gScreenScale);
    private static final int DETAILS_INFO_DESCRIPTION_LEFT_MARGIN = (int) (22 * Globals.gScreenScale);
    private static final int DETAILS_BUFFERING_DIALOG_WIDTH = (int) (612 * Globals.gScreenScale);
    private static final int DETAILS_BUFFERING_DIALOG_HEIGHT = (int) (312 * Globals.gScreenScale);
    private static final int DETAILS_BUFFERING_DIALOG_TOP_MARGIN = (int) (300 * Globals.gScreenScale);
    private static final int DETAILS_TOAST_IMAGE_WIDTH = (int) (447 * Globals.gScreenScale);
    private static final int DETAILS_TOAST_IMAGE_HEIGHT = (int) (245 * Globals.gScreenScale);

    private static final int DETAILS_BUSINESS_CONTAINER_WIDTH = (int) (170 * Globals.gScreenScale);

    /**
     * Looks up the details views and overrides their sizes and margins with the scaled constants.
     * Each cast of getLayoutParams() must match the view's parent in the layout, or it throws
     * ClassCastException. Views under a RelativeLayout need RelativeLayout.LayoutParams, and views
     * in the tab row or info list need LinearLayout.LayoutParams. Every findViewById result is
     * used without a null check, so the content view holding all these ids must already be set.
     */
    private void initDetailsView() {
        mScroller = (HorizontalScrollView) findViewById(R.id.details_scroll_id);
        mDetailsContainer = (RelativeLayout) findViewById(R.id.details_container_id);
        mFavoriteVideoButton = (CntFavoriteButton) findViewById(R.id.details_favorite_video_button_id);
        RelativeLayout.LayoutParams favoriteVideoParams = (RelativeLayout.LayoutParams) mFavoriteVideoButton.getLayoutParams();
        favoriteVideoParams.width = DETAILS_FAVORITE_WIDTH;
        favoriteVideoParams.height = DETAILS_FAVORITE_HEIGHT;
        favoriteVideoParams.leftMargin = DETAILS_FAVORITE_LEFT_MARGIN;
        favoriteVideoParams.topMargin = DETAILS_FAVORITE_TOP_MARGIN;
        mFavoriteVideoButton.setLayoutParams(favoriteVideoParams);
        mFavoriteVideoButton.setlabelResource(R.string.string_episode_favorite);
        mFavoriteVideoButton.setImageResource(R.drawable.level_details_favorite_video_button_tv);
        mFavoriteVideoButton.setNextFocusDownId(R.id.details_favorite_episode_button_id);
        // Left and up point back at this button, so D-pad left and up cannot move focus off it.
        // Down goes to the episode button and right goes to the player.
        mFavoriteVideoButton.setNextFocusLeftId(R.id.details_favorite_video_button_id);
        mFavoriteVideoButton.setNextFocusUpId(R.id.details_favorite_video_button_id);
        mFavoriteVideoButton.setNextFocusRightId(R.id.details_player_container_id);
        mFavoriteVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so when offline neither the statistics event nor
                // the login check happens; only the error dialog is shown.
                if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
                    CntStatistics.clickDetailsVideoFavorite(
                            mVideoFavorities == 2, mVideoId, mVideoIdx);
                    // This button passes 0; the episode button below passes 1.
                    checkLoginStateBeforFavorite(0);
                } else {
                    TvDetailsActivity.this.showNetworkErrorDialog();
                }
            }
        });

        mFavoriteEpisodeButton = (CntFavoriteButton) findViewById(R.id.details_favorite_episode_button_id);
        RelativeLayout.LayoutParams favoriteEpisodeParams = (RelativeLayout.LayoutParams) mFavoriteEpisodeButton.getLayoutParams();
        favoriteEpisodeParams.width = DETAILS_FAVORITE_WIDTH;
        favoriteEpisodeParams.height = DETAILS_FAVORITE_HEIGHT;
        // Only a top margin of 20 scaled pixels is set here, with no left margin, unlike the video
        // button.
        favoriteEpisodeParams.topMargin = DETAILS_FAVORITE_VERTICAL_MARGIN;
        mFavoriteEpisodeButton.setLayoutParams(favoriteEpisodeParams);
        mFavoriteEpisodeButton.setlabelResource(R.string.string_album_favorite);
        mFavoriteEpisodeButton.setImageResource(R.drawable.level_details_favorite_episode_button_tv);
        // Down and left point at this button itself, so focus stops here in those directions; up
        // returns to the video button.
        mFavoriteEpisodeButton.setNextFocusDownId(R.id.details_favorite_episode_button_id);
        mFavoriteEpisodeButton.setNextFocusLeftId(R.id.details_favorite_episode_button_id);
        mFavoriteEpisodeButton.setNextFocusUpId(R.id.details_favorite_video_button_id);
        mFavoriteEpisodeButton.setNextFocusRightId(R.id.details_player_container_id);
        mFavoriteEpisodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CntUtils.isNetworkConnected(TvDetailsActivity.this)) {
                    CntStatistics.clickDetailsAlbumFavorite(
                            mEpisodeFavorities == 2, mVideoId, mVideoIdx);
                    checkLoginStateBeforFavorite(1);
                } else {
                    TvDetailsActivity.this.showNetworkErrorDialog();
                }
            }
        });


        // init title, episode list and tabs
        mDetailsTitle = (TextView) findViewById(R.id.details_title_id);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mDetailsTitle.getLayoutParams();
        titleParams.leftMargin = DETAILS_TITLE_LEFT_MARGIN;
        titleParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        mDetailsTitle.setLayoutParams(titleParams);
        // The size is given in raw pixels because the constants are already scaled; sp or dp would
        // scale them a second time.
        mDetailsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_TITLE_SIZE);

        RelativeLayout episodeListContainer = (RelativeLayout) findViewById(R.id.details_episode_list_container_id);
        RelativeLayout.LayoutParams episodeListContainerParams = (RelativeLayout.LayoutParams) episodeListContainer.getLayoutParams();
        // The list container takes PLAYER_WIDTH so it spans the same width as the player.
        episodeListContainerParams.width = PLAYER_WIDTH;
        episodeListContainerParams.height = DETAILS_EPISODE_LIST_CONTAINER_HEIGHT;
        episodeListContainerParams.leftMargin = DETAILS_EPISODE_LIST_CONTAINER_LEFT_MARGIN;
        episodeListContainerParams.topMargin = DETAILS_EPISODE_LIST_CONTAINER_TOP_MARGIN;
        episodeListContainer.setLayoutParams(episodeListContainerParams);

        mDetailsEpisodeLabel = (TextView) findViewById(R.id.details_episode_list_label_id);
        RelativeLayout.LayoutParams episodeLabelParams = (RelativeLayout.LayoutParams) mDetailsEpisodeLabel.getLayoutParams();
        episodeLabelParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeLabelParams.topMargin = DETAILS_EPISODE_LABEL_TOP_MARGIN;
        mDetailsEpisodeLabel.setLayoutParams(episodeLabelParams);
        mDetailsEpisodeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_EPISODE_LABEL_SIZE);

        mDetailsEpisodeListView = (DetailsEpisodeListView) findViewById(R.id.details_episode_list_id);
        RelativeLayout.LayoutParams episodeListParams = (RelativeLayout.LayoutParams) mDetailsEpisodeListView.getLayoutParams();
        episodeListParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeListParams.rightMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        episodeListParams.topMargin = DETAILS_EPISODE_LIST_TOP_MARGIN;
        mDetailsEpisodeListView.setLayoutParams(episodeListParams);
        // D-pad right from the episode list goes straight to the info tab.
        mDetailsEpisodeListView.setNextFocusRightId(R.id.details_tab_info_id);

        mRightContainer = (RelativeLayout) findViewById(R.id.details_right_container_id);

        RelativeLayout tabsContainer = (RelativeLayout) findViewById(R.id.details_tabs_container_id);
        RelativeLayout.LayoutParams tabsContainerParams = (RelativeLayout.LayoutParams) tabsContainer.getLayoutParams();
        tabsContainerParams.width = DETAILS_TABS_CONTAINER_WIDTH;
        // Reuses the title's top margin so the tab row lines up vertically with the title.
        tabsContainerParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        tabsContainer.setLayoutParams(tabsContainerParams);

        mTabsLabelContainer = (LinearLayout) findViewById(R.id.details_tabs_id);
        mDetailsInfoTabLabel = (TextView) findViewById(R.id.details_tab_info_id);
        LinearLayout.LayoutParams infoTabParams = (LinearLayout.LayoutParams) mDetailsInfoTabLabel.getLayoutParams();
        infoTabParams.width = DETAILS_INFO_TAB_LABEL_WIDTH;
        infoTabParams.leftMargin = DETAILS_INFO_LABEL_LEFT_MARGIN;
        mDetailsInfoTabLabel.setLayoutParams(infoTabParams);
        mDetailsInfoTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        mDetailsInfoTabLabel.setNextFocusLeftId(R.id.details_player_container_id);
        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
        // Up and down point at the tab itself, so vertical D-pad presses stay on the tab row; left
        // leaves for the player.
        mDetailsInfoTabLabel.setNextFocusUpId(R.id.details_tab_info_id);
        mDetailsInfoTabLabel.setNextFocusDownId(R.id.details_tab_info_id);
        // The tab content switches on focus, not on click, so moving the D-pad across the tab row
        // changes the shown tab. Losing focus does nothing, so the last focused tab stays shown
        // after focus leaves the row.
        mDetailsInfoTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                if (hasFocus) {
                    showInfoTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        ImageView leftDivider = (ImageView) findViewById(R.id.details_tab_left_divider_id);
        LinearLayout.LayoutParams leftDividerParams = (LinearLayout.LayoutParams) leftDivider.getLayoutParams();
        leftDividerParams.width = DETAILS_TAB_DIVIDER_WIDTH;
        leftDividerParams.height = DETAILS_TAB_DIVIDER_HEIGHT;
        leftDivider.setLayoutParams(leftDividerParams);

        mDetailsHotelTabLabel = (TextView) findViewById(R.id.details_tab_hotel_id);
        LinearLayout.LayoutParams hotelTabParams = (LinearLayout.LayoutParams) mDetailsHotelTabLabel.getLayoutParams();
        hotelTabParams.width = DETAILS_HOTEL_TAB_LABEL_WIDTH;
        mDetailsHotelTabLabel.setLayoutParams(hotelTabParams);
        mDetailsHotelTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        mDetailsHotelTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
        mDetailsHotelTabLabel.setNextFocusUpId(R.id.details_tab_hotel_id);
        mDetailsHotelTabLabel.setNextFocusDownId(R.id.details_tab_hotel_id);
        mDetailsHotelTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                if (hasFocus) {
                    showHotelTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        mTabRightDivider = (ImageView) findViewById(R.id.details_tab_right_divider_id);
        LinearLayout.LayoutParams rightDividerParams = (LinearLayout.LayoutParams) mTabRightDivider.getLayoutParams();
        rightDividerParams.width = DETAILS_TAB_DIVIDER_WIDTH;
        rightDividerParams.height = DETAILS_TAB_DIVIDER_HEIGHT;
        mTabRightDivider.setLayoutParams(rightDividerParams);

        mDetailsTipTabLabel = (TextView) findViewById(R.id.details_tab_tip_id);
        LinearLayout.LayoutParams tipTabParams = (LinearLayout.LayoutParams) mDetailsTipTabLabel.getLayoutParams();
        tipTabParams.leftMargin = DETAILS_TIP_TAB_LABEL_LEFT_MARGIN;
        mDetailsTipTabLabel.setLayoutParams(tipTabParams);
        mDetailsTipTabLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);
        // No right target is set, so D-pad right from the last tab falls back to the platform's
        // default focus search.
        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
        mDetailsTipTabLabel.setNextFocusUpId(R.id.details_tab_tip_id);
        mDetailsTipTabLabel.setNextFocusDownId(R.id.details_tab_tip_id);
        mDetailsTipTabLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("TvDetailsActivity", "onFocusChange: hasFocus=" + hasFocus + ", containerFocus=" + mTabsLabelContainer.hasFocus());
                if (hasFocus) {
                    showTipTab();
                    moveUnderline((TextView) v);
                }
            }
        });

        mTabsUnderlineView = (ImageView) findViewById(R.id.details_tab_underline_id);
        RelativeLayout.LayoutParams underlineParams = (RelativeLayout.LayoutParams) mTabsUnderlineView.getLayoutParams();
        underlineParams.width = DETAILS_TAB_UNDERLINE_WIDTH;
        underlineParams.height = DETAILS_TAB_UNDERLINE_HEIGHT;
        mTabsUnderlineView.setLayoutParams(underlineParams);

        // init tab content views
        RelativeLayout contentContainer = (RelativeLayout) findViewById(R.id.details_content_container_id);
        RelativeLayout.LayoutParams contentContainerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.height = DETAILS_TAB_CONTENT_CONTAINER_HEIGHT;
        contentContainerParams.topMargin = DETAILS_TAB_CONTENT_CONTAINER_TOP_MARGIN;
        // Shares the episode list's horizontal margin, so tab content and list text start at the
        // same inset.
        contentContainerParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        contentContainer.setLayoutParams(contentContainerParams);

        // init info tab content views
        mInfoScroller = (ScrollView) findViewById(R.id.details_info_scroller_id);
        mDetailsInfoName = (TextView) findViewById(R.id.details_video_tag_id);
        LinearLayout.LayoutParams infoNameParams = (LinearLayout.LayoutParams) mDetailsInfoName.getLayoutParams();
        infoNameParams.topMargin = DETAILS_INFO_NAME_TOP_MARGIN;
        infoNameParams.leftMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        infoNameParams.rightMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        mDetailsInfoName.setLayoutParams(infoNameParams);
        mDetailsInfoName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_EPISODE_LABEL_SIZE);

        mDetailsInfoKeyword = (TextView) findViewById(R.id.details_video_keywords_id);
        LinearLayout.LayoutParams infoKeywordParams = (LinearLayout.LayoutParams) mDetailsInfoKeyword.getLayoutParams();
        infoKeywordParams.topMargin = DETAILS_INFO_KEYWORD_TOP_MARGIN;
        infoKeywordParams.leftMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        infoKeywordParams.rightMargin = DETAILS_INFO_NAME_LEFT_MARGIN;
        mDetailsInfoKeyword.setLayoutParams(infoKeywordParams);
        mDetailsInfoKeyword.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_INFO_KEYWORD_SIZE);

        mDetailsInfoDescription = (TextView) findViewById(R.id.details_video_description_id);
        LinearLayout.LayoutParams infoDescriptionParams = (LinearLayout.LayoutParams) mDetailsInfoDescription.getLayoutParams();
        infoDescriptionParams.topMargin = DETAILS_INFO_DESCRIPTION_TOP_MARGIN;
        infoDescriptionParams.leftMargin = DETAILS_INFO_DESCRIPTION_LEFT_MARGIN;
        infoDescriptionParams.rightMargin = DETAILS_INFO_DESCRIPTION_LEFT_MARGIN;
        mDetailsInfoDescription.setLayoutParams(infoDescriptionParams);
        mDetailsInfoDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_INFO_DESCRIPTION_SIZE);
        // Adds no fixed extra space and scales each line by 1.25; a 40-pixel line becomes 50
        // pixels.
        mDetailsInfoDescription.setLineSpacing(0.0f, 1.25f);

        // init hotel tab content views
        mHotelListContainer = (RelativeLayout) findViewById(R.id.details_hotel_list_container_id);

        mHotelIndicatorContainer = (RelativeLayout) findViewById(R.id.details_hotel_list_indicator_id);
        RelativeLayout.LayoutParams hotelIndicatorContainerParams = (RelativeLayout.LayoutParams) mHotelIndicatorContainer.getLayoutParams();
        hotelIndicatorContainerParams.height = HOTEL_INDICATOR_CONTAINER_HEIGHT;
        mHotelIndicatorContainer.setLayoutParams(hotelIndicatorContainerParams);

        mHotelIndicatorView = (ImageView) findViewById(R.id.details_hotel_list_indicator_image_id);
        RelativeLayout.LayoutParams hotelIndicatorParams = (RelativeLayout.LayoutParams) mHotelIndicatorView.getLayoutParams();
        hotelIndicatorParams.width = HOTEL_INDICATOR_WIDTH;
        hotelIndicatorParams.height = HOTEL_INDICATOR_HEIGHT;
        mHotelIndicatorView.setLayoutParams(hotelIndicatorParams);

        mHotelListView = (ListView) findViewById(R.id.details_hotel_list_id);

        // init tip tab content views
        mTipWebView = (WebView) findViewById(R.id.details_tips_webview_id);
        WebSettings tipSettings = mTipWebView.getSettings();
        // Wide viewport with overview mode loads the page zoomed out to fit the view's width, and
        // zoom is turned off so that fit stays fixed. LOAD_NO_CACHE makes each load go to the
        // network rather than the cache.
        tipSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        tipSettings.setJavaScriptEnabled(true);
        tipSettings.setSupportZoom(false);
        tipSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        tipSettings.setUseWideViewPort(true);
        tipSettings.setLoadWithOverviewMode(true);
        mTipWebView.setWebViewClient(mWebViewClient);
        mTipWebView.setWebChromeClient(mWebChromeClient);
        mTipWebView.setVerticalScrollBarEnabled(false);
        mTipWebView.setHorizontalScrollBarEnabled(false);
        // transparent background
        mTipWebView.setBackgroundColor(0);

        // init relative video layout
        mRelativeContainer = (RelativeLayout) findViewById(R.id.details_relatives_container_id);
        TextView relativesLabel = (TextView) findViewById(R.id.details_relatives_label_id);
        RelativeLayout.LayoutParams relativesLabelParams = (RelativeLayout.LayoutParams) relativesLabel.getLayoutParams();
        relativesLabelParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        relativesLabelParams.topMargin = DETAILS_TITLE_TOP_MARGIN;
        relativesLabel.setLayoutParams(relativesLabelParams);
        relativesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DETAILS_LABEL_TEXT_SIZE);

        mRelativeGridLayout = (CntGridView) findViewById(R.id.details_relatives_grid_id);
        RelativeLayout.LayoutParams relativeGridParams = (RelativeLayout.LayoutParams) mRelativeGridLayout.getLayoutParams();
        // The grid takes the same height as the tab content container.
        relativeGridParams.height = DETAILS_TAB_CONTENT_CONTAINER_HEIGHT;
        relativeGridParams.leftMargin = DETAILS_EPISODE_LIST_HORIZONTAL_MARGIN;
        relativeGridParams.topMargin = DETAILS_INFO_NAME_TOP_MARGIN;
        mRelativeGridLayout.setLayoutParams(relativeGridParams);


        // init buffering dialog
        mBufferingDialog = (CntBufferingDialog) findViewById(R.id.details_buffering_dialog_id);
        RelativeLayout.LayoutParams bufferingDialogParams = (RelativeLayout.LayoutParams) mBufferingDialog.getLayoutParams();
        bufferingDialogParams.width = DETAILS_BUFFERING_DIALOG_WIDTH;
        bufferingDialogParams.height = DETAILS_BUFFERING_DIALOG_HEIGHT;
        bufferingDialogParams.topMargin = DETAILS_BUFFERING_DIALOG_TOP_MARGIN;
        mBufferingDialog.setLayoutParams(bufferingDialogParams);

        mToastImageView = (CntToastImageView) findViewById(R.id.details_favority_notify_id);
        RelativeLayout.LayoutParams toastImageParams = (RelativeLayout.LayoutParams) mToastImageView.getLayoutParams();
        toastImageParams.width = DETAILS_TOAST_IMAGE_WIDTH;
        toastImageParams.height = DETAILS_TOAST_IMAGE_HEIGHT;
        mToastImageView.setLayoutParams(toastImageParams);

        // Runs only after every tab view above has been assigned, so the info tab is what shows
        // first. The underline is not moved here; it moves only when a tab gains focus.
        showInfoTab();

        mBusinessContainer = (RelativeLayout) findViewById(R.id.details_business_container_id);
        RelativeLayout.LayoutParams businessContainerParams = (RelativeLayout.LayoutParams) mBusinessContainer.getLayoutParams();
        businessContainerParams.width = DETAILS_BUSINESS_CONTAINER_WIDTH;
        businessContainerParams.height = DETAILS_BUSINESS_CONTAINER_HEIGHT;
        businessContainerParams.leftMargin = DETAILS_BUSINESS_CONTAINER_LEFT_MARGIN;
        businessContainerParams.topMargin = DETAILS_BUSINESS_CONTAINER_TOP_MARGIN;
        mBusinessContainer.setLayoutParams(businessContainerParams);
        mBusinessWebView = (WebView) findViewById(R.id.details_business_webview_id);
        WebSettings businessSettings = mBusinessWebView.getSettings();
        // Same settings as the tips WebView, but only the vertical scroll bar is hidden and no
        // chrome client is set.
        businessSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        businessSettings.setJavaScriptEnabled(true);
        businessSettings.setSupportZoom(false);
        businessSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        businessSettings.setUseWideViewPort(true);
        businessSettings.setLoadWithOverviewMode(true);
        mBusinessWebView.setVerticalScrollBarEnabled(false);
        mBusinessWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("TvDetailsActivity", "shouldOverrideUrlLoading: url="+url);
                if (mPromotionAdInfo != null) {
                    ADTools.goToSyreRio(
                            mPromotionAdInfo.getAdId(), url, TvDetailsActivity.this);
                }
                return true;
            }

        });
        mBusinessWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selection mirrors focus only while the container is visible; a hidden container
                // keeps whatever selected state it last had.
                if ((mBusinessContainer != null && mBusinessContainer.getVisibility() == View.VISIBLE)) {
                    mBusinessContainer.setSelected(hasFocus);
                }
            }
        });
    }

}
