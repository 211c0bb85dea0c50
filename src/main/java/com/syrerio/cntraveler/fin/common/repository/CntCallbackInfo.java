/*
 * Carries one JSON request through JsonParseRepository: the URL, headers and cache flag used to
 * fetch it, the class to parse into, and the callback object and method name to invoke. The parsed
 * result is stored here with setDatas once parsing finishes.
 */
package com.syrerio.cntraveler.fin.common.repository;

import java.util.HashMap;

public class CntCallbackInfo {
    private String mUrl;
    private String mMethodName;
    private Object mCallbacks;
    /**
     * Null until setDatas runs. It stays null when the request fails or parsing yields nothing.
     */
    private Object mDatas;
    private Class<?> mClazz;
    private HashMap<String, String> mHeader;
    private boolean mUseCache;

    /**
     * This form always turns caching on, while the other constructor takes the flag explicitly.
     */
    public CntCallbackInfo(String url, String name, Object callbacks, HashMap<String, String> header,Class<?> clazz) {
        mUrl = url;
        mMethodName = name;
        mCallbacks = callbacks;
        mClazz = clazz;
        mHeader = header;
        mUseCache = true;
    }

    public CntCallbackInfo(String url, boolean isUseCache,String name, Object callbacks, HashMap<String, String> header, Class<?> clazz) {
        mUrl = url;
        mMethodName = name;
        mCallbacks = callbacks;
        mClazz = clazz;
        mHeader = header;
        mUseCache = isUseCache;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getCallbacks() {
        return mCallbacks;
    }

    public Class<?> getJsonClass() {
        return mClazz;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public HashMap<String, String> getHeader() {
        return mHeader;
    }

    public void setDatas(Object datas) {
        mDatas = datas;
    }

    public Object getDatas() {
        return mDatas;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    public boolean getUseCache() {
        return mUseCache;
    }
}
