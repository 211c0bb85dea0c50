/*
 * Shows the user's favorite hotels in a two-column grid, with a clear-all button and an
 * empty-state image. After initView builds and sizes the views, initData requests the list, naming
 * onFavoritesResult as the callback. That callback stores the list and calls setFavoritesList,
 * which creates or refreshes the adapter and switches between the grid and the empty image.
 * Clear-all asks for confirmation and sends a clear request; a result code of 1 empties the list
 * through the same setFavoritesList path. Tapping an item records its position for later focus and
 * starts the hotel details activity with an intent action.
 */
package com.syrerio.cntraveler.fin.tv.favorities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetCollectHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonSetCollect;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasCollectHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonFavoriteHotelInfo;
import com.syrerio.cntraveler.fin.tv.favorities.adapter.HotelFavoritesListAdapter;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.fin.tv.widget.CntGridScrollView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public class HotelFavoritesFragment extends TvBaseFragment {

    private static final String TAG = "HotelFavoritesFragment";

    /**
     * Sizes are design pixels scaled by Globals.gScreenScale and truncated, computed once when the
     * class is initialized.
     */
    private static final int CLEARALL_WIDTH = (int) (207 * Globals.gScreenScale);
    private static final int CLEARALL_HEIGHT = (int) (45 * Globals.gScreenScale);
    private static final int CLEARALL_RIGHT_MARGIN = (int) (60 * Globals.gScreenScale);
    private static final int CLEARALL_TOP_MARGIN = (int) (37 * Globals.gScreenScale);

    private static final int GRID_HORIZONTAL_MARGIN = (int) (58 * Globals.gScreenScale);
    private static final int GRID_TOP_MARGIN = (int) (98 * Globals.gScreenScale);
    private static final int GRID_VERTICAL_PADDING = (int) (28 * Globals.gScreenScale);

    private static final int EMPTY_WIDTH = (int) (329 * Globals.gScreenScale);
    private static final int EMPTY_HEIGHT = (int) (243 * Globals.gScreenScale);
    private static final int EMPTY_LEFT_MARGIN = (int) (597 * Globals.gScreenScale);
    private static final int EMPTY_TOP_MARGIN = (int) (277 * Globals.gScreenScale);

    private ImageView mClearAllButton = null;
    private ImageView mEmptyView = null;

    private CntGridScrollView mFavoritesGridView = null;

    private List<JsonFavoriteHotelInfo> mHotelFavoritesList = null;
    private HotelFavoritesListAdapter mFavoritesListAdapter = null;

    /**
     * Position of the last tapped item, -1 until one is tapped. It is handed to the grid when the
     * list is refreshed.
     */
    private int mFocusedPosition = -1;

    /**
     * A single shared instance. getInstance creates it on the first call and returns the same
     * object afterwards.
     */
    private static HotelFavoritesFragment mInstance = null;

    public static HotelFavoritesFragment getInstance() {
        if (mInstance == null) {
            mInstance = new HotelFavoritesFragment();
        }

        return mInstance;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * The instance outlives its views because getInstance reuses it. Nulling the adapter here
     * makes the next setFavoritesList build a new adapter for the new grid instead of refreshing
     * the old one.
     */
    public void onDestroyView() {
        super.onDestroyView();

        if (mFavoritesListAdapter != null) {
            mFavoritesListAdapter.onDestroy();
            mFavoritesListAdapter = null;
        }

        if (mFavoritesGridView != null) {
            mFavoritesGridView.onDestroy();
            mFavoritesGridView = null;
        }

        if (mHotelFavoritesList != null) {
            mHotelFavoritesList.clear();
            mHotelFavoritesList = null;
        }

        mClearAllButton = null;
        mEmptyView = null;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hotel_favorites_tv, null);
        ViewGroup viewGroup = (ViewGroup) root;
        initViewContainer(viewGroup);
        mFragmentTag = 3;
        return root;
    }

    protected void initData() {
        getFavorites();
    }

    private void initViewContainer(ViewGroup parent) {
        if (parent != null) {
            mClearAllButton = (ImageView) parent.findViewById(R.id.hotel_clear_all_id);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mClearAllButton.getLayoutParams();
            lp.width = CLEARALL_WIDTH;
            lp.height = CLEARALL_HEIGHT;
            lp.rightMargin = CLEARALL_RIGHT_MARGIN;
            lp.topMargin = CLEARALL_TOP_MARGIN;
            mClearAllButton.setLayoutParams(lp);
            mClearAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClearAllButton();
                }
            });

            mFavoritesGridView = (CntGridScrollView) parent.findViewById(R.id.hotel_favorites_grid_id);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFavoritesGridView.getLayoutParams();
            layoutParams.leftMargin = GRID_HORIZONTAL_MARGIN;
            layoutParams.rightMargin = GRID_HORIZONTAL_MARGIN;
            layoutParams.topMargin = GRID_TOP_MARGIN;
            mFavoritesGridView.setLayoutParams(layoutParams);
            // The hotels are laid out in two columns.
            mFavoritesGridView.setColumnCount(2);
            mFavoritesGridView.setVerticalPadding(GRID_VERTICAL_PADDING);
            // The grid reports a code when focus leaves it. Code 0 moves focus to the tag view,
            // code 1 moves it to the clear-all button, and any other code is ignored.
            mFavoritesGridView.setOnFocusLostListener(new CntGridScrollView.OnFocusLostListener() {
                @Override
                public void onFocusLost(int code) {
                    if (code == 0) {
                        setTagViewFocus();
                    } else if (code == 1) {
                        setClearAllButtonFocus();
                    }
                }
            });

            mEmptyView = (ImageView) parent.findViewById(R.id.hotel_favorites_empty_id);
            lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
            lp.width = EMPTY_WIDTH;
            lp.height = EMPTY_HEIGHT;
            lp.leftMargin = EMPTY_LEFT_MARGIN;
            lp.topMargin = EMPTY_TOP_MARGIN;
            mEmptyView.setLayoutParams(lp);
        }
    }

    private void setClearAllButtonFocus() {
        if (mClearAllButton != null) {
            mClearAllButton.requestFocus();
        }
    }

    /**
     * The grid and the empty image are shown one at a time. Nothing changes if either view has
     * already been released.
     */
    private void showEmptyView(boolean show) {
        if (mFavoritesGridView != null && mEmptyView != null) {
            if (show) {
                mFavoritesGridView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mFavoritesGridView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call creates the adapter with the current list and attaches it to the grid. Later
     * calls keep the adapter: they ask the grid to focus mFocusedPosition after layout, move focus
     * to the tag view, and pass the new list to the adapter. In both cases a null or empty list
     * shows the empty image.
     */
    private void setFavoritesList() {
        if (mFavoritesListAdapter == null) {
            mFavoritesListAdapter = new HotelFavoritesListAdapter(mHotelFavoritesList);
            mFavoritesListAdapter.setOnItemClickListener(new HotelFavoritesListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, int lid, int hid) {
                    mFocusedPosition = position;
                    startHotelDetailsPage(lid, hid);
                }
            });

            if (mFavoritesGridView != null) {
                mFavoritesGridView.setAdapter(mFavoritesListAdapter);
            }

        } else {
            if (mFavoritesGridView != null) {
                mFavoritesGridView.setFocusedAfterLayout(mFocusedPosition);
            }
            setTagViewFocus();
            mFavoritesListAdapter.setList(mHotelFavoritesList);
        }

        if (mHotelFavoritesList != null && mHotelFavoritesList.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }

    private void getFavorites() {
        final String url = CNTInterfaceInfo.getHotelFavoritesUrl();
        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            // The callback is named as a string, with the token header and JsonGetCollectHotelList
            // as the type to parse into. Nothing is requested when the repository or the URL is
            // missing.
            mJsonParseRepository.loadData(url, "onFavoritesResult", this, CntUtils.getTokenHeader(), JsonGetCollectHotelList.class);
        }
    }

    private void onFavoritesResult(JsonGetCollectHotelList result) {

        // The list is reset first, so a null result or missing datas leaves it null and
        // setFavoritesList then shows the empty image.
        mHotelFavoritesList = null;

        if (result != null) {
            final JsonDatasCollectHotelList datas = result.getDatas();
            if (datas != null) {
                mHotelFavoritesList = datas.getCollectList();
            }
        }

        setFavoritesList();
    }

    private void clearFavoriteHotels() {
        final String url = CNTInterfaceInfo.getClearCollectHotelUrl();
        if (!TextUtils.isEmpty(url) && mJsonParseRepository != null) {
            // The response is delivered to onClearFavoriteHotels, again named as a string.
            mJsonParseRepository.loadDataWithoutCache(url, "onClearFavoriteHotels", this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }

    private void onClearFavoriteHotels(JsonSetCollect result) {
        // The code defaults to 0, so a null result or missing datas counts as not cleared. Only a
        // code of 1 drops the local list.
        int code = 0;
        if (result != null) {
            final JsonCollectResult datas = result.getDatas();
            if (datas != null) {
                code = datas.getCode();
            }
        }

        if (code == 1) {
            // The list is dropped locally rather than fetched again; setFavoritesList then hands
            // null to the adapter and shows the empty image.
            mHotelFavoritesList = null;

            setFavoritesList();
        }
    }

    private void onClearAllButton() {
        // The clear request is sent only from the dialog's positive callback. The negative
        // callback does nothing.
        TvDialogUtils.showTvDeleteDialog(getActivity(), R.string.string_clear_favorite_hotels, new DialogUtils.OnDialogListener() {
            @Override
            public void onPositiveListener() {
                clearFavoriteHotels();
            }

            @Override
            public void onNegativeListener() {

            }
        });
    }

    private void startHotelDetailsPage(int lid, int hid) {
        // The action is a fixed prefix plus Globals.gDeviceType, so the activity that handles it
        // depends on the device type. lid and hid come from the tapped adapter item, and fromPage
        // is always 1 here.
        final String action = "com.syrerio.cnt.fin.intent.action.discovery.ranklist." + Globals.gDeviceType;
        Intent intent = new Intent(action);
        intent.putExtra("lid", lid);
        intent.putExtra("hid", hid);
        intent.putExtra("fromPage", 1);
        getActivity().startActivity(intent);
    }
}
