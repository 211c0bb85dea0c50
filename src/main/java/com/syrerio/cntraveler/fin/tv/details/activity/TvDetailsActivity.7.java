package com.syrerio.cntraveler.fin.tv.details.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetHotelList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetQueryVideoFile;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetRecommendList;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetTips;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetVideoEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasEpisodeList;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasGetTips;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasQueryVideoFile;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasVideoDetail;
import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.fin.tv.database.PlaybackRecordManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;
import com.syrerio.cntraveler.fin.tv.details.widget.PlayerAnimationView;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.fin.tv.utils.TvDialogUtils;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.DialogUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;
import java.util.List;

/**
 * TV details screen. It holds the player, the episode list and the info, hotel and tip tabs, and
 * drives the flow from network check through URL query to playback.
 */
public class TvDetailsActivity extends CntTvBaseActivity {

    private RelativeLayout mPlayerContainer = null;
    private RelativeLayout mPlayerEpisodeListContainer = null;
    private TextView mDetailsInfoTabLabel = null;
    private TextView mDetailsHotelTabLabel = null;
    private TextView mDetailsTipTabLabel = null;
    private ImageView mTabRightDivider = null;
    private WebView mTipWebView = null;

    private SyrerioPlayerView mVideoView = null;
    private PlayerAnimationView mNotifyView = null;

    private boolean mIsFullScreenMode = false;
    private boolean mStartWithPlayerMode = false;
    private boolean mIsNetworkAvailable = false;
    private boolean mIsPreAdvShown = false;
    private boolean mIsBuffering = false;
    private boolean mPlayerScrollOutOfScreen = false;
    private boolean mPlayerPausedAfterScrollOutOfScreen = false;
    private boolean mIsCurrentEpisodeList = false;
    private boolean mIsPlayerPausedAfterNetworkInavailable = false;
    private boolean mNetworkInavailableCausePlayerNotStart = false;
    private boolean mPlayerPausedByUserLogin = false;
    private boolean mPlayerPausedByPromotionAction = false;

    /**
     * -1 means no position in the episode list yet. startToPlayEpisodeNext then begins at entry 0.
     */
    private int mEpisodeListPosition = -1;
    private int mVideoIdx = 0;
    private int mBackedVideoIdx = 0;
    private int mQueryVideoIdx = 0;

    private int mCurrentTime = 0;
    private int mDuration = 0;

    private long mVideoId = 0;
    /**
     * Video to resume once the network comes back. It is set only when a start was blocked because
     * the device was offline.
     */
    private long mBackedVideoId = 0;
    private long mQueryVideoId = 0;

    private String mVideoUrl = null;
    private String mQueryVideoFileUrl = null;

    private VogueAdvManagerTv mAdvManager = null;
    private PlayerTimerManager mTimerManager = null;
    private JsonDatasVideoDetail mVideoDetailsInfo = null;
    private JsonDatasEpisodeList mEpisodeListData = null;

    /**
     * Entry point for playing a video. Network state is only rechecked while mIsNetworkAvailable
     * is false. Once it is true, a later call skips the connectivity check and starts loading
     * straight away.
     */
    private void startToPlayVideo(long videoId, int idx) {
        boolean isNetworkAvailable = CntUtils.isNetworkConnected(this);
        if (!mIsNetworkAvailable) {
            if (isNetworkAvailable) {
                mIsNetworkAvailable = true;
                mNetworkInavailableCausePlayerNotStart = false;
                mIsPlayerPausedAfterNetworkInavailable = false;
            } else {
                // While offline, remember the requested video so it can be started once the
                // network returns. Nothing is loaded until then; the dialog has no actions.
                mNetworkInavailableCausePlayerNotStart = true;
                mBackedVideoId = videoId;
                mBackedVideoIdx = idx;
                TvDialogUtils.showTvInfoDialog(this, getResources()
                        .getString(R.string.string_details_network_not_available), null,
                        new DialogUtils.OnDialogListener() {
                            
                            @Override
                            public void onPositiveListener() {                                
                            }
                            
                            @Override
                            public void onNegativeListener() {                                
                            }
                        });
            }
        }
        if (mIsNetworkAvailable) {
            // Loading only starts after connectivity is confirmed. Details, ads, promotion and
            // focus are all set up for the current mVideoId and mVideoIdx, not the arguments
            // passed in.
            hidePlayerEpisodeList();
            getVideoInfo();
            initAdv();
            getPromotion();
            setFocus2PlayerContainer();
            if (mDetailsInfoTabLabel != null && !mDetailsInfoTabLabel.isSelected()) {
                showInfoTab();
            }
        }
    }

    private void startVideoPlay() {
        if (mVideoView != null) {
            mVideoView.setPlayerTimer(new PlayerTimerManager.OnPlayerTimerListener() {
                
                @Override
                public void onTimer() {
                    mHandler.sendEmptyMessage(4);
                }
            });
            mVideoView.setOnPlayerListener(new SyrerioPlayerView.OnPlayerListener() {

                @Override
                public void onPrepared() {
                    sendUserWatchVideo();
                    if (mNotifyView != null) {
                        mNotifyView.showNotification(false);
                        // delay display user message.
                        long delayTime = 1000;
                        // The notification is hidden at once. Whether to show it again is decided
                        // one second later, so the focus and full-screen state at that moment are
                        // used, not the state at prepare time.
                        mNotifyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mPlayerContainer != null) {
                                    mNotifyView
                                            .showNotification((mPlayerContainer.hasFocus() && !mIsFullScreenMode));

                                }
                            }
                        }, delayTime);
                    }
                    if (mVideoView != null) {
                        mVideoView.invalidate();
                    }
                    updatePlayPauseButton(true);
                    updateNextButton();
                    if (mVideoView != null) {
                        int duration = mVideoView.getDuration();
                        Log.i("TvDetailsActivity", "VogueVideoView duration=" + duration);
                        setDurationTime(duration);
                    }

                    // Prepare can finish after the player has left the screen, after a login or
                    // after a promotion action started. In those cases pause immediately so
                    // playback does not start unseen or behind that action. The scroll flag lets
                    // the pause be undone later.
                    if (mPlayerScrollOutOfScreen) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        mPlayerPausedAfterScrollOutOfScreen = true;
                    }
                    if (mPlayerPausedByUserLogin) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        updatePlayPauseButton(false);
                    }
                    if (mPlayerPausedByPromotionAction) {
                        if (mVideoView != null) {
                            mVideoView.pause();
                        }
                        updatePlayPauseButton(false);
                    }
                    sendPreparingTimeOut();
                }                

                @Override
                public void onInfo(int what, int extra) {
                    Log.d("TvDetailsActivity", "onInfo: what=" + what + ", extra=" + extra);
                    // 701: buffering start, 702: buffering end
                    if (what == 701) {
                        mIsBuffering = true;
                        if (mVideoView != null && mVideoView.getVisibility() != View.VISIBLE) {
                            cancelFaovoritiesToast();
                            showBufferingView(true);
                        }
                    } else if (what == 702) {
                        mIsBuffering = false;
                        showBufferingView(false);
                    }
                }

                @Override
                public boolean onError(int what, int extra) {
                    CntStatistics.sendPlayerErrorStatData(mVideoId, mVideoIdx, what, extra);
                    return false;
                }

                @Override
                public void onCompletion() {
                    // Finishing a video moves on to the next entry of the episode list, if there
                    // is one.
                    startToPlayEpisodeNext();
                }

                @Override
                public void onScreenShot(Bitmap bitmap) {
                }

                @Override
                public void onPlayerStart() {

                }

                @Override
                public void onPlayerPaused() {
                }

                @Override
                public void onPreparingTimeOut() {
                    CntStatistics.sendPlayerStartTimeoutStatData(mVideoId,
                            mVideoIdx, mVideoUrl, CntUtils.getHostIpAdds(mVideoUrl));
                }                
            });
            Log.d("TvDetailsActivity", "startVideoPlay: url=" + mVideoUrl);
            mVideoView.setVideoPath(mVideoUrl);
        }
    }

    /**
     * Always stops the current playback first. It only advances when the list has more than one
     * entry and the current position is not the last. Example: size 3, position -1 becomes 0 and
     * position 1 becomes 2. At position 2 nothing new starts and the player stays stopped.
     */
    private void startToPlayEpisodeNext() {
        stopCurrentPlay();
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> episodeList = mEpisodeListData.getEpisodeList();
            if (episodeList != null) {
                int max = episodeList.size();
                if (max > 1) {
                    int nextPosition = mEpisodeListPosition;
                    if (mEpisodeListPosition < (max - 1)) {
                        ++nextPosition;
                    }
                    if (nextPosition != mEpisodeListPosition) {
                        mEpisodeListPosition = nextPosition;
                        JsonEpisodeList item =
                                episodeList.get(mEpisodeListPosition);
                        if (item != null) {
                            mVideoId = item.getVideoId();
                            mVideoIdx = item.getIdx();
                            mIsCurrentEpisodeList = true;
                            Log.d("TvDetailsActivity", "startToPlayEpisodeNext:mEpisodeListPosition="
                                    + mEpisodeListPosition + ", mVideoId=" + mVideoId
                                    + ", mVideoIdx=" + mVideoIdx + ", mIsCurrentEpisodeList="
                                    + mIsCurrentEpisodeList);
                            startToPlayVideo(mVideoId, mVideoIdx);
                        }
                    }
                }
            }
        }
    }

    private void startPlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // With ads enabled, only the pre-roll query is started here. The video file query is not
        // made directly on this path.
        if (Globals.gHasAdv) {
            if (mAdvManager != null) {
                mAdvManager.setPreVoguePlayerListener();
                mAdvManager.queryPreAdv(this, mVideoId, mVideoIdx);
            }
        } else {
            queryVideoFile(mVideoId, mVideoIdx);
        }
    }

    private void queryVideoFile(long videoId, int videoIdx) {
        queryVideoFile(videoId, videoIdx, false);
    }

    private void queryVideoFile(long videoId, int videoIdx, boolean https) {
        String url = CNTInterfaceInfo.getQueryVideoFileUrl(videoId, videoIdx, https);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            Log.d("TvDetailsActivity", "queryVideoFile: url=" + url);
            // Remember what was queried, so the response handlers can report errors and retry for
            // the same video. A newer query overwrites these values.
            mQueryVideoId = videoId;
            mQueryVideoIdx = videoIdx;
            mQueryVideoFileUrl = url;
            // name of the callback method invoked with the result
            String tag = "onHttpQueryVideoFile";
            if (https) {
                tag = "onHttpsQueryVideoFile";
            }
            mJsonParseRepository.loadData(url, tag, this,
                    CntUtils.getTokenHeader(), JsonGetQueryVideoFile.class);
        }
    }

    private void onHttpQueryVideoFile(JsonGetQueryVideoFile response) {
        boolean successful = false;
        if (response != null) {
            JsonDatasQueryVideoFile videoFile = response.getDatas();
            if (videoFile != null) {
                String videoUrl = videoFile.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    onQueryVideoFile(videoUrl);
                    successful = true;
                }
            }
        }
        // A missing or empty video URL over HTTP is reported and retried once over HTTPS. The
        // HTTPS handler does not retry again.
        if (!successful) {
            CntStatistics
                .sendPlayerUrlRequestErrorStatData(mQueryVideoId,
                        mQueryVideoIdx, 2,
                        "http",
                        CntUtils.getHostIpAdds(mQueryVideoFileUrl));
            queryVideoFile(mQueryVideoId, mQueryVideoIdx, true);
        }
    }

    private void onHttpsQueryVideoFile(JsonGetQueryVideoFile response) {
        boolean successful = false;
        if (response != null) {
            JsonDatasQueryVideoFile videoFile = response.getDatas();
            if (videoFile != null) {
                String videoUrl = videoFile.getVideoUrl();
                if (!TextUtils.isEmpty(videoUrl)) {
                    successful = true;
                    onQueryVideoFile(videoUrl);
                }
            }
        }
        // This is the last attempt. A failure here only shows a dialog and reports the error, and
        // playback is not started.
        if (!successful) {
            Log.e("TvDetailsActivity", "onHttpsQueryVideoFile: vid=" + mQueryVideoId + ", idx=" + mQueryVideoIdx);
            TvDialogUtils.showTvInfoDialog(this, getResources().getString(R.string.string_video_is_not_available), null,
                    new DialogUtils.OnDialogListener() {
                        
                        @Override
                        public void onPositiveListener() {                            
                        }

                        @Override
                        public void onNegativeListener() {                          
                        }
                    });
            CntStatistics.sendPlayerUrlRequestErrorStatData(mQueryVideoId, mQueryVideoIdx,
                    2, "https",
                    CntUtils.getHostIpAdds(mQueryVideoFileUrl));
        }
    }

    private void onQueryVideoFile(String videoUrl) {
        // The flag is set when offline, but playback is still started with the URL that was
        // received.
        if (!mIsNetworkAvailable) {
            mNetworkInavailableCausePlayerNotStart = true;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoUrl = videoUrl;
            startVideoPlay();
            if (mAdvManager != null) {
                mAdvManager.getCornerAdvConfig(this, mVideoId, mVideoIdx);
            }
        }
    }

    private void stopCurrentPlay() {
        if (mAdvManager != null) {
            if (mIsPreAdvShown) {
                mAdvManager.resetPreAdv();
            }
            mAdvManager.stopPauseAdv();
            mAdvManager.stopCornerAdv();
        }
        if (mVideoView != null) {
            if (mIsFullScreenMode) {
                if (mPlayerEpisodeListContainer != null) {
                    mPlayerEpisodeListContainer.setVisibility(View.GONE);
                }
                showPlayerBars(true);
            }
            updatePlayPauseButton(false);
            Log.d("TvDetailsActivity", "stopCurrentPlay...");
            // Statistics are read from the timer before the player is stopped.
            CntStatistics.sendPlayerStopStatData(mVideoId, mVideoIdx, mTimerManager.getTimePlayed(),
                            mTimerManager.getTimeBuffered(), mTimerManager.getBufferingCount());
            mVideoView.stopPlayback();
            // No playback record is saved while a pre-roll ad is shown. The record must be saved
            // before the position and duration are reset below, because it reads both.
            if (!mIsPreAdvShown) {
                savePlaybackRecord();
            }
        }
        mIsPlayerPausedAfterNetworkInavailable = false;
        mCurrentTime = 0;
        mDuration = 0;
        mVideoUrl = null;
        updatePlayerTime();
    }

    /**
     * Removes the ad layout. It does not reset the pre-roll state the way stopCurrentPlay does.
     */
    private void stopAdvManager() {
        if (mAdvManager != null) {
            mAdvManager.destroyAdvLayout();
        }
    }
   
    /**
     * A record is always stored, even before the details have loaded. Image, name and user are
     * added only once mVideoDetailsInfo exists.
     */
    private void savePlaybackRecord() {
        PlaybackRecord record =
                new PlaybackRecord(mVideoId, mVideoIdx, mCurrentTime, mDuration);
        if (record != null && mVideoDetailsInfo != null) {
            record.setImg(getImageFromEpisodeList());
            record.setEpisodeName(mVideoDetailsInfo.getVideoName());
            record.setUserId(UserInfoManager.gUserId);
        }
        PlaybackRecordManager.getInstance().setPlaybackRecord(record);
    }

    /**
     * Returns null unless the list entry at mEpisodeListPosition is the video now playing, with
     * matching id and idx. This keeps a stale position from giving the wrong image.
     */
    private String getImageFromEpisodeList() {
        String image = null;
        if (mEpisodeListData != null) {
            List<JsonEpisodeList> episodeList =
                    mEpisodeListData.getEpisodeList();
            if (episodeList != null && mEpisodeListPosition >= 0
                    && (mEpisodeListPosition < episodeList.size())) {
                JsonEpisodeList item = episodeList.get(mEpisodeListPosition);
                if (item != null) {
                    Log.d("TvDetailsActivity", "getImageFromEpisodeList: mVideoId="
                            + mVideoId + ", mVideoIdx=" + mVideoIdx
                            + ", mEpisodeListPosition=" + mEpisodeListPosition + ", item=" + item);
                    if (item.getVideoId() == mVideoId && item.getIdx() == mVideoIdx) {
                        image = item.getImg();
                    }
                }
            }
        }
        return image;
    }

    /**
     * Starts independent loads for details, recommendations, episode list, hotels and tips. Each
     * result arrives through the callback named by its tag.
     */
    private void getVideoInfo() {
        String videoDetailsUrl = CNTInterfaceInfo.getVideoDetailsUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(videoDetailsUrl)) {
            Log.d("TvDetailsActivity", "getVideoInfo: details url=" + videoDetailsUrl);
            mJsonParseRepository.loadData(videoDetailsUrl,
                    "onGetVideoDetails", this,
                    CntUtils.getTokenHeader(), JsonGetVideoDetail.class);
        }

        String relativesUrl =
                CNTInterfaceInfo.getRecommendListUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(relativesUrl)) {
            Log.d("TvDetailsActivity", "getVideoInfo: relatives url=" + relativesUrl);
            mJsonParseRepository.loadData(relativesUrl,
                    "onGetRecommendList", this,
                    CntUtils.getTokenHeader(), JsonGetRecommendList.class);
        }

        // The episode list is only fetched for a fresh details screen. When playback started in
        // player mode or came from the list, the loaded list is reused so mEpisodeListPosition
        // stays valid.
        if (!mStartWithPlayerMode && !mIsCurrentEpisodeList) {
            String episodeListUrl =
                    CNTInterfaceInfo.getVideoEpisodeListUrl(mVideoId);
            if (mJsonParseRepository != null && !TextUtils.isEmpty(episodeListUrl)) {
                Log.d("TvDetailsActivity", "getEpisodeList: url=" + episodeListUrl);
                mJsonParseRepository.loadData(episodeListUrl,
                        "onGetVideoEpisodeList", this,
                        CntUtils.getTokenHeader(), JsonGetVideoEpisodeList.class);
            }
        } else {
            updateDetailsEpisodeList();
        }

        String hotelListUrl = CNTInterfaceInfo.getTvHotelListUrl(mVideoId, mVideoIdx);
        if (mJsonParseRepository != null && !TextUtils.isEmpty(hotelListUrl)) {
            Log.d("TvDetailsActivity", "getTvHotelList: url=" + hotelListUrl);
            mJsonParseRepository.loadData(hotelListUrl, "onGetHotelList", this,
                    CntUtils.getTokenHeader(), JsonGetHotelList.class);
        }

        getTips();
    }

    private void getPromotion() {
        if (mAdvManager != null) {
            mAdvManager.queryPromotionAdv(this, mVideoId, mVideoIdx);
        }
    }
    
    private void getTips() {
        String url = CNTInterfaceInfo.getTvVideoTipsUrl(mVideoId, mVideoIdx);
        if (!TextUtils.isEmpty(url) && mJsonParseRepository != null) {
            Log.d("TvDetailsActivity", "getTips: url=" + url);
            mJsonParseRepository.loadData(url, "onGetTips", this,
                    CntUtils.getTokenHeader(), JsonGetTips.class);
        }
    }

    /**
     * An empty or missing tip hides the tip tab and clears the web view with about:blank, so a
     * previous video's tip is not left on screen.
     */
    private void onGetTips(JsonGetTips response) {
        String data = null;
        if (response != null) {
            JsonDatasGetTips info = response.getDatas();
            if (info != null) {
                data = info.getHtml();
            }
        }
        if (mTipWebView != null) {
            if (!TextUtils.isEmpty(data)) {
                if (mDetailsTipTabLabel != null) {
                    mDetailsTipTabLabel.setVisibility(View.VISIBLE);
                    // The tip tab goes after the hotel tab when that tab is visible, otherwise
                    // after the info tab. Focus links and the divider follow that order.
                    if (mDetailsHotelTabLabel != null
                            && mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
                        mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_hotel_id);
                        mTabRightDivider.setVisibility(View.VISIBLE);
                    } else {
                        mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_tip_id);
                        mDetailsTipTabLabel.setNextFocusLeftId(R.id.details_tab_info_id);
                        mTabRightDivider.setVisibility(View.GONE);
                    }
                }
                mTipWebView.loadUrl(data);                
            } else {
                mDetailsTipTabLabel.setVisibility(View.GONE);
                if (mDetailsHotelTabLabel != null
                        && mDetailsHotelTabLabel.getVisibility() == View.VISIBLE) {
                    // With no tip tab, the last visible tab points its right focus at itself, so
                    // pressing right stays on that tab.
                    mDetailsHotelTabLabel.setNextFocusRightId(R.id.details_tab_hotel_id);
                    mTabRightDivider.setVisibility(View.VISIBLE);
                } else {
                    mDetailsInfoTabLabel.setNextFocusRightId(R.id.details_tab_info_id);
                    mTabRightDivider.setVisibility(View.GONE);
                }
                mTipWebView.loadUrl("about:blank");                
            }
        }
    }
}
