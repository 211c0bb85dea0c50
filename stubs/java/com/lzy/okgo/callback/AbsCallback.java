/*
 * Stand-in for OkGo 2.x's AbsCallback (OkGo is not served by any registry). Written for this
 * project's callers (CNTHttpManager's StringCallback, CNTHttpDownloadManger's FileCallback): the
 * callback methods they override, with the same types.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callbacks of one request. onBefore runs on the thread that calls execute, convertSuccess on the
 * OkHttp thread that received the response, every other method on the Android main thread. Order:
 * success: onBefore, convertSuccess, onSuccess, onAfter(t, null);
 * failure: onBefore, parseError, onError, [REQUEST_FAILED_READ_CACHE: onCacheSuccess or
 * onCacheError], onAfter(cached t or null, e).
 */
public abstract class AbsCallback<T> {

    /** Before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful (2xx) response into the result; an exception makes the request fail. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** A request in REQUEST_FAILED_READ_CACHE mode failed and an earlier answer was found. */
    public void onCacheSuccess(T t, Call call) {
    }

    /**
     * The request failed: no connection (response null), a non-2xx status or a failed
     * conversion (response given).
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /** A request in REQUEST_FAILED_READ_CACHE mode failed and no earlier answer was kept. */
    public void onCacheError(Call call, Exception e) {
    }

    /** Any failure, just before onError. */
    public void parseError(Call call, Exception e) {
    }

    /** Last callback of every request that was not cancelled. */
    public void onAfter(T t, Exception e) {
    }

    /** Upload progress; never reported (only GET is supported). */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Download progress; reported by FileCallback while it writes the body. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
