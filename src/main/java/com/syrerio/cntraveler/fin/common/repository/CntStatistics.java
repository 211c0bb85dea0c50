/*
 * Builds statistics URLs that report failed HTTP requests and JSON parse errors, and sends them
 * through StatisticsHttpRequestRepository. Each URL joins the base Globals.gVogueStatisticsUrl, an
 * event path, a per-launch flag, the failing URL and a shared block of device and user parameters.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

public class CntStatistics {
    private static final String TAG = "CntStatistics";

    public static void sendRequestErrorStatData(String url, int code) {
        // Path 19 marks a request error and carries the response code in val, while path 18 marks
        // a JSON error and has no val. The failing URL is encoded with Uri.encode so its own ? and
        // & stay inside the url value.
        String urlRequest = Globals.gVogueStatisticsUrl + "/19?" +
                "flag=" + getAppFlag() +
                "&val=" + code +
                "&url=" + Uri.encode(url) + "&" + getStatisticsParams();
        Log.d(TAG, "sendRequestErrorStatData: url=" + urlRequest);
        if (!TextUtils.isEmpty(urlRequest)) {
            StatisticsHttpRequestRepository.onRequest(urlRequest);
        }
    }

    public static void sendJsonErrorStatData(String url) {
        String urlRequest = Globals.gVogueStatisticsUrl + "/18?" +
                "flag=" + getAppFlag() +
                "&url=" + Uri.encode(url) + "&" + getStatisticsParams();
        Log.d(TAG, "sendJsonErrorStatData: url=" + urlRequest);
        if (!TextUtils.isEmpty(urlRequest)) {
            StatisticsHttpRequestRepository.onRequest(urlRequest);
        }
    }

    private static final String getAppFlag() {
        // Joins the device id and the open time with an underscore.
        return Globals.gMacAddress + "_" + Globals.gOpenTime;
    }

    private static final String getStatisticsParams() {
        // uid is -1 when no user is logged in.
        int uid = UserInfoManager.gIsUserLogin ? (int) UserInfoManager.gUserId : -1;
        return "appv=" + Globals.gVersionName +
                "&enid=" + Globals.gEntranceId +
                "&w=" + Globals.gScreenWidth +
                "&h=" + Globals.gScreenHeight +
                "&plat=" + Globals.gVogueCkPlatform +
                "&site=12" + "&time=" + System.currentTimeMillis() +
                "&sysv=" + Build.VERSION.RELEASE +
                "&ua=" + Uri.encode(Build.MODEL) +
                "&did=" + Globals.gMacAddress +
                "&uid=" + uid;
    }

}
