/*
 * Base class for the player's ad handling. Each query builds an ad URL and hands it to a
 * JsonParseRepository together with the name of a private callback; that callback forwards the
 * parsed result to a listener or to an abstract method that a subclass implements to show it.
 * mVideoId and mVideoIdx record the video of the latest query, mIsAdvBlocked suppresses the
 * pre-roll, pause and corner queries, and mPlayerContext keeps the context for banner record
 * updates. After onDestroy the queries still build URLs but send nothing, because the repository
 * is gone.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.adv.bean.AdConfigure;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.repository.JsonParseRepository;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.List;

public abstract class SyrerioAdvManager {
    private static final String TAG = "SyrerioAdvManager";
    protected OnSyrerioAdvListener mOnSyrerioAdvListener = null;
    protected JsonParseRepository mRepository = null;
    private OnSplashAdvListener mOnSplashAdvListener = null;
    private boolean mIsAdvBlocked = false;
    protected OnPromotionAdvListener mOnPromotionAdvListener = null;
    /**
     * Written by the query methods before each request and readable by subclasses when they show
     * the result.
     */
    protected long mVideoId = 0;
    protected int mVideoIdx = 0;
    /**
     * Set only by getPlayerBannerAdv and read in showPlayerBanner; once onDestroy clears it, a
     * later banner result passes null to SyrerioAdvRecorder.getInstance.
     */
    private Context mPlayerContext = null;

    /**
     * Every manager creates and starts its own repository, which onDestroy releases.
     */
    public SyrerioAdvManager() {
        mOnSplashAdvListener = null;
        if (mRepository == null) {
            mRepository = new JsonParseRepository();
            mRepository.onCreate();
        }
    }

    /**
     * Blocking affects queryPreAdv, which reports completion at once, as well as queryPauseAdv and
     * getCornerAdvConfig; the splash, promotion and banner queries ignore it.
     */
    public void blockAdv(boolean isBlock) {
        mIsAdvBlocked = isBlock;
    }

    public interface OnSplashAdvListener {
        void onImage(int adId, int playTimes, int adTimeLength, List<String> images);
    }

    public void setOnSplashAdvListener(OnSplashAdvListener listener) {
        mOnSplashAdvListener = listener;
    }

    public interface OnPromotionAdvListener {
        void onAdvInfo(AdInfoList advInfoList);
    }

    public void setOnPromotionAdvListener(OnPromotionAdvListener listener) {
        mOnPromotionAdvListener = listener;
    }

    public void onDestroy() {
        mPlayerContext = null;

        if (mRepository != null) {
            mRepository.onDestroy();
            mRepository = null;
        }
    }

    /**
     * tag is not used, and arg rather than this is given to loadData as the object that receives
     * onSplashAdv.
     */
    public void querySplashAdv(Context context, String tag, Object arg) {
        if (!Globals.gHasAdv) {
            return;
        }

        if (CntUtils.isNetworkConnected(context)) {
            String url = SyrerioAdvUrls.getSplashImageAdInfoUrl(0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "querySplashAdv: url=" + url);
            if (mRepository != null)
                mRepository.loadData(url, "onSplashAdv", arg, AdInfoList.class);
        } else if (mOnSplashAdvListener != null) {
            mOnSplashAdvListener.onImage(0, 0, 0, null);
        }
    }

    /**
     * The video id and index are recorded even when offline; offline, the promotion listener
     * receives null.
     */
    public void queryPromotionAdv(Context context, long videoId, int idx) {
        if (!Globals.gHasAdv)
            return;
        mVideoId = videoId;
        mVideoIdx = idx;

        if (CntUtils.isNetworkConnected(context)) {
            String url = SyrerioAdvUrls.getPromotionAdInfoUrl(videoId, 0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "queryPromotionAdv: url=" + url);
            if (mRepository != null) {
                mRepository.loadData(url, "onQueryPromotionAdv", this, AdInfoList.class);
            }
        } else if (mOnPromotionAdvListener != null) {
            mOnPromotionAdvListener.onAdvInfo(null);
        }
    }

    /**
     * onPreAdvCompletion is reported whenever no pre-roll request is answered with data: when
     * blocked, when offline, or when onQueryPreAdv gets null.
     */
    public void queryPreAdv(Context context, long videoId, int idx) {
        if (!Globals.gHasAdv)
            return;
        if (mIsAdvBlocked) {
            if (mOnSyrerioAdvListener != null) {
                mOnSyrerioAdvListener.onPreAdvCompletion();
            }
            return;
        }
        mVideoId = videoId;
        mVideoIdx = idx;
        if (CntUtils.isNetworkConnected(context)) {
            String url = SyrerioAdvUrls.getPreAdInfoUrl(videoId, 0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "QueryPreAdv: url=" + url);
            if (mRepository != null) {
                mRepository.loadData(url, "onQueryPreAdv", this, AdInfoList.class);
            }
        } else if (mOnSyrerioAdvListener != null) {
            mOnSyrerioAdvListener.onPreAdvCompletion();
        }
    }

    /**
     * Unlike queryPreAdv, this sends no callback when blocked or offline.
     */
    public void queryPauseAdv(Context context, long videoId, int idx) {
        if (!Globals.gHasAdv)
            return;
        if (mIsAdvBlocked)
            return;
        mVideoId = videoId;
        mVideoIdx = idx;
        if (CntUtils.isNetworkConnected(context)) {
            String url = SyrerioAdvUrls.getPauseAdInfoUrl(videoId, 0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "queryPauseAdv: url=" + url);
            if (mRepository != null) {
                mRepository.loadData(url, "onQueryPauseAdv", this, AdInfoList.class);
            }
        }
    }

    /**
     * Unlike the other queries, this checks neither Globals.gHasAdv nor the network, and the
     * result is parsed as AdConfigure and passed on to setConerAdvConfig.
     */
    public void getCornerAdvConfig(Context context, long videoId, int idx) {
        if (mIsAdvBlocked)
            return;
        mVideoId = videoId;
        mVideoIdx = idx;
        String url =
            SyrerioAdvUrls.getCornerAdConfigure(
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds(), mVideoId);
        Log.d(TAG, "getCornerAdvConfig: url=" + url);
        if (mRepository != null)
            mRepository.loadData(url, "onQueryCornerAdv", this, AdConfigure.class);
    }

    public void queryCornerAdv() {
        if (!Globals.gHasAdv)
            return;
    }

    /**
     * Here the video id, index and context are updated only when the network is up.
     */
    public void getPlayerBannerAdv(Context context, long videoId, int idx) {
        if (!Globals.gHasAdv)
            return;
        if (CntUtils.isNetworkConnected(context)) {
            mVideoId = videoId;
            mVideoIdx = idx;
            mPlayerContext = context;
            String url = SyrerioAdvUrls.getPlayerBannerAdInfoUrl(videoId, 0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "getPlayerBannerAdv: url=" + url);
            if (mRepository != null) {
                mRepository.loadData(url, "showPlayerBanner", this, AdInfoList.class);
            }
        } else {
            Log.d(TAG, "getPlayerBannerAdv: network error!!!");
        }
    }

    public void setOnAdvListener(OnSyrerioAdvListener listener) {
        mOnSyrerioAdvListener = listener;
    }

    // Invoked by name from the repository once the data is loaded.
    @SuppressWarnings("unused")
    private void onSplashAdv(AdInfoList value) {
        if (value != null) {
            Log.d(TAG, "onSplashAdv:value=" + value);
            List<AdInfo> advList = value.getAdList();
            if (advList != null && advList.size() > 0) {
                AdInfo advInfo = advList.get(0);
                int imgId = advInfo.getAdId();
                int playTimes = advInfo.getPlayTimes();
                int adTimeLength = advInfo.getAdTimeLength();
                List<String> adImages = advInfo.getImages();

                if (mOnSplashAdvListener != null) {
                    mOnSplashAdvListener.onImage(imgId, playTimes, adTimeLength, adImages);
                }
            } else {
                if (mOnSplashAdvListener != null) {
                    mOnSplashAdvListener.onImage(0, 0, 0, null);
                }
            }
        } else if (mOnSplashAdvListener != null) {
            mOnSplashAdvListener.onImage(0, 0, 0, null);
        }
    }

    /**
     * A non-null list goes to the subclass; null ends the pre-roll through the listener.
     */
    @SuppressWarnings("unused")
    private void onQueryPreAdv(AdInfoList value) {
        if (value != null) {
            showPreAdv(value);
        } else if (mOnSyrerioAdvListener != null) {
            mOnSyrerioAdvListener.onPreAdvCompletion();
        }
    }

    @SuppressWarnings("unused")
    private void onQueryPauseAdv(AdInfoList value) {
        // value can be null and is passed on unchanged, so showPauseAdv implementations must
        // handle null.
        showPauseAdv(value);
    }

    @SuppressWarnings("unused")
    private void onQueryCornerAdv(AdConfigure value) {
        setConerAdvConfig(value);
    }

    @SuppressWarnings("unused")
    private void showPlayerBanner(AdInfoList value) {
        // Defaults of id 0 and "about:blank" are reported when the list is null or empty or its
        // first entry is null.
        int advId = 0;
        String url = "about:blank";
        if (value != null && value.getAdList() != null && value.getAdList().size() > 0) {
            AdInfo advInfo = value.getAdList().get(0);
            if (advInfo != null) {
                advId = advInfo.getAdId();
                // The stat flag and the start time are stamped on the shown ad before the listener
                // sees it.
                advInfo.setStatFlag(SyrerioAdvStat.getAdFlag(advId));
                advInfo.setStatStartTime(System.currentTimeMillis());
                int adTimes = advInfo.getPlayTimes();
                url = advInfo.getPromotionWebViewUrl();
                // The display is recorded against the ad's daily play limit, using the context
                // stored by getPlayerBannerAdv.
                SyrerioAdvRecorder.getInstance(mPlayerContext).updateAdvRecord(advId, adTimes);
            }
        }

        if (mOnSyrerioAdvListener != null) {
            mOnSyrerioAdvListener.showPlayerBanner(advId, url);
        }
    }

    public abstract void initAdvLayout(Object args);

    public abstract void setPreVoguePlayerListener();

    public abstract void enableCornerAdv();

    public abstract void disableCornerAdv(boolean hide);

    public abstract void updateLayout(boolean showPoster);

    public abstract boolean isCornerAdv(int advId);

    /**
     * Receives the AdConfigure parsed for getCornerAdvConfig, possibly null.
     */
    protected abstract void setConerAdvConfig(Object adConfigure);

    protected abstract void showCornerAdv(Object creative);

    public abstract void cornerAdvShowWebView(int advId, String url, boolean show);

    /**
     * Called from onQueryPreAdv only with a non-null AdInfoList.
     */
    protected abstract void showPreAdv(Object value);

    public abstract void preAdvPause(boolean userPause);

    protected abstract void showPauseAdv(Object value);

    public abstract void stopPauseAdv();

    public abstract void cancelPreAdv();

    public abstract void resetPreAdv();

    public abstract void preAdvResume(boolean isFocus);

    public abstract void setVideoInfo(long videoId, int idx);
}
