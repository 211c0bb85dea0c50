/*
 * Stand-in for OkGo 2.x's BaseRequest (OkGo is not served by any registry). Written for this
 * project's callers (CNTHttpManager, CNTHttpDownloadManger): it holds what the builder was given
 * and runs the request through OkHttp 3, delivering the callbacks on the Android main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request. execute() sends it asynchronously (OkHttp enqueue) and reports, in this order:
 * <ul>
 * <li>onBefore on the calling thread, before the request is enqueued;</li>
 * <li>success (2xx and convertSuccess returned): convertSuccess on the OkHttp thread, then
 * onSuccess and onAfter(result, null) on the main thread;</li>
 * <li>failure (no connection, non-2xx status, convertSuccess threw, bad url/header): parseError,
 * onError, then in REQUEST_FAILED_READ_CACHE mode onCacheSuccess(kept answer) or onCacheError,
 * then onAfter(kept answer or null, e), on the main thread.</li>
 * </ul>
 * A request cancelled through OkGo.cancelTag reports nothing more.
 */
public abstract class BaseRequest {

    /** Last good answer per cache key, for REQUEST_FAILED_READ_CACHE; kept for the process. */
    private static final Map<String, Object> sMemoryCache = new ConcurrentHashMap<String, Object>();

    private static Handler sMainHandler;

    protected final String url;
    protected Object tag;
    protected long connTimeOut = -1;
    protected String cacheKey;
    protected CacheMode cacheMode = CacheMode.DEFAULT;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** Sets the method (and body, if any) on the builder. */
    protected abstract void applyMethod(Request.Builder builder);

    protected abstract String methodName();

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private String effectiveCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    /** Sends the request; see the class comment for the callbacks and their order. */
    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // a header without a value (e.g. a token not yet known) is not sent
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            applyMethod(builder);
            request = builder.build();
        } catch (final RuntimeException e) {
            // null/malformed url or an illegal header: reported like any other failure
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    deliverFailure(callback, null, null, e);
                }
            });
            return;
        }

        OkHttpClient.Builder clientBuilder = OkGo.getInstance().getOkHttpClient().newBuilder();
        if (connTimeOut > 0) {
            clientBuilder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        // newBuilder shares the dispatcher and connection pool of the shared client
        Call call = clientBuilder.build().newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    postFailure(callback, call, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    postFailure(callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                T result;
                try {
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    if (!call.isCanceled()) {
                        postFailure(callback, call, response, e);
                    }
                    return;
                }
                response.close();
                if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && result != null) {
                    sMemoryCache.put(effectiveCacheKey(), result);
                }
                postSuccess(callback, call, response, result);
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (onMainThread()) {
            r.run();
        } else {
            mainHandler().post(r);
        }
    }

    private <T> void postSuccess(final AbsCallback<T> callback, final Call call,
                                 final Response response, final T result) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(result, call, response);
                callback.onAfter(result, null);
            }
        });
    }

    private <T> void postFailure(final AbsCallback<T> callback, final Call call,
                                 final Response response, final Exception e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                deliverFailure(callback, call, response, e);
            }
        });
    }

    /** Runs on the main thread. */
    @SuppressWarnings("unchecked")
    private <T> void deliverFailure(AbsCallback<T> callback, Call call, Response response, Exception e) {
        callback.parseError(call, e);
        callback.onError(call, response, e);
        T cached = null;
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE) {
            String key = effectiveCacheKey();
            Object kept = key != null ? sMemoryCache.get(key) : null;
            if (kept != null) {
                cached = (T) kept;
                callback.onCacheSuccess(cached, call);
            } else {
                callback.onCacheError(call, new IllegalStateException("no cached answer for key " + key));
            }
        }
        callback.onAfter(cached, e);
    }

    @Override
    public String toString() {
        return methodName() + " " + url + " tag=" + tag + " cacheKey=" + cacheKey + " cacheMode=" + cacheMode
                + " headers=" + headers.keySet();
    }
}
