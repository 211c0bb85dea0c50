/*
 * Fetches JSON over HTTP with CNTHttpManager, parses it with Gson into a given class, and hands
 * the result to a callback object by invoking one of its methods by name through reflection, on
 * the Android main thread. There are two paths. The five-argument loadData keeps the target class
 * in mClazz, shows progress on the optional FatherView and delivers through onDataReady(callback,
 * name, data). The other loadData and loadDataWithoutCache forms pack everything into a
 * CntCallbackInfo that travels through getObservableData(info) to onDataReady(info). On a failed
 * or empty fetch the callback method is still called, with null.
 */
package com.syrerio.cntraveler.fin.common.repository;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syrerio.cntraveler.fin.common.mine.views.FatherView;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.fin.common.mine.presenter.impl.BasePresenterImpl;
import com.syrerio.cntraveler.fin.tv.utils.CntStatistics;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsonParseRepository extends BasePresenterImpl {
    private static final String TAG = "JsonParseRepository";
    /**
     * Optional. Progress is shown and hidden only while a view is set, and onDestroy clears it.
     */
    private FatherView mView;
    private Class<?> mClazz = null;

    public void setView(FatherView view) {
        mView = view;
    }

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
        // Clears the target class used by the single-argument parseJsonBean. Requests already
        // started keep the class they were started with.
        mClazz = null;
    }

    @Override
    public void onDestroy() {
        // Dropping the view first means subscriber callbacks that still arrive see null and skip
        // the progress calls.
        if (mView != null) {
            mView = null;
        }
        super.onDestroy();
    }


    /**
     * An empty or null json gives null without a report. A Gson failure is printed, reported
     * through CntStatistics.sendJsonErrorStatData with the request URL, and also gives null, so
     * the exception never reaches the caller.
     */
    private Object parseJsonBean(Class<?> clazzParam, String json, String url) {
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                return gson.fromJson(json, clazzParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CntStatistics.sendJsonErrorStatData(url);
        }

        return null;
    }

    /**
     * Same as above, but reports nothing.
     */
    private Object parseJsonBean(Class<?> clazz, String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                return gson.fromJson(json, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shows progress on the view while loading. The class is stored in the shared mClazz field and
     * captured per request, so overlapping calls each parse with their own class. isSaveCache is
     * passed on as the cache flag.
     */
    public void loadData(String url, final String methodName, final Object callback,
                         Class<?> jsonClass, boolean isSaveCache) {
        LogUtil.d(TAG, "loadData url = " + url);
        // An empty URL calls the callback at once with null, looked up by name, without touching
        // the view or starting a request.
        if (TextUtils.isEmpty(url)) {
            onDataReady(callback, methodName, null);
            return;
        }

        if (mView != null) {
            mView.showProgress();
        }
        mClazz = jsonClass;
        // The MD5 of the URL is the tag given to CNTHttpManager.
        mSubscriptions.add(getObservableData(url, CntUtils.getMd5String(url), isSaveCache)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = " + e.toString());
                        if (mView != null) {
                            mView.hideProgress();
                        }

                        // After an error the callback still runs, with null data.
                        onDataReady(callback, methodName, null);
                    }

                    @Override
                    public void onNext(Object objects) {
                        LogUtil.d(TAG, "objects = " + objects);
                        // objects may be null when the body was empty or failed to parse. In that
                        // case onDataReady finds the method by name instead of by type.
                        onDataReady(callback, methodName, objects);
                    }
                })
        );
    }

    public void loadData(String url, final String methodName,
                         final Object callback, Class<?> jsonClass) {
        // A null header means this overload takes the CntCallbackInfo path with caching on, not
        // the progress path of the five-argument loadData.
        loadData(url, methodName, callback, null, jsonClass);
    }

    public void loadData(String url, final String methodName,
                         final Object callback, HashMap<String, String> mHeader, Class<?> jsonClass) {
        LogUtil.d(TAG, "loadData url = " + url);
        if (TextUtils.isEmpty(url)) {
            onDataReady(callback, methodName, null);
            return;
        }

        // The five-argument CntCallbackInfo constructor sets the cache flag to true.
        CntCallbackInfo info = new CntCallbackInfo(url, methodName, callback, mHeader, jsonClass);
        setObservable(info);
    }

    public void loadDataWithoutCache(String url, final String methodName,
                                     final Object callback, Class<?> jsonClass) {
        loadDataWithoutCache(url, methodName, callback, null, jsonClass);
    }

    public void loadDataWithoutCache(String url, final String methodName,
                                     final Object callback, HashMap<String, String> mHeader, Class<?> jsonClass) {
        LogUtil.d(TAG, "loadDataWithoutCache: " + methodName);
        if (TextUtils.isEmpty(url)) {
            onDataReady(callback, methodName, null);
            return;
        }

        // Same as the header form of loadData, except the CntCallbackInfo is built with caching
        // off.
        CntCallbackInfo info = new CntCallbackInfo(url, false, methodName, callback, mHeader, jsonClass);
        setObservable(info);
    }

    /**
     * The observable from getObservableData(info) emits only onNext or onError and never
     * onCompleted, so nothing is done there. Both other branches end in onDataReady(info). On
     * error the callback receives whatever datas holds, which is null unless parsing finished
     * first.
     */
    private void setObservable(final CntCallbackInfo info) {
        mSubscriptions.add(getObservableData(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = " + e.toString());
                        onDataReady(info);
                    }

                    @Override
                    public void onNext(Object objects) {
                        LogUtil.d(TAG, "objects = " + objects);
                        onDataReady((CntCallbackInfo)objects);
                    }
                })
        );
    }

    /**
     * Reports only when the response carries an exception, and the response code goes into the
     * report as is.
     */
    private void sendStatisticsIfRequestFailed(String url, int code, Exception e) {
        if (e != null) {
            CntStatistics.sendRequestErrorStatData(url, code);
        }
    }

    /**
     * Example: for an info with URL u, the request uses u, the MD5 of u, the info's cache flag and
     * its headers, and connectTv starts it. A null response returns without emitting, so the
     * subscriber gets neither data nor error. Otherwise the failure report is sent if needed and
     * the body is parsed into the info's class, even after a failed request. The result is stored
     * with setDatas and the info itself is emitted.
     */
    public Observable<Object> getObservableData(final CntCallbackInfo info) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    String url = info.getUrl();
                    String url2 = CntUtils.getMd5String(url);
                    HashMap<String, String> mHeaders = info.getHeader();
                    boolean isUseCache = info.getUseCache();
                    new CNTHttpManager(url, url2, isUseCache, mHeaders, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(final HttpResponse response) {
                            if (response == null) {
                                return;
                            }

                            String json = response.getJson();

                            sendStatisticsIfRequestFailed(info.getUrl(), response.getCode(), response.getException());
                            LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + json);
                            try {

                                Object object = parseJsonBean(info.getJsonClass(), json, info.getUrl());
                                info.setDatas(object);
                                subscriber.onNext(info);
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }).connectTv();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Each non-null response emits the parsed object, possibly null, and then completes, while a
     * null response emits nothing. Parsing on this path sends no statistics.
     */
    public Observable<Object> getObservableData(final String url, final Object tag, final boolean isUseCache) {
        final Class<?> clazz = mClazz;
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(final HttpResponse response) {
                            if (response == null) {
                                return;
                            }

                            String json = response.getJson();

                            LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + json);
                            try {
                                Object object = parseJsonBean(clazz, json);
                                subscriber.onNext(object);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }, isUseCache).connectTv();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * With data, the method must be declared on the callback's own class with one parameter whose
     * type is exactly data's runtime class. For example, data of class Foo finds name(Foo) but not
     * name(Object). With null data, the first declared method whose name matches ignoring case is
     * used and invoked with a single null. A missing method means no call, and invoke errors are
     * printed and swallowed. setAccessible lets private methods be called.
     */
    protected void onDataReady(final Object callback, final String methodName, final Object data) {
        try {
            Method method;
            if (data != null) {
                method = resolveMethod(callback, methodName, new Class[]{data.getClass()});
            } else {
                method = resolveMethod(callback, methodName);
            }

            if (method != null) {
                method.setAccessible(true);
                method.invoke(callback, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDataReady(final CntCallbackInfo info) {
        try {
            String methodName = info.getMethodName();
            Object callback = info.getCallbacks();
            Object datas = info.getDatas();

            // The parameter type comes from the json class, not the data, so the same method is
            // found whether datas is a parsed object or null.
            Method method = resolveMethod(callback, methodName, new Class[]{info.getJsonClass()});
            if (method != null) {
                method.setAccessible(true);
                method.invoke(callback, datas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when target is null or getDeclaredMethod throws, for example
     * NoSuchMethodException. Inherited methods are not found, because only the target's own
     * declared methods are searched.
     */
    @NonNull
    protected Method resolveMethod(@Nullable Object target, @NonNull String name, @NonNull Class[] parameters) {
        Method method = null;
        if (target != null) {
            try {
                Log.d(TAG, "resolveMethod: callback=" + target.getClass().getName());
                method = target.getClass().getDeclaredMethod(name, parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return method;
    }

    /**
     * Matches names ignoring case and ignores parameter types. When several methods match, the
     * pick depends on getDeclaredMethods order, which Java does not specify. Returns null when
     * target is null or nothing matches.
     */
    @NonNull
    protected Method resolveMethod(@Nullable Object target, @NonNull String name) {
        Method method = null;
        if (target != null) {
            try {
                Method[] methods = target.getClass().getDeclaredMethods();
                if (methods != null) {
                    for (Method item : methods) {
                        if (item.getName().equalsIgnoreCase(name)) {
                            method = item;
                            Log.d(TAG, "resolveMethod: get method with name: " + name);
                            return method;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return method;
    }
}
