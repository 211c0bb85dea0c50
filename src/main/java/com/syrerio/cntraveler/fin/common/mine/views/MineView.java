package com.syrerio.cntraveler.fin.common.mine.views;

import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDeleteData;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;

import java.util.List;

/**
 * description:收藏播放界面
 */
public interface MineView extends FatherView {
    /**
     * 初始化服务器返回数据
     * @param list
     */
    void setupItemData(List<VideoItem> list);

    /**
     * 初始化待删除数据
     * @param jsonDeleteBean 待删除数据实体Bean
     * @param responseData  待删除数据集合
     * @param isDeleteAll 是否改变删除状态为全选
     */
    void setupDeleteData(JsonDeleteData jsonDeleteBean, List<Integer> responseData, boolean isDeleteAll);
}
