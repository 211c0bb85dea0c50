/*
 * Sends statistics GET requests, each on a new thread, with no listener, so outcomes are never
 * reported and an exception thrown while starting a request is only logged.
 */
package com.syrerio.cntraveler.service.httputils;

import android.util.Log;

import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.HashMap;

/**
 * 专门用于统计的部署与请求发送的请求，因为不需要通知主界面外部，保持简单使用，请求若有问题，仅日志打印。
 */
public class StatisticsHttpRequestRepository {

    private static final String TAG = "StatisticsRepository";

    private static volatile HashMap<String, String> mTokenHeader;

    /**
     * Publishes a new map and copies Globals.gToken at the time of the call. It must be called
     * again after the token changes. Until it is first called, mTokenHeader is null.
     */
    public static void setHeaderToken() {
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", Globals.gToken);
        mTokenHeader = header;
    }

    public static void onRequest(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // If setHeaderToken has not run, mTokenHeader is null and connect adds
                    // Authorization from Globals.gToken itself. Otherwise connect clears the
                    // shared map after sending, so later calls send no headers until
                    // setHeaderToken publishes a new map.
                    new CNTHttpManager(url, CntUtils.getMd5String(url), mTokenHeader, null).connect();
                } catch (Exception e) {
                    Log.w(TAG, "onRequest error: " + e);
                }
            }
        }).start();
    }

    public static void onRequest(final String url, final HashMap<String, String> headers) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // connect empties the caller's map once the request is sent, so a map reused
                    // for a later call arrives empty.
                    new CNTHttpManager(url, CntUtils.getMd5String(url), headers, null).connect();
                } catch (Exception e) {
                    Log.w(TAG, "onRequest error: " + e);
                }
            }
        }).start();
    }
}
