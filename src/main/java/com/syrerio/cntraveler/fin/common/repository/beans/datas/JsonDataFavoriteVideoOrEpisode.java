/*
 * Turns one favourites JSON entry into a list item that, as a VideoItem, can sit in the mine lists
 * with VideoItem's own members, such as isChecked(). The parser calls the setters one by one. The
 * class has no getters, so these fields are private to it and code working through the VideoItem
 * type never reads them; they show up only in toString.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;

/**
 * One favourite video or album (episode list), filled by hand from the favourites JSON and kept as
 * a VideoItem so it can sit in the mine lists.
 */
public class JsonDataFavoriteVideoOrEpisode extends VideoItem {

    /**
     * userId, videoId, createTime and timeLen are long while the other numbers are int, so the
     * parser must read those four as long, or large values would be cut off.
     */
    private int id;
    private long userId;
    private long videoId;
    private int site;
    private int idx;
    private long createTime;
    private String backImg;
    private String img;
    private String videoName;
    private String description;
    private long timeLen;
    private int num;
    private String brief;
    private String albumName;
    private int albumCollectStatus;

    /**
     * Each setter stores its value unchanged, with no checks. A key the parser never sets keeps
     * the Java default: 0 for numbers, null for strings.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumCollectStatus(int albumCollectStatus) {
        this.albumCollectStatus = albumCollectStatus;
    }

    /**
     * Ends with the inherited isChecked() value, so a logged entry shows that state beside the
     * JSON fields.
     */
    @Override
    public String toString() {
        return "JsonDataFavoriteVideoOrEpisode{" +
                "id=" + id +
                ", userId=" + userId +
                ", videoId=" + videoId +
                ", site=" + site +
                ", idx=" + idx +
                ", createTime=" + createTime +
                ", backImg='" + backImg + '\'' +
                ", img='" + img + '\'' +
                ", videoName='" + videoName + '\'' +
                ", description='" + description + '\'' +
                ", timeLen=" + timeLen +
                ", num=" + num +
                ", brief='" + brief + '\'' +
                ", albumName='" + albumName + '\'' +
                ", albumCollectStatus=" + albumCollectStatus +
                ", isChecked=" + isChecked() +
                '}';
    }
}
