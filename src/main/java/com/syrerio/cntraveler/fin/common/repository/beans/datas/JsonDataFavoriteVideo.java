/*
 * Holds one favourite video as a VideoItem subtype carrying its own identity and display fields
 * behind plain getters and setters. toString prints only the fields declared in this class, not
 * anything inherited from VideoItem.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;

public class JsonDataFavoriteVideo extends VideoItem {

    private String name;
    private String img;
    /**
     * videoId is a long, so it can hold ids beyond the int range, unlike idx.
     */
    private long videoId;
    private int idx;
    private String brief;
    private String dec;
    /**
     * timeLen is a long here; this class fixes no unit for it.
     */
    private long timeLen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    /**
     * Text fields are wrapped in single quotes, so a null prints as 'null' and an empty value as
     * ''.
     */
    @Override
    public String toString() {
        return "JsonDataFavoriteVideo{" +
                "name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", videoId=" + videoId +
                ", idx=" + idx +
                ", brief='" + brief + '\'' +
                ", dec='" + dec + '\'' +
                ", timeLen=" + timeLen +
                '}';
    }
}
