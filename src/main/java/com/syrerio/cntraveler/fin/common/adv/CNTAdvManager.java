/*
 * Requests the splash ad and reports it to a single registered listener. querySplashAdv builds the
 * URL from SyrerioAdvRecorder's ids and passes it to a new SplashPresenter, with this manager
 * acting as the SplashDao. setSplashData then parses the received value with Gson and calls
 * onImage with the first ad's fields. Zeros and null images are reported when offline, when the
 * list is empty or when parsing gives null. Nothing is reported when Globals.gHasAdv is false.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syrerio.cntraveler.fin.common.dao.SplashDao;
import com.syrerio.cntraveler.fin.common.presenter.SplashPresenter;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.List;

public class CNTAdvManager implements SplashDao {

    private static final String TAG = "CNTAdvManager";
    private static CNTAdvManager mInstance;
    private OnSplashAdvListener mOnSplashAdvListener = null;

    /**
     * Created on the first call; every caller then shares one listener field, and each
     * setOnSplashAdvListener call replaces the previous listener.
     */
    public static CNTAdvManager getInstance() {
        if (mInstance == null) {
            mInstance = new CNTAdvManager();
        }
        return mInstance;
    }

    @Override
    public void setSplashData(Object value) {
        // value must be non-null, since its toString is logged and then parsed as JSON.
        LogUtil.e(TAG, "object==" + value.toString());
        Gson gson = new Gson();
        // Gson returns null for empty input, which falls through to the zero report below.
        AdInfoList result = gson.fromJson(value.toString(), AdInfoList.class);
        if (result != null) {
            List<AdvInfo> advList = result.getAdList();
            if (advList != null && advList.size() > 0) {
                // Only the first ad is used; later entries are ignored.
                AdvInfo advInfo = advList.get(0);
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

    public interface OnSplashAdvListener {
        void onImage(int adId, int playTimes, int adTimeLength, List<String> images);
    }

    public void setOnSplashAdvListener(OnSplashAdvListener listener) {
        mOnSplashAdvListener = listener;
    }

    public void querySplashAdv(Context context) {
        // With ads disabled the listener is never called, so a caller waiting on onImage gets no
        // answer.
        if (!Globals.gHasAdv)
            return;

        SplashPresenter presenter = new SplashPresenter(this);
        if (CntUtils.isNetworkConnected(context)) {
            String url = SyrerioAdvUrls.getSplashImageAdInfoUrl(0,
                SyrerioAdvRecorder.getInstance(context).getTimeUpAdvIds());
            Log.d(TAG, "querySplashAdv: url=" + url);
            presenter.loadSplashData(url);
        } else if (mOnSplashAdvListener != null) {
            mOnSplashAdvListener.onImage(0, 0, 0, null);
        }
    }
}
