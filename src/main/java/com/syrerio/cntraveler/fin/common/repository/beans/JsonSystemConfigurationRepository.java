/*
 * Loads a system-configuration payload from a URL and passes the result to onDataReady on the main
 * thread, along with the caller's context and method name so the result can be routed back.
 * loadData fetches through getObservableData on the io scheduler, using the MD5 of the URL as its
 * second argument. It delivers the emitted object, or null when the URL is empty or the stream
 * fails, and keeps each subscription in mSubscriptions. parseJsonBean turns a JSON string into an
 * object with Gson. The lifecycle hooks other than onCreate do nothing.
 */
package com.syrerio.cntraveler.fin.common.repository.beans;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrerio.cntraveler.fin.common.bean.json.JsonSystemConfiguration;
import com.syrerio.cntraveler.fin.common.repository.JsonRepositoryBase;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsonSystemConfigurationRepository extends JsonRepositoryBase {
    private static final String TAG = "JsonSystemConfigurationRepository";

    /**
     * Set only through setDatas and printed by toString; loadData does not fill it, since its
     * results go to onDataReady instead.
     */
    JsonSystemConfiguration datas;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    public JsonSystemConfiguration getDatas() {
        return datas;
    }

    public void setDatas(JsonSystemConfiguration datas) {
        this.datas = datas;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns null both for null or empty input, which TextUtils.isEmpty covers, and when Gson
     * throws after printing the stack trace, so callers cannot tell malformed JSON from no JSON.
     */
    @Override
    public Object parseJsonBean(String jsonBean) {
        try {
            if (!TextUtils.isEmpty(jsonBean)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonBean, JsonSystemConfigurationRepository.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void loadData(final Context context, final String methodName, String url) {
        LogUtil.d(TAG, "loadData url = " + url);
        // An empty or null URL short-circuits with a null result and never builds the observable,
        // so the caller still gets a callback.
        if (TextUtils.isEmpty(url)) {
            onDataReady(context, methodName, null);
            return;
        }

        // The MD5 key is derived only from the URL, so the same URL always yields the same key;
        // work subscribes on the io scheduler and is observed on the Android main thread, so
        // onDataReady runs on the UI thread.
        mSubscriptions.add(getObservableData(url, CntUtils.getMd5String(url)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged and reported as a null result, the same value the
                        // empty-URL path delivers.
                        LogUtil.d(TAG, "onError Throwable = " + e.toString());
                        onDataReady(context, methodName, null);
                    }

                    @Override
                    public void onNext(Object objects) {
                        // Each emitted item triggers its own onDataReady call; onCompleted adds
                        // none.
                        LogUtil.d(TAG, "objects = " + objects);
                        onDataReady(context, methodName, objects);
                    }
                }));
    }

    @Override
    public String toString() {
        // status, msg and updateTime are not declared here and come from the base class.
        return "JsonSystemConfigurationRepository[" +
                "status=" + status +
                ", msg=" + msg +
                ", updateTime=" + updateTime +
                ", datas=" + datas +
                ']';
    }
}
