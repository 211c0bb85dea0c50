/*
 * Callback contract delivering channel data together with its load mode and type strings.
 */
package com.syrerio.cntraveler.fin.common.dao.channel;

public interface ChannelDao {
    // 获取数据
    public void getData(Object data, String loadMode, String type);
}
