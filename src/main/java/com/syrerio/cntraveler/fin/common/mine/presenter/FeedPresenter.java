/*
 * Adds a single URL-driven load call to the BasePresenter lifecycle hooks.
 */
package com.syrerio.cntraveler.fin.common.mine.presenter;

public interface FeedPresenter extends BasePresenter {

    void loadData(String url);
}
