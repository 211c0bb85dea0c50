/*
 * Fires HTTP requests through CNTHttpManager.connectTv, each on its own new thread, with the MD5
 * of the URL as the request tag. setHeaderToken builds a static header map holding an
 * Authorization header from Globals.gToken. The one-argument onRequest sends that shared map,
 * while the two-argument form sends the map the caller passes.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.util.Log;

import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.HashMap;

/**
 * Sends statistics requests on a new thread; the response is not handled.
 */
public class StatisticsHttpRequestRepository {
    private static final String TAG = "StatisticsHttpRequestRepository";
    private static HashMap<String, String> mTokenHeader;

    /**
     * Must run before the one-argument onRequest for the header to be sent; until then
     * mTokenHeader is null and is passed as null. Later calls clear and refill the same map
     * instead of replacing it.
     */
    public static void setHeaderToken() {
        if (mTokenHeader == null) {
            mTokenHeader = new HashMap<>();
        } else {
            mTokenHeader.clear();
        }
        mTokenHeader.put("Authorization", Globals.gToken);
    }

    public static void onRequest(final String url){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CNTHttpManager cntHttpManager = new CNTHttpManager(url, CntUtils.getMd5String(url),
                            mTokenHeader,
                            null);
                    cntHttpManager.connectTv();
                } catch (Exception e) {
                    // Failures are only logged as warnings; nothing reports them to the caller.
                    Log.w(TAG, "onRequest error: " + e);
                }
            }
        }).start();
    }

    /**
     * header is used as given and may be null; it is not combined with the token map.
     */
    public static void onRequest(final String url, final HashMap<String, String> header){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CNTHttpManager cntHttpManager = new CNTHttpManager(url, CntUtils.getMd5String(url), header, null);
                    cntHttpManager.connectTv();
                } catch (Exception e) {
                    Log.w(TAG, "onRequest error: " + e);
                }
            }
        }).start();
    }
}
