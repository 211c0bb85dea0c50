/*
 * Wraps one CNTHttpManager request for a URL in an RxJava Observable that emits the raw JSON
 * string of the response. When the response code is not 200, the URL and code are sent to
 * UserBehaviorStatUtils, but the body is emitted anyway. onCompleted is never called, and a null
 * response emits nothing. An IOException from building or connecting the request goes to onError.
 */
package com.syrerio.cntraveler.fin.common.model;

import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;
import com.syrerio.cntraveler.service.utils.UserBehaviorStatUtils;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class SplashModel {

    private static final String TAG = "SplashModel";

    /**
     * The method is static and keeps no state; each subscription sends a new request.
     */
    public static Observable<Object> getData( final String url) {
        return Observable.create( new Observable.OnSubscribe<Object>() {

            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                try {
                    new CNTHttpManager(url, new CNTHttpManager.OnHttpResultListener() {
                                @Override
                                public void onResult( HttpResponse httpResponse) {
                                    LogUtil.i("netutil  返回的数据-SplashModel","1111111111");
                                    if (httpResponse != null) {
                                        // For a code such as 404, the error is reported and the
                                        // body is still passed to onNext below.
                                        if (httpResponse.getCode() != 200) {
                                            UserBehaviorStatUtils.sendRequestErrorStatData(url, httpResponse.getCode());
                                        }

                                        LogUtil.i("netutil  返回的数据-SplashModel",""+httpResponse.getJson());

                                        // The JSON string goes out as an Object, and no
                                        // onCompleted follows, so completion-based operators never
                                        // fire.
                                        subscriber.onNext( httpResponse.getJson() );

                                        LogUtil.i("netutil  返回的数据-SplashModel","2222222222222");

                                    }
                                }
                            }
                    ).connect();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    LogUtil.d(TAG, "onError");
                }
            }
        } );
    }


}
