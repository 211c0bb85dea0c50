/*
 * Shows a progress dialog for an update download and mirrors the download callbacks onto it. The
 * dialog is created in the constructor only when a context is given. onProgress updates the
 * dialog's maximum and position. Completion, error or cancel each dismiss the dialog and drop the
 * reference, so any later progress call does nothing.
 */
package com.syrerio.cntraveler.fin.common.update;

import android.content.Context;
import android.util.Log;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.update.widget.VogueProgressDialog;

public class UpdateDownloader {

    private static final String TAG = "UpdateDownloader";

    private VogueProgressDialog mProgressDialog = null; // Download progressbar dialog

    public UpdateDownloader(Context context) {
        if (context != null) {
            mProgressDialog = new VogueProgressDialog(context,
                    context.getResources().getString(R.string.update_progress_title),
                    context.getResources().getString(R.string.update_progress_message));
        }
    }

    public void onCancel() {
        dismissProgressDialog();
    }

    public void onProgress(long current, long total, float speed, long speedTime) {
        Log.d(TAG, "onProgress: total=" + total + ", current=" + current);
        if (mProgressDialog != null) {
            // Max is set again on every call, so a total that changes between calls takes effect
            // at once; both longs are narrowed to int for the dialog.
            mProgressDialog.setMax((int) total);
            mProgressDialog.setProgress((int) current);
        }
    }

    public void onComplete() {
        // Completed download
        Log.d(TAG, "onComplete");
        dismissProgressDialog();
    }

    public void onError() {
        // Error in downloading
        Log.d(TAG, "onError: error");
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field turns a second dismiss into a no-op.
            mProgressDialog = null;
        }
    }
}
