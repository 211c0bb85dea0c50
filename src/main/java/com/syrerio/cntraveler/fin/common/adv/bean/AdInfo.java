/*
 * Holds the settings for one ad: its placement, size and timing numbers, its media and click URLs,
 * and its tracking URLs. Every field is package-private and is filled and read through paired
 * setters and getters. Display-time tracking needs calls in a set order: setStatStartTime records
 * a start timestamp, and the no-argument setStatDisplayTime later turns it into an elapsed
 * duration. If the start is never recorded, it stays 0 and the computed duration is wrong.
 */
package com.syrerio.cntraveler.fin.common.adv.bean;

import java.util.List;

public class AdInfo {
    int adId;
    int adPositionId;
    int width;
    int height;
    /**
     * frameLength is a float here, while AdvBean keeps the same setting as an int, so copying it
     * from this class to AdvBean needs a conversion.
     */
    float frameLength;
    int startTime;
    int showTimeLength;
    int hideTimeInterval;
    int adTimeLength;
    int playTimes;
    boolean fullScreen;
    boolean isDynamic;
    String statFlag;
    String webViewUrl;
    String imgUrl;
    String videoUrl;
    String actionUrl;
    String promotionWebViewUrl;
    String promotionImgUrl;
    /**
     * statStartTime is in milliseconds and must come from the same clock as
     * System.currentTimeMillis for setStatDisplayTime() to give a real duration.
     */
    long statStartTime;
    /**
     * statDisplayTime stays 0 until one of the two setStatDisplayTime overloads is called.
     */
    long statDisplayTime = 0;

    /**
     * The setter stores the caller's list reference, so later changes to that list also show
     * through getImages.
     */
    List<String> images;

    /**
     * The display start, display end and click URLs are stored as given; nothing in this class
     * uses them.
     */
    String displayStartDataUrl;
    String displayEndDataUrl;
    String clickDataUrl;


    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdId() {
        return this.adId;
    }

    public void setAdPositionId(int adPositionId) {
        this.adPositionId = adPositionId;
    }

    public int getAdPositionId() {
        return this.adPositionId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public void setFrameLength(float frameLength) {
        this.frameLength = frameLength;
    }

    public float getFrameLength() {
        return this.frameLength;
    }


    public void setStartTime(int startTime) {
        this.startTime = startTime;

    }

    public int getStartTime() {
        return this.startTime;
    }

    public void setShowTimeLength(int showTimeLength) {
        this.showTimeLength = showTimeLength;
    }

    public int getShowTimeLength() {
        return this.showTimeLength;
    }

    public void setHideTimeInterval(int hideTimeInterval) {
        this.hideTimeInterval = hideTimeInterval;
    }

    public int getHideTimeInterval() {
        return this.hideTimeInterval;
    }

    public void setAdTimeLength(int adTimeLength) {
        this.adTimeLength = adTimeLength;
    }

    public int getAdTimeLength() {
        return this.adTimeLength;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getPlayTimes() {
        return this.playTimes;
    }

    /**
     * Computes elapsed time as now minus statStartTime; for example, a start of 1000 and a current
     * time of 4500 give 3500 ms. If statStartTime is still 0, the result is the whole current
     * epoch time.
     */
    public void setStatDisplayTime() {
        this.statDisplayTime = System.currentTimeMillis() - statStartTime;
    }

    /**
     * Stores a duration supplied by the caller as is, replacing any value computed by the
     * no-argument overload.
     */
    public void setStatDisplayTime(long displayTime) {
        this.statDisplayTime = displayTime;
    }

    public long getStatDisplayTime() {
        return this.statDisplayTime;
    }

    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    public boolean getIsDynamic() {
        return this.isDynamic;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean getFullScreen() {
        return this.fullScreen;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getWebViewUrl() {
        return this.webViewUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getImages() {
        return this.images;
    }

    /**
     * Call this before setStatDisplayTime(), which subtracts this value from the current time.
     */
    public void setStatStartTime(long statTime) {
        this.statStartTime = statTime;
    }

    public long getStatStartTime() {
        return this.statStartTime;
    }

    public void setPromotionWebViewUrl(String promotionWebViewUrl) {
        this.promotionWebViewUrl = promotionWebViewUrl;
    }

    public String getPromotionWebViewUrl() {
        return this.promotionWebViewUrl;
    }

    public void setPromotionImgUrl(String promotionImgUrl) {
        this.promotionImgUrl = promotionImgUrl;
    }

    public String getPromotionImgUrl() {
        return this.promotionImgUrl;
    }

    public void setStatFlag(String statFlag) {
        this.statFlag = statFlag;
    }

    public String getStatFlag() {
        return this.statFlag;
    }


    public String getDisplayStartDataUrl() {
        return displayStartDataUrl;
    }

    public void setDisplayStartDataUrl(String displayStartDataUrl) {
        this.displayStartDataUrl = displayStartDataUrl;
    }

    public String getDisplayEndDataUrl() {
        return displayEndDataUrl;
    }

    public void setDisplayEndDataUrl(String displayEndDataUrl) {
        this.displayEndDataUrl = displayEndDataUrl;

    }

    public String getClickDataUrl() {
        return clickDataUrl;
    }

    public void setClickDataUrl(String clickDataUrl) {
        this.clickDataUrl = clickDataUrl;
    }
}
