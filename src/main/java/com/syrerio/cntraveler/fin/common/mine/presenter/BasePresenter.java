/*
 * Declares the four lifecycle hooks every presenter implements.
 */
package com.syrerio.cntraveler.fin.common.mine.presenter;

public interface BasePresenter {
    void onCreate();
    void onResume();
    void onPause();
    void onDestroy();
}
