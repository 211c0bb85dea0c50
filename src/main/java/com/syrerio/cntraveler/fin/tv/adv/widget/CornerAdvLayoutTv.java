/*
 * Shows a timed corner ad over TV video playback; the shared PlayerTimerManager runs an interval
 * timer and a display timer, and their callbacks are posted to a handler. After setConfigure arms
 * the first interval, each interval expiry (unless a force stop is pending) requests ad info from
 * the repository. The first returned ad is shown as one image, or as a one-shot frame animation
 * built from images loaded asynchronously, but only while playback runs with enough time left;
 * then the display timer is armed. When the display timer fires or the caller disables the ad, the
 * view hides, reports watch time, notifies the listener and the next interval is armed. Layout
 * switches between windowed and fullscreen sizes, each a design size scaled by
 * Globals.gScreenScale.
 */
package com.syrerio.cntraveler.fin.tv.adv.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvRecorder;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvStat;
import com.syrerio.cntraveler.fin.common.adv.SyrerioAdvUrls;
import com.syrerio.cntraveler.fin.common.adv.bean.AdConfigure;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.service.glide.GlideUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.widget.player.PlayerTimerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and owns its child views in every constructor; setConfigure starts the ad cycle and
 * onDestroy tears it down, after which the handler, views and timer manager fields are all null.
 */
public class CornerAdvLayoutTv extends RelativeLayout {

    private static final String TAG = "CornerAdvLayoutTv";
    private static final boolean SIMULATE_CORNER_ADV = false;

    /**
     * Codes handled by mCornerHandler: the two timer codes come from mOnCornerAdvTimerListener,
     * and MESSAGE_SHOW_ANIMATION comes from image-load completion in createAnimationDrawable.
     */
    private static final int MESSAGE_DISPLAY_TIMER = 0x00;
    private static final int MESSAGE_INTERVAL_TIMER = 0x01;
    private static final int MESSAGE_CORNER_INFO = 0x02;
    private static final int MESSAGE_SHOW_ANIMATION = 0x03;
    //designed 216*113.4
    private static final int CORNER_ADV_LEFT_MARGIN = (int) (45.0f*Globals.gScreenScale);
    /**
     * Each size and margin is a design value times Globals.gScreenScale, computed once when the
     * class is first loaded, so the scale must be set before any instance is created.
     */
    private static final int CORNER_ADV_BOTTOM_MARGIN = (int)(141.48000000000002*Globals.gScreenScale);
    /**
     * The int cast truncates; with a scale of 1.5, 216*1.5 gives 324 and 113.4*1.5 gives 170.1,
     * which becomes 170.
     */
    private static final int CORNER_IMAGE_CONTAINER_WIDTH = (int) (216.0 * Globals.gScreenScale);
    private static final int CORNER_IMAGE_CONTAINER_HEIGHT = (int) (113.4 * Globals.gScreenScale);

    private static final int CORNER_IMAGE_WIDTH =  (int) (216.0 * Globals.gScreenScale);
    private static final int CORNER_IMAGE_HEIGHT =  (int) (113.4 * Globals.gScreenScale);
    /**
     * Used for both width and height of the tdc image, so it stays square.
     */
    private static final int CORNER_TDC_WIDTH_HEIGHT =  (int) (51.84 * Globals.gScreenScale);
    private static final int CORNER_TDC_LEFT_MARGIN =  (int) (6.48 * Globals.gScreenScale);
    private static final int CORNER_TDC_TOP_MARGIN =  (int) (32.400000000000006 * Globals.gScreenScale);

    /**
     * Fullscreen values; at a scale of 1.0 the container is 400 by 210 and the tdc image 96
     * square.
     */
    private static final int CORNER_IMAGE_CONTAINER_FULLSCREEN_WIDTH = (int) (400.0f * Globals.gScreenScale);
    private static final int CORNER_IMAGE_CONTAINER_FULLSCREEN_HEIGHT = (int) (210.0f * Globals.gScreenScale);
    private static final int CORNER_ADV_FULLSCREEN_LEFT_MARGIN = (int)(84.0f * Globals.gScreenScale);
    private static final int CORNER_ADV_FULLSCREEN_BOTTOM_MARGIN = (int)(262.0f * Globals.gScreenScale);
    //designed 400*210
    private static final int CORNER_IMAGE_FULLSCREEN_WIDTH = (int) (400.0f * Globals.gScreenScale);
    private static final int CORNER_IMAGE_FULLSCREEN_HEIGHT = (int) (210.0f * Globals.gScreenScale);
    private static final int CORNER_TDC_FULLSCREEN_WIDTH_HEIGHT = (int) (96.0f * Globals.gScreenScale);
    private static final int CORNER_TDC_FULLSCREEN_LEFT_MARGIN = (int) (12.0f * Globals.gScreenScale);
    private static final int CORNER_TDC_FULLSCREEN_TOP_MARGIN = (int) (60.0f * Globals.gScreenScale);

    /**
     * These four views are looked up in initLayoutView and become null after onDestroy.
     */
    private ImageView mCornerImage = null;
    private ImageView mTdcImage = null;
    private RelativeLayout mContainer = null;
    private RelativeLayout mImageContainer = null;

    private OnCornerAdvListener mOnCornerAdvListener = null;

    /**
     * Filled only by setConfigure with the shared timer instance; until then, every timer call
     * below is skipped by its null check.
     */
    PlayerTimerManager mPlayerTimerManager = null;

    private JsonParseRepository mRepository = null;

    /**
     * Ad being shown or last shown; onAdvInfo also stores it as the view tag, which
     * reportAdvComplete reads.
     */
    private AdInfo mImageInfo = null;
    /**
     * Image URLs of mImageInfo; exactly one URL selects a static image, two or more select the
     * frame animation.
     */
    private List<String> mImgLst = null;

    private AnimationDrawable mAnimationDrawable = null;

    /**
     * Loaded frames keyed by their position in mImgLst, so loads that finish out of order still
     * land in list order.
     */
    private SparseArray<Drawable> mAnimationDrawableList = null;
    private int mVideoIdx = 0;
    /**
     * Video id and index are sent with the ad request URL and the display stat.
     */
    private long mVideoId = 0;
    /**
     * Ad id sent with each request; it starts as the configured id and is replaced by each
     * received ad with a positive id.
     */
    private int mLastId = 0;

    /**
     * Seconds; every timer call multiplies by 1000. It starts as the configured time and is
     * replaced by each ad's hide interval.
     */
    private int mCornerIntervalTime = 0;
    private int mCornerDisplayTime = 0;
    private int mAdPlayTimes = 0;
    private int mConfigTime = 0;
    private int mAnimationFrame = 0;
    /**
     * Countdown of image loads still pending, shared with the load callbacks.
     */
    private int mAnimationDrawableCount = 0;

    /**
     * Starts true, and field initializers run before the constructor body, so initLayoutView
     * applies the fullscreen sizes first.
     */
    private boolean mIsFullScreen = true;

    /**
     * One-shot flag: the next interval, corner-info or show-animation message, or repository
     * result, is dropped and the flag cleared.
     */
    private boolean mForceStop = false;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this view, so
     * all ad steps run there.
     */
    private Handler mCornerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // The display timer is not guarded by mForceStop, so an ad hidden by forceStop
                // still reports and rearms the interval here.
                case MESSAGE_DISPLAY_TIMER:

                    onDisplayTimerOut();
                    break;

                case MESSAGE_INTERVAL_TIMER:

                    // When a stop is pending nothing is rearmed, so the cycle stays halted until
                    // enableCornerAdv or setConfigure arms a timer again.
                    if (mForceStop) {
                        mForceStop = false;
                    } else {
                        getAdvInfoAndShow();
                    }
                    break;

                case MESSAGE_CORNER_INFO:

                    if (mForceStop) {
                        mForceStop = false;
                    } else {
                        // arg1 of 1 means obj holds an AdInfoList; any other value counts as a
                        // failed fetch and rearms the interval.
                        if (msg.arg1 == 1) {
                            onAdvInfo(msg.obj);
                        } else {
                            if (mPlayerTimerManager != null) {
                                mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
                            }
                        }
                    }
                    break;

                case MESSAGE_SHOW_ANIMATION:

                    if (mForceStop) {
                        mForceStop = false;
                    } else {
                        showAnimation();
                    }
                    break;

                default:

                    break;
            }
        }
    };

    /**
     * Timer callbacks only post messages, so the ad work runs on the handler's thread whatever
     * thread the timer calls from.
     */
    private PlayerTimerManager.OnCornerAdvTimerListener mOnCornerAdvTimerListener = new PlayerTimerManager.OnCornerAdvTimerListener() {

        @Override
        public void onIntervalTimer() {

            mCornerHandler.sendEmptyMessage(MESSAGE_INTERVAL_TIMER);
        }

        @Override
        public void onDisplayTimer() {

            mCornerHandler.sendEmptyMessage(MESSAGE_DISPLAY_TIMER);
        }
    };

    /**
     * Called from completeCornerAdv, so it fires both when the display time ends and when a
     * visible ad is disabled.
     */
    public interface OnCornerAdvListener {

        void onCompletion();
    }

    public CornerAdvLayoutTv(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        initLayoutView();
    }

    public CornerAdvLayoutTv(Context context, AttributeSet attrs) {

        super(context, attrs);

        initLayoutView();
    }

    public CornerAdvLayoutTv(Context context) {

        super(context);

        initLayoutView();
    }

    /**
     * Pending messages are removed before the handler is nulled; image loads that finish later see
     * the null handler and post nothing.
     */
    public void onDestroy() {

        if (null != mCornerHandler) {
            mCornerHandler.removeMessages(MESSAGE_DISPLAY_TIMER);
            mCornerHandler.removeMessages(MESSAGE_INTERVAL_TIMER);
            mCornerHandler.removeMessages(MESSAGE_CORNER_INFO);
            mCornerHandler.removeMessages(MESSAGE_SHOW_ANIMATION);
            mCornerHandler = null;
        }
        removeAllViews();

        if (mCornerImage != null) {
            mCornerImage.setImageDrawable(null);
            mCornerImage.setBackground(null);
            mCornerImage = null;
        }

        if (mTdcImage != null) {
            mTdcImage.setImageDrawable(null);
            mTdcImage = null;
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }

        if (mImageContainer != null) {
            mImageContainer.removeAllViews();
            mImageContainer = null;
        }

        mOnCornerAdvListener = null;
        mPlayerTimerManager = null;

        mImageInfo = null;

        if (mImgLst != null) {
            mImgLst.clear();
            mImgLst = null;
        }

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }

        if (mAnimationDrawableList != null) {
            mAnimationDrawableList.clear();
            mAnimationDrawableList = null;
        }
    }

    public void setRepository(JsonParseRepository repository) {

        mRepository = repository;
    }

    /**
     * A visible ad is only hidden: timers keep running and nothing is reported, so the display
     * timer later completes it. A hidden view instead sets mForceStop to drop the next step.
     */
    public void forceStop() {

        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            mForceStop = true;
        }
    }

    /**
     * updateLayout already stores the flag, so both calls leave mIsFullScreen equal to fullScreen.
     */
    public void setFullScreen(boolean fullScreen) {
        Log.d(TAG, "setFullScreen: fullScreen=" + fullScreen);
        updateLayout(fullScreen);
        mIsFullScreen = fullScreen;
    }

    /**
     * Fullscreen switches the container margins, image size and the square tdc image's size and
     * margins. The container width and height switch to the fullscreen values as well. The casts
     * require each view's parent to be a RelativeLayout.
     */
    public void updateLayout(boolean fullScreen) {

        int containerWidth = CORNER_IMAGE_CONTAINER_WIDTH;
        int containerHeight = CORNER_IMAGE_CONTAINER_HEIGHT;
        int leftMarginContainer = CORNER_ADV_LEFT_MARGIN;
        int bottomMarginContainer = CORNER_ADV_BOTTOM_MARGIN;
        int imageWidth = CORNER_IMAGE_WIDTH;
        int imageHeight = CORNER_IMAGE_HEIGHT;
        int tdcWidthHeight = CORNER_TDC_WIDTH_HEIGHT;
        int tdcLeftMargin = CORNER_TDC_LEFT_MARGIN;
        int tdcTopMargin = CORNER_TDC_TOP_MARGIN;

        Log.d(TAG, "updateLayout: fullscreen=" + fullScreen);
        if (fullScreen) {
            containerWidth = CORNER_IMAGE_CONTAINER_FULLSCREEN_WIDTH;
            containerHeight = CORNER_IMAGE_CONTAINER_FULLSCREEN_HEIGHT;
            leftMarginContainer = CORNER_ADV_FULLSCREEN_LEFT_MARGIN;
            bottomMarginContainer = CORNER_ADV_FULLSCREEN_BOTTOM_MARGIN;
            imageWidth = CORNER_IMAGE_FULLSCREEN_WIDTH;
            imageHeight = CORNER_IMAGE_FULLSCREEN_HEIGHT;
            tdcWidthHeight = CORNER_TDC_FULLSCREEN_WIDTH_HEIGHT;
            tdcLeftMargin = CORNER_TDC_FULLSCREEN_LEFT_MARGIN;
            tdcTopMargin = CORNER_TDC_FULLSCREEN_TOP_MARGIN;
        }

        // Needs the views found by initLayoutView; after onDestroy these fields are null and the
        // getLayoutParams calls throw.
        LayoutParams layoutParams = (LayoutParams) mImageContainer.getLayoutParams();
        layoutParams.width = containerWidth;
        layoutParams.height = containerHeight;
        layoutParams.leftMargin = leftMarginContainer;
        layoutParams.bottomMargin = bottomMarginContainer;

        mImageContainer.setLayoutParams(layoutParams);

        LayoutParams layoutParamsImage = (LayoutParams) mCornerImage.getLayoutParams();
        layoutParamsImage.width = imageWidth;
        layoutParamsImage.height = imageHeight;

        mCornerImage.setLayoutParams(layoutParamsImage);

        LayoutParams layoutParamsTdc = (LayoutParams) mTdcImage.getLayoutParams();
        layoutParamsTdc.width = tdcWidthHeight;
        layoutParamsTdc.height = tdcWidthHeight;
        layoutParamsTdc.leftMargin = tdcLeftMargin;
        layoutParamsTdc.topMargin = tdcTopMargin;

        mTdcImage.setLayoutParams(layoutParamsTdc);
        mIsFullScreen = fullScreen;
    }

    public void setOnCornerAdvListener(OnCornerAdvListener listener) {

        mOnCornerAdvListener = listener;
    }

    public void setVideoInfo(long videoId, int videoIndex) {

        mVideoId = videoId;
        mVideoIdx = videoIndex;
    }

    /**
     * Returns false before any ad has been received, since mImageInfo is still null.
     */
    public boolean isCurrentAdId(int id) {

        boolean status = false;

        if (mImageInfo != null) {
            Log.d(TAG, "isCurrentAdId: adId=" + id + ", mAdId=" + mImageInfo.getAdId());
            if (mImageInfo.getAdId() == id) {
                status = true;
            }
        }

        return status;
    }

    /**
     * A display timer paused by disableCornerAdv resumes its remaining time and the ad reappears;
     * otherwise a full interval starts over. Nothing happens before setConfigure.
     */
    public void enableCornerAdv() {

        if (null != mPlayerTimerManager) {
            if (mPlayerTimerManager.isCornerAdvDisplayTimerPaused()) {
                mPlayerTimerManager.continueCornerAdvDisplayTimer();
                setVisibility(VISIBLE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            } else {
                mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime * 1000);
            }
        }
    }

    public void disableCornerAdv(boolean timerPausable) {

        // Visibility is read before completeCornerAdv sets GONE, because the choice between
        // pausing and stopping depends on the earlier state.
        int visible = getVisibility();

        if (visible == VISIBLE) {
            completeCornerAdv();
        }

        // Only a visible ad with timerPausable pauses its display timer so enableCornerAdv can
        // resume it; every other case stops the corner timers.
        if (timerPausable && visible == VISIBLE) {
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.pauseCornerAdvDisplayAdvTimer();
            }
        } else {
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.stopCornerAdvTimer();
            }
        }
    }

    /**
     * A null config is ignored and changes nothing. The config time is in seconds, so a time of 30
     * arms a 30000 ms interval.
     */
    public void setConfigure(Object configObj, long videoId, int videoIndex) {
        final AdConfigure cornerConfig = (AdConfigure)configObj;

        if (cornerConfig != null) {

            mForceStop = false;
            mVideoId = videoId;
            mVideoIdx = videoIndex;

            mConfigTime = cornerConfig.getTime();
            // The configured interval applies until the first ad supplies its own hide interval.
            mCornerIntervalTime = mConfigTime;
            mLastId = cornerConfig.getAdId();

            Log.d(TAG, "onConerConfig: interval=" + mConfigTime + ", id=" + mLastId);

            // Registers the listener before arming, so the first interval expiry is delivered
            // here; the first fetch happens only after one full interval.
            mPlayerTimerManager = PlayerTimerManager.getInstance();
            mPlayerTimerManager.setOnCornerAdvTimerListener(mOnCornerAdvTimerListener);
            mPlayerTimerManager.setCornerAdvIntervalTimer(mConfigTime * 1000);
        }
    }

    private void initLayoutView() {

        // Inflating with a null root attaches no layout params, so MATCH_PARENT params are set
        // before adding the container.
        mContainer = (RelativeLayout)View.inflate(getContext(), R.layout.layout_vogue_corner_adv_tv, null);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(layoutParams);
        addView(mContainer, layoutParams);

        mImageContainer = (RelativeLayout) mContainer.findViewById(R.id.corner_image_container_id);

        mCornerImage = (ImageView) mContainer.findViewById(R.id.corner_adv_image_id);
        mCornerImage.setOnClickListener(mOnClickListener);

        mTdcImage = (ImageView) mContainer.findViewById(R.id.corner_adv_tdc_id);

        updateLayout(mIsFullScreen);
    }

    private boolean isCurrentFullscreen() {

        Configuration configuration = getContext().getResources().getConfiguration();
        return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void getAdvInfoAndShow() {

        // The request carries the video id, the last ad id and the ids that SyrerioAdvRecorder
        // reports as timed up.
        String url = SyrerioAdvUrls.getCornerAdInfoUrl(mVideoId, mLastId, SyrerioAdvRecorder.getInstance(getContext()).getTimeUpAdvIds());
        Log.d(TAG, "getAdvInfoAndShow: url=" + url);
        // Without a repository no request is made and no timer is rearmed.
        if (mRepository != null) {
            // result is delivered by name to onQueryCornerInfo
            mRepository.loadData(url, "onQueryCornerInfo", this, AdInfoList.class);
        }
    }

    /**
     * A null result, meaning no data, rearms the interval with the current mCornerIntervalTime.
     */
    private void onQueryCornerInfo(AdInfoList infoList) {

        if (mForceStop) {
            mForceStop = false;
        } else {
            if (infoList != null) {
                onAdvInfo(infoList);
            } else {
                if (mPlayerTimerManager != null) {
                    mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
                }
            }
        }
    }

    /**
     * Takes a parsed AdInfoList; a null list rearms the interval, while an empty list or a null
     * first ad returns without arming anything.
     */
    private void onAdvInfo(Object infoObj) {

        List<AdInfo> imageInfoList = null;
        AdInfoList advInfoList = (AdInfoList)infoObj;
        if (advInfoList != null) {
            imageInfoList = advInfoList.getAdList();
            if (imageInfoList != null && imageInfoList.size() > 0) {
                // Only the first ad of the list is used.
                mImageInfo = imageInfoList.get(0);
                if (mImageInfo != null) {
                    int id = mImageInfo.getAdId();
                    // A non-positive id keeps the previous mLastId, which is then used for the
                    // stat flag and the next request.
                    if (id > 0) {
                        mLastId = id;
                    }
                    mImgLst = mImageInfo.getImages();
                    String statFlag = SyrerioAdvStat.getAdFlag(mLastId);
                    mImageInfo.setStatFlag(statFlag);

                    // Display time, hide interval and play count come from the ad, in seconds for
                    // the two times.
                    mCornerDisplayTime = mImageInfo.getShowTimeLength();
                    mCornerIntervalTime = mImageInfo.getHideTimeInterval();
                    mAdPlayTimes = mImageInfo.getPlayTimes();

                    mImageInfo.setStatStartTime(System.currentTimeMillis());
                    // The tag holds this ad with its start time, for the watch time computed in
                    // reportAdvComplete.
                    setTag(mImageInfo);
                    // The display stat and the play record are sent here, before the images or the
                    // playback state are checked.
                    SyrerioAdvStat.AdvDisplayStat(29, mLastId, mVideoId, mVideoIdx, 0, mImageInfo.getStatFlag());
                    SyrerioAdvRecorder.getInstance(getContext()).updateAdvRecord(mLastId, mAdPlayTimes);

                    Log.d(TAG, "onAdvInfo: id=" + id + ", displayTime=" + mCornerDisplayTime + ", mCornerIntervalTime=" + mCornerIntervalTime);

                    if (mImgLst != null) {
                        if (mImgLst.size() == 1) {
                            // A display time of 0 or less shows nothing and goes straight to the
                            // next interval.
                            if (mCornerDisplayTime > 0) {
                                if (isCornerAdvDisplayAvailable()) {
                                    GlideUtils.setImageViewUrl(getContext(), mCornerImage, mImgLst.get(0));
                                    setVisibility(VISIBLE);
                                    if (mPlayerTimerManager != null) {
                                        mPlayerTimerManager.setCornerAdvDisplayedTimer(mCornerDisplayTime*1000);
                                    }
                                } else if (mPlayerTimerManager != null) {
                                    mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
                                }
                            } else {
                                if (mPlayerTimerManager != null) {
                                    mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
                                }
                            }
                        } else {
                            // Two or more URLs, or an empty list, go here; createAnimationDrawable
                            // rearms the interval for an empty list.
                            createAnimationDrawable();
                        }
                    } else {
                        if (mPlayerTimerManager != null) {
                            mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
                        }
                    }
                }
            }
        } else {
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
            }
        }
    }

    /**
     * Hides and reports the ad, then waits the current hide interval before fetching the next one.
     */
    private void onDisplayTimerOut() {

        Log.d(TAG, "onDisplayTimerOut");
        completeCornerAdv();
        if (mPlayerTimerManager != null) {
            mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
        }
    }

    /**
     * Hiding, reporting and notifying happen whenever this runs, even if the ad was already hidden
     * by forceStop.
     */
    private void completeCornerAdv() {

        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        setVisibility(GONE);
        reportAdvComplete();
        if (mOnCornerAdvListener != null) {
            mOnCornerAdvListener.onCompletion();
        }
    }

    /**
     * Requires mPlayerTimerManager to be set. Times are in ms: with duration 600000, current
     * 580000 and a display time of 30, 20000 is not above 30000, so the ad is skipped.
     */
    private boolean isCornerAdvDisplayAvailable() {

        int currentTime = mPlayerTimerManager.getCurrentTime();
        int duration = mPlayerTimerManager.getDuration();

        return (mPlayerTimerManager.isMediaPlayerPlaying() && ((duration - currentTime) > (mCornerDisplayTime*1000)));
    }

    private void createAnimationDrawable() {

        if (mImgLst != null && !mImgLst.isEmpty() && mImageInfo != null) {

            int drawableCount = mImgLst.size();
            mAnimationDrawableCount = drawableCount;
            // Frame length is in seconds; 1.0 gives 1000 ms per frame and 0.5 gives 500 ms.
            mAnimationFrame = (int)(mImageInfo.getFrameLength()*1000);
            Log.d(TAG, "createAnimationDrawable: count=" + drawableCount + ", frame=" + mAnimationFrame);
            // Any previous frame set is dropped, so frames from an earlier ad never mix into this
            // one.
            if (mAnimationDrawableList != null) {
                mAnimationDrawableList.clear();
                mAnimationDrawableList = null;
            }

            mAnimationDrawableList = new SparseArray<>(drawableCount);

            for (int i = 0; i < drawableCount; i++) {
                if (mImgLst != null && mImgLst.size() > i) {
                    String imgUrl = mImgLst.get(i);
                    // An empty URL starts no load, so it lowers mAnimationDrawableCount directly.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        Log.d(TAG, "createAnimationDrawable: index=" + i + ", url=" + imgUrl);
                        // The index travels with the request so each callback stores its drawable
                        // under the right key.
                        new GlideUtils().loadImageDrawable(getContext(), imgUrl, i, new GlideUtils.OnGlideLoadListener() {

                            @Override
                            public void onDrawableReady(int index, Drawable drawable) {

                                if (mAnimationDrawableList != null) {
                                    Log.d(TAG, "createAnimationDrawable: index=" + index + ", left=" + mAnimationDrawableCount + ", drawable=" + drawable);
                                    mAnimationDrawableList.put(index, drawable);
                                }
                                // The count drops once per finished load, whether or not the list
                                // was still present.
                                mAnimationDrawableCount--;
                                // The show message is posted as soon as one load or fewer remains:
                                // with 5 images the fourth completion takes the count to 1 and
                                // posts it, and the fifth takes it to 0 and posts it again.
                                if (mAnimationDrawableCount <= 1) {
                                    if (mCornerHandler != null) {
                                        mCornerHandler.sendEmptyMessage(MESSAGE_SHOW_ANIMATION);
                                    }
                                }
                            }
                        });
                    } else {
                        mAnimationDrawableCount--;
                        if (mAnimationDrawableCount <= 1 && mCornerHandler != null) {
                            mCornerHandler.sendEmptyMessage(MESSAGE_SHOW_ANIMATION);
                        }
                    }
                }
            }
        } else {
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
            }
        }
    }

    /**
     * Builds the animation from whatever frames have arrived so far; each repeat post rebuilds it
     * from the current set.
     */
    private void showAnimation() {

        // Without a display time or a frame set, for example after onDestroy, the interval is
        // rearmed and nothing is shown.
        if (mCornerDisplayTime <= 0 || mAnimationDrawableList == null) {
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
            }
            return;
        }

        if (isCornerAdvDisplayAvailable()) {

            // An earlier animation is detached from the background before being replaced.
            if (mAnimationDrawable != null) {
                mCornerImage.setBackgroundDrawable(null);
                mAnimationDrawable = null;
            }

            mAnimationDrawable = new AnimationDrawable();
            int count = mAnimationDrawableList.size();
            for (int i = 0; i < count; i++) {

                // valueAt(i) walks the loaded frames in ascending image index, so an index with
                // no loaded drawable is simply absent.
                Drawable drawable = mAnimationDrawableList.valueAt(i);
                if (drawable != null) {
                    mAnimationDrawable.addFrame(drawable, mAnimationFrame);
                }
            }

            // Clears any static image left by the single-image mode so it does not hide the
            // background animation.
            mCornerImage.setImageDrawable(null);
            mAnimationDrawable.setVisible(true, false);
            // One-shot plays the frames once and stays on the last frame for the rest of the
            // display time.
            mAnimationDrawable.setOneShot(true);
            mCornerImage.setBackgroundDrawable(mAnimationDrawable);
            setVisibility(VISIBLE);
            Log.d(TAG, "showAnimation...");
            mAnimationDrawable.start();
            // The display timer starts when the animation starts, so the ad hides after
            // mCornerDisplayTime seconds whatever the frame count.
            if (mPlayerTimerManager != null) {
                mPlayerTimerManager.setCornerAdvDisplayedTimer(mCornerDisplayTime*1000);
            }
        } else if (mPlayerTimerManager != null) {
            mPlayerTimerManager.setCornerAdvIntervalTimer(mCornerIntervalTime*1000);
        }
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            int id = view.getId();
        }
    };

    public void showWebView(int type, String url, boolean paused) {

    }

    private void sendTestCornerInfo() {

        AdInfoList advInfoList = new AdInfoList();
        List<AdInfo> infoList = new ArrayList<>();
        List<String> imgLst = new ArrayList<>();
        final AdInfo imageInfo = new AdInfo();
        advInfoList.setType(2);
        advInfoList.setNum(5);
        imgLst.add("http://res3.media.example/kids/textlink/tv3.0_lghpyxl_1280x460.jpg");
        imgLst.add("http://res2.media.example/kids/textlink/tv3.0_zmj_1280x460.jpg");
        imgLst.add("http://res1.media.example/kids/textlink/tv3.0_djczj_1280x460.jpg");
        imgLst.add("http://res5.media.example/kids/textlink/tv3.0_qkdmx_1280x460.jpg");
        imgLst.add("http://res3.media.example/kids/textlink/tv3.0_hyrz_1280x460.jpg");

        imageInfo.setImages(imgLst);
        imageInfo.setActionUrl("goto://pdk.media.example/webView?fullScreen=false&webUrl=http://res.media.example/webview/promo/sample/index.html");
        imageInfo.setShowTimeLength(30);
        imageInfo.setAdId(9);
        imageInfo.setAdTimeLength(15);
        imageInfo.setHideTimeInterval(24);
        imageInfo.setFrameLength(1f);
        imageInfo.setPlayTimes(6);

        infoList.add(imageInfo);
        advInfoList.setAdList(infoList);

        Message message = mCornerHandler.obtainMessage(MESSAGE_CORNER_INFO, 1, 0, advInfoList);
        mCornerHandler.sendMessage(message);
    }

    /**
     * Reads the ad from the view tag, set by onAdvInfo. Example: a start of 1000 and now at 31000
     * report 30000 ms watched.
     */
    private void reportAdvComplete() {

        AdInfo adInfo = (AdInfo) getTag();
        // Before the first ad is received the tag is null and nothing is reported.
        if (adInfo != null) {

            long id = adInfo.getAdId();
            long watchTime = System.currentTimeMillis() - adInfo.getStatStartTime();
            SyrerioAdvStat.reportAdvComplete(adInfo.getStatFlag(), watchTime);
        }
    }
}
