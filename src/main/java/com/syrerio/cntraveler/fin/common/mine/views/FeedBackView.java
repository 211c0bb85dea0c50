package com.syrerio.cntraveler.fin.common.mine.views;

/**
 * description:反馈数据展示界面
 */
public interface FeedBackView extends FatherView {
    /**
     * 初始化反馈数据
     * @param url 网络链接
     */
    void setupFeedData(String url);
}
