/*
 * Plain data holder for one ad: its ids, size, timing values, media and action URLs, promotion
 * URLs, image list and display statistics. The fields are package-private, and each has a matching
 * accessor pair except statDisplayTime. statDisplayTime can be set directly or derived from
 * statStartTime, so the two statistics setters are meant to be used as a start/stop pair.
 */
package com.syrerio.cntraveler.fin.common.adv;

import java.util.List;

public class AdvInfo {
    int adId;
    int adPositionId;
    int width;
    int height;
    int startTime;
    int showTimeLength;
    int hideTimeInterval;
    int adTimeLength;
    int playTimes;
    /**
     * This is a System.currentTimeMillis-based timestamp when the no-argument setStatDisplayTime
     * is used to measure elapsed time.
     */
    long statStartTime;
    /**
     * Starts at 0 and keeps that value until one of the setStatDisplayTime overloads runs.
     */
    long statDisplayTime = 0;
    boolean isDynamic;
    boolean fullScreen;
    String webViewUrl;
    String videoUrl;
    String imgUrl;
    String actionUrl;
    String statFlag;
    String promotionWebViewUrl;
    String promotionImgUrl;
    float frameLength;
    List<String> images;

    
    public void setAdId(int _adId) {
        adId = _adId;
    }
    public int getAdId() {
        return adId;
    }
    public void setAdPositionId(int adpositionid) {
        adPositionId = adpositionid;
    }
    public int getAdPositionId() {
        return adPositionId;
    }
    public void setWidth(int _width) {
        width = _width;
    }
    public int getWidth() {
        return width;
    }
    public void setHeight(int _height) {
        height = _height;
    }
    public int getHeight() {
        return height;
    }
    public void setFrameLength(float _fml) {
        frameLength = _fml;
    }
    public float getFrameLength() {
        return frameLength;
    }
    public void setStartTime(int _st) {
        startTime = _st;
    }
    public int getStartTime() {
        return startTime;
    }
    public void setShowTimeLength(int _stl) {
        showTimeLength = _stl;
    }
    public int getShowTimeLength() {
        return showTimeLength;
    }
    public void setHideTimeInterval(int _hti) {
        hideTimeInterval = _hti;
    }
    public int getHideTimeInterval() {
        return hideTimeInterval;
    }
    public void setAdTimeLength(int _atl) {
        adTimeLength = _atl;
    }
    public int getAdTimeLength() {
        return adTimeLength;
    }
    public void setPlayTimes(int _pt) {
        playTimes = _pt;
    }
    public int getPlayTimes() {
        return playTimes;
    }
  
    /**
     * Computes the elapsed milliseconds since statStartTime, so setStatStartTime must be called
     * first with a currentTimeMillis value. A start of 1000 with a current time of 4500 stores
     * 3500. If the start is still 0, the result is the whole current clock value.
     */
    public void setStatDisplayTime() {
        this.statDisplayTime = System.currentTimeMillis() - this.statStartTime;
    }
    /**
     * Overwrites the measured duration with a given value, for example one restored from
     * elsewhere, without looking at statStartTime.
     */
    public void setStatDisplayTime(long dsty) {
        this.statDisplayTime = dsty;
    }
    public long getStatDisplayTime() {
        return statDisplayTime;
    }
    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }
    public boolean getIsDynamic() {
        return isDynamic;
    }
    public void setFullScreen(boolean full) {
        this.fullScreen = full;
    }
    public boolean getFullScreen() {
        return fullScreen;
    }
    public void setWebViewUrl(String _wu) {
        webViewUrl = _wu;
    }
    public String getWebViewUrl() {
        return webViewUrl;
    }
    public void setVideoUrl(String _vu) {
        videoUrl = _vu;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public void setImgUrl(String _iu) {
        imgUrl = _iu;
    }
    public String getImgUrl() {
        return imgUrl;
    }
    public void setActionUrl(String _au) {
        actionUrl = _au;
    }
    public String getActionUrl() {
        return actionUrl;
    }
    public void setImages(List<String> _images) {
        images = _images;
    }
    /**
     * Returns the stored list itself, so changes made by the caller are visible through this
     * object.
     */
    public List<String> getImages() {
        return images;
    }
    public void setStatStartTime(long _dst) {
        statStartTime = _dst;
    }
    public long getStatStartTime() {
        return statStartTime;
    }
    public void setPromotionWebViewUrl(String _pwu) {
        promotionWebViewUrl = _pwu;
    }
    public String getPromotionWebViewUrl() {
        return promotionWebViewUrl;
    }
    public void setPromotionImgUrl(String _piu) {
        promotionImgUrl = _piu;
    }
    public String getPromotionImgUrl() {
        return promotionImgUrl;
    }
    public void setStatFlag(String _bi) {
        statFlag = _bi;
    }
    public String getStatFlag() {
        return statFlag;
    }
    
    /**
     * Prints every field, including both statistics values, so a log line shows the full state of
     * the ad.
     */
    @Override
    public String toString() {
        return "AdvInfo{" +
                "adId=" + adId +
                ", adPositionId=" + adPositionId +
                ", width=" + width +
                ", height=" + height +
                ", startTime=" + startTime +
                ", showTimeLength=" + showTimeLength +
                ", hideTimeInterval=" + hideTimeInterval +
                ", adTimeLength=" + adTimeLength +
                ", playTimes=" + playTimes +
                ", statStartTime=" + statStartTime +
                ", statDisplayTime=" + statDisplayTime +
                ", isDynamic=" + isDynamic +
                ", fullScreen=" + fullScreen +
                ", webViewUrl='" + webViewUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", statFlag='" + statFlag + '\'' +
                ", promotionWebViewUrl='" + promotionWebViewUrl + '\'' +
                ", promotionImgUrl='" + promotionImgUrl + '\'' +
                ", frameLength=" + frameLength +
                ", images=" + images +
                '}';
    }
}
