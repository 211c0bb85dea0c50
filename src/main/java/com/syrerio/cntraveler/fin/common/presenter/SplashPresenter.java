/*
 * Requests the splash data for a URL through SplashModel and hands each received object to the
 * SplashDao given at construction. The request runs on an Rx IO thread, its results arrive on the
 * Android main thread, and the subscription is kept in the inherited mSubscriptions.
 */
package com.syrerio.cntraveler.fin.common.presenter;

import com.syrerio.cntraveler.fin.common.dao.SplashDao;
import com.syrerio.cntraveler.fin.common.model.SplashModel;
import com.syrerio.cntraveler.service.httputils.SubscriptionBase;
import com.syrerio.cntraveler.service.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashPresenter extends SubscriptionBase {

    private static final String TAG = "SplashPresenter";
    private SplashDao splashDao;

    public SplashPresenter(SplashDao dao) {
        this.splashDao = dao;
    }

    /**
     * 启动页数据请求
     */
    public void loadSplashData(String url) {
        mSubscriptions.add(SplashModel.getData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i("SplashPresenter->", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i("SplashPresenter->", "onError---" + e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw object goes to the DAO unparsed. Errors are only logged, so the
                        // DAO is never called on failure.
                        LogUtil.i("SplashPresenter->", "onNext---" + o.toString());
                        splashDao.setSplashData(o);
                    }
                })
        );
    }
}
