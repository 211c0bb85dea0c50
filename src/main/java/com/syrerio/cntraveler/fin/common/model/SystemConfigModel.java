/*
 * Wraps one CNTHttpManager request for a URL in an RxJava Observable that emits the response's raw
 * JSON string. No status-code check or error reporting is done, and onCompleted is never called. A
 * null response emits nothing. An IOException from building or connecting the request is logged
 * and sent to onError.
 */
package com.syrerio.cntraveler.fin.common.model;

import com.syrerio.cntraveler.service.httputils.CNTHttpManager;
import com.syrerio.cntraveler.service.httputils.HttpResponse;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class SystemConfigModel {


    private static final String TAG = "SystemConfigModel";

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
                                    LogUtil.i("netutil  返回的数据-systemconfigpresenter-model->","1111111111" );

                                    if (httpResponse != null) {

                                        LogUtil.i("netutil  返回的数据-systemconfigpresenter-model->",""+httpResponse.getJson() );

                                        // The body is emitted whatever the response code, and no
                                        // onCompleted follows it.
                                        subscriber.onNext( httpResponse.getJson() );

                                        LogUtil.i("netutil  返回的数据-systemconfigpresenter-model->","2222222222222" );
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
