/*
 * Loads item lists and runs deletes through a ResponseRepository for a MineView, doing the network
 * work on the io scheduler and delivering results on the Android main thread. onCreate must be
 * called first, since it is the only place the repository is created. Each request's subscription
 * is added to the inherited mSubscriptions.
 */
package com.syrerio.cntraveler.fin.common.mine.presenter.impl;

import android.text.TextUtils;

import com.syrerio.cntraveler.fin.common.mine.presenter.MinePresenter;
import com.syrerio.cntraveler.fin.common.mine.repository.ResponseRepository;
import com.syrerio.cntraveler.fin.common.mine.views.MineView;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDeleteData;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.LogUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MinePresenterImpl extends BasePresenterImpl implements MinePresenter{

    private static final String TAG = "MinePresenterImpl";
    private MineView mMineView;
    /**
     * Null until onCreate, so calling loadData or deleteData before that throws
     * NullPointerException.
     */
    private ResponseRepository repository;
    private int mType;

    public MinePresenterImpl(MineView mineView){
        mMineView = mineView;
    }

    @Override
    public void loadData(String url, int type) {
        LogUtil.d(TAG, "loadData url = "+url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // type is passed to getItemData unchanged, and the second argument is derived from the URL
        // by CntUtils.getMd5String.
        Subscription subscription = repository.getItemData(url, CntUtils.getMd5String(url), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<VideoItem>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = "+ e.toString());
                    }

                    @Override
                    public void onNext(List<VideoItem> objects) {
                        LogUtil.d(TAG, "objects = "+ objects);
                        mMineView.setupItemData(objects);
                    }

                });
        mSubscriptions.add(subscription);
    }

    /**
     * Unlike loadData, there is no empty-URL check here. items and deleteAll never reach the
     * repository; they are captured and handed back to the view together with the response.
     */
    @Override
    public void deleteData(String url, final List<Integer>  items, final boolean deleteAll) {
        Subscription subscription = repository.getDeleteData(url, CntUtils.getMd5String(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonDeleteData>() {
                    // hideProgress runs both on completion and on error, so the view's progress is
                    // cleared however the request ends; onNext comes before onCompleted, so
                    // setupDeleteData runs first.
                    @Override
                    public void onCompleted() {
                        mMineView.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError Throwable = "+ e.toString());
                        mMineView.hideProgress();
                    }
                    @Override
                    public void onNext(JsonDeleteData objects) {
                        LogUtil.d(TAG, "objects = "+ objects);
                        mMineView.setupDeleteData(objects, items, deleteAll);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created after super.onCreate, and only here.
        repository = new ResponseRepository();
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
