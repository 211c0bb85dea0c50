/*
 * Builds a TV destination-search screen from an inflated layout. Typing in the input asks the host
 * for suggestions with the trimmed text, and the host answers through setAssociationList. The
 * search button, a hot keyword or a suggestion asks the host to search, and the answer arrives
 * through setSearchResultList, which groups results by video id and swaps the hot-keyword area for
 * the results area. The mInputDisableTextWatcher flag lets code put text into the input without a
 * suggestion request, and the input's down-focus target follows whichever list has content. Focus
 * leaving a grid becomes a page switch or a return to the input, and search actions also report
 * statistics.
 */
package com.syrerio.cntraveler.fin.tv.home.widget;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationAssociation;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntDestinationHotsListAdapter;
import com.syrerio.cntraveler.fin.tv.home.adapter.CntDestinationResultListAdapter;
import com.syrerio.cntraveler.fin.tv.home.adapter.DestinationAssociationListAdapter;
import com.syrerio.cntraveler.fin.tv.home.struct.CntDestinationResultInfo;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntAssociationListView;
import com.syrerio.cntraveler.fin.tv.widget.CntGridScrollView;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地搜索界面
 */
public class CntDestinationView extends RelativeLayout {
    private static final String TAG = "CntDestinationView";

    /**
     * Sizes are design pixels multiplied by Globals.gScreenScale once, when the class is
     * initialized, and truncated to int, so later changes to the scale do not resize them. For
     * example, with a scale of 0.5, INPUT_WIDTH is (int) 635.0 = 635.
     */
    private static final int INPUT_WIDTH = (int) (1270 * Globals.gScreenScale);
    private static final int INPUT_HEIGHT = (int) (74 * Globals.gScreenScale);
    private static final int INPUT_LEFT_MARGIN = (int) (402 * Globals.gScreenScale);
    private static final int INPUT_TOP_MARGIN = (int) (42 * Globals.gScreenScale);
    private static final int INPUT_PADDING_HORIZONTAL = (int) (32 * Globals.gScreenScale);

    private static final int SEARCH_WIDTH = (int) (38 * Globals.gScreenScale);
    private static final int SEARCH_HEIGHT = (int) (39 * Globals.gScreenScale);
    private static final int SEARCH_LEFT_MARGIN = (int) (35 * Globals.gScreenScale);
    private static final int SEARCH_TOP_MARGIN = (int) (60 * Globals.gScreenScale);

    /**
     * The result grid gets a fixed box, but the hots grid only gets a fixed width; its height is
     * computed in updateHotsGridHeight from the keyword count.
     */
    private static final int RESULT_GRID_WIDTH = (int) (1642 * Globals.gScreenScale);
    private static final int RESULT_GRID_HEIGHT = (int) (760 * Globals.gScreenScale);
    private static final int RESULT_GRID_LEFT_MARGIN = (int) (139 * Globals.gScreenScale);
    private static final int HOTS_GRID_WIDTH = (int) (1700 * Globals.gScreenScale);
    private static final int HOTS_GRID_LEFT_MARGIN = (int) (102 * Globals.gScreenScale);

    private static final int HOTS_DIVIDER_LEFT_MARGIN = (int) (85 * Globals.gScreenScale);
    private static final int HOTS_DIVIDER_WIDTH = (int) (1744 * Globals.gScreenScale);

    private static final int HOTS_CONTAINER_TOP_MARGIN = (int) (68 * Globals.gScreenScale);

    private static final int RESULT_LABEL_LEFT_MARGIN = (int) (82 * Globals.gScreenScale);

    private static final int RESULT_DIVIDER_LEFT_MARGIN = (int) (22 * Globals.gScreenScale);
    private static final int RESULT_DIVIDER_WIDTH = (int) (1682 * Globals.gScreenScale);

    /**
     * The suggestion container is taller than its list (297 versus 260 design pixels) because the
     * list sits 37 design pixels below the container's top, and 260 + 37 = 297.
     */
    private static final int ASSOCIATE_CONTAINER_HEIGHT = (int) (297 * Globals.gScreenScale);
    private static final int ASSOCIATE_CONTAINER_TOP_MARGIN = (int) (87 * Globals.gScreenScale);
    private static final int ASSOCIATE_LIST_HEIGHT = (int) (260 * Globals.gScreenScale);
    private static final int ASSOCIATE_LIST_TOP_MARGIN = (int) (37 * Globals.gScreenScale);

    private static final int HOTS_GRID_HORIZONTAL_MARGIN = (int) (29 * Globals.gScreenScale);
    private static final int HOTS_GRID_VERTICAL_MARGIN = (int) (34 * Globals.gScreenScale);
    private static final int RESULT_GRID_HORIZONTAL_MARGIN = (int) (102 * Globals.gScreenScale);
    /**
     * RESULT_GRID_TOP_MARGIN serves twice: as the result grid's top margin and as the vertical gap
     * between its items.
     */
    private static final int RESULT_GRID_TOP_MARGIN = (int) (28 * Globals.gScreenScale);
    private static final int HOTS_GRID_ROW_HEIGHT = (int) (105 * Globals.gScreenScale);

    /**
     * Text sizes are applied with COMPLEX_UNIT_PX, so they are already final pixel sizes and
     * Android does not scale them again by density or font scale.
     */
    private static final float INPUT_TEXT_SIZE = 30 * Globals.gScreenScale;

    private static final float RESULT_LABEL_TEXT_SIZE = 32 * Globals.gScreenScale;

    /**
     * 热搜列表
     */
    private CntGridScrollView mHotsGrid = null;

    /**
     * 搜索结果网格列表
     */
    private CntGridScrollView mResultGrid = null;

    /**
     * Holds the hots grid and its divider. It is shown in the hots state, and a non-empty hot list
     * makes it visible. Being non-null also marks that initView has already inflated the layout.
     */
    private LinearLayout mHotsContainer = null;

    /**
     * Holds the result label, divider and result grid. Its visibility is the state the statistics
     * methods test to tell the hots page from the result page.
     */
    private RelativeLayout mResultContainer = null;

    /**
     * Wraps the suggestion list and is made visible by setAssociationList only for a non-empty
     * list.
     */
    private RelativeLayout mAssociateContainer = null;

    private EditText mInput = null;

    private CntDestinationHotsListAdapter mHotsListAdapter = null;

    private CntDestinationResultListAdapter mResultListAdapter = null;

    private DestinationAssociationListAdapter mAssociationListAdapter = null;

    private CntAssociationListView mAssociateListView = null;

    /**
     * Receives search and suggestion requests and result clicks; while it is null, those actions
     * are dropped without notice.
     */
    private DestinationCallbackImpl mDestinationCallback = null;

    /**
     * Told when focus leaves a grid in direction 0 or 2; while it is null, those moves do nothing
     * here.
     */
    private OnPageSwitchListener mOnPageSwitchListener = null;

    /**
     * 当前搜索关键词
     */
    private String mAssociateKeyword = null;

    /**
     * 是否禁用 {@link TextWatcher}
     */
    private boolean mInputDisableTextWatcher = false;

    /**
     * Each constructor finishes by calling initView, which inflates and sizes the child views;
     * initView inflates only once, guarded by mHotsContainer.
     */
    public CntDestinationView(Context context) {
        super(context);

        initView();
    }

    public CntDestinationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public CntDestinationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public CntDestinationView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    public void recycleData() {

    }

    /**
     * 销毁资源，包括数据和状态
     */
    public void onDestroy() {
        // Destroys the grids, adapters and suggestion list, empties the containers and drops every
        // reference and listener. Afterwards the null-guarded methods do nothing, but
        // setSearchResultList and setAssociationList dereference their views directly, so they
        // must not be called after this.
        if (mHotsGrid != null) {
            mHotsGrid.onDestroy();
            mHotsGrid = null;
        }

        if (mResultGrid != null) {
            mResultGrid.onDestroy();
            mResultGrid = null;
        }

        if (mHotsContainer != null) {
            mHotsContainer.removeAllViews();
            mHotsContainer = null;
        }

        if (mResultContainer != null) {
            mResultContainer.removeAllViews();
            mResultContainer = null;
        }

        if (mAssociateContainer != null) {
            mAssociateContainer.removeAllViews();
            mAssociateContainer = null;
        }

        // Only the reference is dropped; the text watcher registered in initView stays on the
        // EditText and checks mInput for null before reading it.
        if (mInput != null) {
            mInput = null;
        }

        if (mHotsListAdapter != null) {
            mHotsListAdapter.onDestroy();
            mHotsListAdapter = null;
        }

        if (mResultListAdapter != null) {
            mResultListAdapter.onDestroy();
            mResultListAdapter = null;
        }

        if (mAssociationListAdapter != null) {
            mAssociationListAdapter.onDestroy();
            mAssociationListAdapter = null;
        }

        if (mAssociateListView != null) {
            mAssociateListView.onDestroy();
            mAssociateListView = null;
        }

        mDestinationCallback = null;

        mOnPageSwitchListener = null;

        mAssociateKeyword = null;
    }

    public void setDestinationCallback(DestinationCallbackImpl val) {
        mDestinationCallback = val;
    }

    public void setOnPageSwitchListener(OnPageSwitchListener val) {
        mOnPageSwitchListener = val;
    }

    /**
     * 构建热词适配器
     *
     * @param hotsList 热词关键词列表
     */
    public void setHotsList(List<String> hotsList) {
        // The adapter and its click listener are created on the first call only; later calls just
        // replace the adapter's list. If mHotsGrid was missing at that first call, the adapter is
        // never attached to a grid.
        if (mHotsListAdapter == null) {
            mHotsListAdapter = new CntDestinationHotsListAdapter(hotsList);
            mHotsListAdapter.setOnItemClickListener(new CntDestinationHotsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String val) {
                    onHotsTagClick(val);
                }
            });

            if (mHotsGrid != null) {
                mHotsGrid.setAdapter(mHotsListAdapter);
            }
        } else {
            mHotsListAdapter.setList(hotsList);
        }

        // A null or empty list leaves the hots container's visibility as it was. A non-empty list
        // shows it, sizes the grid and makes pressing down from the input move focus to the hots
        // grid. This path reads mHotsGrid.getId() without a null check, so it needs the built
        // view.
        if (hotsList != null && hotsList.size() > 0) {
            if (mHotsContainer != null) {
                mHotsContainer.setVisibility(View.VISIBLE);
            }

            // 目的地热词Grid列数为7
            updateHotsGridHeight(hotsList.size());

            setInputNextFocusDown(mHotsGrid.getId());
        }
    }

    /**
     * 构建搜索结果适配器
     *
     * @param resultList 搜索结果
     */
    public void setSearchResultList(List<JsonDestinationSearchResult> resultList) {
        Log.d(TAG, "setSearchResultList: list=" + resultList);

        // The adapter receives null for a null or empty input, and an empty list when every entry
        // is null.
        ArrayList<CntDestinationResultInfo> albumList = getAlbumArrayResult(resultList);

        // mResultGrid is used without a null check, so this requires initView to have inflated the
        // layout and onDestroy not to have run.
        if (mResultListAdapter == null) {
            mResultListAdapter = new CntDestinationResultListAdapter(albumList);
            mResultGrid.setAdapter(mResultListAdapter);

            mResultListAdapter.setOnItemClickListener(
                    new CntDestinationResultListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(long albumId, int childPosition, int childrenCount) {
                            // Statistics are sent before the callback, and the callback receives
                            // the album id with the clicked child position.
                            sendItemClickStatistic(albumId, childPosition, childrenCount);

                            if (mDestinationCallback != null) {
                                mDestinationCallback.onResultItemClick(albumId, childPosition);
                            }
                        }
                    }
            );

        } else {
            mResultListAdapter.setList(albumList);
        }

        // Must run before showResultView(true). It reports a page-open event only while the result
        // container is still hidden, so the event fires on the switch from hots to results but not
        // on a repeated search with results already shown.
        sendResultPageOpenStatistics();

        // 显示搜索结果界面
        showResultView(true);

        // Down focus from the input goes to the result grid only when there is at least one
        // grouped result; otherwise it keeps its previous target.
        if (albumList != null && albumList.size() > 0) {
            setInputNextFocusDown(mResultGrid.getId());
        }
    }

    /**
     * 构建联想词适配器
     *
     * @param assocList 联想词列表
     */
    public void setAssociationList(List<JsonDestinationAssociation> assocList) {
        Log.d(TAG, "setAssociationList: list=" + assocList);

        // As with the other adapters, it is created and wired to onAssociationItemClick once;
        // later calls only swap its list, which may be null.
        if (mAssociationListAdapter == null) {
            mAssociationListAdapter = new DestinationAssociationListAdapter(assocList);
            mAssociateListView.setAdapter(mAssociationListAdapter);
            mAssociationListAdapter.setOnItemClickListener(
                    new DestinationAssociationListAdapter.OnItemClickListener() {
                @Override
                public void onClick(String val) {
                    onAssociationItemClick(val);
                }
            });
        } else {
            mAssociationListAdapter.setList(assocList);
        }

        // A non-empty list shows the dropdown and points down focus from the input at it. A null
        // or empty list hides it and clears the down target with NO_ID, which leaves the choice to
        // Android's default focus search.
        if (assocList != null && assocList.size() > 0) {
            mAssociateContainer.setVisibility(View.VISIBLE);

            setInputNextFocusDown(mAssociateListView.getId());

        } else {
            mAssociateContainer.setVisibility(View.GONE);
            setInputNextFocusDown(View.NO_ID);
        }
    }

    /**
     * True only while the suggestion container exists and is VISIBLE, so it returns false after
     * onDestroy.
     */
    public boolean isAssociationListShown() {
        return mAssociateContainer != null
                && mAssociateContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        Log.d(TAG, "setVisibility: visibility=" + visibility);

        // Becoming VISIBLE clears the suppress flag and hides both hots and results, so neither
        // shows until setHotsList or setSearchResultList supplies data. INVISIBLE changes nothing
        // beyond the superclass call.
        if (visibility == View.VISIBLE) {
            mInputDisableTextWatcher = false;

            if (mHotsContainer != null) {
                mHotsContainer.setVisibility(View.GONE);
            }

            if (mResultContainer != null) {
                mResultContainer.setVisibility(View.GONE);
            }

        } else if (visibility == View.GONE) {
            // The input is cleared with the watcher flag set. Because the text is empty, the
            // watcher takes its empty branch, which hides suggestions and shows hots and does not
            // touch the flag. The flag stays set, which is why the VISIBLE branch resets it.
            if (mInput != null) {
                mInputDisableTextWatcher = true;
                mInput.setText("");
            }

            hideAssociationListView();
        }
    }

    /**
     * @param size 热词关键词数量
     */
    private void updateHotsGridHeight(int size) {
        if (mHotsGrid != null) {
            // Seven columns, matching setColumnCount(7), capped at three rows. Example: 10
            // keywords give (10 + 6) / 7 = 2 rows, 2 * 105 scaled pixels high; 30 keywords give 5,
            // capped to 3.
            int rows = (size + 6) / 7;
            rows = rows > 3 ? 3 : rows;
            int height = rows * HOTS_GRID_ROW_HEIGHT;
            Log.d(TAG, "updateHotsGridHeight: height=" + height);

            // The cast relies on the hots grid sitting inside the LinearLayout hots container.
            LinearLayout.LayoutParams hotsGridLayoutParams =
                    (LinearLayout.LayoutParams) mHotsGrid.getLayoutParams();
            hotsGridLayoutParams.height = height;
            mHotsGrid.setLayoutParams(hotsGridLayoutParams);
        }
    }

    private void initView() {
        // mHotsContainer doubles as the built-once marker: it is set below after inflation, so a
        // second call does nothing.
        if (mHotsContainer == null) {
            // Inflated without a parent, so the root carries no layout params of its own; it is
            // then added with params that fill this view.
            RelativeLayout rootView = (RelativeLayout) View.inflate(
                    getContext(),
                    R.layout.layout_home_destination_tv,
                    null
            );

            if (rootView != null) {

                addView(rootView, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // Input EditView
                mInput = rootView.findViewById(R.id.destination_input_id);
                // LayoutParams here resolves to RelativeLayout.LayoutParams, inherited by this
                // RelativeLayout subclass, so the cast requires the input's parent in the layout
                // to be a RelativeLayout.
                LayoutParams layoutParams = (LayoutParams) mInput.getLayoutParams();
                layoutParams.width = INPUT_WIDTH;
                layoutParams.height = INPUT_HEIGHT;
                layoutParams.leftMargin = INPUT_LEFT_MARGIN;
                layoutParams.topMargin = INPUT_TOP_MARGIN;
                mInput.setLayoutParams(layoutParams);

                mInput.setPadding(INPUT_PADDING_HORIZONTAL,
                        0,
                        INPUT_PADDING_HORIZONTAL,
                        0);

                mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, INPUT_TEXT_SIZE);

                // onTextChanged caches the trimmed text in mAssociateKeyword, and
                // afterTextChanged, which runs after it for the same edit, decides from that
                // cached value.
                mInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (mInput != null) {
                            mAssociateKeyword = mInput.getText().toString().trim();
                        }

                        Log.d(TAG, "onTextChanged: s=" + s + ", start=" + start + ", before=" + before
                                + ", count=" + count
                                + ", mAssociateKeyword=" + mAssociateKeyword);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        Log.d(TAG, "beforeTextChanged: s=" + s + ", start=" + start + ", count=" + count
                                + ", after=" + after
                                + ", mAssociateKeyword=" + mAssociateKeyword);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.d(TAG, "afterTextChanged: s=" + s + ", start="
                                + ", mAssociateKeyword=" + mAssociateKeyword
                                + ", mInputDisableTextWatcher=" + mInputDisableTextWatcher);

                        // A non-empty keyword requests suggestions unless the flag is set; in that
                        // case the flag is consumed, so only that one programmatic edit is
                        // skipped. Example: clicking hot tag "Paris" sets the flag, setText fires
                        // this with "Paris", the flag is cleared and no suggestion request goes
                        // out, while the next typed letter requests suggestions again. Text that
                        // trims to empty, such as only spaces, hides the dropdown and returns to
                        // the hots view.
                        if (!TextUtils.isEmpty(mAssociateKeyword)) {
                            if (mInputDisableTextWatcher) {
                                mInputDisableTextWatcher = false;
                            } else {
                                getAssociateList(mAssociateKeyword);
                            }
                        } else {
                            setAssociationList(null);
                            showResultView(false);
                        }
                    }
                });

                // Searches the raw, untrimmed input text, unlike the watcher; onSearch still
                // ignores an empty string. The statistics event is chosen before the search can
                // change which page is visible.
                ImageView searchButton = rootView.findViewById(R.id.destination_search_id);
                searchButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mInput != null) {
                            String keyword = mInput.getText().toString();

                            sendSearchButtonStatistics(keyword);
                            onSearch(keyword);
                        }
                    }
                });

                RelativeLayout.LayoutParams searchButtonLayoutParams =
                        (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
                searchButtonLayoutParams.width = SEARCH_WIDTH;
                searchButtonLayoutParams.height = SEARCH_HEIGHT;
                searchButtonLayoutParams.leftMargin = SEARCH_LEFT_MARGIN;
                searchButtonLayoutParams.topMargin = SEARCH_TOP_MARGIN;
                searchButton.setLayoutParams(searchButtonLayoutParams);

                // Hots List
                mHotsContainer = rootView.findViewById(R.id.destination_hotsbar_id);
                // The hots container's top margin is also given to the results container, so the
                // two occupy the same slot and showResultView alternates them.
                RelativeLayout.LayoutParams
                        hots_bar_layout_params = (RelativeLayout.LayoutParams) mHotsContainer.getLayoutParams();
                hots_bar_layout_params.topMargin = HOTS_CONTAINER_TOP_MARGIN;
                mHotsContainer.setLayoutParams(hots_bar_layout_params);

                mHotsGrid = rootView.findViewById(R.id.destination_hots_list_id);
                LinearLayout.LayoutParams hots_grid_layout_params = (LinearLayout.LayoutParams) mHotsGrid.getLayoutParams();
                hots_grid_layout_params.leftMargin = HOTS_GRID_LEFT_MARGIN;
                hots_grid_layout_params.width = HOTS_GRID_WIDTH;
                mHotsGrid.setLayoutParams(hots_grid_layout_params);
                // updateHotsGridHeight's row arithmetic assumes these seven columns, so changing
                // one requires changing the other.
                mHotsGrid.setColumnCount(7);
                mHotsGrid.setGridItemMargin(HOTS_GRID_HORIZONTAL_MARGIN, HOTS_GRID_VERTICAL_MARGIN);
                // Focus leaving the grid is turned by onHotsGridLostFocus into a page switch or a
                // return to the input.
                mHotsGrid.setOnFocusLostListener(new CntGridScrollView.OnFocusLostListener() {
                    @Override
                    public void onFocusLost(int direction) {
                        onHotsGridLostFocus(direction);
                    }
                });

                ImageView divider = rootView.findViewById(R.id.destination_hots_divider_id);
                LinearLayout.LayoutParams divider_layout_params = (LinearLayout.LayoutParams) divider.getLayoutParams();
                divider_layout_params.leftMargin = HOTS_DIVIDER_LEFT_MARGIN;
                divider_layout_params.width = HOTS_DIVIDER_WIDTH;
                divider.setLayoutParams(divider_layout_params);

                // Result list
                mResultContainer = rootView.findViewById(R.id.destination_result_container_id);
                RelativeLayout.LayoutParams
                        result_bar_layout_params = (RelativeLayout.LayoutParams) mResultContainer.getLayoutParams();
                result_bar_layout_params.topMargin = HOTS_CONTAINER_TOP_MARGIN;
                mResultContainer.setLayoutParams(result_bar_layout_params);

                TextView resultLabel = rootView.findViewById(R.id.destination_result_label_id);
                LinearLayout.LayoutParams
                        result_label_layout_params = (LinearLayout.LayoutParams) resultLabel.getLayoutParams();
                result_label_layout_params.leftMargin = RESULT_LABEL_LEFT_MARGIN;
                resultLabel.setLayoutParams(result_label_layout_params);
                resultLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, RESULT_LABEL_TEXT_SIZE);

                ImageView resultLabelDivider = rootView.findViewById(R.id.destination_result_label_divider_id);
                LinearLayout.LayoutParams
                        result_label_divider_layout_params = (LinearLayout.LayoutParams) resultLabelDivider.getLayoutParams();
                result_label_divider_layout_params.leftMargin = RESULT_DIVIDER_LEFT_MARGIN;
                result_label_divider_layout_params.width = RESULT_DIVIDER_WIDTH;
                resultLabelDivider.setLayoutParams(result_label_divider_layout_params);

                mResultGrid = rootView.findViewById(R.id.destination_result_list_id);
                RelativeLayout.LayoutParams result_grid_layout_params =
                        (RelativeLayout.LayoutParams) mResultGrid.getLayoutParams();
                result_grid_layout_params.leftMargin = RESULT_GRID_LEFT_MARGIN;
                result_grid_layout_params.width = RESULT_GRID_WIDTH;
                result_grid_layout_params.height = RESULT_GRID_HEIGHT;
                result_grid_layout_params.topMargin = RESULT_GRID_TOP_MARGIN;
                mResultGrid.setLayoutParams(result_grid_layout_params);
                // Four columns; sendItemClickStatistic divides by the grid's reported column count
                // to derive row and column.
                mResultGrid.setColumnCount(4);
                mResultGrid.setGridItemMargin(
                        RESULT_GRID_HORIZONTAL_MARGIN, RESULT_GRID_TOP_MARGIN);
                // The result grid shares the hots grid's focus-loss handling, with the same
                // direction mapping.
                mResultGrid.setOnFocusLostListener(new CntGridScrollView.OnFocusLostListener() {
                    @Override
                    public void onFocusLost(int direction) {
                        onHotsGridLostFocus(direction);
                    }
                });

                // 联想词
                mAssociateContainer = rootView.findViewById(R.id.destination_associate_container_id);
                RelativeLayout.LayoutParams
                        associateContainerLayoutParams = (RelativeLayout.LayoutParams) mAssociateContainer.getLayoutParams();
                // The dropdown is given the input's width so the suggestions line up under it.
                associateContainerLayoutParams.width = INPUT_WIDTH;
                associateContainerLayoutParams.height = ASSOCIATE_CONTAINER_HEIGHT;
                associateContainerLayoutParams.topMargin = ASSOCIATE_CONTAINER_TOP_MARGIN;
                mAssociateContainer.setLayoutParams(associateContainerLayoutParams);

                mAssociateListView = rootView.findViewById(R.id.destination_input_associate_list_id);
                RelativeLayout.LayoutParams associateListLayoutParams = (RelativeLayout.LayoutParams)
                        mAssociateListView.getLayoutParams();
                associateListLayoutParams.height = ASSOCIATE_LIST_HEIGHT;
                associateListLayoutParams.topMargin = ASSOCIATE_LIST_TOP_MARGIN;
                mAssociateListView.setLayoutParams(associateListLayoutParams);

            }
        }
    }

    /**
     * Keeps hots and results mutually exclusive: true shows results and hides hots, false does the
     * reverse, showing the hots container even if no hot keywords were ever set.
     */
    private void showResultView(boolean show) {
        if (show) {
            if (mHotsContainer != null) {
                mHotsContainer.setVisibility(View.GONE);
            }

            if (mResultContainer != null) {
                mResultContainer.setVisibility(View.VISIBLE);
            }

        } else {
            if (mResultContainer != null) {
                mResultContainer.setVisibility(View.GONE);
            }

            if (mHotsContainer != null) {
                mHotsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideAssociationListView() {
        if (mAssociateContainer != null) {
            mAssociateContainer.setVisibility(View.GONE);
        }
    }

    private void setInputNextFocusDown(int id) {
        if (mInput != null) {
            mInput.setNextFocusDownId(id);
        }
    }

    /**
     * Puts the chosen suggestion into the input with the watcher flag set, so the edit does not
     * trigger a new suggestion request, then searches and hides the dropdown. Nothing happens if
     * the input is gone.
     */
    private void onAssociationItemClick(String val) {
        if (!TextUtils.isEmpty(val)) {
            Log.d(TAG, "onAssociationItemClick: keyword=" + val);

            if (mInput != null) {
                mInputDisableTextWatcher = true;
                mInput.setText(val);

                onSearch(val);

                hideAssociationListView();
            }
        }
    }

    /**
     * Works like a suggestion click, but the dropdown is left as it is; the log line reuses the
     * suggestion handler's label.
     */
    private void onHotsTagClick(String val) {
        if (!TextUtils.isEmpty(val)) {
            Log.d(TAG, "onAssociationItemClick: keyword=" + val);

            if (mInput != null) {
                mInputDisableTextWatcher = true;
                mInput.setText(val);

                onSearch(val);
            }
        }
    }

    /**
     * Shared gate for every search path: an empty keyword or a missing callback drops the request.
     */
    private void onSearch(String val) {
        if (!TextUtils.isEmpty(val)
                && mDestinationCallback != null) {

            mDestinationCallback.onSearch(val);
        }
    }

    /**
     * Gate for suggestion requests, reached only from the text watcher with a trimmed, non-empty
     * keyword.
     */
    private void getAssociateList(String key) {
        if (!TextUtils.isEmpty(key)
                && mDestinationCallback != null) {

            mDestinationCallback.onAssociateSearch(key);
        }
    }

    /**
     * Direction 0 calls onSwitch(true), 1 returns focus to the input and 2 calls onSwitch(false);
     * any other value is ignored.
     */
    private void onHotsGridLostFocus(int direction) {
        if (direction == 0) {
            if (mOnPageSwitchListener != null) {
                mOnPageSwitchListener.onSwitch(true);
            }
        } else if (direction == 1) {
            if (mInput != null) {
                mInput.requestFocus();
            }

        } else if (direction == 2) {
            if (mOnPageSwitchListener != null) {
                mOnPageSwitchListener.onSwitch(false);
            }
        }
    }

    /**
     * 将目的地搜索结果列表按视频ID归并, 保持首次出现的顺序
     *
     * @param resultList 目的地搜索结果列表
     * @return 归并后的结果列表, 输入为空时返回null
     */
    private ArrayList<CntDestinationResultInfo> getAlbumArrayResult(
            List<JsonDestinationSearchResult> resultList) {

        // The LongSparseArray finds an existing group by video id, while albumIdList records each
        // id once, when first seen, to keep order. Example: video ids 5, 3, 5, 7 give three groups
        // in order 5, 3, 7, the first holding two results. Null entries are skipped, so a list of
        // only nulls yields an empty list rather than null.
        if (resultList != null) {
            int size = resultList.size();
            if (size > 0) {
                ArrayList<CntDestinationResultInfo> albumArrayList = new ArrayList<>();
                LongSparseArray<CntDestinationResultInfo> resultSparseArray = new LongSparseArray<>();
                ArrayList<Long> albumIdList = new ArrayList<>();
                JsonDestinationSearchResult result;
                CntDestinationResultInfo resultInfo;
                long key;

                for (int i = 0; i < size; i++) {
                    result = resultList.get(i);

                    if (result != null) {
                        key = result.getVideoId();
                        resultInfo = resultSparseArray.get(key);

                        Log.d(TAG, "getSparseArrayResult: key=" + key + ", info=" + resultInfo);

                        if (resultInfo == null) {
                            resultInfo = new CntDestinationResultInfo();
                            resultInfo.addResultInfo(result);
                            resultSparseArray.append(key, resultInfo);
                            albumIdList.add(key);

                        } else {
                            resultInfo.addResultInfo(result);
                        }
                    }
                }

                // Reads the groups back from the sparse array in the first-seen order kept by
                // albumIdList.
                if (resultSparseArray != null && albumIdList != null) {
                    size = albumIdList.size();
                    for (int i = 0; i < size; i++) {
                        key = albumIdList.get(i);
                        resultInfo = resultSparseArray.get(key);

                        if (resultInfo != null) {
                            albumArrayList.add(resultInfo);
                        }
                    }
                }

                return albumArrayList;
            }
        }

        return null;
    }

    /**
     * 发送结果界面打开的统计打点
     */
    private void sendResultPageOpenStatistics() {
        if (mResultContainer != null
                && mResultContainer.getVisibility() != View.VISIBLE) {
            CntStatistics.openDestinationResultPage();
        }
    }

    private void sendSearchButtonStatistics(String keyword) {
        // The event depends on the page the button was pressed from: with results hidden (hots
        // view) a plain search is reported, and with results visible a search from the result
        // page.
        if (mResultContainer != null
                && mResultContainer.getVisibility() != View.VISIBLE) {
            CntStatistics.clickDestinationSearch(keyword);

        } else {
            CntStatistics.clickDestinationResultSearch(keyword);
        }
    }

    /**
     * Row and column come from childrenCount and the grid's column count. Example: with 4 columns
     * and childrenCount 9, row is 9 / 4 = 2 and column is 9 % 4 = 1. The column-count check avoids
     * dividing by zero, and in that case no event is sent.
     */
    private void sendItemClickStatistic(long albumId, int childPosition, int childrenCount) {
        if (mResultGrid != null) {
            int columnCount = mResultGrid.getColumnCount();

            if (columnCount > 0) {
                int row = childrenCount / columnCount;
                int column = childrenCount % columnCount;
                CntStatistics.clickDestinationResultItem(albumId, childPosition, row, column);
            }
        }
    }

    /**
     * Host side of the search screen. onAssociateSearch gets the trimmed typed text, onSearch gets
     * keywords from the button, hot tags and suggestions, and onResultItemClick gets the album id
     * and the clicked child position.
     */
    public interface DestinationCallbackImpl {
        void onAssociateSearch(String key);

        void onSearch(String key);
        void onResultItemClick(long id, int type);
    }

    /**
     * onSwitch receives true when a grid loses focus in direction 0 and false in direction 2.
     */
    public interface OnPageSwitchListener {
        void onSwitch(boolean left);
    }
}
