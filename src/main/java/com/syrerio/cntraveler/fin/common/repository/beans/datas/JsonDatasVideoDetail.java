/*
 * Holds the details of one video: its ids and position, the next video's index and id, counters,
 * display and share text, keyword tags and offline fields. Each value is stored and returned as
 * given; nothing is derived. toString prints only part of the state and leaves out the collected
 * flags, next-video fields, share URL, tags and offline fields.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDetailsKeyword;

import java.util.List;

public class JsonDatasVideoDetail {

    long videoId;
    /**
     * collected and albumCollected are ints, not booleans, so any flag meaning comes from the code
     * that reads them.
     */
    int collected;
    int albumCollected;
    int idx;
    int videoNum;
    int nextIdx;
    int watchNum;
    int timeLen;
    /**
     * Pairs with nextIdx; the two are set independently and nothing here keeps them consistent
     * with each other or with videoId and idx.
     */
    long nextVideoId;
    /**
     * Kept as an unparsed string, so any ordering by time needs parsing elsewhere.
     */
    String onlineTime;
    String seriesName;
    String videoName;
    String desc;
    String shareUrl;
    /**
     * Stored by reference and null when unset.
     */
    List<JsonDetailsKeyword> hotTags;
    int offlineCache;
    /**
     * The field keeps its underscore while the accessors are named setDownload_Rate and
     * getDownloadRate; anything that matches by field name must use download_rate.
     */
    int download_rate;

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getCollected() {
        return collected;
    }

    public void setAlbumCollected(int albumCollected) {
        this.albumCollected = albumCollected;
    }

    public int getAlbumCollected() {
        return albumCollected;
    }

    public void setDownload_Rate(int download_Rate) {
        this.download_rate = download_Rate;
    }

    public int getDownloadRate() {
        return download_rate;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    public void setNextIdx(int nextIdx) {
        this.nextIdx = nextIdx;
    }

    public int getNextIdx() {
        return nextIdx;
    }

    public void setOfflineCache(int offlineCache) {
        this.offlineCache = offlineCache;
    }

    public int getOfflineCache() {
        return offlineCache;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setNextVideoId(long nextVideoId) {
        this.nextVideoId = nextVideoId;
    }

    public long getNextVideoId() {
        return nextVideoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setHotTags(List<JsonDetailsKeyword> hotTags) {
        this.hotTags = hotTags;
    }

    public List<JsonDetailsKeyword> getHotTags() {
        return hotTags;
    }

    @Override
    public String toString() {
        return "JsonDatasVideoDetail[" +
                "videoId=" + videoId +
                ", idx=" + idx +
                ", videoNum=" + videoNum +
                ", watchNum=" + watchNum +
                ", timeLen=" + timeLen +
                ", onlineTime" + onlineTime +
                ", seriesName=" + seriesName +
                ", videoName=" + videoName +
                ", desc=" + desc +
                ']';
    }
}
