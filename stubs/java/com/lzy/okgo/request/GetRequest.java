/*
 * Stand-in for OkGo 2.x's GetRequest (OkGo is not served by any registry). Written for this
 * project's callers (CNTHttpManager, CNTHttpDownloadManger): the chainable setters they use.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import java.util.Map;

import okhttp3.Request;

/**
 * A GET request built by OkGo.get(url) and sent by execute(callback).
 */
public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    /** Tag for OkGo.cancelTag; compared with equals. */
    public GetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Timeout in milliseconds for connecting, and for each read and write. */
    public GetRequest connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Key of the kept answer (REQUEST_FAILED_READ_CACHE); the url when null. */
    public GetRequest cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public GetRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode != null ? cacheMode : CacheMode.DEFAULT;
        return this;
    }

    /** Adds the headers; a name given again replaces its value. */
    public GetRequest headers(HttpHeaders httpHeaders) {
        if (httpHeaders != null) {
            for (Map.Entry<String, String> header : httpHeaders.getHeadersMap().entrySet()) {
                headers.put(header.getKey(), header.getValue());
            }
        }
        return this;
    }

    @Override
    protected void applyMethod(Request.Builder builder) {
        builder.get();
    }

    @Override
    protected String methodName() {
        return "GET";
    }
}
