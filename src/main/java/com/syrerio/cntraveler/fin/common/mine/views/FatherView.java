package com.syrerio.cntraveler.fin.common.mine.views;

/**
 * description:父视图界面接口
 */
public interface FatherView {
    /**
     * 显示loading框
     */
    void showProgress();

    /**
     * 隐藏loading框
     */
    void hideProgress();
}
