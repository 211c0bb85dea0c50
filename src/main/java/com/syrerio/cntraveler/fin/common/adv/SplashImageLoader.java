/*
 * Keeps one splash-ad image on local storage, along with the rules for showing it, in the
 * "SplashAd" shared-preferences file, which TvSplashImageLoader also reads and writes under the
 * same keys. The constructor loads the stored ad id, display time, total and image name. If they
 * pass validation and the image file exists under the storage folder's cnt directory, its path is
 * exposed through getImagesPath. updateSplashImage asks CNTAdvManager for the current ad, and its
 * callback hashes the ad fields into a file name, starts a background download when that name
 * differs from the stored one, and persists the new values. save2Preferences writes at most once
 * per instance, guarded by the mDisplayCount sentinel.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.repository.DownloadRepository;
import com.syrerio.cntraveler.service.httputils.CNTHttpDownloadManger;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashImageLoader {
    private static final String TAG = "SplashImageLoader";

    private static final String SPLASH_URL = "http://ads.example";

    /**
     * Keys in the shared "SplashAd" preferences file; the TV loader writes the same names, so a
     * rename here changes what both classes read.
     */
    private static final String PREFERENCES_KEY_ID = "adId";
    private static final String PREFERENCES_KEY_IMAGE = "image";
    private static final String PREFERENCES_KEY_MASK = "mask";
    private static final String PREFERENCES_KEY_COUNTS = "counts";
    private static final String PREFERENCES_KEY_TOTAL = "total";
    private static final String PREFERENCES_KEY_TIME = "time";
    private static final String PREFERENCES_TITLE = "SplashAd";
    private static final String PREFERENCES_RESDIUE_COUNT = "residueCount";

    private static final String IMAGE_FILE_NAME = "splash.jpg";
    private static final String NEW_IMAGE_FILE_NAME = "splashd.jpg";

    private Context mContext = null;
    private List<String> mImages = null;
    private static SplashImageLoader mInstance = null;
    private int mDisplayTime = 0;
    /**
     * Counts displays in memory only and is never read from preferences. It becomes -1 once
     * save2Preferences has written, after which neither increments nor further saves happen for
     * this instance.
     */
    private int mDisplayCount = 0;
    private int mTotalCount = 0;
    private int mAdId = 0;
    /**
     * Total as read back from preferences by putSavedResdiueCount; stays 0 until that method runs
     * with mFlag false.
     */
    private int residueCount = 0;
    private boolean mNeedUpdate = false;
    private SharedPreferences sp = null;
    private SharedPreferences.Editor editor = null;
    private String mImgName = null;
    /**
     * Set to true by updateSplashImage when the server total differs from the stored first count;
     * while true, putSavedResdiueCount no longer touches the stored total.
     */
    public boolean mFlag = false;
    /**
     * Holds the total from the last save and is compared against each new server total to detect a
     * change.
     */
    private static final String PREFERENCES_FIRST_COUNT = "firstCount";


    private OnSplashDownload mOnSplashDownloadListener = null;

    private SplashImageLoader(Context context) {
        mContext = context;
        getSavedReference();
    }

    public static SplashImageLoader getInstance(Context context) {
        if (mInstance == null) {
            // Stores the application context so the long-lived singleton does not keep the
            // caller's context alive; later calls ignore their argument and return the first
            // instance.
            mInstance = new SplashImageLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    public int getSplashShowTime() {
        return mDisplayTime;
    }

    public List<String> getImagesPath() {
        return mImages;
    }

    public int getSplashAdId() {
        return mAdId;
    }


    /**
     * Returns the total loaded at construction, not later writes made by putSavedResdiueCount or
     * save2Preferences.
     */
    public int getToalCount() {
        return mTotalCount;
    }

    /**
     * Only raises the in-memory counter and persists nothing here; after a save has set -1, the
     * call does nothing.
     */
    public void saveSplashImageInfo() {
        if(mDisplayCount!=-1){
            mDisplayCount++;
        }
    }

    public void setmOnSplashAdvListener(OnSplashDownload listener) {
        mOnSplashDownloadListener = listener;
    }

    public int getResidueCount() {
        return residueCount;
    }

    public interface OnSplashDownload {
        public void onDownloadComplete();
    }

    private int getSavedToalCount() {
        return sp.getInt(PREFERENCES_KEY_TOTAL, 0);
    }

    private int getMyFirstCount() {
        return sp.getInt(PREFERENCES_FIRST_COUNT, 0);
    }


    /**
     * Overwrites the stored total with count and mirrors it into residueCount, e.g. count 4 makes
     * getResidueCount return 4. The whole write is skipped once mFlag is true.
     */
    public void putSavedResdiueCount(int count) {
        if (!mFlag) {
            editor = mContext.getSharedPreferences(PREFERENCES_TITLE, Context.MODE_PRIVATE).edit();
            editor.putInt(PREFERENCES_KEY_TOTAL, count);
            editor.commit();
            residueCount = getSavedToalCount();
        }
    }

    private void getSavedReference() {
        if (mContext == null) {
            return;
        }
        sp = mContext.getSharedPreferences(PREFERENCES_TITLE, Context.MODE_PRIVATE);
        mAdId = sp.getInt(PREFERENCES_KEY_ID, 0);
        mDisplayTime = sp.getInt(PREFERENCES_KEY_TIME, 0);
        mTotalCount = sp.getInt(PREFERENCES_KEY_TOTAL, 0);

        mImgName = sp.getString(PREFERENCES_KEY_IMAGE, null);

        LogUtil.d("SplashImageLoader", "getSavedReference: mAdId=" + mAdId + ", mDisplayTime=" + mDisplayTime + ", mDisplayCount=" + mDisplayCount + ", mTotalCount=" + mTotalCount + ", mImgName=" +
                mImgName);

        // Any missing or invalid stored value, e.g. a fresh install where adId reads 0, leaves
        // mImages null so no splash path is offered. mDisplayCount is still 0 here, so its clause
        // only trips on a negative total.
        boolean needUpdate = false;
        if (mAdId <= 0 || mDisplayTime <= 0 || mTotalCount < 0 || mDisplayCount > mTotalCount
                || TextUtils.isEmpty(mImgName)) {
            needUpdate = true;
        }

        LogUtil.e("SplashImageLoader", "needUpdate==" + needUpdate);
        if (!needUpdate) {
            // A stored name whose file is gone clears mImgName, so the next update treats any
            // hashed name as new and downloads again.
            String path = getImagePath(mImgName);
            if (TextUtils.isEmpty(path)) {
                mImgName = null;
            }
            if (!TextUtils.isEmpty(path)) {
                if (mImages == null) {
                    mImages = new ArrayList<String>();
                } else {
                    mImages.clear();
                }
                mImages.add(path);
            }
        }
    }

    /**
     * Resolves name inside the cnt subfolder of the accessible storage folder and returns the
     * absolute path only if the file exists; returns null when storage or name is empty.
     */
    private String getImagePath(String name) {
        String path = null;
        String filess = CntUtils.getAccessableStorageFolderFile();
        Log.d("SplashImageLoader","filesss=="+filess);
        if (TextUtils.isEmpty(filess)) {
            return path;
        }
        if (TextUtils.isEmpty(name)) {
            return path;
        }
        String strFolder = filess + "/cnt/";
        File file = new File(strFolder, name);
        if (file != null && file.exists()) {
            path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                Log.i(TAG, "getImagePath: path=" + path);
            }
        }

        return path;
    }

    /**
     * The listener is set before the query so the reply is routed to the private overload below.
     */
    public void updateSplashImage() {
        CNTAdvManager cntAdvManager = CNTAdvManager.getInstance();
        cntAdvManager.setOnSplashAdvListener(new CNTAdvManager.OnSplashAdvListener() {
            @Override
            public void onImage(int adId, int total, int time, List<String> urls) {
                LogUtil.e("SplashImageLoader", "adId==" + adId + "total" + total + "time==" + time + "urls" + urls);
                updateSplashImage(adId, total, time, urls);
            }
        });
        cntAdvManager.querySplashAdv(mContext);
    }

    private void updateSplashImage(int adId, int total, int time, List<String> urls) {

        // A zero or negative id or time, or no URLs, leaves stored state untouched.
        if (adId <= 0 || time <= 0 || urls == null || urls.isEmpty()) {
            return;
        }

        LogUtil.d("SplashImageLoader", "updateSplashImage: adId=" + adId + ", total=" + total + ", time=" + time);

        boolean newImage = false;
        String imgName = null;
        String urlImgPath = urls.get(0);
        if (!TextUtils.isEmpty(urlImgPath)) {

            Uri pathUri = Uri.parse(urlImgPath);
            String path = pathUri.getPath().toString();
            if (!TextUtils.isEmpty(path)) {
                StringBuilder builder = new StringBuilder();
                builder = builder.append(adId).append("_").append(total).append("_")
                        .append(time).append("_").append(path);
                imgName = CntUtils.getMd5String(builder.toString());
                LogUtil.e(TAG, "imgName == " + imgName+"mImgName == " + mImgName);
                if (!TextUtils.isEmpty(imgName)) {
                    // Compared with the name loaded at startup; saving does not update mImgName,
                    // so within one process each reply is compared against that startup value.
                    if (!imgName.equalsIgnoreCase(mImgName)) {
                        downloadSplashImage(imgName, urlImgPath);
                        newImage = true;
                    }
                }
            }

        }

        LogUtil.e("TT", "total == " + total+ "getMyFirstCount == " + getMyFirstCount());
        // A total that differs from the one saved last time forces a save even when the image is
        // unchanged, and blocks later putSavedResdiueCount writes. With an empty first URL,
        // imgName stays null and that null is what gets saved.
        if (total != getMyFirstCount()) {
            mFlag = true;
            newImage = true;
        }

        if(newImage) {
            save2Preferences(adId, total, time, imgName);
        }
    }

    /**
     * The target is the same cnt path getImagePath looks up, so the file is found at the next
     * construction once the download finishes.
     */
    private void downloadSplashImage(final String imgName, final String urlImgPath) {
        String strFolder = CntUtils.getAccessableStorageFolderFile();
        if (TextUtils.isEmpty(strFolder)) {
            return;
        }
        final String path = strFolder + "/cnt/" + imgName;


        LogUtil.d("SplashImageLoader", "downloadSplashImage: downloadPath=" + path + ", url=" + urlImgPath);
        DownloadRepository repository = new DownloadRepository();
        repository.onCreate();
        // Runs off the calling thread. On an IOException the partial file is removed, so a later
        // update downloads it again.
        new Thread() {
            @Override
            public void run() {
                try {
                    CNTHttpDownloadManger manger = new CNTHttpDownloadManger(urlImgPath, path,null);
                    manger.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    new File(path).delete();
                }
            };
        }.start();
    }

    /**
     * Writes every field, including firstCount = total, then sets the -1 sentinel, so only the
     * first save in an instance's life reaches preferences. The counts value written is whatever
     * saveSplashImageInfo had accumulated.
     */
    private void save2Preferences(int adId, int total, int time, String name) {
        if (mDisplayCount != -1) {
            if (mContext == null) {
                return;
            }
            LogUtil.d("SplashImageLoader", "save2Preferences: adId=" + adId + ", time=" + time + ", mDisplayCount=" + mDisplayCount + ", total=" + total + ", imgName=" +
                    name);
            editor = mContext.getSharedPreferences(PREFERENCES_TITLE, Context.MODE_PRIVATE).edit();
            editor.putInt(PREFERENCES_KEY_ID, adId);
            editor.putInt(PREFERENCES_KEY_TIME, time);
            editor.putInt(PREFERENCES_KEY_COUNTS, mDisplayCount);
            editor.putInt(PREFERENCES_KEY_TOTAL, total);
            editor.putInt(PREFERENCES_FIRST_COUNT, total);
            editor.putString(PREFERENCES_KEY_IMAGE, name);
            editor.commit();
            mDisplayCount = -1;
        }
    }

    private boolean isImageTimeAvailable(String beginTime) {
        if (TextUtils.isEmpty(beginTime)) {
            return false;
        } else {
            return true;
        }
    }
}
