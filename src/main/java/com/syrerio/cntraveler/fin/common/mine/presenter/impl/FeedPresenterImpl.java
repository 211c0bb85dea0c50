/*
 * Fetches feedback data for a URL off the main thread and hands the URL it contains to a
 * FeedBackView. loadData builds a FeedBackRepository, runs its observable on the io scheduler and
 * delivers results on the Android main thread. It also registers the subscription in the inherited
 * mSubscriptions. The lifecycle hooks only defer to BasePresenterImpl.
 */
package com.syrerio.cntraveler.fin.common.mine.presenter.impl;

import android.text.TextUtils;

import com.syrerio.cntraveler.fin.common.bean.json.FeedBackBean;
import com.syrerio.cntraveler.fin.common.mine.presenter.FeedPresenter;
import com.syrerio.cntraveler.fin.common.mine.repository.FeedBackRepository;
import com.syrerio.cntraveler.fin.common.mine.views.FeedBackView;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedPresenterImpl extends BasePresenterImpl implements FeedPresenter{

    private static final String TAG = "MinePresenterImpl";
    private FeedBackView mFeedView;

    public FeedPresenterImpl(FeedBackView mFeedView) {
        this.mFeedView = mFeedView;
    }

    @Override
    public void loadData(String url) {
        LogUtil.d(TAG, "loadData url = "+url);
        // An empty or null URL is ignored without telling the view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A fresh repository is made on every call rather than kept in a field.
        FeedBackRepository repository = new FeedBackRepository();
        // The second argument is derived from the URL by CntUtils.getMd5String.
        Subscription subscription = repository.getFeedBackData(url, CntUtils.getMd5String(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedBackBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = "+ e.toString());
                    }

                    @Override
                    public void onNext(FeedBackBean objects) {
                        LogUtil.d(TAG, "objects = "+ objects);
                        String tmpUrl = objects.getUrl();
                        LogUtil.d(TAG, "url = "+ tmpUrl);
                        // Runs on the main thread because of observeOn, so the view may touch
                        // widgets here.
                        mFeedView.setupFeedData(tmpUrl);
                    }

                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
