/*
 * Stand-in for OkGo 2.x's OkGo entry point (OkGo is not served by any registry). Written for this
 * project's callers only (CNTravelerApp, CNTHttpManager, CNTHttpDownloadManger): it hands every
 * request on to one OkHttp 3 client and cancels requests by tag.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient. The client keeps OkHttp's default proxy selector, so the JVM's
 * http.proxyHost/http.proxyPort settings apply; it has no HTTP cache (cache() is null).
 */
public final class OkGo {

    /** Timeout for connect, read and write when a request sets none of its own. */
    private static final long DEFAULT_TIMEOUT_MS = 60 * 1000;

    private static volatile OkGo sInstance;
    private static Application sContext;

    private final OkHttpClient mOkHttpClient;

    private OkGo() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Called once from the Application. Builds the client; requests made before it still work,
     * since getInstance builds the client on first use.
     */
    public static void init(Application app) {
        sContext = app;
        getInstance();
    }

    public static OkGo getInstance() {
        if (sInstance == null) {
            synchronized (OkGo.class) {
                if (sInstance == null) {
                    sInstance = new OkGo();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** A GET request for the url; nothing is sent until execute. */
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * Cancels every queued or running request whose tag equals the given one. A cancelled
     * request delivers no further callbacks.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
