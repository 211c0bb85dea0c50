/*
 * Holds a video's name and image string together with its episode list; every field stays null
 * until set, and toString prints all three, the list through its elements' toString.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonEpisodeList;

import java.util.List;

public class JsonDatasEpisodeList {

    String videoName;
    String videoImg;
    /**
     * The list is stored as passed, so later changes the caller makes to it show through
     * getEpisodeList.
     */
    List<JsonEpisodeList> episodeList;

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setEpisodeList(List<JsonEpisodeList> episodeList) {
        this.episodeList = episodeList;
    }

    public List<JsonEpisodeList> getEpisodeList() {
        return episodeList;
    }

    @Override
    public String toString() {
        return "JsonDatasEpisodeList[" +
                "videoName=" + videoName +
                ", videoImg=" + videoImg +
                ", episodeList=" + episodeList +
                ']';
    }
}
