/*
 * Stand-in for Umeng's WeChat callback activity (com.umeng.weixin.callback.WXCallbackActivity),
 * written for this project; the real Umeng SDK is not served here. The real one receives WeChat's
 * answer to a share or sign-in and hands it on. There is no WeChat client or Umeng SDK here, so
 * there is never an answer to hand on: the activity closes as soon as it is started.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    private static final String TAG = "WXCallbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Log.d(TAG, "no WeChat answer to hand on: " + intent);
        finish();
    }
}
