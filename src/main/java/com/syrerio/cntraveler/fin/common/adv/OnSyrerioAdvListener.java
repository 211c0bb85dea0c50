/*
 * Callback contract through which the ad code reports the showing and completion of pause, corner
 * and pre-roll ads to whatever implements it, tells it whether corner ads should pause, and hands
 * over the type and address of a banner ad shown below the player.
 */
package com.syrerio.cntraveler.fin.common.adv;

public interface OnSyrerioAdvListener {

    /**
     * 当暂停视频时调用
     */
    public void onPauseAdvShown();

    /**
     * 当暂停视频广告结束时调用
     */
    public void onPauseAdvCompletion();

    /**
     * 当角标广告休闲判断
     */
    public void onCornerAdvAction(boolean isPause);

    /**
     * 当角标广告播放时调用
     */
    public void onCornerAdvShown();

    /**
     * 当角标广告播放结束时调用
     */
    public void onCornerAdvCompletion();

    /**
     * 当片头广告播放时调用
     */
    public void onPreAdvShown();

    /**
     * 当片头广告播放结束时调用
     */
    public void onPreAdvCompletion();

    /**
     * 当播放视频的下半部分显示广告时调用
     *
     * @param type
     *            广告类型
     * @param url
     *            广告地址
     */
    public void showPlayerBanner(int type, String url);
}
