/*
 * Wraps one HTTP request in an RxJava Observable that, on subscription, fetches the given URL,
 * reads the "url" field under the response's "datas" object into a FeedBackBean, and emits that
 * bean followed by onCompleted. Each subscription builds a new CNTHttpManager, so each
 * subscription sends its own request. A JSONException from parsing or an IOException from starting
 * the request reaches onError. A null HttpResponse emits nothing and never terminates the stream.
 */
package com.syrerio.cntraveler.fin.common.mine.repository;

import com.syrerio.cntraveler.fin.common.bean.json.FeedBackBean;
import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * description:从服务器获取数据
 */
public class FeedBackRepository {
    /**
     * Log lines from this class are written under the same tag as ResponseRepository.
     */
    public static final String TAG = "ResponseRepository";
    /**
     *
     * @param url 网络链接
     * @param tag 标签
     * @return
     */
    public Observable<FeedBackBean> getFeedBackData(final String url, final Object tag){
        // Nothing is requested when the Observable is built; the request starts inside call, on
        // each subscribe.
        return Observable.create(new Observable.OnSubscribe<FeedBackBean>() {
            @Override
            public void call(final Subscriber<? super FeedBackBean> subscriber) {
                try {
                    new CNTHttpManager(url, tag, new CNTHttpManager.OnHttpResultListener() {
                        @Override
                        public void onResult(HttpResponse httpResponse) {
                            if (httpResponse != null) {
                                FeedBackBean returnFeedBackBean = null;
                                String jsonData = httpResponse.getJson();
                                LogUtil.d(TAG, "CNTInterfaceManager onResult json = " + jsonData);

                                try {
                                    // Parsing comes before onNext, so a JSONException skips both
                                    // onNext and onCompleted and only onError fires.
                                    returnFeedBackBean = parseFeedBackBean(jsonData);

                                    subscriber.onNext(returnFeedBackBean);
                                    subscriber.onCompleted();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }
                    }, true).connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    private FeedBackBean parseFeedBackBean(String json) throws JSONException {
        FeedBackBean returnFeedBackBean = null;
        if (json != null) {
            returnFeedBackBean = new FeedBackBean();
            // For input such as {"datas":{"url":"x"}} the bean gets url "x"; a missing "datas"
            // object or "url" key throws JSONException. A null json returns null, which is then
            // emitted as a null item.
            JSONObject jsonDatas = new JSONObject(json).getJSONObject("datas");
            String url = jsonDatas.getString("url");
            returnFeedBackBean.setUrl(url);
        }
        return returnFeedBackBean;
    }
}
