package com.syrerio.cntraveler.fin.tv.details.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.StatisticsHttpRequestRepository;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonBase;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetRecommendList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonSetCollect;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasRecommendList;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonCollectResult;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.details.adapter.CntGridListAdapter;
import com.syrerio.cntraveler.fin.tv.details.adapter.DetailsHotelListAdapter;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.fin.tv.widget.CntGridView;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Details screen for one video on TV: player, info, hotel and tip tabs, a related-program grid and
 * a promotion web view. Network results come back through the on* handlers whose names are passed
 * as strings to loadData, so renaming a handler must be matched in every string that names it.
 */
public class TvDetailsActivity extends CntTvBaseActivity {
    // Parts of the view components 
    private HorizontalScrollView mScroller = null;
    private ScrollView mInfoScroller = null;
    private RelativeLayout mDetailsContainer = null;
    private RelativeLayout mBusinessContainer = null;
    private CntGridView mRelativeGridLayout = null;

    private TextView mDetailsInfoTabLabel = null;
    private TextView mDetailsHotelTabLabel = null;
    private TextView mDetailsTipTabLabel = null;
    private ImageView mTabRightDivider = null;
    private ListView mHotelListView = null;

    // Adapters
    private CntGridListAdapter mRelativesListAdapter = null;
    private DetailsHotelListAdapter mDetailsHotelListAdapter = null;
    
    private WebView mBusinessWebView = null;

    // Video player components 
    private SyrerioPlayerView mVideoView = null;

    private AdInfo mPromotionAdInfo = null;

    private boolean mIsFullScreenMode = false;
    private boolean mIsCurrentEpisodeList = false;

    private boolean mActivityPausedByLogin = false;
    private boolean mIsBusinessMode = false;
    
    /**
     * -1 means no episode is selected. getEpisodeList uses the list only when this is within
     * 0..size-1.
     */
    private int mEpisodeListPosition = -1;
    private int mVideoIdx = 0;
    /**
     * Favorite states are 1 or 2 and start at 2. Only 1 is reported to statistics as true. The
     * Pendding fields hold the requested state until the server answers with code 1.
     */
    private int mVideoFavorities = 2;
    private int mEpisodeFavorities = 2;
    private int mVideoFavoritiesPendding = 2;
    private int mEpisodeFavoritiesPendding = 2;

    private long mVideoId = 0;
    private String mVideoUrl = null;

    // Adv manager class and episode list class
    private VogueAdvManagerTv mAdvManager = null;
    private JsonDatasEpisodeList mEpisodeListData = null;
    
    @Override
    protected void setListener() {
    }
    
    @Override
    protected void onClickEvent(View v) {
    }

    private void onGetHotelList(JsonGetHotelList jsonHotelList) {
        List<JsonDatasHotelList> hotelList = null;
        if (null != jsonHotelList) {
            hotelList = jsonHotelList.getDatas();
        }
        
        // The D-pad focus chain runs info, hotel, tip across whichever tabs are visible. When tip
        // is hidden, the hotel tab's right points to itself so focus stays on it.
        if (hotelList != null && hotelList.size() > 0) {
            if (null != mDetailsHotelTabLabel) {
                mDetailsHotelTabLabel.setVisibility(View.VISIBLE);
                mTabRightDivider.setVisibility(View.VISIBLE);

                if (null != mDetailsInfoTabLabel) {
                    mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    mDetailsHotelTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                }

                if (null != mDetailsTipTabLabel) {
                    if (View.VISIBLE == mDetailsTipTabLabel.getVisibility()) {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
                    } else {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    }
                }
            }
        } else {
            // Without hotels, the hotel tab is hidden and info links straight to tip.
            if (null != mDetailsHotelTabLabel) {
                mDetailsHotelTabLabel.setVisibility(View.GONE);
                mTabRightDivider.setVisibility(View.GONE);
                
                if (null != mDetailsInfoTabLabel && null != mDetailsTipTabLabel) {
                    if (View.VISIBLE == mDetailsTipTabLabel.getVisibility()) {
                        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                    } else {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_info_id);
                    }
                }
            }
        }

        // The adapter is created once and reused through setList. hotelList may be null here. It
        // is attached only if the list view exists when the adapter is first created.
        if (null == mDetailsHotelListAdapter) {
            mDetailsHotelListAdapter = new DetailsHotelListAdapter(hotelList);
            if (null != mHotelListView) {
                mHotelListView.setAdapter(mDetailsHotelListAdapter);
            }
        } else {
            mDetailsHotelListAdapter.setList(hotelList);
        }
    }

    private void onGetVideoEpisodeList(JsonGetVideoEpisodeList episodeList) {
        // Cleared first so that a null response does not leave the previous video's episodes
        // behind. The lists are still refreshed with the empty data.
        mEpisodeListData = null;
        if (null != episodeList) {
            mEpisodeListData = episodeList.getDatas();
            Log.d("TvDetailsActivity", "onGetVideoEpisodeList: mEpisodeListData=" + mEpisodeListData);
        }

        onVideoEpisodeList();
    }
    
    private void onGetRecommendList(JsonGetRecommendList jsonRecommendList) {
        List<JsonDatasRecommendList> recommendList = null;
        if (jsonRecommendList != null) {
            recommendList = jsonRecommendList.getDatas();
        }
        
        // Update the views of the relative programs.
        if (null == mRelativesListAdapter) {
            mRelativesListAdapter = new CntGridListAdapter(recommendList);
            mRelativesListAdapter.setOnItemClickListener(new CntGridListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object object) {
                    onRelativeItemClick(position, object);
                }
            });
            if (null != mRelativeGridLayout) {
                mRelativeGridLayout.setAdapter(mRelativesListAdapter);
            }
        } else {
            mRelativesListAdapter.setList(recommendList);
        }
        updateRelativeContainer();
    }
    
    private void onGetVideoDetails(JsonGetVideoDetail jsonVideoDetails) {
        if (null != jsonVideoDetails) {
            int status = jsonVideoDetails.getStatus();
            // Status 1 is success, and the player is started before the details are shown. Of the
            // failure statuses, only 10009 opens the not-available dialog; the others are only
            // logged.
            if (1 == status) {
                startPlayer();
                updateVideoInfo(jsonVideoDetails.getDatas());
            } else {
                Log.e("TvDetailsActivity", "getVideoDetails: interface return status=" + status + ", msg="
                        + jsonVideoDetails.getMsg());
                if (10009 == status) {
                    TvDialogUtils.showTvInfoDialog(TvDetailsActivity.this, getResources()
                            .getString(R.string.string_video_is_not_available), null, new DialogUtils.OnDialogListener(){
                        
                        @Override
                        public void onPositiveListener() {
                        }

                        @Override
                        public void onNegativeListener() {
                        }
                    });
                }
            }
        } else {
            Log.e("TvDetailsActivity", "onGetVideoDetails error!!!");
        }
    }

    private void onVideoFavoriteResult(JsonSetCollect videoFavorite) {
        // errCode stays 0 when the response or its data is missing, and that 0 is what statistics
        // receives.
        int errCode = 0;
        boolean isSuccess = false;
        if (null != videoFavorite) {
            JsonCollectResult data = videoFavorite.getDatas();
            if (null != data) {
                errCode = data.getCode();
                isSuccess = (1 == errCode)? true : false;
            }
        }

        // The favorite click is counted only in full-screen mode.
        if (mIsFullScreenMode) {
            CntStatistics.clickPlayerFavoriteButton(
                    (1 == mVideoFavoritiesPendding) ? true : false, mVideoId, mVideoIdx, errCode);
        }
        if (isSuccess) {
            // Just toggle the favority.
            updateVideoFavorities(mVideoFavoritiesPendding);
            showFavoritiesToast(mVideoFavoritiesPendding, 0);
        } else {
            Log.e("TvDetailsActivity", "onVideoFavoriteResult error: videoId=" + mVideoId + ", idx=" + mVideoIdx);
        }
    }
    
    private void onAlbumFavoriteResult(JsonSetCollect albumFavorite) {
        boolean isSuccess = false;
        if (null != albumFavorite) {
            JsonCollectResult data = albumFavorite.getDatas();
            if (null != data) {
                int errCode = data.getCode();
                isSuccess = (1 == errCode)? true : false;
            }
        }
        
        if (isSuccess) {
            updateAlbumFavorities(mEpisodeFavoritiesPendding);
            // Just toggle the favority.
            showFavoritiesToast(mEpisodeFavoritiesPendding, 1);
        } else {
            Log.e("TvDetailsActivity", "onAlbumFavoriteResult error: videoId=" + mVideoId);
        }
    }

    private void getEpisodeList(ArrayList<?> mEpisodeList) {
        Log.d("TvDetailsActivity", "getEpisodeList");
        // Only the first element's type is checked before the whole list is cast. A non-empty list
        // of another type is ignored and nothing is fetched.
        if (mEpisodeList != null && mEpisodeList.size() > 0) {
            Object object = mEpisodeList.get(0);
            if (null != object && object instanceof JsonEpisodeList) {
                if (mEpisodeListPosition > -1 && mEpisodeListPosition < mEpisodeList.size()) {
                    JsonEpisodeList episodeList = (JsonEpisodeList) mEpisodeList.get(mEpisodeListPosition);
                    mVideoId = episodeList.getVideoId();
                    mVideoIdx = episodeList.getIdx();
                    Log.w("TvDetailsActivity", "getEpisodeList: mListPosition=" + mEpisodeListPosition
                            + ", vid=" + mVideoId + ", vidx=" + mVideoIdx);

                    mEpisodeListData = new JsonDatasEpisodeList();
                    mEpisodeListData.setEpisodeList((ArrayList<JsonEpisodeList>) mEpisodeList);

                    onVideoEpisodeList();
                } else {
                    Log.e("TvDetailsActivity", "getEpisodeList with error: mListPosition=" + mEpisodeListPosition);
                }
            }
        } else {
            // With no usable list passed in, the episode list is requested from the server and
            // later arrives in onGetVideoEpisodeList.
            String episodeListUrl = CNTInterfaceInfo.getVideoEpisodeListUrl(mVideoId);
            if (null != mJsonParseRepository && !TextUtils.isEmpty(episodeListUrl)) {
                Log.d("TvDetailsActivity", "getEpisodeList: url=" + episodeListUrl);
                mJsonParseRepository.loadData(episodeListUrl,
                        "onGetVideoEpisodeList", this, CntUtils.getTokenHeader(),
                        JsonGetVideoEpisodeList.class);
            }
        }
    }

    private void onVideoEpisodeList() {
        // The position is updated before both lists are filled, because they are set up from it.
        updatePositionOfEpisodeList();
        setPlayerEpisodeList();
        setDetailsEpisodeList();
    }

    private void onDetailsInfoScroll(boolean forward) {
        if (null != mInfoScroller) {
            // Pages the info text by one viewport height. Forward scrolls up (direction -1).
            // Example with height 400 and content 1000: forward from scrollY 500 goes to 100.
            // Backward from 100 goes to 500, since 100 < 1000 - 800. Backward from 300 is clamped
            // to 600, the maximum scroll.
            int height = mInfoScroller.getMeasuredHeight();
            int scrollHeight = mInfoScroller.getChildAt(0).getMeasuredHeight();
            int scrollY = mInfoScroller.getScrollY();
            int dest = scrollY;
            // scroll forward
            if (forward && mInfoScroller.canScrollVertically(-1)) {
                if (scrollY > height) {
                    dest = scrollY - height;
                } else {
                    dest = 0;
                }
            } else if (!forward && mInfoScroller.canScrollVertically(1)){
                if (scrollY < (scrollHeight - 2 * height)) {
                    dest = scrollY + height;
                } else {
                    dest = scrollHeight - height;
                }
            }
            
            // Scrolling is posted so it runs after the current event has been handled. When the
            // target equals the current position, nothing is posted.
            if (dest != scrollY) {
                final int scroll = dest;
                mInfoScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        mInfoScroller.smoothScrollTo(0, scroll);
                    }
                });
            }
        }
    }
    
    private void onHotelListScroll(boolean forward) {
        if (null !=  mHotelListView) {
            if (forward) {
                int firstItem = mHotelListView.getFirstVisiblePosition();
                // Forward moves the selection up one row. At the first row, scrollTo(0, 0) removes
                // any pixel offset left behind.
                if (firstItem > 0) {
                    mHotelListView.setSelection(firstItem - 1);
                } else {
                    mHotelListView.scrollTo(0, 0);
                }
            } else {
                int firstItem = mHotelListView.getFirstVisiblePosition();
                int lastItem = mHotelListView.getLastVisiblePosition();

                // Index of the last item, -1 without an adapter.
                int count = -1;
                if (null != mDetailsHotelListAdapter) {
                    count = mDetailsHotelListAdapter.getCount() - 1;
                }
                // While the last item is not yet visible, step down one row. Otherwise the last
                // child is aligned to the bottom. Example: top 300, height 200, list 450, scrollY
                // 0 gives bottom 500, which is past 450, so it scrolls to 50.
                if (lastItem < count) {
                    mHotelListView.setSelection(firstItem + 1);
                } else {
                    int childCount = mHotelListView.getChildCount();
                    View view = mHotelListView.getChildAt(childCount - 1);
                    if (null != view) {
                        int listHeight = mHotelListView.getMeasuredHeight();
                        int viewHeight = view.getMeasuredHeight();
                        int viewTop = view.getTop();
                        int scrollY = mHotelListView.getScrollY();
                        int bottom = (viewTop + viewHeight) - scrollY;
                        if (bottom > listHeight) {
                            mHotelListView.scrollTo(0, (viewTop + viewHeight - listHeight));
                        }
                    }
                }
            }
        }
    }
    
    private void onPlayPause() {
        Log.d("TvDetailsActivity", "onPlayPause, scrollWidth=" + mScroller.getWidth() + ", containerWidth="
                + mDetailsContainer.getWidth() + ", screenWidth=" + Globals.gScreenWidth);
        // Three states: playing pauses and shows the pause ad, paused resumes, and anything else
        // is a first start.
        if (null != mVideoView) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                updatePlayPauseButton(false);
                if (Globals.gHasAdv && (null != mAdvManager)) {
                    mAdvManager.queryPauseAdv(TvDetailsActivity.this, mVideoId, mVideoIdx);
                    mAdvManager.disableCornerAdv(true);
                }
                showPlayerBars(true);
            } else if (mVideoView.isPaused()) {
                mVideoView.start();
                updatePlayPauseButton(true);
                if (Globals.gHasAdv && (null != mAdvManager)) {
                    mAdvManager.stopPauseAdv();
                    mAdvManager.enableCornerAdv();
                }
                showPlayerBarsDelay(true);
            } else {
                // the first play with preroll advertise.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    startVideoPlay();
                    updatePlayPauseButton(true);
                    showPlayerBarsDelay(true);
                } else {
                    // Query pre-roll advertise when first start play if has.
                    if (Globals.gHasAdv && (null != mAdvManager)) {
                        mAdvManager.setPreVoguePlayerListener();
                        mAdvManager.queryPreAdv(TvDetailsActivity.this, mVideoId, mVideoIdx);
                    } else {
                        queryVideoFile(mVideoId, mVideoIdx);
                    }
                }
            }
        }
    }
    
    private void onPlayNext() {
        CntStatistics.clickPlayerNextButton(mVideoId, mVideoIdx);
        startToPlayEpisodeNext();
    }
    
    private void onFullScreen() {
        // The guard keeps the statistics and the layout change to once per entry into full screen.
        if (!mIsFullScreenMode) {
            mIsFullScreenMode = true;
            CntStatistics.clickDetailsFullScreen(mVideoId, mVideoIdx);

            // Just change the layout params of the player.
            updatePlayerLayoutParams();

            if (null != mAdvManager) {
                mAdvManager.updateLayout(mIsFullScreenMode);
            }

            CntStatistics.openPlayerPage(mVideoId, mVideoIdx);
        }
    }

    private void onLoginState(JsonBase jsonBase) {
        int isActiviated = 0;
        if (null != jsonBase) {
            isActiviated = jsonBase.getStatus();
        }
        // Set in both branches, whether the login check passes or the login page is opened.
        mActivityPausedByLogin = true;
        // Status 1 applies the favorite that was waiting for login. Any other status, including a
        // null response, pauses playback and opens the account activity.
        if (1 == isActiviated) {
            setFavoriteIfBreak();
        } else {
            playerPauseByUserLogin(true);
            CntStatistics.openLoginPageFromDetails(mIsFullScreenMode, mVideoId, mVideoIdx);
            // Start the account activity.
            startAccountActivity();
        }
    }

    private void onFavoriteAlbumButton() {
        // Toggle the favority.
        mEpisodeFavoritiesPendding = 3 - mEpisodeFavorities;
        LogUtil.d("TvDetailsActivity", "onFavoriteAlbumButton: mEpisodeFavorities=" + mEpisodeFavorities);
        String albumFavoriteUrl = CNTInterfaceInfo.getAlbumCollectUrl(
                mVideoId, mEpisodeFavoritiesPendding);
        if (null != mJsonParseRepository && !TextUtils.isEmpty(albumFavoriteUrl)) {
            Log.d("TvDetailsActivity", "onFavoriteAlbumButton: url=" + albumFavoriteUrl);
            mJsonParseRepository.loadData(albumFavoriteUrl, "onAlbumFavoriteResult",
                    this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }

    private void onVideoFavority() {
        // Toggle the favority.
        mVideoFavoritiesPendding = 3 - mVideoFavorities;
        LogUtil.d("TvDetailsActivity", "onVideoFavority: onVideoFavority=" + mVideoFavoritiesPendding);
        String videoFavorityUrl = CNTInterfaceInfo.getCollectUrl(mVideoId, mVideoIdx, mVideoFavoritiesPendding);
        if (null != mJsonParseRepository && !TextUtils.isEmpty(videoFavorityUrl)) {
            Log.d("TvDetailsActivity", "onVideoFavority: url=" + videoFavorityUrl);
            mJsonParseRepository.loadData(videoFavorityUrl, "onVideoFavoriteResult",
                    this, CntUtils.getTokenHeader(), JsonSetCollect.class);
        }
    }

    private void onEpisode() {
        Log.d("TvDetailsActivity", "onEpisode...");
        CntStatistics.clickPlayerEpisodeButton(mVideoId, mVideoIdx);

        showPlayerBarsDelay(false);
        showPlayerEpisodeList();
    }

    private void onEpisodeItem(long videoId, int videoIdx, int position) {
        // Playback stops while mVideoId and mVideoIdx still refer to the old video. The new ids
        // are assigned afterwards.
        stopCurrentPlay();
        
        mVideoId = videoId;
        mVideoIdx = videoIdx;
        mEpisodeListPosition = position;
        Log.d("TvDetailsActivity", "onEpisodeItem: vid=" + mVideoId+ ", vidx=" + mVideoIdx
                + ", position=" + position);
        // Records whether the next video came from the episode list (true) or from the related
        // grid (false).
        mIsCurrentEpisodeList = true;
        startToPlayVideo(mVideoId, mVideoIdx);
    }
    
    private void onRelativeItemClick(int position, Object object) {
        // A non-null object of another type throws here. A null object skips the whole click.
        JsonDatasRecommendList mCurrentRecommendData = (JsonDatasRecommendList) object;
        if (null != mCurrentRecommendData) {
            stopCurrentPlay();
            
            long currVideoId = mVideoId;
            mVideoId = mCurrentRecommendData.getVideoId();
            mVideoIdx = mCurrentRecommendData.getIdx();
            
            // Parse parameters for relative program statistics
            int tabIdx = (position % 3) + 1;
            int itemIdx = (position / 3) + 1;
            CntStatistics.clickDetailsRelatives(mVideoId, mVideoIdx, tabIdx, itemIdx);
            Log.d("TvDetailsActivity", "onRelativeItemClick: mEpisodeListPosition=" + mEpisodeListPosition
                    + ", mVideoId=" + mVideoId + ", mVideoId="
                    + mVideoId + ", mVideoIdx=" + mVideoIdx);
            mIsCurrentEpisodeList = false;
            startToPlayVideo(mVideoId, mVideoIdx);
        }
    }
    
    private void onPromotionInfo(AdInfoList adList) {
        String promotionWebViewUrl = null;
        AdInfo info = null;
        if (adList != null) {
            List<AdInfo> InfoList = adList.getAdList();
            // Only the first ad is used. A promotion needs a non-empty web view URL, otherwise
            // business mode is turned off.
            if (InfoList != null && InfoList.size() > 0) {
                info = InfoList.get(0);
                if (info != null) {
                    promotionWebViewUrl = info.getPromotionWebViewUrl();
                }
            }
        }

        if (!TextUtils.isEmpty(promotionWebViewUrl)) {
            mPromotionAdInfo = info;
            if (null != mBusinessWebView) {
                mBusinessWebView.loadUrl(promotionWebViewUrl);
            }
            mIsBusinessMode = true;
            // Business mode is recorded even in full screen, but the container is made visible
            // only outside it.
            if (!mIsFullScreenMode && null != mBusinessContainer) {
                mBusinessContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mIsBusinessMode = false;
            if (null != mBusinessContainer) {
                mBusinessContainer.setVisibility(View.GONE);
            }
        }
    }
    
    private void sendUserWatchVideo() {
        String userWatchedVideoUrl = CNTInterfaceInfo.getUserWatchedVideoUrl(mVideoId, mVideoIdx);
        if (!TextUtils.isEmpty(userWatchedVideoUrl)) {
            Log.d("TvDetailsActivity", "sendUserWatchVideo: url=" + userWatchedVideoUrl);
            StatisticsHttpRequestRepository.onRequest(userWatchedVideoUrl,
                    CntUtils.getTokenHeader());
        }
    }
    
    private void sendPreparingTimeOut() {
        long preparingTime = mVideoView.getPreparingTime();
        CntStatistics.sendPlayerPreparingStatData(mVideoId, mVideoIdx, preparingTime);
    }
    
    private void sendPlayButtonStatistics() {
        if (null != mVideoView) {
            // The press counts as a pause only if the video is playing, so this reading depends on
            // the player state before it is toggled.
            if (mVideoView.isPlaying()) {
                // If the video is playing, send the statistics data.
                CntStatistics.clickPlayerPauseButton(mVideoId, mVideoIdx);
            }
        }
    }

}
