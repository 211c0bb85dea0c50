/*
 * Holds one recommended-video entry as plain fields with getters and setters and a toString that
 * prints every field; nothing is validated, so unset numbers stay 0 and strings stay null.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

public class JsonDatasRecommendList {

    /**
     * videoId is a long while idx, watchNum and timeLen are ints, so only videoId can hold values
     * above Integer.MAX_VALUE.
     */
    long videoId;
    int idx;
    String name;
    int watchNum;
    /**
     * timeLen is an int here, whereas JsonDataFavoriteVideo keeps its length as a long, so copying
     * from that class to this one needs a narrowing cast.
     */
    int timeLen;
    String img;
    String desc;

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "JsonDatasRecommendList:[" +
                "videoId=" + videoId +
                ", idx=" + idx +
                ", name=" + name +
                ", watchNum=" + watchNum +
                ", timeLen=" + timeLen +
                ", img=" + img +
                ", desc=" + desc +
                "]";
    }
}
