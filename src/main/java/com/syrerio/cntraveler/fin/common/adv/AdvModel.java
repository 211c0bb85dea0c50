/*
 * Fetches advertisement JSON from a URL and turns it into a result map that is delivered through
 * an RxJava Observable. getData wraps a CNTHttpManager request inside Observable.create, and each
 * response with non-null JSON, or a connect IOException, goes through analys and is emitted with
 * onNext. analys reads status and msg, builds one AdvBean per adList entry and updates the shared
 * AdvUtils counters while it parses, so parsing has stored side effects. The flag argument decides
 * which status code replaces a missing list and whether the ad id is saved.
 */
package com.syrerio.cntraveler.fin.common.adv;

import com.syrerio.cntraveler.fin.common.bean.AdvBean;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdvModel {

    /**
     * Passed to CNTHttpManager.setTimeOut for every request that getData makes.
     */
    private static final long TIMEOUT = 15000l;

    /**
     * The request is made inside OnSubscribe.call, so nothing is sent until subscription and each
     * subscription sends its own request. Subscribers receive results only through onNext.
     */
    public static Observable<Map<String, Object>> getData(final String url, final int flag) {
        return Observable.create(new Observable.OnSubscribe<Map<String, Object>>() {
            @Override
            public void call(Subscriber<? super Map<String, Object>> subscriber) {
                try {
                    new CNTHttpManager(url, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            LogUtil.i("断网重新连接----", "adv-model->---" + httpResponse.getJson());
                            LogUtil.i("断网重新连接----", "flag->---" + flag);
                            LogUtil.i("netutil  返回的数据-adv-model->", "flag****" + flag);
                            LogUtil.i("netutil  返回的数据-adv-model->", httpResponse.getJson());
                            // A response whose JSON is null emits nothing, while the IOException
                            // path below emits a map with status -1.
                            if (httpResponse.getJson() != null) subscriber.onNext(analys(httpResponse.getJson(), flag));
                        }
                    }).setTimeOut(TIMEOUT).connect();
                } catch (IOException e) {
                    // A failed connect is printed and reported to the subscriber with status -1.
                    e.printStackTrace();
                    subscriber.onNext(analys(null, flag));
                }
            }
        });
    }

    /**
     * Traces: null json gives {status:-1}; status 1 with a non-empty adList gives status, msg and
     * list; status 1 with an empty or missing adList gives status 6 when flag is 0 and otherwise
     * keeps status 1 with no list; any other status becomes 6 for flag 0 and 8 otherwise, with msg
     * kept. Text that is not a JSON object is printed and yields an empty map.
     */
    private static Map<String, Object> analys(String json, int flag) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            try {
                JSONObject data = new JSONObject(json);
                // optInt gives 0 when status is absent, so such a response takes the non-success
                // branch.
                int status = data.optInt("status");
                map.put("status", status);
                map.put("msg", data.optString("msg"));
                if (status == 1) {
                    LogUtil.i("url--", "url-data-" + json);
                    LogUtil.i("url--", "url-obj-" + data);
                    JSONArray array = data.optJSONArray("adList");
                    LogUtil.i("url--", "url-array-" + array);
                    List<AdvBean> list = new ArrayList<>();
                    if (array != null && array.length() > 0) {
                        LogUtil.i("url--", "url-array-" + array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);

                            // The opt getters give 0 for missing int fields and an empty string
                            // for missing string fields, so every bean is built even from a
                            // partial entry.
                            int adId = object.optInt("adId");
                            int adPositionId = object.optInt("adPositionId");
                            String videoUrl = object.optString("videoUrl");
                            String imgUrl = object.optString("imgUrl");
                            JSONArray imgArray = object.optJSONArray("images");
                            List<String> imgList = new ArrayList<>();
                            if (imgArray != null) {
                                for (int j = 0; j < imgArray.length(); j++) {
                                    imgList.add(imgArray.optString(j));
                                }
                            }
                            String webViewUrl = object.optString("webViewUrl");
                            String actionUrl = object.optString("actionUrl");
                            String promotionImgUrl = object.optString("promotionImgUrl");
                            String promotionWebViewUrl = object.optString("promotionWebViewUrl");
                            int adTimeLength = object.optInt("adTimeLength");
                            int playTimes = object.optInt("playTimes");
                            int startTime = object.optInt("startTime");
                            int hideTimeInterval = object.optInt("hideTimeInterval");
                            int frameLength = object.optInt("frameLength");
                            int showTimeLength = object.optInt("showTimeLength");

                            AdvBean advBean = new AdvBean(adId, adPositionId, videoUrl, imgUrl, imgList, webViewUrl, actionUrl, promotionImgUrl, promotionWebViewUrl, adTimeLength,
                                    playTimes, startTime, hideTimeInterval, frameLength, showTimeLength);
                            list.add(advBean);
                            // With flag 2 each entry overwrites the saved id, so the last one
                            // wins: ids 5 then 7 leave advId at 7.
                            if (flag == 2) AdvUtils.getInstance().saveAdvId(adId);
                            // Every parsed ad either bumps its daily count or is marked as at its
                            // limit, so parsing the same response twice counts it twice.
                            AdvUtils.getInstance().adIdOperation(adId, playTimes);
                        }
                        map.put("list", list);
                    } else if (flag == 0) {
                        // A successful status with no ads is reported as 6, but only for flag 0.
                        map.put("status", 6);
                    }
                } else {
                    LogUtil.i("url--", "url-6-");
                    if (flag == 0) map.put("status", 6);
                    else map.put("status", 8);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            map.put("status", -1);
        }
        return map;
    }
}
