package com.syrerio.cntraveler.service.httputils;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: holds the subscriptions of their running requests.
 */
public class SubscriptionBase {
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public void onCreate() {
        if (mSubscriptions.isUnsubscribed()) {
            mSubscriptions = new CompositeSubscription();
        }
    }
}
