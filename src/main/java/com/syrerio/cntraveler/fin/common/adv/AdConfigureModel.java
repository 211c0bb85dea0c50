/*
 * Wraps one HTTP request in an RxJava 1 Observable that emits a single map and then completes. The
 * request runs again on each subscription, because Observable.create starts it inside call. The
 * JSON response body is reduced to its "status", "msg" and "time" fields by analys. An IOException
 * from connect is passed to onError.
 */
package com.syrerio.cntraveler.fin.common.adv;

import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdConfigureModel {


    public static Observable<Map<String, Object>> getData(final String url){
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(final Subscriber<? super Map<String, Object>> subscriber) {
                try {
                    new CNTHttpManager(url, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse response) {
                            LogUtil.i("netutil  返回的数据-AdConfigureModel-model->",response.getJson());
                            // analys swallows JSON errors, so any response that arrives is emitted
                            // as a map, possibly with missing or empty entries, and followed by
                            // onCompleted.
                            subscriber.onNext(analys(response.getJson()));
                            subscriber.onCompleted();
                        }
                    }).connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * optInt gives 0 and optString gives "" for missing keys. Malformed JSON fails in the
     * JSONObject constructor before any put, so it yields an empty map instead of an error.
     */
    private static Map<String, Object> analys(String str){
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(str);
            map.put("status",jsonObject.optInt("status"));
            map.put("msg",jsonObject.optString("msg"));
            map.put("time", jsonObject.optString("time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
