package com.syrerio.cntraveler.fin.common.xunfei;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.syrerio.cntraveler.fin.app.R;

/**
 * Shown by TTSManager when the synthesizer reports that the speech component is not installed.
 * The component cannot be fetched from here, so install() only tells the user, in a dialog, that
 * reading aloud needs it.
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";

    private Activity mActivity = null;

    public ApkInstaller(Activity activity) {
        mActivity = activity;
    }

    /**
     * Does nothing when the activity is gone or finishing.
     */
    public void install() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Log.d(TAG, "install: speech component not installed");
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.tishi)
                .setMessage("未安装语音组件，暂时无法朗读。")
                .setPositiveButton(R.string.yes, null)
                .show();
    }
}
