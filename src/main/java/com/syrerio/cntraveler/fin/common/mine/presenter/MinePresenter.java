/*
 * Adds a URL load with a request code and a URL delete to BasePresenter.
 */
package com.syrerio.cntraveler.fin.common.mine.presenter;

import java.util.List;

public interface MinePresenter extends BasePresenter {

    void loadData(String url, int requestCode);
    void deleteData(String url, List<Integer>  items, boolean deleteAll);
}
