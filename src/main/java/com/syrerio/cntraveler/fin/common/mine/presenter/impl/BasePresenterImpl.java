package com.syrerio.cntraveler.fin.common.mine.presenter.impl;

import com.syrerio.cntraveler.fin.common.mine.presenter.BasePresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the repositories and presenters: their requests' subscriptions live from onCreate to onDestroy.
 */
public class BasePresenterImpl implements BasePresenter {
    protected CompositeSubscription mSubscriptions;

    @Override
    public void onCreate() {
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
    }
}
