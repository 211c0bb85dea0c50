/*
 * Loads channel data from a URL through SystemConfigModel, on an Rx IO thread with delivery on the
 * main thread. Each result goes to the ChannelDao together with the caller's tag and content
 * strings. The subscription is added to the inherited mSubscriptions.
 */
package com.syrerio.cntraveler.fin.common.presenter.channel;

import com.syrerio.cntraveler.fin.common.dao.channel.ChannelDao;
import com.syrerio.cntraveler.fin.common.model.SystemConfigModel;
import com.syrerio.cntraveler.service.httputils.SubscriptionBase;
import com.syrerio.cntraveler.service.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelPresenter extends SubscriptionBase {

    private ChannelDao channelDao;

    public ChannelPresenter(ChannelDao dao) {
        this.channelDao = dao;
    }

    /**
     * 频道数据请求
     */
    public void loadData(String url, final String tag, final String content) {
        mSubscriptions.add(SystemConfigModel.getData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i("HotelPresenter->", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i("HotelPresenter->", "onError---" + e.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        // tag and content come back exactly as passed to loadData, alongside the
                        // raw result. Failures are only logged and never reach the DAO.
                        channelDao.getData(o, tag, content);
                    }
                })
        );
    }

}
