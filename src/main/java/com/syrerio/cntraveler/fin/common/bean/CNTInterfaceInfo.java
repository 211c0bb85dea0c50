/*
 * Builds request URLs for the app's user, account, content, ad and system-configuration services
 * as plain string concatenations, using only static members. Each builder joins a base host from
 * Globals with a path and query, reads the current UserInfoManager user id and user type and the
 * Globals locale at the moment it is called, and appends Globals.gCookie verbatim. Because nothing
 * is cached, a URL reflects whatever those globals hold at call time. Most account builders end
 * with a sign from getCookieMd5, and the system configuration URL takes its sign from
 * getConfigureCookieMd5. The SMS code builder instead passes its finished URL through
 * getParamsOrderedAndSignedUrl, which sorts the query parameters and hashes them through getSign.
 */
package com.syrerio.cntraveler.fin.common.bean;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * CNT接口信息类，保存CNT接口所需数据
 */
public class CNTInterfaceInfo {

    /**
     * Log tag used by the hashing and signing helpers below when they log their inputs, results
     * and errors.
     */
    private static final String TAG = "CNTInterfaceInfo";

    /**
     * The same numbers appear as literal templateId values inside the ad URL builders further
     * down, rather than being read from these constants, so changing a constant here does not
     * change those URLs.
     */
    public static final int LEKANADV_SPLASH_IMAGE_POSITION = 17;//开屏广告位置
    public static final int LEKANADV_PLAY_POSITION = 25;//播放广告位置
    public static final int LEKANADV_PRE_POSITION = 26;//贴片广告位置
    public static final int LEKANADV_PAUSE_POSITION = 28;//暂停广告位置
    public static final int LEKANADV_END_POSITION = 11;//结束广告位置
    public static final int LEKANADV_CORNER_POSITION = 29;//浮窗广告位置


    /**
     * The query carries the video id, the episode index idx and the current user id, and has no
     * sign parameter. The cookie string is appended last, so its parameters follow userId.
     */
    public static final String getCollectStatusUrl(long videoId, int idx) {
        String url;
        url = Globals.gVogueUserUrl + "/user/getCollectStatus?videoId="
                + videoId + "&idx=" + idx + "&userId="
                + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * Uses the same /user/collect path as getStoreCancelUrl, with type sent as given. Only the
     * order of the parameters differs, and the video id here is a long.
     */
    public static final String getCollectUrl(long videoId, int idx, int type) {
        String url;
        url = Globals.gVogueUserUrl + "/user/collect?videoId="
                + videoId + "&idx=" + idx + "&type=" + type
                + "&userId=" + UserInfoManager.gUserId
                + Globals.gCookie;
        return url;
    }

    /**
     * Album-level like request with no idx. It hits the same /user/likeAlbum path as likeAlbumUrl,
     * which takes an int video id.
     */
    public static final String getAlbumCollectUrl(long videoId, int type) {
        String url;
        url = Globals.gVogueUserUrl + "/user/likeAlbum?videoId="
                + videoId + "&type=" + type
                + "&userId=" + UserInfoManager.gUserId
                + Globals.gCookie;
        return url;
    }

    /**
     * Clears the current user's collected videos of the given type. No video id is sent, so the
     * clear is scoped only by type and userId.
     */
    public static final String getClearCollectVideoUrl(int type) {

        String url;
        url = Globals.gVogueUserUrl + "/user/clearCollectVideo?type="
                + type + "&userId=" + UserInfoManager.gUserId
                + Globals.gCookie;
        return url;
    }

    /**
     * No other parameter is needed, so userId follows the "?" directly.
     */
    public static final String getClearCollectHotelUrl(){
        String url;
        url = Globals.gVogueUserUrl + "/user/clearCollectHotel?"+"userId=" + UserInfoManager.gUserId
                + Globals.gCookie;
        return url;
    }

    public static final String getServerTimeUrl() {
        String url;
        url = Globals.gVogueUserUrl + "/user/getTime.action?userId="
                + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * Produces exactly the same URL as getServiceHtmlUrl further down.
     */
    public static final String getServiceAgreement() {
        String url;
        url = Globals.gVogueContentUrl + "/content/getServiceHtml?userId="
                + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }


    /**
     * str is placed into the records parameter exactly as given, so any encoding it needs must
     * already be applied by the caller.
     */
    public static final String getRecordsSyncUrl(String str){

        String url;
        url = Globals.gVogueUserUrl + "/user/saveRecord?userId="
                + UserInfoManager.gUserId + "&records=" + str + Globals.gCookie;
        return url;

    }

    public static final String getRecordsUrl() {
        String url;
        url = Globals.gVogueUserUrl + "/user/queryRecordList?userId="
                + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }


    /**
     * Uses a fixed host instead of a Globals base, and a literal userId of -1.
     * getConfigureCookieMd5 hashes that same -1, which keeps the sign independent of whoever is
     * logged in.
     */
    public static final String getSystemConfigurationUrl(){
        String url;
        url = "http://system.service.example/system/systemConfiguration?userId=-1"
                + Globals.gCookie
                + "&sign=" + getConfigureCookieMd5();
        return url;
    }

    //#####################################账户请求#################################################//

public static final String getUserInfoUrl(){
    // Builds the same URL as checkWeiXinLoginUrl below, and carries no sign.
    String url;
    url = Globals.gVogueAccountUrl + "/account/getWXUserInfo.action?userId="
            + UserInfoManager.gUserId + Globals.gCookie;
    return url;
}
    public static final String  checkWeiXinLoginUrl(){
        String url;
        url = Globals.gVogueAccountUrl + "/account/getWXUserInfo.action?userId="
                + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * The sign does not hash this URL's query. It is getCookieMd5's digest of the cookie-for-md5
     * string, the user id and the version code, so it stays the same for every account request
     * made with the same globals.
     */
    public static final String getAutoRegisterUrl() {
        String url;
        url = Globals.gVogueAccountUrl + "/account/autoRegister" +
                "?userId=" + UserInfoManager.gUserId + Globals.gCookie +
                "&sign=" + getCookieMd5();
        return url;
    }

    public static final String getUserLoginUrl(String phone, String password) throws UnsupportedEncodingException {
        String url;
        // Only the phone number is URL-encoded. UTF-8 is a charset every Java platform must
        // support, so the declared UnsupportedEncodingException does not occur for this name.
        String mobile = URLEncoder.encode(phone, "utf-8");
        url = Globals.gVogueAccountUrl + "/account/login?userId="
                + UserInfoManager.gUserId
                + "&mobile=" + mobile + "&password=" + password + Globals.gCookie
                + "&sign=" + getCookieMd5();
        return url;
    }

    public static final String getValidatePhoneNumUrl(String phone) throws UnsupportedEncodingException {
        String url;
        String mobile = URLEncoder.encode(phone, "utf-8");
        url = Globals.gVogueAccountUrl + "/account/validatePhoneNum.action?userId="
                + UserInfoManager.gUserId
                + "&mobile=" + mobile + Globals.gCookie
                + "&sign=" + getCookieMd5();
        return url;
    }

    /**
     * Sends the uuid stored in UserInfoManager.gUuid. getVerifyUuidUrl builds the same request
     * from an explicit uuid argument instead.
     */
    public static final String getVerifyUuid() {
        String url;
        url = Globals.gVogueAccountUrl + "/account/verifyUUID.action?userId="
                + UserInfoManager.gUserId + "&uuid=" + UserInfoManager.gUuid + Globals.gCookie
                + "&sign=" + getCookieMd5() ;
        return url;
    }

    /**
     * Same path and parameters as getVerifyUuid, but the caller chooses the uuid.
     */
    public static final String getVerifyUuidUrl(String uuid) {
        String url;
        url = Globals.gVogueAccountUrl + "/account/verifyUUID.action?userId="
                + UserInfoManager.gUserId + "&uuid=" + uuid + Globals.gCookie
                + "&sign=" + getCookieMd5() ;
        return url;
    }

    public static final String getUserLogoutUrl() {
        String url;
        url = Globals.gVogueAccountUrl + "/account/logout.action?userId="
                + UserInfoManager.gUserId + Globals.gCookie
                + "&sign=" + getCookieMd5() ;
        return url;
    }

    /**
     * 获取绑定状态信息
     */
    public static final String getUserBindInfoUrl() {
        String url;
        url = Globals.gVogueAccountUrl + "/account/getBind?userId="
                + UserInfoManager.gUserId + Globals.gCookie
                + "&sign=" + getCookieMd5() ;
        return url;
    }

    /**
     * The parameter names differ per platform: here accessToken goes out as token and clientId as
     * appId, while the WeChat builder uses access_token and the Weibo builder sends its openId as
     * uid.
     */
    public static final String getUserQQBindUrl(String accessToken, String clientId
            , String openId) {
        String url;
        url = Globals.gVogueAccountUrl + "/account/qqBind?userId="
                + UserInfoManager.gUserId + "&token=" + accessToken
                + "&appId=" + clientId + "&openId=" + openId
                + Globals.gCookie + "&sign=" + getCookieMd5() ;
        return url;
    }

    public static final String getUserWerXinBindUrl(String accessToken, String openId) {
        String url;
        url = Globals.gVogueAccountUrl + "/account/wexinBind?userId="
                + UserInfoManager.gUserId + "&access_token=" + accessToken
                + "&openId=" + openId
                + Globals.gCookie + "&sign=" + getCookieMd5() ;
        return url;
    }

    /**
     * The openId argument is sent under the name uid.
     */
    public static final String getUserWeiBoBindUrl(String accessToken, String openId) {
        String url;
        url = Globals.gVogueAccountUrl + "/account/weiboBind?userId="
                + UserInfoManager.gUserId + "&token=" + accessToken
                + "&uid=" + openId
                + Globals.gCookie + "&sign=" + getCookieMd5() ;
        return url;
    }

    public static final String getUserChangePasswordUrl(String phone, String password)
            throws UnsupportedEncodingException {
        String url;
        String mobile = URLEncoder.encode(phone, "utf-8");
        url = Globals.gVogueAccountUrl + "/account/modifyPassword?userId="
                + UserInfoManager.gUserId + "&mobile=" + mobile + "&password=" + password
                + Globals.gCookie + "&sign=" + getCookieMd5();
        return url;
    }

    /**
     * The mobile number is URL-encoded, while password and code are appended exactly as passed.
     * The sign comes from getCookieMd5, not from these values.
     */
    public static final String getUserRegisterUrl(String phone, String password, String code)
            throws UnsupportedEncodingException {
        String url;
        String mobile = URLEncoder.encode(phone, "utf-8");
        url = Globals.gVogueAccountUrl + "/account/register?userId="
                + UserInfoManager.gUserId
                + "&mobile=" + mobile + "&password=" + password + "&code=" + code + Globals.gCookie
                + "&sign=" + getCookieMd5();
        return url;
    }

    public static final String getSendSmsCodeUrl(String phone) throws UnsupportedEncodingException {
        String url;

        String mobile = URLEncoder.encode(phone, "utf-8");
        // Built without a sign because the next step appends one computed over this exact query.
        url = Globals.gVogueAccountUrl + "/account/getMobileCheckCode?userId="
                + UserInfoManager.gUserId + "&mobile=" + mobile
                + Globals.gCookie;

        // This step must run after the cookie string is appended, because the signed text is built
        // from every parameter in the finished URL. Example: a query of userId=5&mobile=138 plus
        // cookie parameters is re-read, sorted by name and hashed, and the digest is appended
        // after "&sign=".
        url = getParamsOrderedAndSignedUrl(url);

        return url;
    }

    /**
     * Validation of the received code uses the fixed cookie sign from getCookieMd5, unlike
     * getSendSmsCodeUrl, which signs its sorted parameters.
     */
    public static final String getValidateSmsCodeUrl(String phone, String code) throws UnsupportedEncodingException {
        String url;
        String mobile = URLEncoder.encode(phone, "utf-8");
        url = Globals.gVogueAccountUrl + "/account/validateCheckCode?userId="
                + UserInfoManager.gUserId + "&mobile=" + mobile + "&code=" + code
                + Globals.gCookie
                + "&sign=" + getCookieMd5();
        return url;
    }

    //#########################################内容查询#############################################//
    public static final String getServiceHtmlUrl(){
        String url;

        url = Globals.gVogueContentUrl + "/content/getServiceHtml?userId="
                + UserInfoManager.gUserId + Globals.gCookie;

        return url;
    }

    /**
     * 专辑列表页请求
     */
    public static final String getVideoEpisodeListUrl(long albumId) {
        String url;
        url = Globals.gVogueContentUrl + "/content/getVideoEpisodeList?userId="
                + UserInfoManager.gUserId + "&videoId="
                + albumId + Globals.gCookie;

        return url;
    }

    public static final String getVideoDetailsUrl(long videoId, int idx) {
        String url;

        // Same path as getDramaDetailsUrl, with videoId placed before userId.
        url = Globals.gVogueContentUrl + "/content/getVideoDetail" +
                    "?videoId=" + videoId + "&idx=" + idx
                    + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;

        return url;
    }

    /**
     * 获取视频接口
     */
    public static final String getQueryVideoFileUrl(long albumId, int idx, boolean vipFlag) {
        String url;
        String host = CntUtils.convertHost(vipFlag, Globals.gVogueContentUrl);

        url = host + "/content/queryVideoFiles?videoId=" + albumId + "&idx=" + idx
                + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * 首页数据接口
     */
    public static final String getHomeDataUrl(){
        String url;
        // Uses a fixed page group id. The overload below takes the page group id as an argument.
        url = Globals.gVogueContentUrl + "/content/getIndexPagePath?pageGroupId=28"
              + Globals.gCookie;

        return url;
    }

    public static final String getHomeDataUrl(int pageId){
        String url;

        url =Globals.gVogueContentUrl + "/content/getIndexPagePath?pageGroupId="+
                pageId + Globals.gCookie;

        return url;
    }

    /**
     * 首页更新接口
     */
    public static final String getHomeUpdata(String id,String time){
        String url;
        // The page id and the last update time are both sent exactly as the caller formatted them.
        url= Globals.gVogueContentUrl + "/content/pullPage?pageId=" + id +
                "&updateTime=" + time
                + Globals.gCookie;
        return url;
    }

    /**
     * 用户反馈
     */
    public static final String getTvFeedbackUrl(int type){
        String url;
        url= Globals.gVogueUserUrl + "/user/faultReports.action?userId=" + UserInfoManager.gUserId
                    + "&type=" + type
                    + Globals.gCookie;
        return url;
    }

    /**
     * 用户反馈地址
     */
    public static final String getFeedbackUrl(){
        String url;
        // No userId is sent, so the cookie string directly follows the "?".
        url= Globals.gVogueUserUrl + "/user/feedbackPath.action?" + Globals.gCookie;
        return url;
    }

    /**
     * 获用户地理位置
     */
    public static final String getUserLocalUrl(){
        String url ;
        // Served from the account host rather than the user host, and unsigned.
        url = Globals.gVogueAccountUrl + "/account/getUserLocal.action?userId=" + UserInfoManager.gUserId
                 + Globals.gCookie;
        return url;
    }

    /**
     * 保存看过的视频，获取vip信息
     */
    public static final String getUserWatchedVideoUrl(long videoId, int idx){
        String url ;
        // Records that the current user watched a video episode, identified by videoId and idx.
        url = Globals.gVogueUserUrl + "/user/userWatchedVideo.action?userId=" + UserInfoManager.gUserId
                    +"&videoId=" + videoId + "&idx=" + idx + Globals.gCookie;
        return url;
    }

    /**
     * 清楚看过记录
     */
    public static final String getClearRecordsUrl(){

        String url = Globals.gVogueUserUrl + "/user/cleanUserRecord?userId=" + UserInfoManager.gUserId
                + Globals.gCookie;
        return url ;
    }


    /**
     * Same endpoint as getCollectUrl, but the video id is an int and userId comes first.
     */
    public static  String getStoreCancelUrl(int videoId,int idx,int type){

        String url;
        url = Globals.gVogueUserUrl + "/user/collect?userId=" + UserInfoManager.gUserId +"&videoId="
                + videoId + "&idx=" + idx + "&type=" + type + Globals.gCookie;

        return url ;
    }

    /**
     * Unlike getQueryVideoFileUrl, this sends no userId and always uses the plain content host,
     * with no VIP host selection.
     */
    public static  String getVideoUrl(int videoId,int idx){
        String url;
        url = Globals.gVogueContentUrl + "/content/queryVideoFiles?videoId="
                + videoId + "&idx=" + idx + Globals.gCookie;

        return url;
    }

   
    public static  String getDramaDetailsUrl(int videoId, int idx){

        String url ;
        url = Globals.gVogueContentUrl + "/content/getVideoDetail?userId="
               + UserInfoManager.gUserId + "&videoId=" + videoId
               + "&idx=" + idx + Globals.gCookie;
        return url ;
    }

    public static  final String getRecommendListUrl(long videoId, int idx){
        String url;
        url = Globals.gVogueContentUrl + "/content/getRecommendList?userId=" +UserInfoManager.gUserId + "&videoId=" + videoId + "&idx=" + idx
                + Globals.gCookie;
        return url;
    }


    public static  String getDramaListUrl(int videoId) {
        String url;
        url = Globals.gVogueContentUrl + "/content/getVideoEpisodeList?userId="+UserInfoManager.gUserId +"&videoId="
                + videoId +Globals.gCookie;

        return url;
    }

    public static String getHotelListUrl(int videoId,int idx){
        String url;
        url = Globals.gVogueContentUrl + "/content/getHotelList?userId=" +
                UserInfoManager.gUserId + "&videoId=" + videoId + "&idx=" + idx + Globals.gCookie;
        return url;
    }

    /**
     * TV variant of getHotelListUrl: it takes a long id and omits userId.
     */
    public static  String getTvHotelListUrl(long videoId, int idx){

        String url ;
        url = Globals.gVogueContentUrl + "/content/getHotelList?videoId="
                    + videoId + "&idx=" + idx + Globals.gCookie;
        return url;

    }

    public static String getTipUrl(int videoId,int idx){

        String url ;
        url = Globals.gVogueContentUrl + "/content/getTips?userId="
                + UserInfoManager.gUserId +"&videoId="
                + videoId + "&idx=" + idx + Globals.gCookie;
        return url;
    }

    /**
     * TV variant of getTipUrl without userId.
     */
    public static  String getTvVideoTipsUrl(long videoId, int idx){

        String url;
        url = Globals.gVogueContentUrl + "/content/getTips?videoId=" + videoId
                + "&idx=" + idx + Globals.gCookie;

        return url;
    }

    /**
     * Sends only a string video id and no idx, so it asks for the tips of a whole video.
     */
    public static String getVideoTapsUrl(String videId){
        String url;
        url = Globals.gVogueContentUrl + "/content/getTips?videoId=" + videId + Globals.gCookie;
        return url;
    }

    
    /**
     * The tips text goes into the content parameter as given.
     */
    public static  String sendBeenUrl(int videoId,String tips){

        String url ;
        url = Globals.gVogueUserUrl + "/user/saveArrived?userId=" + UserInfoManager.gUserId
                    + "&videoId=" + videoId + "&content=" + tips + Globals.gCookie;
        return url;
    }

    
    public static String likeAlbumUrl(int videoId,int type){
        String url;
        url = Globals.gVogueUserUrl + "/user/likeAlbum?userId=" + UserInfoManager.gUserId
                     + "&videoId=" + videoId + "&type=" + type + Globals.gCookie;
        return url;

    }

    /**
     * Produces the same URL as getHotelFavoritesUrl.
     */
    public static  final String getCollectHotelListUrl(){
        String url;
        url = Globals.gVogueUserUrl + "/user/collectHotelList?userId=" +
                UserInfoManager.gUserId + Globals.gCookie;
        return url;

    }

    public static final  String getCollectionListUrl(){

        String url;
        url = Globals.gVogueUserUrl + "/user/getCollectList?userId=" +
                UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    
    public static  final String getArAudioContent(int arId){

        String url;
        url = Globals.gVogueContentUrl + "/content/getArAudioContent.action?arId="
                +  arId + Globals.gCookie;

        return url;
    }

    public static final String getLeaderboardList(){
        String url;
        url = Globals.gVogueContentUrl + "/content/getLeaderboardList?" + Globals.gCookie;
        return url;
    }

    /**
     * The keyword goes out as content with no paging parameters. The three-argument overload adds
     * from, size and userId.
     */
    public static  final String getSearchForHotel(String keyword){
        String url;
        url = Globals.gVogueContentUrl + "/content/searchForHotel?content=" + keyword
                + Globals.gCookie;
        return url;
    }

    public static  final String getSearchForTag(String keyword){

        String url;
        url = Globals.gVogueContentUrl + "/content/searchForTag?tagName=" +keyword
                + Globals.gCookie;
        return url;
    }

    /**
     * action selects the endpoint. A value of 1 adds a collection: lid "3" and idStr "42" give
     * addCollectHotel?leaderBoardId=3&hotelId=42. Any other value deletes:
     * delHotelCollect?hotelIds=42. In both cases lid is used only when adding.
     */
    public static  final String getHotelFavoriteUrl(int action,String lid,String idStr){
        String url;
        if(action == 1){
            url = Globals.gVogueUserUrl + "/user/addCollectHotel?leaderBoardId=" +
                    lid + "&hotelId=";
        }else{
            url = Globals.gVogueUserUrl + "/user/delHotelCollect?hotelIds=";
        }

        // Both branches end with the id parameter's "=" sign, so the id string, the user id and
        // the cookie are appended once here.
        return url + idStr + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
    }

    /**
     * Produces the same URL as getFavoriteVideoOrEpisodeListUrl, with action used as the type.
     */
    public static final String getMediaFavoritesUrl(int action){
        String url;
        url = Globals.gVogueUserUrl + "/user/likeVideoOrEpisodeList?type=" +
                 action + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    public static final String getHotelFavoritesUrl(){
        String url;
        url = Globals.gVogueUserUrl + "/user/collectHotelList?userId=" +
                UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * Besides the user and video, the request carries the user's locale as region and
     * UserInfoManager.gUserType as isvip.
     */
    public static final String getBeenStateUrl(int videoId){
        String url;
        url = Globals.gVogueUserUrl + "/user/getArrivedStatus?userId=" +
                UserInfoManager.gUserId + "&region=" + Globals.gUserLocale + "&videoId=" + videoId + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * templateId is the literal 25, equal to LEKANADV_PLAY_POSITION. The position argument is sent
     * in the videoId parameter, and strExIds is sent unchanged as excludeIds.
     */
    public static final String getPlayAdInfoUrl(int position,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "25&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * Same shape as getPlayAdInfoUrl, with templateId 26.
     */
    public static final String getPreAdInfoUrl(int position,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "26&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * Same shape as getPlayAdInfoUrl, with templateId 28.
     */
    public static final String getPauseAdInfoUrl(int position,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "28&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * templateId 11. The int type argument is sent as adId, and the long position is sent as
     * videoId.
     */
    public static final String getEndAdInfoUrl(long position,int type,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "11&adId=" + type + "&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * Same shape as getEndAdInfoUrl, with templateId 29.
     */
    public static final String getCornerAdInfoUrl(long position,int type,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "29&adId=" + type + "&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    /**
     * Uses the cf.action path instead of getVogueItem, with templateId 29 and no adId.
     */
    public static final String getAdConfigure(int position,String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/cf.action?templateId="
                + "29&excludeIds="+ strExIds+"&userId=" +UserInfoManager.gUserId + "&region=" + Globals.gUserLocale  + "&videoId=" + position  + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }

    public static final String getDeleteCollectHotelUrl(String idStr){
        String url;
        url = Globals.gVogueUserUrl + "/user/delHotelCollect?hotelIds="+ idStr
                + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * Returns the URL directly. The ids string is sent as given.
     */
    public static final String getDeleteVideoOrEpisodeListUrl(String idStr){
        return Globals.gVogueUserUrl + "/user/delVideoOrEpisode?ids="+ idStr
                + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
    }

    public static final String getFavoriteVideoOrEpisodeListUrl(int type){
        String url;
        url = Globals.gVogueUserUrl + "/user/likeVideoOrEpisodeList?type="+ type
                + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
        return url;
    }

    /**
     * 目的地
     */
    public static final String getSearchDestination() {
        String url;
        url = Globals.gVogueContentUrl + "/content/searchDestination?"  + Globals.gCookie;
        return url;
    }

    /**
     * 联想搜索
     */
    public static final String getAssociation(String keyWord,int flag) {
        String url;
        url = Globals.gVogueContentUrl + "/content/associationKeyword?keyword="
                + keyWord + "&flag=" + flag + Globals.gCookie;
        return url;
    }

    public static final String getSearchFindPage(){
        String url;
        url = Globals.gVogueContentUrl + "/content/searchFindPage.action?"  + Globals.gCookie;
        return url;
    }

    //酒店详情页
    public static final String getHotelData(int hotelId){
        String url ;
        url = Globals.gVogueContentUrl + "/content/getHotel?hotelId="
                + hotelId + Globals.gCookie;
        return  url;
    }

    //排行榜
    public static final String getHotelLeaderboard(int leaderboardId){
        String url;
        url = Globals.gVogueContentUrl + "/content/getHotelLeaderboard?lid="
                + leaderboardId + Globals.gCookie + "&userId=" + UserInfoManager.gUserId;
        return  url;
    }

   // 以视频为中心的搜索

    public static final String searchForContent(String conter,int from,int size){
        String url ;
        url = Globals.gVogueContentUrl + "/content/searchForVideo?content="
                + conter + "&from=" + from + "&size=" + size
                + Globals.gCookie ;
        return url;
    }

    /**
     * Leaves from and size present but empty, so the query contains "&from=&size=".
     */
    public static final String searchForContent(String conter){
        String url ;
        url = Globals.gVogueContentUrl + "/content/searchForVideo?content="
                + conter + "&from=" + "&size="
                + Globals.gCookie ;
        return url;
    }

    public static final String getMarketPromotion(){
        String url ;
        url = Globals.gVogueContentUrl + "/content/getPromotion?"
                + Globals.gCookie ;
        return url;
    }
    //以目的地为中心的搜索
    public static final String getSearchForHotel(String content,int from,int size){
        String url;
        url = Globals.gVogueContentUrl + "/content/searchForHotel?content="
                + content + "&from=" + from + "&size=" + size
                + Globals.gCookie + "&userId=" + UserInfoManager.gUserId;
        return url;
    }

    //以品质为中心的搜索
    public static final String getSearchForTag(String content,int from,int size){
        String url;
        url = Globals.gVogueContentUrl + "/content/searchForTag?tagName="
                + content + "&from=" + from + "&size=" + size
                + Globals.gCookie;
        return url;
    }

    /**
     * Hashes the cookie-for-md5 string with userId fixed at -1 and the version code, matching the
     * userId=-1 used by getSystemConfigurationUrl.
     */
    private static  final  String getConfigureCookieMd5(){
        String sign = "";
        try{
            String strParams = Globals.gCookieForMd5 + "&userId=" + -1 + "&version=" + Globals.gVersionCode;
            Log.d(TAG,"getCookieMd5: strParams=" + strParams);

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            md.update(strParams.getBytes());
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            // Turns each signed byte into two lowercase hex digits, so the result is always 32
            // characters. For example, byte -1 becomes 255, giving "ff", and byte 10 stays 10 and
            // is padded to "0a".
            for(int i = 0; i < digest.length; i++){
                int b = digest[i];
                if(b < 0){
                    b += 256;
                }
                if(b < 16){
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            sign = hexString.toString();
            Log.d(TAG,"getCookieMd5: sign=" + sign);
        }catch(Exception e){
            Log.e(TAG,"getCookieMd5 error: " + e);
        }

        return sign;
    }

    public static final String getSearchForKeyword(String keyword, int flag){
        String url;
        url = Globals.gVogueContentUrl + "/content/associationKeyword?keyword="
                + keyword + "&flag=" + flag + Globals.gCookie;
        return url;
    }

    /**
     * publicParams is inserted unchanged as a single parameter value.
     */
    public static final String getAddCollectHotel(int hotelId, String publicParams, int leaderBoardId){
        String url;
        url = Globals.gVogueUserUrl + "/user/addCollectHotel?hotelId=" + hotelId
                + "&publicParams=" + publicParams + "&userId=" + UserInfoManager.gUserId
                + "&leaderBoardId=" + leaderBoardId;
        return url;
    }

    /**
     * templateId 17, equal to LEKANADV_SPLASH_IMAGE_POSITION. No videoId is sent.
     */
    public static final String getSplashImageAdInfoUrl(int adId, String strExIds){
        String url;
        url = Globals.gLakanAdvReportUrl + "/apollo/getVogueItem.action?templateId="
                + "17&adId=" + adId + "&excludeIds=" + strExIds + "&userId=" + UserInfoManager.gUserId + "&region=" + Globals.gUserLocale + "&isvip=" + UserInfoManager.gUserType
                + Globals.gCookie;
        return url;
    }


    /**
     * The signed text is the cookie-for-md5 string, then "&userId=" with the current user id, then
     * "&version=" with the version code. It is hashed with MD5 and hex-encoded in the same way as
     * getConfigureCookieMd5, returning "" on failure.
     */
    private static final String getCookieMd5() {
        String sign = "";
        try {
             String strParams = Globals.gCookieForMd5 + "&userId=" + UserInfoManager.gUserId
                    + "&version=" + Globals.gVersionCode;
            Log.d(TAG, "getCookieMd5: strParams="+strParams);

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(strParams.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i < digest.length; i++) {
                int b = digest[i];
                if( b < 0 ) {
                    b += 256;
                }
                if( b < 16 ) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            sign = hexString.toString();
            Log.d(TAG, "getCookieMd5: sign="+sign);
        }
        catch(Exception e) {
            Log.e(TAG, "getCookieMd5 error: "+e);
        }

        return sign;
    }

    /**
     * Hashes the given string directly, with no cookie or version prefix. A null data throws
     * inside the try, is caught, and yields "".
     */
    private static final String getUserLoginCookieMd5(String data) {
        String sign = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i < digest.length; i++) {
                int b = digest[i];
                if( b < 0 ) {
                    b += 256;
                }
                if( b < 16 ) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            sign = hexString.toString();
            Log.d(TAG, "getCookieMd5: sign="+sign);
        }
        catch(Exception e) {
            Log.e(TAG, "getCookieMd5 error: "+e);
        }

        return sign;
    }

    /**
     * Hashes unSigned with MD5 into 32 lowercase hex characters. Null or empty input skips hashing
     * and returns "", as does any exception.
     */
    private static final String getSign(String unSigned) {
        String sign = "";
        if(!TextUtils.isEmpty(unSigned)) {
            try {
                Log.d(TAG, "getSign: unSigned="+unSigned);
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(unSigned.getBytes());
                byte[] digest = md.digest();
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < digest.length; i++) {
                    int b = digest[i];
                    if (b < 0) {
                        b += 256;
                    }
                    if (b < 16) {
                        hexString.append("0");
                    }
                    hexString.append(Integer.toHexString(b));
                }
                sign = hexString.toString();
                Log.d(TAG, "getSign: sign=" + sign);
            } catch (Exception ex) {
                Log.e(TAG, "getSign error: " + ex);
            }
        }

        return sign;
    }

    // Sorts the query parameters by name and appends an MD5 sign of "name=value&..." to the url
    private static final String getParamsOrderedAndSignedUrl(String url) {
        // Pre-filled so that every early exit still returns the URL ending in "&sign=". A null url
        // gives the text "null&sign=".
        String signedUrl = url + "&sign=";
        if(!TextUtils.isEmpty(url)) {
            Log.d(TAG, "getParamsOrderedAndSignedUrl: url="+url);
            Uri uri = Uri.parse(url);
            if(uri != null) {
                String orderedString = "";
                Set<String> paramNames = uri.getQueryParameterNames();
                if(paramNames != null) {
                    // The TreeSet sorts names in natural String order, which is case-sensitive
                    // with uppercase first. Example: mobile, userId and ver come out in exactly
                    // that order.
                    Set<String> orderedParamNames = new TreeSet<String>();
                    orderedParamNames.addAll(paramNames);
                    Iterator<String> iterator = orderedParamNames.iterator();
                    if(iterator != null) {
                        while(iterator.hasNext()) {
                            // The "&" separator is added before every name after the first, so the
                            // result never starts with "&".
                            if(!TextUtils.isEmpty(orderedString)) {
                                orderedString += "&";
                            }
                            String paramName = iterator.next();
                            if(!TextUtils.isEmpty(paramName)) {
                                // getQueryParameter returns the decoded value of the first
                                // occurrence. A percent-encoded mobile number is therefore signed
                                // in its decoded form, and a repeated name contributes only once.
                                String paramValue = uri.getQueryParameter(paramName);
                                // Missing values are signed as an empty string, so a parameter
                                // such as "from" yields "from=".
                                paramValue = TextUtils.isEmpty(paramValue) ? "" : paramValue;
                                orderedString += paramName + "=" + paramValue;
                            }
                        }
                        Log.d(TAG, "getParamsOrderedAndSignedUrl: orderedParams=" + orderedString);
                        // If no names were collected, nothing is hashed and the URL keeps an empty
                        // sign value.
                        if(!TextUtils.isEmpty(orderedString)) {
                            signedUrl += getSign(orderedString);
                        }
                    }
                }
            }
        }
        return signedUrl;
    }
}
