/*
 * Stand-in for OkGo 2.x's OkLogger (OkGo is not served by any registry). Written for this
 * project's caller (service/download/DownloadTask): logs through android.util.Log.
 */
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {

    private static final String TAG = "OkGo";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
