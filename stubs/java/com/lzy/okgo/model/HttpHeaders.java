/*
 * Stand-in for OkGo 2.x's HttpHeaders (OkGo is not served by any registry). Written for this
 * project's callers (CNTHttpManager): an ordered name/value map.
 */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers; a later put with the same name replaces the earlier value.
 */
public class HttpHeaders {

    private final LinkedHashMap<String, String> mHeaders = new LinkedHashMap<String, String>();

    public HttpHeaders() {
    }

    public void put(String key, String value) {
        if (key != null) {
            mHeaders.put(key, value);
        }
    }

    /** The headers in insertion order (read by the request classes). */
    public Map<String, String> getHeadersMap() {
        return mHeaders;
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }
}
