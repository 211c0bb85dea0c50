/*
 * Downloads a URL to a file path with CNTHttpDownloadManger and reports progress, completion and
 * failure to a DownloadCallbacks. loadData records the target path in mFilePath, and
 * getObservableData wraps one download in an Rx Observable that reads that path. The subscription
 * runs the download on an IO thread and delivers each event on the Android main thread. The
 * lifecycle overrides only forward to BasePresenterImpl.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.mine.presenter.impl.BasePresenterImpl;
import com.syrerio.cntraveler.fin.common.update.DownloadCallbacks;
import com.syrerio.cntraveler.service.httputils.CNTHttpDownloadManger;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadRepository extends BasePresenterImpl {
    /**
     * The tag text matches JsonParseRepository's, so log lines from both classes carry the same
     * label.
     */
    private static final String TAG = "JsonParseRepository";
    /**
     * Null until the first loadData, and each later call overwrites it.
     */
    private String mFilePath = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadData(String url, String filePath, final DownloadCallbacks callback) {
        LogUtil.d(TAG, "loadData url = " + url);
        // An empty or null URL fails at once through onError and starts no download. A null
        // callback is accepted here and in every subscriber method.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError();
            }

            return;
        }

        // mFilePath is read when getObservableData builds the observable, so it must be set
        // before then.
        mFilePath = filePath;
        // The subscription is added to the inherited mSubscriptions, and the MD5 of the URL is
        // passed as the second argument.
        mSubscriptions.add(getObservableData(url, CntUtils.getMd5String(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = " + e);
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onNext(Object objects) {
                        LogUtil.d(TAG, "objects = " + objects);
                        if (callback != null) {
                            // Every value emitted by getObservableData comes from onProgress and
                            // is a ProgressInfo, so this cast holds.
                            ProgressInfo mProgressInfo = (ProgressInfo)objects;
                            callback.onProgress(mProgressInfo.currentSize,
                                    mProgressInfo.totalSize, mProgressInfo.progress, mProgressInfo.networkSpeed);
                        }
                    }
                })
        );
    }



    /**
     * Bundles the four onProgress arguments into one object so they can travel through onNext and
     * be unpacked for callback.onProgress.
     */
    private class ProgressInfo{
        public long currentSize;
        public long totalSize;
        public float progress;
        public long networkSpeed;

        public ProgressInfo(long currentSize, long totalSize, float progress, long networkSpeed) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
            this.progress = progress;
            this.networkSpeed = networkSpeed;
        }
    }
    /**
     * Download events map onto the subscriber: complete goes to onCompleted, error goes to
     * onError and progress goes to onNext. A cancel emits nothing, so no callback fires
     * after it.
     */
    public Observable<Object> getObservableData(final String url, final Object url2) {
        // Copied into a local when the observable is built, so a later loadData that changes
        // mFilePath does not change where this download writes.
        final String filePath = mFilePath;
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    Log.d(TAG, "call: mFilePath=" + filePath);
                    new CNTHttpDownloadManger(url, filePath, new CNTHttpDownloadManger.OnDownloadListener() {
                        @Override
                        public void onComplete() {
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError() {
                            // Not null: observeOn would deliver a null error as completion.
                            subscriber.onError(new IOException("download failed: " + url));
                        }

                        @Override
                        public void onCancel() {

                        }
                        @Override
                        public void onProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            // Example: a progress event of 512 of 1024 bytes becomes
                            // ProgressInfo(512, 1024, progress, speed) and reaches
                            // callback.onProgress(512, 1024, progress, speed) on the main thread.
                            ProgressInfo info = new ProgressInfo(currentSize, totalSize, progress, networkSpeed);
                            subscriber.onNext(info);
                        }

                    }).connect();
                } catch (IOException e) {
                    // An IOException from creating or connecting the download manager becomes an
                    // Rx error, which loadData's subscriber turns into callback.onError.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

}
