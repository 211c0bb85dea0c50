/*
 * Builds the URLs used to fetch ads and ad configuration from Globals.gLakanAdvReportUrl. Each
 * item URL targets /apollo/getVogueItem.action and carries a template id that names the ad slot,
 * an id sent as adId, the ids to exclude, and the user id, region and VIP type. Globals.gCookie is
 * appended last, and the player-slot URLs also add the video id. Configuration URLs go to
 * /apollo/cf.action through getAdConfigure instead. No value is URL-encoded, so text containing &
 * or spaces would change the query.
 */
package com.syrerio.cntraveler.fin.common.adv;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

public class SyrerioAdvUrls {
    /** 开始广告 */
    public static final int LEKANADV_SPLASH_IMAGE_POSITION = 27;

    /**
     * Each slot number here is sent as templateId. This one is not referenced by any builder in
     * this class, because getHomePageAdInfoUrl takes its template id as modId.
     */
    public static final int LEKANADV_HOME_FOCUS_POSITION = 12;
    /** 拍屏组件 */
    public static final int LEKANADV_PROMOTION_POSITION = 25;
    /** 片头广告 */
    public static final int LEKANADV_PRE_POSITION = 26;
    /** 片尾广告 */
    public static final int LEKANADV_END_POSITION = 11;
    /** 角标广告 */
    public static final int LEKANADV_CORNER_POSITION = 29;
    /** 暂停广告 */
    public static final int LEKANADV_PAUSE_POSITION = 28;
    /** 底部滚动广告 */
    public static final int LEKANADV_PLAYER_BANNER_POSITION = 7;

    /**
     * Generic item request in which the caller picks the slot: modId becomes templateId and itemId
     * becomes adId. With modId 12, itemId 3 and excludeIds "5,9", the query begins
     * ?templateId=12&adId=3&excludeIds=5,9.
     */
    public static final String getHomePageAdInfoUrl(int modId, int itemId,
            String excludeIds) {
        StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");
        // UserInfoManager and Globals fields are read when the URL is built, so a URL built before
        // a login or region change keeps the old values.
        builder.append("?templateId=").append(modId).append("&adId=")
                .append(itemId).append("&excludeIds=").append(excludeIds)
                .append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale)
                .append("&isvip=").append(UserInfoManager.gUserType)
                .append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * 获取开始广告(splash image)
     *
     * @param groupId
     * @param excludeIds
     */
    public static final String getSplashImageAdInfoUrl(int groupId,
            String excludeIds) {
        // Splash slot 27. groupId is sent as adId and no video id is added.
        StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");
        builder.append("?templateId=").append(LEKANADV_SPLASH_IMAGE_POSITION)
                .append("&adId=").append(groupId).append("&excludeIds=")
                .append(excludeIds).append("&userId=")
                .append(UserInfoManager.gUserId).append("&region=")
                .append(Globals.gUserLocale).append("&isvip=")
                .append(UserInfoManager.gUserType).append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * 获取乐看拍屏组件广告
     *
     * @param videoId
     * @param placeId
     * @param excludeIds
     */
    public static final String getPromotionAdInfoUrl(long videoId, int placeId,
            String excludeIds) {
        // Promotion slot 25. placeId is sent as adId and the video id is added after region.
        StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");
        builder.append("?templateId=").append(LEKANADV_PROMOTION_POSITION)
                .append("&adId=").append(placeId).append("&excludeIds=")
                .append(excludeIds).append("&userId=")
                .append(UserInfoManager.gUserId).append("&region=")
                .append(Globals.gUserLocale).append("&videoId=").append(videoId)
                .append("&isvip=").append(UserInfoManager.gUserType)
                .append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * Pre-roll slot 26. seed is sent as adId and excludeCampIds as excludeIds. The end, corner,
     * pause and banner builders below build the same query in the same order and differ only in
     * templateId.
     */
    public static final String getPreAdInfoUrl(long fvid, int seed,
            String excludeCampIds) {
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");

        // 模板id
        builder.append("?templateId=").append(LEKANADV_PRE_POSITION);

        // 种子
        builder.append("&adId=").append(seed);

        // 屏蔽广告列表
        builder.append("&excludeIds=").append(excludeCampIds);

        // 添加用户区域参数
        builder.append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale);

        // 添加视频id参数
        builder.append("&videoId=").append(fvid);

        // vip标识
        builder.append("&isvip=").append(UserInfoManager.gUserType);

        builder.append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * End slot 11, with the same parameters as the pre-roll request.
     */
    public static final String getEndAdInfoUrl(long fvid, int seed,
            String excludeCampIds) {
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");

        // 模板id
        builder.append("?templateId=").append(LEKANADV_END_POSITION);

        // 种子
        builder.append("&adId=").append(seed);

        // 屏蔽广告列表
        builder.append("&excludeIds=").append(excludeCampIds);

        // 添加用户区域参数
        builder.append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale);

        // 添加视频id参数
        builder.append("&videoId=").append(fvid);

        // vip标识
        builder.append("&isvip=").append(UserInfoManager.gUserType);

        builder.append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * Configuration request for end slot 11. campaignIds is sent as excludeIds and no adId goes
     * out.
     */
    public static final String getEndAdConfigure(String campaignIds,
            long videoId) {

        return getAdConfigure(LEKANADV_END_POSITION, campaignIds, videoId);
    }

    /**
     * 产生角标广告url
     *
     * @param fvid
     * @param seed
     * @param excludeCampIds
     */
    public static final String getCornerAdInfoUrl(long fvid, int seed,
            String excludeCampIds) {
        // Corner slot 29, with the same parameters as the pre-roll request.
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");

        // 模板id
        builder.append("?templateId=").append(LEKANADV_CORNER_POSITION);

        // 种子
        builder.append("&adId=").append(seed);

        // 屏蔽广告列表
        builder.append("&excludeIds=").append(excludeCampIds);

        // 添加用户区域参数
        builder.append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale);

        // 添加视频id参数
        builder.append("&videoId=").append(fvid);

        // vip标识
        builder.append("&isvip=").append(UserInfoManager.gUserType);

        builder.append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * Configuration request for corner slot 29, built the same way as the end-slot one.
     */
    public static final String getCornerAdConfigure(String campaignIds,
            long videoId) {

        return getAdConfigure(LEKANADV_CORNER_POSITION, campaignIds, videoId);
    }

    /**
     * 产生暂停广告URL
     *
     * @param fvid
     * @param seed
     * @param excludeCampIds
     */
    public static final String getPauseAdInfoUrl(long fvid, int seed,
            String excludeCampIds) {
        // Pause slot 28, with the same parameters as the pre-roll request.
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");

        // 模板id
        builder.append("?templateId=").append(LEKANADV_PAUSE_POSITION);

        // 种子
        builder.append("&adId=").append(seed);

        // 屏蔽广告列表
        builder.append("&excludeIds=").append(excludeCampIds);

        // 添加用户区域参数
        builder.append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale);

        // 添加视频id参数
        builder.append("&videoId=").append(fvid);

        // vip标识
        builder.append("&isvip=").append(UserInfoManager.gUserType);

        builder.append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * 产生底部滚动广告URL
     *
     * @param fvid
     * @param seed
     * @param excludeCampIds
     */
    public static final String getPlayerBannerAdInfoUrl(long fvid, int seed,
            String excludeCampIds) {
        // Bottom banner slot 7, with the same parameters as the pre-roll request.
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/getVogueItem.action");

        // 模板id
        builder.append("?templateId=")
                .append(LEKANADV_PLAYER_BANNER_POSITION);

        // 种子
        builder.append("&adId=").append(seed);

        // 屏蔽广告列表
        builder.append("&excludeIds=").append(excludeCampIds);

        // 添加用户区域参数
        builder.append("&userId=").append(UserInfoManager.gUserId)
                .append("&region=").append(Globals.gUserLocale);

        // 添加视频id参数
        builder.append("&videoId=").append(fvid);

        // vip标识
        builder.append("&isvip=").append(UserInfoManager.gUserType);

        builder.append(Globals.gCookie);

        return builder.toString();
    }

    /**
     * Shared builder for configuration URLs. position becomes templateId and campaignIds goes out
     * as excludeIds. Unlike item requests, no adId is sent, while user id, region, video id, VIP
     * type and gCookie follow in the same order as in the item URLs.
     */
    private static final String getAdConfigure(int position,
            String campaignIds, long videoId) {
        final StringBuilder builder = new StringBuilder();
        builder.append(Globals.gLakanAdvReportUrl).append(
                "/apollo/cf.action");
        builder.append("?templateId=").append(position).append("&excludeIds=")
                .append(campaignIds).append("&userId=")
                .append(UserInfoManager.gUserId).append("&region=")
                .append(Globals.gUserLocale).append("&videoId=").append(videoId)
                .append("&isvip=").append(UserInfoManager.gUserType)
                .append(Globals.gCookie);

        return builder.toString();
    }
}
