/*
 * Plays a queue of pre-roll ad videos on a player view supplied from outside, showing a countdown
 * label and an optional clickable banner image over it. showAdv builds the URL list and a table of
 * cumulative start times from an AdInfoList, then playPreAdvVideo starts the ad at
 * mCurrentAdvIndex. The player listener moves the index forward on completion or error until the
 * queue runs out, and then tells OnPreAdvListener.onCompletion. A player timer posts handler
 * messages, and each message recomputes the remaining seconds from mTotalTime, the cumulative
 * table and PlayerTimerManager's current time. The current AdInfo is stored as this view's tag,
 * and the click and statistics methods read it back from there.
 */
package com.syrerio.cntraveler.fin.tv.adv.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.adv.ADTools;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvStat;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.media.widget.SyrerioPlayerView;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;

import java.util.ArrayList;
import java.util.List;

public class PreAdvLayoutTv extends RelativeLayout {
    private static final String TAG = "PreAdvLayoutTv";
    private static final int MESSAGE_UPDATE_ADV_PLAYER_TIME = 0;

    /**
     * Sizes for the non-fullscreen layout, in pixels: each value is multiplied by
     * Globals.gScreenScale and truncated toward zero, so at a scale of 1.0 the width 152.28
     * becomes 152.
     */
    private static final int COUNTDOWN_WIDTH = (int)(152.28 * Globals.gScreenScale);
    private static final int COUNTDOWN_HEIGHT = (int)(45.36 * Globals.gScreenScale);
    private static final int COUNTDOWN_TOP_MARGIN = (int)(51 * Globals.gScreenScale);
    private static final int COUNTDOWN_RIGHT_MARGIN = (int)(45.0f * Globals.gScreenScale);
    private static final int IMAGE_WIDTH = (int)(275.40000000000003 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT = (int)(92.88000000000001 * Globals.gScreenScale);
    private static final int IMAGE_MARGIN = (int)(45 * Globals.gScreenScale);
    private static final float COUNTDOWN_TEXT_SIZE = (19.44f * Globals.gScreenScale);

    /**
     * Fullscreen sizes. initLayoutView also applies these as the starting layout, which matches
     * mIsFullScreen defaulting to true.
     */
    private static final int COUNTDOWN_WIDTH_FULLSCREEN = (int)(282.0f * Globals.gScreenScale);
    private static final int COUNTDOWN_HEIGHT_FULLSCREEN = (int)(84.0f * Globals.gScreenScale);
    private static final int COUNTDOWN_TOP_MARGIN_FULLSCREEN = (int)(44.0f * Globals.gScreenScale);
    private static final int COUNTDOWN_RIGHT_MARGIN_FULLSCREEN = (int)(39.0f * Globals.gScreenScale);
    private static final int IMAGE_WIDTH_FULLSCREEN = (int)(510 * Globals.gScreenScale);
    private static final int IMAGE_HEIGHT_FULLSCREEN = (int)(172 * Globals.gScreenScale);
    private static final int IMAGE_MARGIN_FULLSCREEN = (int)(84 * Globals.gScreenScale);
    private static final float COUNTDOWN_TEXT_SIZE_FULLSCREEN = (36.0f * Globals.gScreenScale);

    private OnPreAdvListener mOnPreAdvListener = null;

    private TextView mCountDownText = null;
    private ImageView mBannerImage = null;

    private SyrerioPlayerView mTvPlayer = null;

    private JsonParseRepository mRepository = null;
    private AdInfoList mPreAdInfoList = null;
    private List<String> mPreVideoUrls = null;
    private List<AdInfo> mAdvInfoLst = null;

    /**
     * Entry i holds the summed lengths of all ads before ad i, and the array has one entry per ad.
     * It lets the countdown subtract the ads already played without having to track them.
     */
    private int[] mTimePasseds = null;
    private int mCurrentAdvIndex = 0;
    /**
     * Sum of getAdTimeLength over the whole queue. reset and onSkip set it to 0, which drives the
     * countdown to 0.
     */
    private int mTotalTime = 0;
    private int mVideoIdx = 0;
    private long mVideoId = 0;
    /**
     * Set by forceStop. The next showAdv call sees it, clears it and returns without playing
     * anything, so a cancel suppresses exactly one later showAdv.
     */
    private boolean mIsCancel = false;
    private boolean mIsFullScreen = true;

    public interface OnPreAdvListener {
        public void onDisplay();
        public void onCompletion();
    }

    public PreAdvLayoutTv(Context context) {
        super(context);
        initLayoutView();
    }

    public PreAdvLayoutTv(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutView();
    }

    public PreAdvLayoutTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutView();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view, so
     * countdown text updates run on that thread whatever thread the timer fires on.
     */
    private Handler mPreAdvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_UPDATE_ADV_PLAYER_TIME:
                    updateCountDown();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only posts a message; updateCountDown does the actual text work inside the handler.
     */
    private PlayerTimerManager.OnPlayerTimerListener mOnPlayerTimerListener = new PlayerTimerManager.OnPlayerTimerListener() {
        @Override
        public void onTimer() {
            Log.d(TAG, "onTimer...");
            mPreAdvHandler.sendEmptyMessage(MESSAGE_UPDATE_ADV_PLAYER_TIME);
        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.pre_adv_banner_id) {
                onBanner();
            }
        }
    };

    /**
     * Runs when an ad is ready to play: tells the listener, makes the overlay visible and reports
     * a display statistic for the ad that playPreAdvVideo stored as the tag.
     */
    private SyrerioPlayerView.OnPlayerListener mOnVogueTvPlayerListener = new SyrerioPlayerView.OnPlayerListener() {
        @Override
        public void onPrepared() {
            if (null != mOnPreAdvListener) {
                mOnPreAdvListener.onDisplay();
            }
            setVisibility(View.VISIBLE);

            setControllBarVisible(false);

            sendDisplayTimeStat();
        }

        @Override
        public void onPlayerStart() {

        }

        @Override
        public void onInfo(int arg1, int arg2) {

        }

        @Override
        public void onScreenShot(Bitmap bitmap) {

        }

        // Stops this ad and reports completion while the tag still refers to it, then moves to the
        // next index. After the last ad, playPreAdvVideo fails its bounds check and calls
        // onCompletion instead.
        @Override
        public void onCompletion() {
            if (null != mTvPlayer) {
                mTvPlayer.stopPlayback();
                Log.d(TAG, "onCompletion: stop tv pre adv player!!!");
            }

            sendCompleteStat();

            mCurrentAdvIndex++;
            playPreAdvVideo();
        }

        @Override
        public void onPreparingTimeOut() {

        }

        @Override
        public void onPlayerPaused() {

        }

        // Handled like a normal completion, so one failing ad is skipped and the rest of the queue
        // still plays.
        @Override
        public boolean onError(int extra, int type) {
            if (null != mTvPlayer) {
                mTvPlayer.stopPlayback();
            }

            sendCompleteStat();

            mCurrentAdvIndex++;
            playPreAdvVideo();

            return false;
        }
    };

    public void setControllBarVisible(boolean showNoavi) {

    }

    /**
     * Releases references and empties the lists. updateLayout dereferences the views without null
     * checks, so it must not be called after this.
     */
    public void onDestroy() {
        mOnPreAdvListener = null;
        mTvPlayer = null;

        mPreAdInfoList = null;
        mCountDownText = null;
        mTimePasseds = null;

        if(null != mBannerImage){
            mBannerImage.setImageDrawable(null);
            mBannerImage = null;
        }

        if (null != mPreVideoUrls) {
            mPreVideoUrls.clear();
            mPreVideoUrls = null;
        }

        if (null != mAdvInfoLst) {
            mAdvInfoLst.clear();
            mAdvInfoLst = null;
        }
    }

    /**
     * Pauses only a playing ad, and detaches the timer so the countdown stays frozen while paused.
     */
    public void pause() {
        if (null != mTvPlayer) {
            if (mTvPlayer.isPlaying()) {
                mTvPlayer.pause();
                mTvPlayer.setPlayerTimer(null);
            }
        }
    }

    /**
     * Restarts the player and attaches the timer again so the countdown resumes. It does not check
     * whether the player was playing before.
     */
    public void resume() {
        if (null != mTvPlayer) {
            mTvPlayer.start();
            mTvPlayer.setPlayerTimer(mOnPlayerTimerListener);
        }
    }

    /**
     * Removes queued countdown messages first, so no stale update lands after playback stops. With
     * mTotalTime at 0, any later countdown clamps to 0.
     */
    public void reset() {
        if (null != mPreAdvHandler) {
            mPreAdvHandler.removeMessages(MESSAGE_UPDATE_ADV_PLAYER_TIME);
        }

        if (null != mTvPlayer) {
            mTvPlayer.setPlayerTimer(null);
            mTvPlayer.stopPlayback();
        }

        mTotalTime = 0;
    }

    public void setRepository(JsonParseRepository repository) {
        mRepository = repository;
    }

    public void setFullScreen(boolean isFullScreen) {
        updateLayout(isFullScreen);
        mIsFullScreen = isFullScreen;
    }

    /**
     * Chooses between the window and fullscreen constants and writes them into the existing layout
     * params. The text size is passed as COMPLEX_UNIT_PX, so the screen scale is applied once,
     * through the constants only. At a scale of 1.0, fullscreen gives a 282x84 label with 36px
     * text.
     */
    public void updateLayout(boolean isFullScreen) {
        int countDownWidth = COUNTDOWN_WIDTH;
        int countDownheight = COUNTDOWN_HEIGHT;
        int countDownRightMargin = COUNTDOWN_RIGHT_MARGIN;
        int countDown_Top_Margin = COUNTDOWN_TOP_MARGIN;
        int imageWidth = IMAGE_WIDTH;
        int imageHeight = IMAGE_HEIGHT;
        int imageMargin = IMAGE_MARGIN;
        float countDownTextSize = COUNTDOWN_TEXT_SIZE;
        if (isFullScreen) {
            countDownWidth = COUNTDOWN_WIDTH_FULLSCREEN;
            countDownheight = COUNTDOWN_HEIGHT_FULLSCREEN;
            countDownRightMargin = COUNTDOWN_RIGHT_MARGIN_FULLSCREEN;
            countDown_Top_Margin = COUNTDOWN_TOP_MARGIN_FULLSCREEN;
            imageWidth = IMAGE_WIDTH_FULLSCREEN;
            imageHeight = IMAGE_HEIGHT_FULLSCREEN;
            imageMargin = IMAGE_MARGIN_FULLSCREEN;
            countDownTextSize = COUNTDOWN_TEXT_SIZE_FULLSCREEN;
        }

        // The casts rely on both views being direct children of the inflated RelativeLayout, so
        // their params are RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams countDownParams = (LayoutParams) mCountDownText.getLayoutParams();
        countDownParams.width = countDownWidth;
        countDownParams.height = countDownheight;
        countDownParams.rightMargin = countDownRightMargin;
        countDownParams.topMargin = countDown_Top_Margin;
        mCountDownText.setLayoutParams(countDownParams);
        mCountDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, countDownTextSize);

        RelativeLayout.LayoutParams adImageParams = (LayoutParams) mBannerImage.getLayoutParams();
        adImageParams.width = imageWidth;
        adImageParams.height = imageHeight;
        adImageParams.leftMargin = imageMargin;
        adImageParams.bottomMargin = imageMargin;
        mBannerImage.setLayoutParams(adImageParams);
    }

    /**
     * onSkip already fires onCompletion. The flag set afterwards makes the next showAdv a no-op.
     */
    public void forceStop() {
        onSkip();
        mIsCancel = true;
    }

    public void setOnPreAdvListener(OnPreAdvListener listener) {
        mOnPreAdvListener = listener;
    }

    public void setVideoInfo(long videoId, int videoIdx) {
        mVideoId = videoId;
        mVideoIdx = videoIdx;
    }

    public void setTvPreAdvPlayer(SyrerioPlayerView player) {
        Log.d(TAG, "setTvPreAdvPlayer: player=" + player);
        mTvPlayer = player;
        setOnVoguePlayerListener();
    }

    public void setOnVoguePlayerListener() {
        if (null != mTvPlayer) {
            mTvPlayer.setOnPlayerListener(mOnVogueTvPlayerListener);
        }
    }

    /**
     * obj is cast to AdInfoList, and a value of another type throws ClassCastException. A null
     * list or an empty ad list ends the flow at once with onCompletion. Example: ad lengths 15, 30
     * and 10 give mTimePasseds {0, 15, 45} and mTotalTime 55, so the label first shows 55.
     */
    public void showAdv(Object obj, long videoId, int videoIdx) {
        if (mIsCancel) {
            mIsCancel = false;
            return;
        }

        Log.d(TAG, "showAdv...");
        mTotalTime = 0;
        mTimePasseds = null;
        mPreAdInfoList = (AdInfoList)obj;

        if (null != mPreAdInfoList) {
            mVideoId = videoId;
            mVideoIdx = videoIdx;

            mPreVideoUrls = new ArrayList<>();
            mAdvInfoLst = mPreAdInfoList.getAdList();

            if (null != mAdvInfoLst && mAdvInfoLst.size() > 0) {
                final int NUM = mAdvInfoLst.size();
                Log.d(TAG, "showAdv: count=" + NUM);

                mTimePasseds = new int[NUM];
                for (int i = 0; i < NUM; i++) {
                    mPreVideoUrls.add(mAdvInfoLst.get(i).getVideoUrl());

                    // keep the current time passed.
                    mTimePasseds[i] = mTotalTime;

                    mTotalTime += mAdvInfoLst.get(i).getAdTimeLength();
                }

                if (null != mCountDownText) {
                    Context context = mCountDownText.getContext();
                    String strTime = context.getResources().getString(R.string.string_pre_adv_countdown_label,
                            mTotalTime);
                    mCountDownText.setText(strTime);
                }

                // The index is reset before the timer is attached and playback starts, so the
                // first timer tick reads the entry for ad 0.
                mCurrentAdvIndex = 0;
                if (null != mTvPlayer) {
                    Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    mTvPlayer.setPlayerTimer(mOnPlayerTimerListener);
                }
                playPreAdvVideo();
            } else {
                if (null != mOnPreAdvListener) {
                    mOnPreAdvListener.onCompletion();
                }
            }
        } else {
            if (null != mOnPreAdvListener) {
                mOnPreAdvListener.onCompletion();
            }
        }
    }

    /**
     * Plays the ad at mCurrentAdvIndex. An index past the end of the URL list, or a missing player
     * or list, ends the queue through onCompletion. mAdvInfoLst is read with the same index, which
     * works because mPreVideoUrls was filled from it in the same order.
     */
    private void playPreAdvVideo() {
        if (null != mTvPlayer && null != mPreAdInfoList && null != mPreVideoUrls
                && mCurrentAdvIndex <= mPreVideoUrls.size() - 1) {
            String adUrl = mPreVideoUrls.get(mCurrentAdvIndex);
            Log.d(TAG, "playPreAdvVideo: mCurrentAdvIndex=" + mCurrentAdvIndex + ", mTotalTime=" + mTotalTime +
                    ", url=" + adUrl);

            if (null != mTvPlayer) {
                mTvPlayer.setVideoPath(adUrl);
            }

            // process the ad image.
            AdInfo info = mAdvInfoLst.get(mCurrentAdvIndex);
            if (null != info) {
                String flag = SyrerioAdvStat.getAdFlag(info.getAdId());
                // Stamps the start time and stat flag on the AdInfo. The display, complete and
                // click statistics all measure their durations from this stamp.
                info.setStatStartTime(System.currentTimeMillis());
                info.setStatFlag(flag);

                String adUrlImage = info.getImgUrl();
                // The tag is how the listener, click and statistics code find the current ad. It
                // keeps pointing at the last ad after the queue ends.
                setTag(info);

                // With no image URL, the banner is hidden and its old bitmap cleared, so the
                // previous ad's banner does not show.
                if (TextUtils.isEmpty(adUrlImage)) {
                    mBannerImage.setVisibility(View.GONE);
                    mBannerImage.setImageBitmap(null);
                } else {
                    mBannerImage.setVisibility(View.VISIBLE);
                    GlideUtils.setImageViewUrl(mBannerImage.getContext(), mBannerImage, adUrlImage);
                    // Moves focus to the banner so its click listener can be triggered without
                    // touch.
                    mBannerImage.requestFocus();
                }
            }
        } else {
            if (null != mOnPreAdvListener) {
                mOnPreAdvListener.onCompletion();
            }
        }
    }

    private void updateCountDown() {
        Log.d(TAG, "updateCountDown...");
        if (null != mCountDownText) {
            Context context = mCountDownText.getContext();
            String strTime = context.getResources().getString(R.string.string_pre_adv_countdown_label,
                    getCountDownTime());
            mCountDownText.setText(strTime);
        }
    }

    /**
     * Remaining seconds = total − time taken by earlier ads − whole seconds of the current ad.
     * Example: total 55, ad index 1 (mTimePasseds[1] = 15), current 12000 gives 55 − 15 − 12 = 28.
     * Integer division drops the fraction, and negative results show as 0.
     */
    private String getCountDownTime() {
        int current = PlayerTimerManager.getInstance().getCurrentTime();
        int timePassed = (null != mTimePasseds)?mTimePasseds[mCurrentAdvIndex]:0;
        int remainTime = mTotalTime - timePassed - current / 1000;

        String strTime = String.valueOf((remainTime >= 0)?remainTime:0);
        Log.d(TAG, "getCountDownTime: mTotalTime=" + mTotalTime + ", timePassed=" + timePassed +
                ", current=" + current + ", strTime=" + strTime);
        return strTime;
    }

    /**
     * The layout is inflated without a parent, so its root gets explicit MATCH_PARENT params when
     * added. Its children keep RelativeLayout params from the XML, and those are then overwritten
     * with the fullscreen sizes.
     */
    private void initLayoutView() {
        RelativeLayout view = (RelativeLayout) View.inflate(getContext(), R.layout.layout_vogue_pre_adv_tv, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // initialize countdown view.
        mCountDownText = (TextView)view.findViewById(R.id.pre_adv_countdown_id);
        RelativeLayout.LayoutParams countDownParams = (LayoutParams) mCountDownText.getLayoutParams();
        countDownParams.width = COUNTDOWN_WIDTH_FULLSCREEN;
        countDownParams.height = COUNTDOWN_HEIGHT_FULLSCREEN;
        countDownParams.rightMargin = COUNTDOWN_RIGHT_MARGIN_FULLSCREEN;
        countDownParams.topMargin = COUNTDOWN_TOP_MARGIN_FULLSCREEN;
        mCountDownText.setLayoutParams(countDownParams);
        mCountDownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, COUNTDOWN_TEXT_SIZE_FULLSCREEN);

        // initialize banner image view.
        mBannerImage = (ImageView)view.findViewById(R.id.pre_adv_banner_id);
        mBannerImage.setOnClickListener(mOnClickListener);
        RelativeLayout.LayoutParams adImageParams = (LayoutParams) mBannerImage.getLayoutParams();
        adImageParams.width = IMAGE_WIDTH_FULLSCREEN;
        adImageParams.height = IMAGE_HEIGHT_FULLSCREEN;
        adImageParams.leftMargin = IMAGE_MARGIN_FULLSCREEN;
        adImageParams.bottomMargin = IMAGE_MARGIN_FULLSCREEN;
        mBannerImage.setLayoutParams(adImageParams);
    }

    private boolean isCurrentFullscreen() {
        return (getContext()).getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Pauses the ad and reports a click with the time elapsed since the ad's stamp, then passes
     * the ad id and action URL to ADTools.goToSyreRio. The same leading value 26 is passed to the
     * display statistic.
     */
    private void onBanner() {
        if (null != mTvPlayer) {
            mTvPlayer.pause();
        }

        AdInfo adInfo = (AdInfo)getTag();
        if (null != adInfo) {
            long duration = System.currentTimeMillis() - adInfo.getStatStartTime();
            int ad_id = adInfo.getAdId();
            String actionUrl = adInfo.getActionUrl();

            // report the click event with the elapsed display time.
            SyrerioAdvStat.AdvEventStat(26, ad_id, duration, actionUrl, adInfo.getStatFlag());

            ADTools.goToSyreRio(ad_id, actionUrl, getContext());
        }
    }

    /**
     * Removes queued countdown ticks, detaches the timer and stops the player before reporting
     * completion, so no tick updates the label after the skip. The current ad's completion
     * statistic is sent before the listener hears onCompletion.
     */
    private void onSkip() {
        // skip the pre adv, and stop playing adv player.
        if (null != mPreAdvHandler) {
            mPreAdvHandler.removeMessages(MESSAGE_UPDATE_ADV_PLAYER_TIME);
        }

        mTotalTime = 0;
        if (null != mTvPlayer) {
            mTvPlayer.setPlayerTimer(null);
            mTvPlayer.stopPlayback();
        }

        sendCompleteStat();

        if (null != mOnPreAdvListener) {
            mOnPreAdvListener.onCompletion();
        }
    }

    /**
     * The duration runs from the stamp set in playPreAdvVideo to the moment the player reported it
     * was prepared. Nothing is sent if no ad has been tagged yet.
     */
    private void sendDisplayTimeStat() {
        AdInfo adInfo = (AdInfo)getTag();
        Log.d(TAG, "sendDisplayTimeStat: adInfo=" + adInfo);
        if (null != adInfo) {
            long duration = System.currentTimeMillis() - adInfo.getStatStartTime();
            SyrerioAdvStat.AdvDisplayStat(26, adInfo.getAdId(), mVideoId, mVideoIdx,
                    duration, adInfo.getStatFlag());
        }
    }

    /**
     * The duration runs from the ad's stamp to its completion, error or skip. It is reported
     * together with the ad's stat flag, and nothing is sent if no ad has been tagged yet.
     */
    private void sendCompleteStat() {
        AdInfo adInfo = (AdInfo)getTag();
        Log.d(TAG, "sendCompleteStat: adInfo=" + adInfo);
        if (null != adInfo) {
            long duration = System.currentTimeMillis() - adInfo.getStatStartTime();
            int ad_id = adInfo.getAdId();
            SyrerioAdvStat.reportAdvComplete(adInfo.getStatFlag(), duration);
        }
    }
}
