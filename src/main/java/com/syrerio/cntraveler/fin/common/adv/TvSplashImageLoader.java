/*
 * TV variant of the splash-ad cache. It keeps an image and an optional mask file under the storage
 * folder's cnt directory and tracks how often the ad was shown, in the same "SplashAd" preferences
 * file SplashImageLoader uses. Construction loads the stored id, time, count, total and both file
 * names, and builds getImagesPath from whichever files exist. updateSplashImage asks
 * VogueAdvManagerTv, on TV devices only, for the current ad. onSplashAdv hands the first entry to
 * the private overload, which downloads a new image through DownloadRepository and saves its
 * details, at most once until a different ad id resets mDisplayCount.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.adv.bean.AdInfo;
import com.syrerio.cntraveler.fin.common.adv.bean.AdInfoList;
import com.syrerio.cntraveler.fin.common.repository.DownloadRepository;
import com.syrerio.cntraveler.fin.common.update.DownloadCallbacks;
import com.syrerio.cntraveler.fin.tv.adv.VogueAdvManagerTv;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvSplashImageLoader {
    private static final String TAG = "TvSplashImageLoader";

    private static final String SPLASH_URL = "http://ads.example";

    private static final String PREFERENCES_KEY_ID = "adId";
    private static final String PREFERENCES_KEY_IMAGE = "image";
    private static final String PREFERENCES_KEY_MASK = "mask";
    private static final String PREFERENCES_KEY_COUNTS = "counts";
    private static final String PREFERENCES_KEY_TOTAL = "total";
    private static final String PREFERENCES_KEY_TIME = "time";
    private static final String PREFERENCES_TITLE = "SplashAd";

    private static final String IMAGE_FILE_NAME = "splash.jpg";
    private static final String NEW_IMAGE_FILE_NAME = "splashd.jpg";

    private Context mContext = null;
    private List<String> mImages = null;
    private static TvSplashImageLoader mInstance = null;
    private int mDisplayTime = 0;
    /**
     * Display count loaded from preferences. It becomes -1 after a save, which stops both
     * saveSplashImageInfo and save2Preferences until updateSplashImage sees an ad id different
     * from mAdId and resets it to 0.
     */
    private int mDisplayCount = 0;
    private int mTotalCount = 0;
    private int mAdId = 0;
    private boolean mNeedUpdate = false;
    private String mImgName = null;
    private String mMskName = null;
    /**
     * Held only in memory through the setter and getter; it is not written to preferences.
     */
    private String mAdvFlag = null;


    private TvSplashImageLoader(Context context) {
        mContext = context;
        getSavedReference();
    }

    /**
     * Keeps the application context rather than the caller's; later calls ignore their argument
     * and return the first instance.
     */
    public static TvSplashImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TvSplashImageLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    public void setSplashAdFlag(String flag) {
        mAdvFlag = flag;
    }

    public String getSplashAdFlag() {
        return mAdvFlag;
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
     * Counts one more display and persists it right away with the current fields, including the
     * mask name, e.g. a stored count of 2 becomes 3. The save then sets -1, so only the first call
     * per ad takes effect.
     */
    public void saveSplashImageInfo() {
        if(mDisplayCount!=-1){
            mDisplayCount++;
            save2Preferences(mAdId, mTotalCount, mDisplayTime, mImgName,mMskName);
        }
    }

    private void getSavedReference() {
        if (mContext == null) {
            return;
        }
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCES_TITLE, Context.MODE_PRIVATE);
        mAdId = sp.getInt(PREFERENCES_KEY_ID, 0);
        mDisplayTime = sp.getInt(PREFERENCES_KEY_TIME, 0);
        mDisplayCount = sp.getInt(PREFERENCES_KEY_COUNTS, 0);
        mTotalCount = sp.getInt(PREFERENCES_KEY_TOTAL, 0);

        mImgName = sp.getString(PREFERENCES_KEY_IMAGE, null);
        mMskName = sp.getString(PREFERENCES_KEY_MASK, null);

        Log.d(TAG, "getSavedReference: mAdId=" + mAdId + ", mDisplayTime=" + mDisplayTime + ", mDisplayCount=" + mDisplayCount + ", mTotalCount=" + mTotalCount + ", mImgName=" + mImgName + ", mMskName=" + mMskName);

        // When built, the list holds two entries, image first and mask second, either of which may
        // be null; it stays null when neither file exists.
        String imgPath = getImagePath(mImgName);
        String mskPath = getImagePath(mMskName);
        if (!TextUtils.isEmpty(imgPath) || !TextUtils.isEmpty(mskPath)) {
            if (mImages == null) {
                mImages = new ArrayList<String>();
            } else {
                mImages.clear();
            }
            mImages.add(imgPath);
            mImages.add(mskPath);
        }
    }

    private String getImagePath(String name) {
        String path = null;
        String strFolder = CntUtils.getAccessableStorageFolderFile();
        Log.d(TAG, "getImagePath: strFolder=" + strFolder);
        if (TextUtils.isEmpty(strFolder)) {
            return path;
        }
        if (TextUtils.isEmpty(name)) {
            return path;
        }
        strFolder = strFolder + "/cnt/";
        File file = new File(strFolder, name);
        if (file != null && file.exists()) {
            path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                Log.i(TAG, "getImagePath: path=" + path);
            }
        }

        return path;
    }

    public void updateSplashImage() {
        VogueAdvManagerTv advManagerTv = null;
        // Off TV nothing is requested.
        if(Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV){
            advManagerTv = VogueAdvManagerTv.getInstance();
        }

        if(advManagerTv != null){
            // The string matches the name of the private onSplashAdv method below, which nothing
            // in this class calls directly, so the two must stay in step when renaming.
            advManagerTv.querySplashAdv(mContext, "onSplashAdv", this);
        }
    }

    /**
     * A null or empty list is passed on as zeros and null, which the overload's guard rejects, so
     * stored state is kept. Only the first AdInfo is used.
     */
    private void onSplashAdv(AdInfoList adList) {
        if(adList != null){
            Log.d(TAG, "onSplashAdv:value=" + adList);
            List<AdInfo> value = adList.getAdList();
            if(value != null && value.size() > 0){
                AdInfo advInfo = value.get(0);
                int adId = advInfo.getAdId();
                int total = advInfo.getPlayTimes();
                int time = advInfo.getAdTimeLength();
                List<String> images = advInfo.getImages();
                updateSplashImage(adId, total, time, images);
            }else{
                updateSplashImage(0, 0, 0, null);
            }
        }else{
            updateSplashImage(0, 0, 0, null);
        }
    }

    private void updateSplashImage(int adId, int total, int time, List<String> urls) {

        if(adId <= 0 || time <= 0 || urls == null || urls.isEmpty()){
            return;
        }

        Log.d(TAG, "updateSplashImage: adId=" + adId + ", total=" + total + ", time=" + time);

        // A different ad restarts counting; this also clears a -1 left by an earlier save and so
        // permits another write.
        if (adId != mAdId) {
            mDisplayCount = 0;
        }
        boolean newImage = false;
        String imgName = null;
        String urlImgPath = urls.get(0);
        if (!TextUtils.isEmpty(urlImgPath)) {


            Uri pathUri = Uri.parse(urlImgPath);
            String path = pathUri.getPath().toString();
            if (!TextUtils.isEmpty(path)) {
                int pos = path.lastIndexOf('/');
                if (pos > -1) {
                    imgName = path.substring(pos + 1);
                }
                StringBuilder builder = new StringBuilder();
                builder = builder.append(adId).append("_").append(total).append("_")
                        .append(time).append("_").append(imgName);
                imgName = CntUtils.getMd5String(builder.toString());
                if (!TextUtils.isEmpty(imgName)) {
                    LogUtil.d(TAG, "updateSplashImage: imgName=" + imgName + ", mImgName=" + mImgName);
                    // Downloads again when the name changed or the stored file is missing.
                    // mImgName still holds the value read at construction, since saving does not
                    // update it.
                    if (!imgName.equalsIgnoreCase(mImgName) || !isFileExist(mImgName)) {
                        SyrerioAdvStat.getAdFlag(adId);
                        downloadSplashImage(imgName, urlImgPath);
                        newImage = true;
                    }
                }
            }

        }

        if(newImage) {
            // Passing null for the mask clears any stored mask name.
            save2Preferences(adId, total, time, imgName,null);
        }
    }

    /**
     * Checks the same cnt location the downloads write to; returns false when storage is
     * unavailable.
     */
    private boolean isFileExist(String name) {
        String strFolder = CntUtils.getAccessableStorageFolderFile();
        if (TextUtils.isEmpty(strFolder)) {
            return false;
        }
        final String path = strFolder + "/cnt/" + name;
        File file = new File(path);
        return (file != null && file.exists());
    }

    /**
     * The callbacks only log completion. A download that leaves no file is caught by the
     * isFileExist check on the next update.
     */
    private void downloadSplashImage(final String imgName, final String urlImgPath) {
        String strFolder = CntUtils.getAccessableStorageFolderFile();
        if (TextUtils.isEmpty(strFolder)) {
            return;
        }
        final String path = strFolder + "/cnt/" + imgName;

        Log.d(TAG, "downloadSplashImage: downloadPath=" + path + ", url=" + urlImgPath);
        DownloadRepository repository = new DownloadRepository();
        repository.onCreate();
        repository.loadData(urlImgPath, path, new DownloadCallbacks() {
            @Override
            public void onProgress(long progress, long pTotal, float persent, long present) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onComplete() {
                Log.d(TAG,"downloadSplashImage onComplete: "+path);
            }
        });
    }

    /**
     * Writes all fields, including the mask name, then sets the -1 sentinel so later calls skip
     * writing.
     */
    private void save2Preferences(int adId, int total, int time, String imgName, String mskName) {
        if(mDisplayCount!=-1){
            if (mContext == null) {
                return;
            }
            Log.d(TAG, "save2Preferences: adId=" + adId + ", time=" + time + ", mDisplayCount=" + mDisplayCount + ", total=" + total + ", imgName=" + imgName + ", mMskName=" + mskName);
            SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_TITLE, Context.MODE_PRIVATE).edit();
            editor.putInt(PREFERENCES_KEY_ID, adId);
            editor.putInt(PREFERENCES_KEY_TIME, time);
            editor.putInt(PREFERENCES_KEY_COUNTS, mDisplayCount);
            editor.putInt(PREFERENCES_KEY_TOTAL, total);
            editor.putString(PREFERENCES_KEY_IMAGE, imgName);
            editor.putString(PREFERENCES_KEY_MASK, mskName);
            editor.commit();
            mDisplayCount = -1;
        }
    }

    private String getMaskPath() {
        return null;
    }

    private boolean isImageTimeAvailable(String beginTime) {
        if (TextUtils.isEmpty(beginTime)) {
            return false;
        } else {
            return true;
        }
    }
}
