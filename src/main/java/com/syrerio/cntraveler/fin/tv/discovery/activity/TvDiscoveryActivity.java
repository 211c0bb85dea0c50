/*
 * Runs a TV discovery screen that switches between two states: a paged grid of hotel ranking lists
 * with a page indicator, and a search mode with an input box, a suggestion dropdown, quick-search
 * tags, promoted hotels and a result grid. Data is requested through
 * mJsonParseRepository.loadData, which is handed the name of a private result method as a string.
 * Each of the five result methods builds its adapter and attaches it on the first response, and on
 * later responses passes the new list to the existing adapter. The mIsSearchMode flag and the
 * visibility of the containers decide what the search icon and Back do. A text watcher with a
 * one-shot flag decides whether a change to the input starts a suggestion lookup. initView lays
 * out the views before it shows the grid and fetches rankings, and destroyView releases every
 * widget and adapter and nulls the fields, which is why most handlers check for null.
 */
package com.syrerio.cntraveler.fin.tv.discovery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetDestinationAssociation;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelRanksList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelSearchFindPage;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetPromotionHotel;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetSearchForHotel;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelQuickSearchTag;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasPromotionHotel;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationAssociation;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelRanksList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonPromotionHotel;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.HotelAssociationListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.HotelRanksListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.PromotionHotelListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.QuickSearchTagListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.adapter.SearchResultListAdapter;
import com.syrerio.cntraveler.fin.tv.discovery.widget.DiscoveryIndicatorView;
import com.syrerio.cntraveler.fin.tv.discovery.widget.DiscoveryRecommendsListView;
import com.syrerio.cntraveler.fin.tv.discovery.widget.TvDiscoveryGridView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntAssociationListView;
import com.syrerio.cntraveler.fin.tv.widget.CntGridScrollView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Overrides the base activity's hooks. onClickEvent and setListener are left empty because all
 * click, scroll and focus wiring is done with listeners set in initContentView and initSearchView.
 */
public class TvDiscoveryActivity extends CntTvBaseActivity {

    private static final String TAG = "TvDiscoveryActivity";
    private static final boolean DEBUG_UI = false;

    /**
     * Every layout value is multiplied by Globals.gScreenScale once, when the class is
     * initialised, and the cast truncates toward zero. For example, a scale of 0.75 makes
     * SEARCH_HEIGHT (int) 29.25 = 29. A scale that changes after the class has loaded is not
     * picked up.
     */
    private static final int LOGO_CONTAINER_LEFT_MARGIN = (int) (62 * Globals.gScreenScale);
    private static final int LOGO_CONTAINER_TOP_MARGIN = (int) (57 * Globals.gScreenScale);
    private static final int LOGO_IMAGE_WIDTH = (int) (12 * Globals.gScreenScale);
    private static final int LOGO_IMAGE_HEIGHT = (int) (52 * Globals.gScreenScale);
    private static final int LOGO_TEXT_LEFT_MARGIN = (int) (20 * Globals.gScreenScale);

    private static final int RIGHTSIDE_RIGHT_MARGIN = (int) (62 * Globals.gScreenScale);
    private static final int RIGHTSIDE_TOP_MARGIN = (int) (67 * Globals.gScreenScale);
    private static final int SYSTEMTIME_LEFT_MARGIN = (int) (44 * Globals.gScreenScale);

    private static final int CONTENT_LIST_HEIGHT = (int) (812 * Globals.gScreenScale);
    private static final int CONTENT_LEFT_MARGIN = (int) (71 * Globals.gScreenScale);
    private static final int CONTENT_TOP_MARGIN = (int) (31 * Globals.gScreenScale);
    private static final int INDICATOR_BOTTOM_MARGIN = (int) (57 * Globals.gScreenScale);

    private static final int INPUT_WIDTH = (int) (1367 * Globals.gScreenScale);
    private static final int INPUT_HEIGHT = (int) (73 * Globals.gScreenScale);

    private static final int INPUT_LEFT_MARGIN = (int) (315 * Globals.gScreenScale);
    private static final int INPUT_TOP_MARGIN = (int) (53 * Globals.gScreenScale);
    private static final int INPUT_PADDING_HORIZONTAL = (int) (32 * Globals.gScreenScale);
    private static final int SEARCH_WIDTH = (int) (38 * Globals.gScreenScale);
    private static final int SEARCH_HEIGHT = (int) (39 * Globals.gScreenScale);
    private static final int ASSOCIATE_CONTAINER_HEIGHT = (int) (297 * Globals.gScreenScale);
    private static final int ASSOCIATE_CONTAINER_TOP_MARGIN = (int) (89 * Globals.gScreenScale);
    private static final int ASSOCIATE_LIST_HEIGHT = (int) (260 * Globals.gScreenScale);
    private static final int ASSOCIATE_LIST_TOP_MARGIN = (int) (37 * Globals.gScreenScale);
    private static final int TAG_LIST_HORIZONTAL_MARGIN = (int) (85 * Globals.gScreenScale);
    private static final int TAG_LIST_HORIZONTAL_PADDING = (int) (48 * Globals.gScreenScale);
    private static final int TAG_LIST_VERTICAL_PADDING = (int) (28 * Globals.gScreenScale);
    private static final int TAG_LIST_TOP_MARGIN = (int) (87 * Globals.gScreenScale);
    private static final int TAG_DIVIDER_WIDTH = (int) (1744 * Globals.gScreenScale);
    private static final int TAG_DIVIDER_TOP_MARGIN = (int) (69 * Globals.gScreenScale);
    private static final int RECOMMENDS_LABEL_LEFT_MARGIN = (int) (90 * Globals.gScreenScale);
    private static final int RECOMMENDS_LABEL_TOP_MARGIN = (int) (42 * Globals.gScreenScale);
    private static final int RESULT_LABE_HEIGHT = (int) (48 * Globals.gScreenScale);
    private static final int RESULT_LABE_LEFT_MARGIN = (int) (82 * Globals.gScreenScale);
    private static final int RESULT_LABE_TOP_MARGIN = (int) (62 * Globals.gScreenScale);
    private static final int RESULT_DIVIDER_WIDTH = (int) (1682 * Globals.gScreenScale);
    private static final int RESULT_DIVIDER_LEFT_MARGIN = (int) (22 * Globals.gScreenScale);
    private static final int RESULT_LIST_WIDTH = (int) (1700 * Globals.gScreenScale);
    private static final int RESULT_LIST_LEFT_MARGIN = (int) (118 * Globals.gScreenScale);
    private static final int RESULT_LIST_TOP_MARGIN = (int) (25 * Globals.gScreenScale);
    private static final int RESULT_LIST_HORIZONTAL_PADDING = (int) (116 * Globals.gScreenScale);
    private static final int RESULT_LIST_VERTICAL_PADDING = (int) (51 * Globals.gScreenScale);

    /**
     * Text sizes keep their fraction and are applied with COMPLEX_UNIT_PX, so the scaled number is
     * used as raw pixels rather than being converted again as sp.
     */
    private static final float SYSTEMTIME_TEXT_SIZE = 32 * Globals.gScreenScale;
    private static final float LOGO_TEXT_SIZE = 49 * Globals.gScreenScale;
    private static final float INPUT_TEXT_SIZE = 30 * Globals.gScreenScale;
    private static final float RECOMMENDS_TEXT_SIZE = 42 * Globals.gScreenScale;

    private TvDiscoveryGridView mGridView = null;
    private DiscoveryIndicatorView mIndicator = null;

    private CntGridScrollView mTagListView = null;
    private DiscoveryRecommendsListView mRecommendsView = null;
    private CntGridScrollView mResultListView = null;

    private RelativeLayout mGridContainer = null;
    private RelativeLayout mSearchContainer = null;
    private RelativeLayout mAssociateContainer = null;
    private RelativeLayout mQuickSearchContainer = null;
    private RelativeLayout mSearchResultContainer = null;

    private TextView mSystemTimeView = null;
    private CntAssociationListView mAssociateListView = null;
    private EditText mInput = null;

    /**
     * Each adapter stays null until the first response for its list arrives. The matching result
     * method creates it then and reuses it after that.
     */
    private HotelRanksListAdapter mRanksListAdapter = null;
    private SearchResultListAdapter mSearchResultListAdapter = null;
    private QuickSearchTagListAdapter mQuickSearchTagListAdapter = null;
    private PromotionHotelListAdapter mPromotionHotelListAdapter = null;
    private HotelAssociationListAdapter mAssociationListAdapter = null;

    /**
     * True while the search screen is shown. onSearchClick reads it to choose between entering
     * search mode and running a search, and onBackClick reads it to choose between leaving search
     * mode and finishing the activity.
     */
    private boolean mIsSearchMode = false;
    /**
     * A one-shot flag, set just before code calls setText on the input. afterTextChanged clears it
     * instead of requesting suggestions, so a programmatic change does not open the dropdown.
     */
    private boolean mInputDisableTextWatcher = false;
    /**
     * The trimmed input text. onTextChanged writes it and afterTextChanged reads it, so text made
     * only of spaces counts as empty.
     */
    private String mAssociateKeyword = null;

    /**
     * Every Back press goes through onBackClick, so the activity only finishes when it is not in
     * search mode.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the content layout is set here. The views are looked up and resized later in
        // initView.
        setContentView(R.layout.activity_discovery_tv);

        CntStatistics.openDiscoveryPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the clock on return, so it does not show a stale time until the next tick.
        updateSystemTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void destroyView() {
        // Calls onDestroy on the custom widgets and adapters, then nulls the fields. Responses or
        // watcher callbacks that arrive late then find null and skip their work in the methods
        // that check for it.
        super.destroyView();

        if (mGridView != null) {
            mGridView.onDestroy();
            mGridView = null;
        }
        if (mIndicator != null) {
            mIndicator.onDestroy();
            mIndicator = null;
        }
        if (mTagListView != null) {
            mTagListView.onDestroy();
            mTagListView = null;
        }
        if (mRecommendsView != null) {
            mRecommendsView.onDestroy();
            mRecommendsView = null;
        }
        if (mResultListView != null) {
            mResultListView.onDestroy();
            mResultListView = null;
        }
        // Plain containers only get their children removed before the reference is dropped.
        if (mGridContainer != null) {
            mGridContainer.removeAllViews();
            mGridContainer = null;
        }
        if (mSearchContainer != null) {
            mSearchContainer.removeAllViews();
            mSearchContainer = null;
        }
        if (mAssociateContainer != null) {
            mAssociateContainer.removeAllViews();
            mAssociateContainer = null;
        }
        if (mQuickSearchContainer != null) {
            mQuickSearchContainer.removeAllViews();
            mQuickSearchContainer = null;
        }
        if (mSearchResultContainer != null) {
            mSearchResultContainer.removeAllViews();
            mSearchResultContainer = null;
        }
        if (mAssociateListView != null) {
            mAssociateListView.onDestroy();
            mAssociateListView = null;
        }

        // These are ordinary framework views with no release method, so dropping the reference is
        // enough.
        mInput = null;
        mSystemTimeView = null;

        if (mRanksListAdapter != null) {
            mRanksListAdapter.onDestroy();
            mRanksListAdapter = null;
        }
        if (mSearchResultListAdapter != null) {
            mSearchResultListAdapter.onDestroy();
            mSearchResultListAdapter = null;
        }
        if (mQuickSearchTagListAdapter != null) {
            mQuickSearchTagListAdapter.onDestroy();
            mQuickSearchTagListAdapter = null;
        }
        if (mPromotionHotelListAdapter != null) {
            mPromotionHotelListAdapter.onDestroy();
            mPromotionHotelListAdapter = null;
        }
        if (mAssociationListAdapter != null) {
            mAssociationListAdapter.onDestroy();
            mAssociationListAdapter = null;
        }

        mAssociateKeyword = null;
    }

    @Override
    protected void onClickEvent(View view) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onSystemTimeTick() {
        super.onSystemTimeTick();
        // Runs the base tick work first and then redraws the clock text, so the minute shown
        // follows the tick.
        updateSystemTime();
    }

    @Override
    protected void initView() {
        // The order matters: both init methods fill the view fields that showContainerView and the
        // later result callbacks use, and getRankList runs last so its response finds mGridView
        // and mIndicator set.
        initContentView();
        initSearchView();
        showContainerView();
        getRankList();
    }

    private void initContentView() {
        // Each cast must match the LayoutParams type of the view's parent in the XML layout. If
        // the parent changes from a RelativeLayout to a LinearLayout or the reverse, this throws
        // ClassCastException.
        LinearLayout _Container = (LinearLayout) findViewById(R.id.discovery_logo_container_id);
        RelativeLayout.LayoutParams _ContainerLayout = (RelativeLayout.LayoutParams) _Container.getLayoutParams();
        _ContainerLayout.leftMargin = LOGO_CONTAINER_LEFT_MARGIN;
        _ContainerLayout.topMargin = LOGO_CONTAINER_TOP_MARGIN;
        _Container.setLayoutParams(_ContainerLayout);

        ImageView _LogoView = (ImageView) findViewById(R.id.discovery_title_image_id);
        LinearLayout.LayoutParams _LogoLayout = (LinearLayout.LayoutParams) _LogoView.getLayoutParams();
        _LogoLayout.width = LOGO_IMAGE_WIDTH;
        _LogoLayout.height = LOGO_IMAGE_HEIGHT;
        _LogoView.setLayoutParams(_LogoLayout);

        TextView _LabelView = (TextView) findViewById(R.id.discovery_label_id);
        LinearLayout.LayoutParams _LabelViewLayout = (LinearLayout.LayoutParams) _LabelView.getLayoutParams();
        _LabelViewLayout.leftMargin = LOGO_TEXT_LEFT_MARGIN;
        _LabelView.setLayoutParams(_LabelViewLayout);
        _LabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LOGO_TEXT_SIZE);

        LinearLayout _SystemContainer = (LinearLayout) findViewById(R.id.discovery_right_bar_id);
        RelativeLayout.LayoutParams _SystemLayout = (RelativeLayout.LayoutParams) _SystemContainer.getLayoutParams();
        _SystemLayout.rightMargin = RIGHTSIDE_RIGHT_MARGIN;
        _SystemLayout.topMargin = RIGHTSIDE_TOP_MARGIN;
        _SystemContainer.setLayoutParams(_SystemLayout);

        ImageView _SearchView = (ImageView) findViewById(R.id.discovery_search_id);
        LinearLayout.LayoutParams _SearchViewLayout = (LinearLayout.LayoutParams) _SearchView.getLayoutParams();
        _SearchViewLayout.width = SEARCH_WIDTH;
        _SearchViewLayout.height = SEARCH_HEIGHT;
        _SearchView.setLayoutParams(_SearchViewLayout);

        // The search icon has two roles: it opens search mode, and once in search mode it submits
        // the typed text (see onSearchClick).
        _SearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });

        mSystemTimeView = (TextView) findViewById(R.id.discovery_time_id);
        mSystemTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SYSTEMTIME_TEXT_SIZE);
        LinearLayout.LayoutParams _SystemTimeviewLayout = (LinearLayout.LayoutParams) mSystemTimeView.getLayoutParams();
        _SystemTimeviewLayout.leftMargin = SYSTEMTIME_LEFT_MARGIN;
        mSystemTimeView.setLayoutParams(_SystemTimeviewLayout);

        mGridContainer = (RelativeLayout) findViewById(R.id.discovery_list_container_id);
        mGridView = (TvDiscoveryGridView) findViewById(R.id.discovery_list_id);
        RelativeLayout.LayoutParams _GridViewLayout = (RelativeLayout.LayoutParams) mGridView.getLayoutParams();
        _GridViewLayout.height = CONTENT_LIST_HEIGHT;
        _GridViewLayout.leftMargin = CONTENT_LEFT_MARGIN;
        _GridViewLayout.topMargin = CONTENT_TOP_MARGIN;
        mGridView.setLayoutParams(_GridViewLayout);
        // The grid reports each page flip as next or previous, and onPageScroll moves the
        // indicator by one step to follow it.
        mGridView.setOnPageScrollListener(new TvDiscoveryGridView.OnPageScrollListener() {
            @Override
            public void onScroll(boolean isNext) {
                onPageScroll(isNext);
            }
        });

        mIndicator = (DiscoveryIndicatorView) findViewById(R.id.discovery_list_indicator_id);
        RelativeLayout.LayoutParams _IndicatorLayout = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        _IndicatorLayout.bottomMargin = INDICATOR_BOTTOM_MARGIN;
        mIndicator.setLayoutParams(_IndicatorLayout);
    }

    private void initSearchView() {
        mInput = (EditText) findViewById(R.id.discovery_input_id);
        RelativeLayout.LayoutParams _InputLayout = (RelativeLayout.LayoutParams) mInput.getLayoutParams();
        _InputLayout.width = INPUT_WIDTH;
        _InputLayout.height = INPUT_HEIGHT;
        _InputLayout.leftMargin = INPUT_LEFT_MARGIN;
        _InputLayout.topMargin = INPUT_TOP_MARGIN;
        mInput.setLayoutParams(_InputLayout);
        mInput.setPadding(INPUT_PADDING_HORIZONTAL, 0, INPUT_PADDING_HORIZONTAL, 0);
        mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, INPUT_TEXT_SIZE);
        // Typing drives the suggestion dropdown. A non-empty keyword asks the server for
        // suggestions, and clearing the box goes back to the tags and recommendations.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Captures the trimmed text here so afterTextChanged can decide from it. The null
                // check covers changes that arrive after destroyView.
                if (mInput != null) {
                    mAssociateKeyword = mInput.getText().toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "par" requests suggestions for "par". If a tag click has just
                // set the flag and called setText("par"), the flag is cleared and no request is
                // made. The flag is consumed only on this non-empty branch.
                if (!TextUtils.isEmpty(mAssociateKeyword)) {
                    if (mInputDisableTextWatcher) {
                        mInputDisableTextWatcher = false;
                    } else {
                        getAssociateList(mAssociateKeyword);
                    }
                } else {
                    // With an empty box, passing null empties the suggestion list, hides its
                    // container and resets the input's down-focus target. showQuickView then
                    // brings back the tag and recommendation panel and reloads it.
                    onDiscoveryAssociation(null);
                    showQuickView();
                }
            }
        });

        // The dropdown is given the input's width so it lines up under the box.
        mAssociateContainer = (RelativeLayout) findViewById(R.id.discovery_associate_container_id);
        RelativeLayout.LayoutParams _AssociateCLayout = (RelativeLayout.LayoutParams) mAssociateContainer.getLayoutParams();
        _AssociateCLayout.width = INPUT_WIDTH;
        _AssociateCLayout.height = ASSOCIATE_CONTAINER_HEIGHT;
        _AssociateCLayout.topMargin = ASSOCIATE_CONTAINER_TOP_MARGIN;
        mAssociateContainer.setLayoutParams(_AssociateCLayout);

        mAssociateListView = (CntAssociationListView) findViewById(R.id.discovery_input_associate_list_id);
        RelativeLayout.LayoutParams _ListVLayout = (RelativeLayout.LayoutParams) mAssociateListView.getLayoutParams();
        _ListVLayout.height = ASSOCIATE_LIST_HEIGHT;
        _ListVLayout.topMargin = ASSOCIATE_LIST_TOP_MARGIN;
        mAssociateListView.setLayoutParams(_ListVLayout);

        mSearchContainer = (RelativeLayout) findViewById(R.id.discovery_search_container_id);

        mQuickSearchContainer = (RelativeLayout) findViewById(R.id.discovery_quick_search_container_id);
        mTagListView = (CntGridScrollView) findViewById(R.id.discovery_tags_list_id);
        RelativeLayout.LayoutParams _ListLayout = (RelativeLayout.LayoutParams) mTagListView.getLayoutParams();
        _ListLayout.leftMargin = TAG_LIST_HORIZONTAL_MARGIN;
        _ListLayout.rightMargin = TAG_LIST_HORIZONTAL_MARGIN;
        _ListLayout.topMargin = TAG_LIST_TOP_MARGIN;
        mTagListView.setLayoutParams(_ListLayout);
        // Quick-search tags are laid out in rows of ten.
        mTagListView.setColumnCount(10);
        mTagListView.setGridItemMargin(TAG_LIST_HORIZONTAL_PADDING, TAG_LIST_VERTICAL_PADDING);
        // Leaving the tag grid in direction 1 returns focus to the input (see onTagListFocusLost).
        mTagListView.setOnFocusLostListener(new CntGridScrollView.OnFocusLostListener() {
            @Override
            public void onFocusLost(int direction) {
                onTagListFocusLost(direction);
            }
        });

        ImageView _HotsDivider = (ImageView) findViewById(R.id.discovery_hots_divider_id);
        RelativeLayout.LayoutParams _DividerLayout = (RelativeLayout.LayoutParams) _HotsDivider.getLayoutParams();
        _DividerLayout.width = TAG_DIVIDER_WIDTH;
        _DividerLayout.topMargin = TAG_DIVIDER_TOP_MARGIN;
        _HotsDivider.setLayoutParams(_DividerLayout);

        TextView _RecommendsText = (TextView) findViewById(R.id.discovery_recommend_label_id);
        RelativeLayout.LayoutParams _RecommendedLayout = (RelativeLayout.LayoutParams) _RecommendsText.getLayoutParams();
        _RecommendedLayout.leftMargin = RECOMMENDS_LABEL_LEFT_MARGIN;
        _RecommendedLayout.topMargin = RECOMMENDS_LABEL_TOP_MARGIN;
        _RecommendsText.setLayoutParams(_RecommendedLayout);
        _RecommendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, RECOMMENDS_TEXT_SIZE);

        mRecommendsView = (DiscoveryRecommendsListView) findViewById(R.id.discovery_recommend_list_id);
        RelativeLayout.LayoutParams _RecommendLayout = (RelativeLayout.LayoutParams) mRecommendsView.getLayoutParams();
        // The recommendation row reuses the divider's width and top margin, and uses the label's
        // left margin on both sides, so it lines up with the label and the divider.
        _RecommendLayout.width = TAG_DIVIDER_WIDTH;
        _RecommendLayout.topMargin = TAG_DIVIDER_TOP_MARGIN;
        _RecommendLayout.leftMargin = RECOMMENDS_LABEL_LEFT_MARGIN;
        _RecommendLayout.rightMargin = RECOMMENDS_LABEL_LEFT_MARGIN;
        mRecommendsView.setLayoutParams(_RecommendLayout);

        mSearchResultContainer = (RelativeLayout) findViewById(R.id.discovery_search_result_container_id);
        RelativeLayout _LabelBar = (RelativeLayout) findViewById(R.id.discovery_search_result_labelbar_id);
        RelativeLayout.LayoutParams _LabelLayout = (RelativeLayout.LayoutParams) _LabelBar.getLayoutParams();
        _LabelLayout.leftMargin = RESULT_LABE_LEFT_MARGIN;
        _LabelLayout.topMargin = RESULT_LABE_TOP_MARGIN;
        _LabelLayout.height = RESULT_LABE_HEIGHT;
        _LabelBar.setLayoutParams(_LabelLayout);

        TextView _ResultLabel = (TextView) findViewById(R.id.discovery_result_label_id);
        _ResultLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, INPUT_TEXT_SIZE);

        ImageView _Divider = (ImageView) findViewById(R.id.discovery_result_label_divider_id);
        RelativeLayout.LayoutParams _DividerLayt = (RelativeLayout.LayoutParams) _Divider.getLayoutParams();
        _DividerLayt.leftMargin = RESULT_DIVIDER_LEFT_MARGIN;
        _DividerLayt.width = RESULT_DIVIDER_WIDTH;
        _Divider.setLayoutParams(_DividerLayt);

        mResultListView = (CntGridScrollView) findViewById(R.id.discovery_result_list_id);
        RelativeLayout.LayoutParams _ResultLayout = (RelativeLayout.LayoutParams) mResultListView.getLayoutParams();
        _ResultLayout.leftMargin = RESULT_LIST_LEFT_MARGIN;
        _ResultLayout.topMargin = RESULT_LIST_TOP_MARGIN;
        _ResultLayout.width = RESULT_LIST_WIDTH;
        mResultListView.setLayoutParams(_ResultLayout);
        // Search results are laid out in rows of four, with the same focus-return rule as the tag
        // grid.
        mResultListView.setColumnCount(4);
        mResultListView.setGridItemMargin(RESULT_LIST_HORIZONTAL_PADDING, RESULT_LIST_VERTICAL_PADDING);
        mResultListView.setOnFocusLostListener(new CntGridScrollView.OnFocusLostListener() {
            @Override
            public void onFocusLost(int direction) {
                onTagListFocusLost(direction);
            }
        });
    }

    private void updateSystemTime() {
        // 24-hour format, for example 14:05, in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String timeString = sdf.format(new Date(System.currentTimeMillis()));

        // The view is null after destroyView, so late ticks do nothing.
        if (mSystemTimeView != null && !TextUtils.isEmpty(timeString)) {
            mSystemTimeView.setText(timeString);
        }
    }

    /**
     * Returns to the ranking grid and clears search mode. The input and the dropdown are hidden as
     * well, because they are toggled separately from the search container.
     */
    private void showContainerView() {
        if (mGridContainer != null) {
            mGridContainer.setVisibility(View.VISIBLE);
        }

        if (mSearchContainer != null) {
            mSearchContainer.setVisibility(View.GONE);
        }
        if (mInput != null) {
            mInput.setVisibility(View.GONE);
        }
        if (mAssociateContainer != null) {
            mAssociateContainer.setVisibility(View.GONE);
        }
        mIsSearchMode = false;
    }

    /**
     * Enters search mode and always lands on the quick panel, not on earlier results.
     */
    private void showSearchView() {
        if (mGridContainer != null) {
            mGridContainer.setVisibility(View.GONE);
        }

        if (mSearchContainer != null) {
            mSearchContainer.setVisibility(View.VISIBLE);
        }
        if (mInput != null) {
            mInput.setVisibility(View.VISIBLE);
        }
        mIsSearchMode = true;

        // Each time search mode opens, showQuickView asks for tags and recommendations again.
        showQuickView();
    }

    /**
     * Shows tags and recommendations in place of results and refetches both lists. It is reached
     * from showSearchView and from clearing the input.
     */
    private void showQuickView() {
        if (mQuickSearchContainer != null) {
            mQuickSearchContainer.setVisibility(View.VISIBLE);
        }
        if (mSearchResultContainer != null) {
            mSearchResultContainer.setVisibility(View.GONE);
        }

        getSearchTags();
        getSearchRecommends();
    }

    /**
     * Swaps to the result grid and hides the quick panel.
     */
    private void showResultView() {
        if (mQuickSearchContainer != null) {
            mQuickSearchContainer.setVisibility(View.GONE);
        }
        if (mSearchResultContainer != null) {
            mSearchResultContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideAssociationListView() {
        if (mAssociateContainer != null) {
            mAssociateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses where D-pad down from the input goes: to the dropdown, to the result grid, or with
     * View.NO_ID to no forced target.
     */
    private void setInputNextFocusDown(int resId) {
        if (mInput != null) {
            mInput.setNextFocusDownId(resId);
        }
    }


    /**
     * A count of zero or less hides the indicator, so an empty ranking list shows no dots.
     */
    private void setIndicatorView(int count) {
        if (mIndicator != null) {
            if (count > 0) {
                mIndicator.setVisibility(View.VISIBLE);
                mIndicator.setIndicatorCount(count);
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The method name passed as a string is the only link to onRankListResult, which is never
     * called directly in this class. Renaming either one breaks delivery of the result.
     */
    private void getRankList() {
        String url = CNTInterfaceInfo.getLeaderboardList();

        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onRankListResult", this, CntUtils.getTokenHeader(), JsonGetHotelRanksList.class);
        }
    }

    /**
     * A null response or null data still goes to the adapter, as a null list, so the grid is
     * emptied rather than left with old rankings.
     */
    private void onRankListResult(JsonGetHotelRanksList list) {
        List<JsonHotelRanksList> data = null;

        if (list != null) {
            data = list.getDatas();
        }

        // On the first response the adapter and its click listener are created and attached. On
        // later responses only the list is replaced, which keeps the listener and the grid
        // binding.
        if (mRanksListAdapter == null) {
            mRanksListAdapter = new HotelRanksListAdapter(data);
            mRanksListAdapter.setOnItemClickListener(new HotelRanksListAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(int position, JsonHotelRanksList data) {
                    onRanksListClick(data);
                }
            });

            if (mGridView != null) {
                mGridView.setAdapter(mRanksListAdapter);
            }
        } else {
            mRanksListAdapter.setList(data);
        }

        // If a reload arrives while the grid is scrolled, it is scrolled back to the start. The
        // call is posted so it runs after the current message has finished, once the grid has
        // taken the new data.
        if (mGridView != null && mGridView.getScrollX() > 0) {
            mGridView.post(new Runnable() {
                public void run() {
                    mGridView.smoothScrollTo(0, 0);
                }
            });
        }

        // mRanksListAdapter cannot be null here, because the branch above created it. The
        // indicator is reset to page 0 to match the scroll back to the start.
        setIndicatorView(mRanksListAdapter.getPageCount());

        if (mIndicator != null) {
            mIndicator.setCurrentIndicator(0);
        }
    }

    /**
     * Uses the raw, untrimmed input, so only a truly empty box is ignored. The keyword is
     * percent-encoded for the URL, for example "new york" becomes "new%20york".
     */
    private void searchHotels() {
        if (mInput != null) {
            String keyword = mInput.getText().toString();

            if (!TextUtils.isEmpty(keyword)) {
                String url = CNTInterfaceInfo.getSearchForHotel(Uri.encode(keyword));

                if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
                    mJsonParseRepository.loadData(url, "onHotelsSearchResult", this, CntUtils.getTokenHeader(), JsonGetSearchForHotel.class);
                }
            }
        }
    }

    /**
     * Tag searches use a different request URL but the same result callback and result grid as
     * typed searches.
     */
    private void searchHotelWithTag(String tag) {
        Log.d(TAG, "searchHotelWithTag: tag=" + tag);

        String url = CNTInterfaceInfo.getSearchForTag(Uri.encode(tag));

        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onHotelsSearchResult", this, CntUtils.getTokenHeader(), JsonGetSearchForHotel.class);
        }
    }

    /**
     * Like the other result methods, a null response is passed on as a null list, which clears the
     * result grid. The result view is shown and logged either way.
     */
    private void onHotelsSearchResult(JsonGetSearchForHotel info) {
        List<JsonHotelInfo> data = null;

        if (info != null) {
            data = info.getDatas();
        }

        if (mSearchResultListAdapter == null) {
            mSearchResultListAdapter = new SearchResultListAdapter(data);
            mSearchResultListAdapter.setOnItemClickListener(new SearchResultListAdapter.OnItemClickListener() {

                @Override
                public void onClick(int lid, int hid) {
                    onSearchResultItemClick(lid, hid);
                }
            });

            if (mResultListView != null) {
                mResultListView.setAdapter(mSearchResultListAdapter);
            }
        } else {
            mSearchResultListAdapter.setList(data);
        }

        showResultView();
        CntStatistics.openDiscoverySearchResultPage();

        // Down-focus from the input moves to the result grid only when there are results. With no
        // results, the previous target is kept.
        if(data!=null && data.size()>0) {
            setInputNextFocusDown(mResultListView.getId());
        }
    }

    private void getSearchTags() {
        String url = CNTInterfaceInfo.getSearchFindPage();

        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onQuickSearchTagsResult", this, CntUtils.getTokenHeader(), JsonGetHotelSearchFindPage.class);
        }
    }

    private void onQuickSearchTagsResult(JsonGetHotelSearchFindPage jsonData) {
        JsonDatasHotelQuickSearchTag data = null;
        List<String> tags = null;

        // The assignment inside the condition gives the tags only when both the response and its
        // data object are present. Otherwise tags stays null and the tag grid is emptied.
        if (jsonData != null && (data = jsonData.getDatas()) != null) {
            tags = data.getTag();
        }

        if (mQuickSearchTagListAdapter == null) {
            mQuickSearchTagListAdapter = new QuickSearchTagListAdapter(tags);
            mQuickSearchTagListAdapter.setOnItemClickListener(new QuickSearchTagListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String data) {
                    if (mInput != null) {
                        // setText triggers the text watcher; skip the association lookup for this
                        // change, as for a chosen suggestion, so no dropdown covers the results.
                        mInputDisableTextWatcher = true;
                        mInput.setText(data);
                    }
                    CntStatistics.clickDiscoveryTagsItem(data);
                    searchHotelWithTag(data);
                }
            });

            if (mTagListView != null) {
                mTagListView.setAdapter(mQuickSearchTagListAdapter);
            }
        } else {
            mQuickSearchTagListAdapter.setList(tags);
        }
    }

    /**
     * Fetches the promoted hotels shown under the tags. The response arrives in
     * onSearchRecommendsResult.
     */
    private void getSearchRecommends() {
        String url = CNTInterfaceInfo.getMarketPromotion();

        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onSearchRecommendsResult", this, CntUtils.getTokenHeader(), JsonGetPromotionHotel.class);
        }
    }

    /**
     * Follows the same null chain as the tag result. Missing data empties the recommendation row.
     */
    private void onSearchRecommendsResult(JsonGetPromotionHotel jsonData) {
        JsonDatasPromotionHotel data = null;
        List<JsonPromotionHotel> hotels = null;

        if (jsonData != null && (data = jsonData.getDatas()) != null) {
            hotels = data.getHotels();
        }

        if (mPromotionHotelListAdapter == null) {
            mPromotionHotelListAdapter = new PromotionHotelListAdapter(hotels);
            mPromotionHotelListAdapter.setOnItemClickListener(new PromotionHotelListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, JsonPromotionHotel data) {
                    // A null item is ignored. Otherwise the click is logged with the hotel name
                    // and opens the same detail action as a search result, using the item's lid
                    // and id.
                    if (data != null) {
                        CntStatistics.clickDiscoveryRecommendItem(data.getName());
                        onSearchResultItemClick(data.getLid(), data.getId());
                    }
                }
            });

            if (mRecommendsView != null) {
                mRecommendsView.setAdapter(mPromotionHotelListAdapter);
            }
        } else {
            mPromotionHotelListAdapter.setList(hotels);
        }
    }

    /**
     * Empty keywords are filtered out here as well, so the watcher is not the only guard against
     * an empty lookup.
     */
    private void getAssociateList(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String url = CNTInterfaceInfo.getAssociation(Uri.encode(keyword), 2);

            if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
                Log.d(TAG, "destinationAssociateSearch: url=" + url);
                mJsonParseRepository.loadData(url, "onDiscoveryAssociation", this, CntUtils.getTokenHeader(), JsonGetDestinationAssociation.class);
            }
        }
    }

    /**
     * Also called with null to clear and hide the dropdown, from the watcher and from onBackClick.
     */
    private void onDiscoveryAssociation(JsonGetDestinationAssociation info) {
        List<JsonDestinationAssociation> data = null;

        if (info != null) {
            data = info.getDatas();
        }

        if (mAssociationListAdapter == null) {
            mAssociationListAdapter = new HotelAssociationListAdapter(data);
            if (mAssociateListView != null) {
                mAssociateListView.setAdapter(mAssociationListAdapter);
            }

            mAssociationListAdapter.setOnItemClickListener(new HotelAssociationListAdapter.OnItemClickListener() {
                @Override
                public void onClick(String keyword) {
                    onAssociationItemClick(keyword);
                }
            });
        } else {
            mAssociationListAdapter.setList(data);
        }

        // The dropdown is shown only for a non-empty list, and down-focus then goes into it. An
        // empty list hides the dropdown and removes the forced focus target.
        if (data != null && data.size() > 0) {
            mAssociateContainer.setVisibility(View.VISIBLE);
            setInputNextFocusDown(mAssociateListView.getId());
        } else {
            mAssociateContainer.setVisibility(View.GONE);
            setInputNextFocusDown(View.NO_ID);
        }
    }

    /**
     * Picking a suggestion puts it in the box without a new lookup, searches for it right away and
     * closes the dropdown. The guard drops empty suggestions.
     */
    private void onAssociationItemClick(String data) {
        if (!TextUtils.isEmpty(data)) {
            Log.d(TAG, "onAssociationItemClick: keyword=" + data);

            if (mInput != null) {
                // setText triggers the text watcher; skip the association lookup for this change
                mInputDisableTextWatcher = true;
                mInput.setText(data);
                searchHotels();
                hideAssociationListView();
            }
        }
    }

    /**
     * Example: the first press on the ranking screen logs the page open and switches to search. A
     * press in search mode logs the typed text and runs searchHotels, which does nothing if the
     * box is empty.
     */
    private void onSearchClick() {
        if (mIsSearchMode) {
            if (mInput != null) {
                CntStatistics.clickDiscoverySearchButtonOnSearchPage(mInput.getText().toString());
            }
            searchHotels();
        } else {
            CntStatistics.openDiscoverySearchPage();
            showSearchView();
        }
    }

    /**
     * Logs the ranking list id, then starts the intent. The id is sent as the "lid" extra.
     */
    private void onRanksListClick(JsonHotelRanksList data) {
        if (data != null) {
            int lid = data.getId();
            CntStatistics.clickHotelTopListItem(lid);
            // The action string is a fixed prefix followed by Globals.gDeviceType, so the activity
            // that receives it depends on the device type.
            Intent intent = new Intent("com.syrerio.cnt.fin.intent.action.discovery.ranklist." + Globals.gDeviceType);
            intent.putExtra("lid", lid);
            startActivity(intent);
        }
    }

    /**
     * Sends the same action as a ranking click, with the hotel id added as the "hid" extra. Search
     * results and promoted hotels both come here.
     */
    private void onSearchResultItemClick(int lid, int hid) {
        Intent intent = new Intent("com.syrerio.cnt.fin.intent.action.discovery.ranklist." + Globals.gDeviceType);
        intent.putExtra("lid", lid);
        intent.putExtra("hid", hid);
        startActivity(intent);
    }

    /**
     * In search mode Back goes one step back at a time: first the open dropdown, then the return
     * to the ranking grid, and only after that the activity's own Back handling.
     */
    private void onBackClick() {
        if (mIsSearchMode) {
            // back 键，如果联想列表还可见，则隐藏之
            if (mAssociateContainer != null && mAssociateContainer.getVisibility() == View.VISIBLE) {
                onDiscoveryAssociation(null);
            } else {
                // 恢复推荐页
                showContainerView();
            }
        } else {
            // 走 Activity 的 Back 流程
            super.onBackPressed();
        }
    }

    /**
     * Shared by the tag grid and the result grid. Only direction 1 returns focus to the input, and
     * every other direction is ignored.
     */
    private void onTagListFocusLost(int direction) {
        if (direction == 1) {
            if (mInput != null) {
                mInput.requestFocus();
            }
        }
    }

    /**
     * Moves the page indicator one step in the direction the grid scrolled.
     */
    private void onPageScroll(boolean isNext) {
        if (mIndicator != null) {
            mIndicator.setNextPageIndicator(isNext);
        }
    }

    private void sendResultPageOpenStatistics() {
        if (mSearchResultContainer != null && mSearchResultContainer.getVisibility() != View.VISIBLE) {
            CntStatistics.openDiscoverySearchResultPage();
        }
    }
}
