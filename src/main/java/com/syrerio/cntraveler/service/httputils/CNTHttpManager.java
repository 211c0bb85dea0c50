/*
 * Wraps one OkGo GET request per instance and reports its outcome through a single HttpResponse
 * handed to an OnHttpResultListener. The constructors fix the url, tag, cache key (the MD5 of the
 * url), headers and cache mode. setTimeOut may then change the connect timeout before connect or
 * connectTv builds the request and executes it with mJsonCallback. That callback fills the shared
 * mResponse as OkGo reports events: onBefore creates or resets it, onSuccess or onError copy
 * status data from the okhttp Response, the cache callbacks set the cache flag, and onAfter stores
 * the body text and passes the object to the listener.
 */
package com.syrerio.cntraveler.service.httputils;

import android.support.annotation.Nullable;

import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求类的一些设置
 */
public final class CNTHttpManager {
    public static final String TAG = "CNTHttpManager";

    public static String getTAG() {
        return TAG;
    }

    /**
     * 请求链接
     */
    private String mUrl = null;
    /**
     * MD5 of the url, passed to OkGo as the cache key so cached answers are kept per url; it is
     * null only when the object is built through the four-argument constructor on TV, which the
     * two-argument one also uses.
     */
    private String mCacheKey;

    /**
     * 标记
     */
    private Object mTag;

    /**
     * http请求的headers信息
     */
    private HashMap<String, String> mHttpHeaders = null;

    /**
     * Holds the outcome the listener receives. The same object is passed on every call, so a
     * listener that keeps it sees it change when this instance sends its next request.
     */
    private HttpResponse mResponse;

    /**缓存方式*/
    private CacheMode mCacheMode = CacheMode.DEFAULT;

    /**
     * http请求超时时间
     */
    private long mConnectionTimeOut = 10 * 1000;

    /**
     * One callback shared by every request this instance sends, so all of them write into the same
     * mResponse and report to whatever listener is set when onAfter runs.
     */
    private StringCallback mJsonCallback = new StringCallback() {

        @Override
        public void onSuccess(String s, Call call, Response response) {
            // Records only code, message, protocol and the converted flag; the body text is stored
            // later in onAfter, and the listener is called there too.
            setmResponse(true, response);
        }

        @Override
        public void onBefore(BaseRequest request) {
            super.onBefore(request);

            // Reopens OkHttp's disk cache if it has been closed, so the cache modes chosen in
            // connect can read and write it; a failure to reopen is only printed and the request
            // still goes on.
            Cache cache = OkGo.getInstance().getOkHttpClient().cache();
            LogUtil.d(TAG, "onBefore cache = "+cache);
            if(cache != null) {
                if (cache.isClosed()){
                    LogUtil.d(TAG, "onBefore isClosed11111:"+cache.isClosed());
                    try {
                        cache.initialize();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                LogUtil.d(TAG, "onBefore isClosed:"+cache.isClosed());
            }
            // mResponse is created once and reused. The exception and cache flag of an earlier
            // request are cleared here. Later callbacks rely on this object existing.
            if (mResponse == null) {
                mResponse = new HttpResponse();
            }
            mResponse.setException(null);
            mResponse.setCacheSuccess(false);
            LogUtil.d(TAG, "onBefore request:" +request);
        }

        @Override
        public String convertSuccess(Response response) throws Exception {
            // The body string from the base class is logged in full and returned unchanged, so it
            // becomes the s passed to onSuccess and onAfter.
            String value = super.convertSuccess(response);

            LogUtil.d(TAG, "convertSuccess response :header=" + response.headers().toString()
                    + ", length="+value.length() + ", body=" +value+", length="+value.length());
            return value;
        }

        @Override
        public void onCacheSuccess(String s, Call call) {
            super.onCacheSuccess(s, call);
            LogUtil.d(TAG, "onCacheSuccess json :" + s + ",call \uff1a" + call);
            // Lets the listener tell a body read from the cache from one fetched over the network.
            mResponse.setCacheSuccess(true);
        }

        /**
         * 正常的异常
         * @param call
         * @param response
         * @param e
         */
        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);

            // A timeout puts {"status":66} into mResponse as its json; with no listener set,
            // nothing is written.
            if (e instanceof SocketTimeoutException) {
                //超时
                LogUtil.i("**====#######", "超时异常==" + mResponse.toString());

                if (mOnHttpResultListener != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("status", 66);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    mResponse.setJson(obj.toString());
                }
            }
            // A connect failure is only logged; after that it is handled like any other error
            // below.
            if (e instanceof ConnectException) {
                //连接异常
                LogUtil.i("**====#######", "连接异常");
            }
            LogUtil.d(TAG, "onError response :" + response + ",call \uff1a" + call + ",Exception = " + e.toString());
            // If response is null, setmResponse changes nothing, so code and message keep whatever
            // the previous request of this instance left there.
            setmResponse(false, response);
            // Set after the status copy and before onAfter, which reads this exception to decide
            // whether to keep the timeout json.
            mResponse.setException(e);
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
        }


        @Override
        public void onCacheError(Call call, Exception e) {
            super.onCacheError(call, e);
            LogUtil.d(TAG, "onCacheError :call \uff1a" + call + ",Exception = " + e.toString());
            // Clears the flag so a failed cache read is not reported as a cached answer.
            mResponse.setCacheSuccess(false);
        }

        @Override
        public void parseError(Call call, Exception e) {
            super.parseError(call, e);
            LogUtil.d(TAG, "parseError :call \uff1a" + call + ",Exception = " + e.toString());
        }

        @Override
        public void onAfter(@Nullable String s, @Nullable Exception e) {
            super.onAfter(s, e);
            LogUtil.i("netutil  " + "返回的数据--->", "" + s);
            LogUtil.e(TAG, "mResponse==" + String.valueOf(mResponse));
            // onAfter runs after both success and failure. s can be null, and the listener then
            // receives a null json, except after a timeout with no cached answer, whose status
            // json is kept.
            if (s != null || !(mResponse.getException() instanceof SocketTimeoutException)) {
                mResponse.setJson(s);
            }

            LogUtil.i("HotelModel->" + "mOnHttpResultListener==", "" + String.valueOf(mOnHttpResultListener));

            LogUtil.i("HotelModel->" + "返回的数据=mOnHttpResultListener=", "" + String.valueOf(mOnHttpResultListener));
            // Without a listener, as in the statistics requests, the result is built and then
            // dropped.
            if (mOnHttpResultListener != null) {
                mOnHttpResultListener.onResult(mResponse);
            }
        }

        @Override
        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            super.upProgress(currentSize, totalSize, progress, networkSpeed);
        }
    };

    /**
     * 返回数据的回调
     */
    private OnHttpResultListener mOnHttpResultListener = null;

    /**
     * Receives mResponse once per request from onAfter, for success and failure alike.
     */
    public interface OnHttpResultListener {
        void onResult(HttpResponse info);
    }

    /**
     * The callback reads this field only inside onAfter, so replacing the listener before that
     * point sends the pending result to the new one.
     */
    public void setmOnHttpResultListener(OnHttpResultListener mOnHttpResultListener) {
        this.mOnHttpResultListener = mOnHttpResultListener;
    }

    public CNTHttpManager(String url, OnHttpResultListener result) {
        // Uses the url's MD5 as the tag too, so cancelConnectWithTag with that same MD5 cancels
        // it. Cache is requested, which gives REQUEST_FAILED_READ_CACHE when not on TV.
        this(url, CntUtils.getMd5String(url), result,true);
    }

    /**
     * 带缓存的get
     *
     * @param url 请求链接，其MD5用来做缓存的key
     */
    public CNTHttpManager(String url, Object tag, OnHttpResultListener result) {
        // No cache mode is set here, so it stays DEFAULT, which connect passes to OkGo unchanged
        // because this constructor gives no headers.
        mUrl = url;
        mTag = tag;
        mCacheKey = CntUtils.getMd5String(url);
        mOnHttpResultListener = result;
    }

    /**
     * @param url
     * @param tag  标记
     */
    public CNTHttpManager(String url, Object tag, OnHttpResultListener result, boolean isNeedCache) {
        LogUtil.i("HotelModel->" + "11111111111==", "" + result);
        // On TV, isNeedCache and tag are ignored. mCacheKey stays null and the
        // cache mode stays DEFAULT.
        if (Globals.gDeviceFlag == Globals.FIT_FOR_DEVICE_TV) {
            mUrl = url;
            mOnHttpResultListener = result;
        } else {
            mUrl = url;
            mTag = tag;
            mCacheKey = CntUtils.getMd5String(url);
            mOnHttpResultListener = result;
            // REQUEST_FAILED_READ_CACHE asks the network first and falls back to the stored copy
            // under mCacheKey when the request fails.
            if(isNeedCache){
                mCacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
            }else{
                mCacheMode = CacheMode.NO_CACHE;
            }
        }
        LogUtil.i("HotelModel->" + "22222222222==", "" + mOnHttpResultListener);
    }

    /**
     * @param url
     * @param tag          标记
     * @param httpHeaders 请求头参数
     */
    public CNTHttpManager(String url, Object tag, HashMap<String, String> httpHeaders, OnHttpResultListener result) {
        mUrl = url;
        mTag = tag;
        mCacheKey = CntUtils.getMd5String(url);
        mOnHttpResultListener = result;
        // The map is kept by reference, and connect clears it after sending, so the caller's map
        // is empty afterwards. The cache mode stays DEFAULT, which connect turns into
        // REQUEST_FAILED_READ_CACHE whenever httpHeaders is non-null.
        mHttpHeaders = httpHeaders;
    }

    /**
     * @param url
     * @param tag          标记
     * @param httpHeaders 请求头参数
     */
    public CNTHttpManager (String url, Object tag, boolean isNeedCache, HashMap<String, String> httpHeaders, OnHttpResultListener result) {
        mUrl = url;
        mTag = tag;
        mCacheKey = CntUtils.getMd5String(url);
        mOnHttpResultListener = result;
        mHttpHeaders = httpHeaders;
        // With caller headers, only NO_CACHE survives in connect; every other mode is sent as
        // REQUEST_FAILED_READ_CACHE.
        if(isNeedCache){
            mCacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
        }else{
            mCacheMode = CacheMode.NO_CACHE;
        }
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Object getmTag() {
        return mTag;
    }

    public void setmTag(Object mTag) {
        this.mTag = mTag;
    }

    public String getmCacheKey() {
        return mCacheKey;
    }

    public void setmCacheKey(String mCacheKey) {
        this.mCacheKey = mCacheKey;
    }

    /**
     * Returns this so it can be chained before connect; it affects only requests built afterwards.
     */
    public CNTHttpManager setTimeOut(long timeOut) {
        mConnectionTimeOut = timeOut;
        return this;
    }

    /**
     * Copies status line data only when both mResponse and response exist; convertStatus is true
     * from onSuccess and false from onError.
     */
    private void setmResponse(boolean convertStatus, Response response) {
        if (mResponse != null && response != null) {
            mResponse.setCode(response.code());
            mResponse.setMessage(response.message());
            mResponse.setConvertSuccess(convertStatus);
            mResponse.setProtocol(response.protocol().toString());
        }
    }

    /**
     * Has two paths. With caller headers, exactly those headers are sent with no Authorization
     * added, and the cache mode is NO_CACHE or REQUEST_FAILED_READ_CACHE. Without them, only an
     * Authorization header from Globals.gToken is sent, and mCacheMode is used as is.
     */
    public void connect() throws IOException {
        HttpHeaders headers = new HttpHeaders();
        if (mHttpHeaders != null) {
            Iterator<String> it = mHttpHeaders.keySet().iterator();
            String key;
            String value;
            if (it != null) {
                while (it.hasNext()) {
                    key = it.next();
                    value = mHttpHeaders.get(key);
                    LogUtil.d(TAG, "connect: key="+key);
                    headers.put(key, value);
                }
            }


            LogUtil.i("**====#######", "超时时间===" + mConnectionTimeOut);
            GetRequest request = OkGo.get(mUrl).tag(mTag)
                    .connTimeOut(mConnectionTimeOut)
                    .cacheKey(mCacheKey)
                    .cacheMode(mCacheMode == CacheMode.NO_CACHE ? CacheMode.NO_CACHE : CacheMode.REQUEST_FAILED_READ_CACHE)
                    .headers(headers);
            request.execute(mJsonCallback);
            // Clearing also empties the caller's map, and the field then becomes null, so calling
            // connect again on this instance takes the token path below.
            mHttpHeaders.clear();
            mHttpHeaders = null;
            return;
        }else{
            // Reads Globals.gToken when the request is sent, so a token set after construction is
            // still used.
            headers.put("Authorization", Globals.gToken);
        }
        LogUtil.i("**====#######", "超时时间==2222=" + mConnectionTimeOut);
        // Example: an object from the three-argument constructor with tag and result reaches here
        // with DEFAULT, sending the token header under that OkGo mode.
        GetRequest request = OkGo.get(mUrl).tag(mTag)
                .connTimeOut(mConnectionTimeOut)
                .cacheKey(mCacheKey)
                .cacheMode(mCacheMode)
                .headers(headers);
        request.execute(mJsonCallback);
    }

    /**
     * Matches connect's header path, but without caller headers it sends no Authorization header
     * at all; the cache mode is still used unchanged.
     */
    public void connectTv() throws IOException {
        HttpHeaders headers = new HttpHeaders();
        if (mHttpHeaders != null) {
            Iterator<String> it = mHttpHeaders.keySet().iterator();
            String key;
            String value;
            if (it != null) {
                while (it.hasNext()) {
                    key = it.next();
                    value = mHttpHeaders.get(key);
                    LogUtil.d(TAG, "connect: key="+key);
                    headers.put(key, value);
                }
            }
            GetRequest request = OkGo.get(mUrl).tag(mTag)
                    .connTimeOut(mConnectionTimeOut)
                    .cacheKey(mCacheKey)
                    .cacheMode(mCacheMode == CacheMode.NO_CACHE ? CacheMode.NO_CACHE : CacheMode.REQUEST_FAILED_READ_CACHE)
                    .headers(headers);
            request.execute(mJsonCallback);
            // As in connect, the caller's map is emptied and dropped, so a second connectTv on
            // this instance goes to the branch without headers.
            mHttpHeaders.clear();
            mHttpHeaders = null;
        }else{
            GetRequest request = OkGo.get(mUrl).tag(mTag)
                    .connTimeOut(mConnectionTimeOut)
                    .cacheKey(mCacheKey)
                    .cacheMode(mCacheMode);
            request.execute(mJsonCallback);
        }
    }

    // 移除网络请求（关）
    public static void cancelConnectWithTag(String cacheKey) {
        // Cancels by OkGo tag, not by cache key. It matches only requests whose tag equals the
        // argument, such as those from the two-argument constructor or the statistics requests,
        // whose tag is the url's MD5.
        OkGo.getInstance().cancelTag(cacheKey);
    }

}
