/*
 * Fetches system configuration for a URL via SystemConfigModel and passes each result object to
 * the SystemConfigDao supplied to the constructor. The fetch runs on an Rx IO thread, results come
 * back on the main thread, and the subscription joins the inherited mSubscriptions.
 */
package com.syrerio.cntraveler.fin.common.presenter;

import com.syrerio.cntraveler.fin.common.dao.SystemConfigDao;
import com.syrerio.cntraveler.fin.common.model.SystemConfigModel;
import com.syrerio.cntraveler.service.httputils.SubscriptionBase;
import com.syrerio.cntraveler.service.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求系统配置信息
 */

public class SystemConfigPresenter extends SubscriptionBase {

    private SystemConfigDao systemConfigDao;

    public SystemConfigPresenter(SystemConfigDao dao) {
        this.systemConfigDao = dao;
        // Runs the inherited onCreate during construction, so it has already run before any
        // loadData call can be made on this instance.
        onCreate();
    }

    /**
     * 系统配置数据请求
     */
    public void loadData(String url) {
        mSubscriptions.add(SystemConfigModel.getData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i("systemconfigpresenter->", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and the DAO's setData is not called.
                        LogUtil.i("systemconfigpresenter->", "onError---" + e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        LogUtil.i("systemconfigpresenter->", "onNext---" + o.toString());
                        systemConfigDao.setData(o);
                    }
                })
        );
    }
}
