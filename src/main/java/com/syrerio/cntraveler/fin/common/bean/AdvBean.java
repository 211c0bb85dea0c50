/*
 * Describes one ad as a fixed set of fifteen values. The only constructor sets all of them at
 * once, and the setters change them one at a time afterward. Unlike AdInfo, imgUrl here is a list
 * of frame image URLs rather than a single string, and frameLength is an int rather than a float.
 */
package com.syrerio.cntraveler.fin.common.bean;

import java.util.List;

/**
 * 广告实体类
 */
public class AdvBean {
    private int adId; // 广告id
    private int adPositionId; // 广告位置id
    private String videoUrl; // 视频广告url
    private String focusImageUrl; // 焦点图图片url
    private List<String> imgUrl; // 帧动画图片url
    private String webViewUrl; // webView广告url
    private String actionUrl; // 二进制文件url
    private String promotionImgUrl; // 推广图url
    private String promotionWebViewUrl; // 推广url
    private int adTimeLength; // 广告播放的总时长
    private int playTimes; // 循环次数
    private int startTime; // 开始时间
    private int hideTimeInterval; // 相邻放置的间隔
    private int frameLength; // 帧动画的每帧间隔
    private int showTimeLength; // 图片自动隐藏的时长

    /**
     * The arguments are positional and include runs of same-typed ints and Strings, so passing
     * startTime and hideTimeInterval in swapped order still compiles. The imgUrl list is stored by
     * reference, not copied.
     */
    public AdvBean(int adId, int adPositionId, String videoUrl, String focusImageUrl, List<String> imgUrl, String webViewUrl, String actionUrl, String promotionImgUrl, String promotionWebViewUrl, int adTimeLength, int playTimes, int startTime, int hideTimeInterval, int frameLength, int showTimeLength) {
        this.adId = adId;
        this.adPositionId = adPositionId;
        this.videoUrl = videoUrl;
        this.focusImageUrl = focusImageUrl;
        this.imgUrl = imgUrl;
        this.webViewUrl = webViewUrl;
        this.actionUrl = actionUrl;
        this.promotionImgUrl = promotionImgUrl;
        this.promotionWebViewUrl = promotionWebViewUrl;
        this.adTimeLength = adTimeLength;
        this.playTimes = playTimes;
        this.startTime = startTime;
        this.hideTimeInterval = hideTimeInterval;
        this.frameLength = frameLength;
        this.showTimeLength = showTimeLength;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(int adPositionId) {
        this.adPositionId = adPositionId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFocusImageUrl() {
        return focusImageUrl;
    }

    public void setFocusImageUrl(String focusImageUrl) {
        this.focusImageUrl = focusImageUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getPromotionImgUrl() {
        return promotionImgUrl;
    }

    public void setPromotionImgUrl(String promotionImgUrl) {
        this.promotionImgUrl = promotionImgUrl;
    }

    public String getPromotionWebViewUrl() {
        return promotionWebViewUrl;
    }

    public void setPromotionWebViewUrl(String promotionWebViewUrl) {
        this.promotionWebViewUrl = promotionWebViewUrl;
    }

    public int getAdTimeLength() {
        return adTimeLength;
    }

    public void setAdTimeLength(int adTimeLength) {
        this.adTimeLength = adTimeLength;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getHideTimeInterval() {
        return hideTimeInterval;
    }

    public void setHideTimeInterval(int hideTimeInterval) {
        this.hideTimeInterval = hideTimeInterval;
    }

    public int getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public int getShowTimeLength() {
        return showTimeLength;
    }

    public void setShowTimeLength(int showTimeLength) {
        this.showTimeLength = showTimeLength;
    }
}
