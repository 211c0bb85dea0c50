/*
 * Shows a hotel leaderboard on TV and lets the user toggle a hotel's favorite state from it.
 * onCreate reads the leaderboard id, an optional hotel id and a source page from the intent,
 * requests the leaderboard and hands the hotels to the switcher view. A favorite toggle from the
 * switcher is held in mPosition, msHotelId and mFavorite while login is checked. If login is
 * needed, the request is sent from onResume after the account screen returns. Each sent request is
 * queued by sequence, and each response takes the oldest queue entry to update the switcher, show
 * a toast and report statistics.
 */
package com.syrerio.cntraveler.fin.tv.discovery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonBase;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelLeaderboard;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonSetCollect;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelLeaderboard;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonHotelInfo;
import com.syrerio.cntraveler.fin.tv.discovery.widget.RankListSwitcherView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.widget.CntToastImageView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TvRankListActivity extends CntTvBaseActivity {
    
    private static final String TAG = "TvRankListActivity";
    
    /**
     * Computed once when the class is initialized, from the screen scale at that moment. At a
     * scale of 1.5 the toast is 681 by 160 pixels, because the int cast drops the fraction of
     * 160.5.
     */
    private static final int TOAST_WIDTH = (int)(454 * Globals.gScreenScale);
    private static final int TOAST_HEIGHT = (int)(107 * Globals.gScreenScale);
    
    private RankListSwitcherView mSwitcherView = null;
    private CntToastImageView mToastImageView = null;
    private int mRankListId = 0;
    private int mHotelId = -1;  // Specify single hotel in one HotelLeaderboard
    private int mPosition = -1;
    /**
     * Requested state for the toggle awaiting login, reset to 2 after each attempt. Only the value
     * 1 picks toast level 0 and a true statistics flag.
     */
    private int mFavorite = 2;
    private int mFromPage = 0;
    /**
     * Set while a favorite toggle waits on login. setFavoriteIfBreak sends the held request only
     * while this is true and clears it first, so one set flag yields at most one request.
     */
    private boolean mActivityPausedByLogin = false;
    private String msHotelId = "";
    /**
     * Pending favorite requests, keyed by send sequence with the requested state as the value.
     * Each response is matched to the entry at index 0, which is the oldest pending request.
     */
    private SparseIntArray mFavoritePendings = null;
    /** List positions of pending favorite requests, keyed by the same send sequence. */
    private SparseIntArray mFavoritePositions = null;
    /**
     * Grows by one per sent request, so keys appended to both SparseIntArrays stay ascending and
     * index 0 holds the smallest sequence still present.
     */
    private int mFavoriteSequence = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist_tv);
        
        // The intent must be read first: getRankList uses mRankListId and sendOpenStatistics
        // checks mHotelId.
        getIntentInfo();
        getRankList();
        sendOpenStatistics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the account screen lands here. A favorite toggle held for login is sent
        // if the user is now logged in.
        setFavoriteIfBreak();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /*---------------------
     * UI related functions
     ----------------------*/    
    @Override
    protected void initView() {
        mSwitcherView = (RankListSwitcherView)findViewById(R.id.switcher_id); 
        mSwitcherView.setOnItemFavoriteStateChangeListener(new RankListSwitcherView.OnItemFavoriteStateChangeListener() {
            
            @Override
            public void onFavoriteChanged(int position, String hotelId, int favorite) {
                onItemFavoriteChanged(position, hotelId, favorite);
            }
        });
        
        mToastImageView = (CntToastImageView)findViewById(R.id.ranklist_notify_toast_id);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mToastImageView.getLayoutParams();
        lp.width = TOAST_WIDTH;
        lp.height = TOAST_HEIGHT;
        mToastImageView.setLayoutParams(lp);
    }
    
    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void destroyView() {
        super.destroyView();
        
        if(mSwitcherView != null) {
            mSwitcherView = null;
        }
        
        if(mToastImageView != null) {
            mToastImageView.onDestroy();
            mToastImageView = null;
        }
        
        msHotelId = "";
        
        // Once the switcher is null, a response arriving after this updates no view and sends no
        // statistics.
        if(mFavoritePendings != null) {
            mFavoritePendings.clear();
            mFavoritePendings = null;
        }
    }

    /*---------------------
     * Other functions
     ----------------------*/
    private void getIntentInfo() {
        Intent intent = getIntent();
        if(intent != null) {
            // Missing extras fall back to leaderboard 0, hotel -1 (the whole leaderboard) and
            // source page 0.
            mRankListId = intent.getIntExtra("lid", 0);
            mHotelId = intent.getIntExtra("hid", -1);
            mFromPage = intent.getIntExtra("fromPage", 0);
            LogUtil.d(TAG, "getIntentInfo: mRankListId=" + mRankListId 
                    + ", mHotelId=" + mHotelId
                    + ", mFromPage=" + mFromPage);
        }
    }
    
    /**
     * Returns a one-element list with the first non-null hotel whose id equals mHotelId. Returns
     * null when the list is null or no hotel matches, and the switcher then receives that null.
     */
    private List<JsonHotelInfo> getSingleHotelList(List<JsonHotelInfo> hotels) {
        if(hotels != null) {
            int count = hotels.size();
            for(int i = 0; i < count; i++) {
                JsonHotelInfo hotel = hotels.get(i);
                if(hotel != null && hotel.getId() == mHotelId) {
                    List<JsonHotelInfo> list = new ArrayList<>();
                    list.add(hotel);
                    return list; 
                }
            }
        }
        
        return null;
    }
    
    private void getRankList() {
        String url = CNTInterfaceInfo.getHotelLeaderboard(mRankListId);
        // Names onRankListResult as the handler for the parsed response. With no repository or an
        // empty URL, nothing is requested and the switcher stays unfilled.
        if(mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onRankListResult", this, CntUtils.getTokenHeader(), JsonGetHotelLeaderboard.class);
        }
    }
    
    private void onRankListResult(JsonGetHotelLeaderboard jsonParseResult) {
        List<JsonHotelInfo> hotels = null;
        JsonDatasHotelLeaderboard data = null;
        if(jsonParseResult != null) {
            data = jsonParseResult.getDatas();
            if(data != null) {
                hotels = data.getHotels();
                // Any hid of 0 or more narrows the leaderboard to that hotel; for example, hid 12
                // with hotels 5, 12 and 30 yields just hotel 12.
                if(mHotelId > -1) {
                    hotels = getSingleHotelList(hotels);
                }
            }
        }
        
        // Called even when parsing failed, so the switcher receives null for a missing response,
        // missing data or an unmatched hotel.
        mSwitcherView.setList(hotels);
    }

    /**
     * The toggle is kept in fields because the request may be sent later from onResume, after a
     * round trip through the account screen.
     */
    private void onItemFavoriteChanged(int position, String hotelId, int favorite) {
        mPosition = position;
        msHotelId = hotelId;
        mFavorite = favorite;
        
        // A logged-in user still has the session checked, and the answer arrives in onLoginState.
        if(UserInfoManager.gIsUserLogin) {
            UserInfoManager.getInstance().checkUuid("onLoginState", TvRankListActivity.this);
        }else{
            mActivityPausedByLogin = true;
            CntStatistics.openLoginPageFromDiscovery();
            startAccountActivity();
        }
    }
    
    /**
     * Sets the pending flag before branching. Status 1 sends the held request at once through
     * setFavoriteIfBreak. Any other status, including a null response, opens the account screen
     * and leaves the request for onResume.
     */
    private void onLoginState(JsonBase jsonParseResult) {
        int status = 0;
        if(jsonParseResult != null) {
            status = jsonParseResult.getStatus();
        }
        mActivityPausedByLogin = true;
        if(status == 1) {
            setFavoriteIfBreak();
        }else{
            CntStatistics.openLoginPageFromDiscovery();
            startAccountActivity();
        }
    }

    /**
     * The position is queued before sending so onFavoriteResult can apply the requested state.
     * Toggling the same position again queues a separate pending entry.
     */
    private void onItemFavoriteChanged() {
        // Both queues are created on first use and share the sequence key, so the requested state
        // and the list position of one request stay paired.
        if(mFavoritePendings == null) {
            mFavoritePendings = new SparseIntArray();
        }
        if(mFavoritePositions == null) {
            mFavoritePositions = new SparseIntArray();
        }
        int sequence = mFavoriteSequence++;
        mFavoritePendings.append(sequence, mFavorite);
        mFavoritePositions.append(sequence, mPosition);
        String url = CNTInterfaceInfo.getHotelFavoriteUrl(mFavorite, String.valueOf(mRankListId), msHotelId);
        if(mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url, "onFavoriteResult", this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }
    
    /**
     * Runs from onResume and after a confirmed session. The held fields return to their defaults
     * whether or not the request went out, so backing out of login drops that toggle.
     */
    private void setFavoriteIfBreak() {
        if(mActivityPausedByLogin) {
            mActivityPausedByLogin = false;
            if(UserInfoManager.gIsUserLogin) {
                onItemFavoriteChanged();
            }
            mPosition = -1;
            msHotelId = "";
            mFavorite = 2;
        }
    }

    /**
     * The queue entry is read before the response is inspected, so a failed or unparsable response
     * still consumes the oldest entry and is reported with its position and state.
     */
    private void onFavoriteResult(JsonSetCollect jsonParseResult) {
        JsonCollectResult data = null;
        int code = 0;
        int position = 0;
        int favorite = 0;
        if(mFavoritePendings != null) {
            int sequence = mFavoritePendings.keyAt(0);
            favorite = mFavoritePendings.get(sequence);
            if(mFavoritePositions != null) {
                position = mFavoritePositions.get(sequence);
                mFavoritePositions.delete(sequence);
            }
        }
        if(jsonParseResult != null) {
            data = jsonParseResult.getDatas();
            if(data != null) {
                code = data.getCode();
                // Only code 1 changes the switcher and shows a toast; favorite 1 picks toast image
                // level 0 and any other value picks level 1.
                if(code == 1) {
                    Log.d(TAG, "onFavoriteResult, ok!");
                    if(mSwitcherView != null) {
                        mSwitcherView.setFavorite(position, favorite);
                    }
                    if(mToastImageView != null) {
                        if(favorite == 1) {
                            mToastImageView.setImageLevel(0);
                        }else {
                            mToastImageView.setImageLevel(1);
                        }
                        mToastImageView.showImageToast();
                    }
                }
            }
        }
        
        // Statistics go out for every response, with code left at 0 when the response or its data
        // is missing.
        sendFavoritStatistics(code, position, favorite);
        // Removed last, after the matching position entry was deleted above, so the next response
        // reads the following sequence.
        if(mFavoritePendings != null) {
            mFavoritePendings.removeAt(0);
        }
    }
    
    /*---------------------
     * Statistics functions
     ----------------------*/
    private void sendOpenStatistics() {
        // The opening is counted only for a full leaderboard, not when one hotel was asked for
        // through hid.
        if(mHotelId == -1) {
            CntStatistics.openHotelTopList(mRankListId, mFromPage);
        }
    }
    
    /**
     * Looks up the hotel id in the switcher by list position, so it reflects the switcher's list
     * at response time.
     */
    private void sendFavoritStatistics(int status, int position, int favorite) {
        if(mSwitcherView != null) {
            int hotelId = mSwitcherView.getHotelId(position);
            CntStatistics.clickFavoriteHotelButton(favorite == 1, mRankListId, hotelId, status);
        }
    }
}
