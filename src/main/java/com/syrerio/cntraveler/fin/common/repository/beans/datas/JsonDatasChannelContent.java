/*
 * Groups the two lists of channel items a channel-content payload carries, banner entries and
 * regular content entries, both of type JsonChannelContent; each list stays null until its setter
 * is called.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonChannelContent;

import java.util.List;

public class JsonDatasChannelContent {

    List<JsonChannelContent> bannerList;
    List<JsonChannelContent> contentList;

    public void setContentList(List<JsonChannelContent> contentList) {
        this.contentList = contentList;
    }

    public List<JsonChannelContent> getContentList() {
        return contentList;
    }

    public void setBannerList(List<JsonChannelContent> bannerList) {
        this.bannerList = bannerList;
    }

    public List<JsonChannelContent> getBannerList() {
        return bannerList;
    }
}
