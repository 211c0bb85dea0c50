/*
 * Downloads one URL to a file with OkGo and forwards progress, completion, errors and cancellation
 * to an OnDownloadListener. The constructor splits the target path into a folder and a file name,
 * and derives a request tag from the MD5 of the URL. connect starts the download under that tag,
 * and cancel stops every OkGo request carrying it, so managers for the same URL cancel each
 * other's downloads.
 */
package com.syrerio.cntraveler.service.httputils;

import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.service.utils.CntUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class CNTHttpDownloadManger {

    private static final String TAG = "CNTHttpDownloadManger";

    private OnDownloadListener mOnDownloadListener = null;
    private String mUrl = null;
    private String mFilePath = null;
    private String mTag = null;
    private String mFileDir = null;
    private String mFileName = null;

    /**
     * path is the full path of the target file; listener may be null.
     */
    public CNTHttpDownloadManger(String url, String path, OnDownloadListener listener) {

        mOnDownloadListener = listener;
        mUrl = url;
        mFilePath = path;
        getFilePathAndName(mFilePath);
        mTag = CntUtils.getMd5String(mUrl);

    }

    /**
     * onCancel is reported whenever a tag exists, whether or not a download is running.
     */
    public void cancel() {
        if (mTag != null) {
            OkGo.getInstance().cancelTag(mTag);
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onCancel();
            }
        }
    }

    public CNTHttpDownloadManger connect() throws IOException {

        // NO_CACHE makes OkGo fetch from the network every time; FileCallback writes the body into
        // the folder mFilePath under the name mFileName.
        OkGo.get(mUrl)
                .tag(mTag)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new FileCallback(mFilePath, mFileName) {

                    @Override
                    public void onSuccess(File f, Call call, Response response) {
                        Log.d(TAG, "onSuccess: File=" + f + ", Call=" + call + ", Response=" + response);

                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onComplete();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.d(TAG, "onError: call=" + call + ", response=" + response + ", e=" + e);

                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onError();
                        }
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // OkGo's progress values are logged and passed to the listener unchanged.
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        Log.d(TAG, "downloadProgress: currentSize=" + currentSize + ", totalSize=" + totalSize + ", progress=" + progress + ", networkSpeed=" + networkSpeed);

                        if (mOnDownloadListener != null) {
                            mOnDownloadListener.onProgress(currentSize, totalSize, progress, networkSpeed);
                        }
                    }
                });


        return null;
    }

    /**
     * Splits the path at its last slash and keeps the slash on the folder: "/sdcard/a/b.zip" gives
     * mFilePath "/sdcard/a/" and mFileName "b.zip". An empty path, or one without a slash, leaves
     * mFilePath as given and mFileName null.
     */
    private void getFilePathAndName(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("/")) {
            return;
        }

        int i_last_index = path.lastIndexOf("/");
        if (i_last_index < 0) {
            return;
        }

        mFileName = path.substring(i_last_index + 1);
        mFilePath = path.substring(0, i_last_index + 1);
        Log.d(TAG, "getFilePathAndName: mFilePath=" + mFilePath + ", mFileName=" + mFileName);

    }

    /**
     * Receives the download's outcome; onCancel comes from cancel, and the other methods come from
     * OkGo's file callback.
     */
    public interface OnDownloadListener {
        void onComplete();

        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        void onCancel();

        void onError();
    }


}
