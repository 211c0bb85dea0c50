/*
 * Builds statistics request URLs for page views, clicks, ads, playback, downloads and errors, and
 * hands each one to StatisticsHttpRequestRepository.onRequest. Short overloads fill in defaults
 * and delegate to a handful of long builders. Every builder appends a path and query to
 * Globals.gVogueStatisticsUrl and ends with the shared user and device suffix from getStatCookie.
 * Two static fields link successive calls: mCurrentVideoId is sent as lvid and then replaced by
 * the event's video id, and mCurrentPage supplies lcon for overloads that lack one and is advanced
 * only by the page-switch builder that takes no lcon. Offline playback records are queued in
 * SharedPreferences while the network is down and flushed by the next connected call.
 */
package com.syrerio.cntraveler.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.service.httputils.StatisticsHttpRequestRepository;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Every send method is void and passes null as the second argument of onRequest, so no outcome of
 * a request comes back through this class. Values are concatenated as they are, except where
 * Uri.encode is applied, and a null String argument appears in the query as the text null.
 */
public class UserBehaviorStatUtils {

	private static final String TAG = "UserBehaviorStatUtils";

    /**
     * Sent under the entra key by sendArClickData, sendArOpenData and the four sendTts methods; no
     * other method adds an entra key.
     */
    public static final String START_ENTRA = "ar";
    public static final String START_ACTION_ARCON = "ar-entrance";
    public static final String STAT_AR_HONE_PAGE = "ar-homepage";
    public static final String STAT_AR_VOICE_PAGE = "voicepage";
    public static final String STAT_AR_VIDEO_PAGE = "videopage";
    public static final String STAT_AR_INTROS_PAGE = "ar-intros";
    public static final String STAT_CAMERA_CON = "camera";
    /**
     * Same text as STAT_ACTION_BACK, so a request cannot show which of the two constants produced
     * it.
     */
    public static final String STAT_RETURN_CON = "return";
    public static final String STAT_STOP_CON = "stop";
    public static final String STAT_RECOGIN_VIDEO = "recognition-video";
    public static final String STAT_RECOGIN_VOICE = "recognition-voice";

	/**
	 * Page names sent as con or lcon values; mCurrentPage starts as STAT_START_PAGE.
	 */
	public static final String STAT_START_PAGE = "startpage";
	public static final String STAT_HOME_PAGE = "homepage";
	public static final String STAT_CACHE_DOWNLOADED_PAGE = "downloadedpage";
	public static final String STAT_CACHE_UNDOWNLOADED_PAGE = "undownloadedpage";
	public static final String STAT_LOVE_VIDEO_PAGE = "lovevideopage";
	public static final String STAT_LOVE_ALBUM_PAGE = "lovealbumpage";
	public static final String STAT_LOGIN_PAGE = "loginpage";
	public static final String STAT_REGISTER_PAGE = "registerpage";
	public static final String STAT_PWDFORGOT_PAGE = "pwdforgotpage";
	public static final String STAT_PWDFORGOT_SECOND_PAGE = "pwdforgot-sec";
	public static final String STAT_PWDFORGOT_THIRD_PAGE = "pwdforgot-thi";
	public static final String STAT_REGISTER_SECOND_PAGE = "regi-second";
	public static final String STAT_REGISTER_THIRD_PAGE = "regi-third";
	public static final String STAT_SYSTEMSET_PAGE = "systemsetpage";
	public static final String STAT_SYSTEM_SETTV_PAGE = "systemsetTVpage";
	public static final String STAT_COLLECT_PAGE = "collectpage";
	public static final String STAT_USER_PAGE = "userpage";
	public static final String STAT_OPINION_PAGE = "opinionpage";
	public static final String STAT_DISCOVER_PAGE = "discoverpage";
	public static final String STAT_SPECAIL_PAGE = "specailpage";
	/**
	 * Differs from STAT_SPECAIL_PAGE only in spelling, and the two go out as different con values.
	 */
	public static final String STAT_SPECIAL_PAGE = "specialpage";
	public static final String STAT_DESTINATION_PAGE = "destinationpage";
	public static final String STAT_DESTINATION_RESULT_PAGE = "desti-resultpage";
	public static final String STAT_HOTEL_PAGE = "hotelpage";
	public static final String STAT_HOTEL_RESULT_PAGE = "hotel-resultpage";
	public static final String STAT_FULLSCREEN_PAGE = "fullscreenpage";
	public static final String STAT_SERVETERMS_PAGE = "servetermspage";
	public static final String STAT_QUIT_PAGE = "quitpage";
	public static final String STAT_ACCOUNT_PAGE = "accountpage";
	public static final String STAT_CACHE_ALBUMLIST_PAGE = "cache-albumlist";
	public static final String STAT_CACHE_ALBUM_PAGE = "cache-albumpage";
	public static final String STAT_CACHE_VIDEO_PAGE = "cache-videopage";
	public static final String STAT_CACHE_FINISH_PAGE = "cache-finish";
	public static final String STAT_DETAILS_PAGE = "detailspage";
	/**
	 * Different text from STAT_DETAILS_PAGE, which the detail-play builders hard-code as lcon.
	 */
	public static final String STAT_LABER = "details";
	public static final String STAT_PLAY = "play";
	public static final String STAT_EPISODE = "episode";

	/**
	 * Action names, mostly sent as con in type=1 click requests.
	 */
	public static final String STAT_ACTION_SYSTEM_SHARE_RESULT = "share-result";
	public static final String STAT_ACTION_SYSTEM_ACCOUNT_RELATE = "account-relate";
	public static final String STAT_ACTION_SYSTEM_OPEN_WIFI = "open-notwifi";
	public static final String STAT_ACTION_SYSTEM_CLOSE_WIFI = "close-notwifi";

	public static final String STAT_ACTION_SLIDE_LEFT = "slide-left";
	public static final String STAT_ACTION_FINISH_VIDEO_SLIDE_LEFT = "videoslide-left";
	public static final String STAT_ACTION_FINISH_ALBUM_SLIDE_LEFT = "albumslide-left";
	public static final String STAT_ACTION_BACK = "return";
	public static final String STAT_ACTION_NEXT = "nextstep";
	public static final String STAT_ACTIONDELETE_FINISH_ALBUM = "album-delete";
	public static final String STAT_ACTION_CACHE_FINISH = "cache-finish";
	public static final String STAT_ACTION_CONFIRM_BUTTON = "confirmbutton";
	public static final String STAT_ACTION_CANCEL = "cancel";
	public static final String STAT_ACTION_DESTINATION_SEARCH = "searchbutton";
	public static final String STAT_ACTION_HOTEL_SEARCH = "search";
	public static final String STAT_ACTION_HOTEL_GENERATION = "hotel-generation";
	public static final String STAT_ACTION_HOTEL_RECOMMEND = "hotel-recommend";
	public static final String STAT_ACTION_HOTEL_COLLECT = "hotel-collect";
	public static final String STAT_ACTION_HOTEL_DISCOLLECT = "hotel-discollect";
	public static final String STAT_ACTION_HOTEL_SHARE = "hotel-share";
	public static final String STAT_ACTION_FULLSCREEN = "fullscreen";
	public static final String STAT_ACTION_FULL_COLLECT = "detail-collect";
	public static final String STAT_ACTION_FULL_DISCOLLECT = "detail-discollec";
	public static final String STAT_ACTION_FULL_CACHE_VIDEO = "cache-video";
	public static final String STAT_ACTION_SYSTEM_PLAY_SHARE = "play-share";
	public static final String STAT_ACTION_DELETE_FINISH_VIDEO = "delete-finish";
	public static final String STAT_ACTION_FULL_EPISODE = "full-episode";
	/**
	 * Same text as STAT_EPISODE.
	 */
	public static final String STAT_ACTION_EPISODE = "episode";
	public static final String STAT_ACTION_QUIT_BACK = "back";
	public static final String STAT_ACTION_QUIT_BACK_SECOND = "back-sec";
	public static final String STAT_ACTION_QUIT_CONFIRM = "quitconfirm";
	public static final String STAT_ACTION_QUIT_QUIT_STATUS = "quit";
	public static final String STAT_ACTION_QUIT_CANCLE = "quitcancle";
	public static final String STAT_ACTION_PERSONAL = "personal";
	public static final String STAT_ACTION_LOGIN_CLOSE = "closelogin";
	public static final String STAT_ACTION_LOGIN_FORGET = "pass-forgot";
	public static final String STAT_ACTION_LOGIN_SUBMIT = "loginsubmit";
	public static final String STAT_ACTION_LOGIN_REGISTER = "registerbutton";
	public static final String STAT_ACTION_FAVORITE_VIDEO = "video";
	public static final String STAT_ACTION_FAVORITE_ALBUM = "album";
	public static final String STAT_ACTION_DETAIL_PLAY = "detail-play";
	public static final String STAT_ACTION_REGISTER_SUBMIT = "registersubmit";
	public static final String STAT_ACTION_REGET_CODE = "reseccode";
	public static final String STAT_ACTION_SERVETERMS = "serveterms";
	public static final String STAT_ACTION_SHOW_PWD = "display-pwd";
	public static final String STAT_ACTION_HIDE_PWD = "hide-pwd";
	public static final String STAT_ACTION_LOAD_STATUS = "loadstatus";
	public static final String STAT_ACTION_OPINION_SUBMIT = "opinionsubmit";
	public static final String STAT_ACTION_LOAD_VIDEO = "loadvideo";
	public static final String STAT_ACTION_LOAD_ALBUM = "loadalbum";
	public static final String STAT_ACTION_STOP_ALL_VIDEO = "stopallvideo";
	public static final String STAT_ACTION_STOP_ALL_ALBUM = "stopallalbum";
	public static final String STAT_ACTION_START_ALL_PHONE = "begin-phone";
	public static final String STAT_ACTION_START_ALL_PAD = "begin-pad";
	public static final String STAT_ACTION_UNDOWNLOADED_ALBUM = "undownloaded-a";
	public static final String STAT_ACTION_UNDOWNLOADED_VIDEO = "undownloaded-v";
	public static final String STAT_ACTION_DOWNLOADED_ALBUM = "downloaded-a";
	public static final String STAT_ACTION_DOWNLOADED_VIDEO = "downloaded-v";
	public static final String STAT_ACTION_SCAN_QR = "scanQR";
	public static final String STAT_ACTION_SCAN_PHONE = "scanphone";
	public static final String STAT_ACTION_DETAIL_CACHE = "detail-cache";
	public static final String STAT_ACTION_DETAIL_LOVE_ALBUM = "love-album";
	public static final String STAT_ACTION_DETAIL_DISLIKE_ALBUM = "dislike-album";
	public static final String STAT_ACTION_EDIT_ALBUM = "edit-album";
	public static final String STAT_ACTION_EDIT_ALBUMF = "edit-albumf";
	public static final String STAT_ACTION_EDIT_ALBUMUF = "edit-albumuf";
	public static final String STAT_ACTION_EDITALL_CALBUMLIST = "editall-calbumlist";
	public static final String STAT_ACTION_DELETE_ALBUM = "delete-album";
	public static final String STAT_ACTION_EDIT_VIDEO = "edit-video";
	public static final String STAT_ACTION_EDIT_VIDEOF = "edit-videof";
	public static final String STAT_ACTION_EDIT_VIDEOUF = "edit-videouf";
	public static final String STAT_ACTION_DELETE_VIDEO = "delete-video";
	public static final String STAT_ACTION_CLEAR = "clear";
	public static final String STAT_ACTION_DELETE = "delete";
	public static final String STAT_ACTION_SKIP = "skip";
	public static final String STAT_ACTION_NOTWIFICACHE = "notwificache";
	public static final String STAT_ACTION_NOTWIFINOTCACHE = "notwifinotcache";
	public static final String STAT_ACTION_DISCOVER = "discover";
	public static final String STAT_ACTION_SHARE = "detail-share";
	public static final String STAT_ACTION_WEIBO = "weibo";
	public static final String STAT_ACTION_WECHAT = "wechat";
	public static final String STAT_ACTION_QQ = "qq";
	public static final String STAT_ACTION_SPECIAL = "specialbutton";
	public static final String STAT_ACTION_EDIT_HOTEL = "edit-hotel";
	public static final String STAT_ACTION_DISCOVER_SPECAIL = "discover-specail";
	public static final String STAT_ACTION_DISCOVER_COLLECT = "discover-collect";
	public static final String STAT_ACTION_DETAIL_CACHE_BUTTON = "cache";
	public static final String STAT_ACTION_DETAIL_CACHE_ALL = "cache-all";
	public static final String STAT_ACTION_DETAIL_SKIP = "detail-skip";
	public static final String STAT_ACTION_DETAIL_PAUSE = "detail-pause";
	public static final String STAT_ACTION_DETAIL_TIPS = "tips";
	public static final String STAT_ACTION_DETAIL_GONE = "detail-gone";
	public static final String STAT_ACTION_DETAIL_HOTEL = "hotel";
	public static final String STAT_ACTION_DETAIL_ALBUM = "detail-album";
	public static final String STAT_ACTION_DETAIL_MORE_VIDEO = "morevideo";
	public static final String STAT_ACTION_DETAIL_COLLECT = "collect";
	public static final String STAT_ACTION_DETAIL_DISCOLLECT = "discollect";
	public static final String STAT_ACTION_DETAIL_CONFIRM = "confirm";
	public static final String STAT_ACTION_USER_CACHE = "cachebutton";
	public static final String STAT_ACTION_USER_SYSTEMSET = "systemsetbutton";
	public static final String STAT_ACTION_USER_COLLECT_HOTEL = "collecthotel";
	public static final String STAT_ACTION_USER_LOVE_VIDEO = "lovevideobutton";
	/**
	 * Same text as STAT_ACTION_DETAIL_COLLECT.
	 */
	public static final String STAT_ACTION_DISCOVER_COLLECT_STATUS = "collect";
	public static final String STAT_ACTION_SHARE_STATUS = "share";
	public static final String STAT_ACTION_ONETIMECALL = "onetimecall";
	public static final String STAT_ACTION_EVERYTIMECALL = "everytimecall";
	/**
	 * Same text as STAT_ACTION_CLEAR.
	 */
	public static final String STAT_ACTION_SYSTEM_CLEAR = "clear";
	public static final String STAT_ACTION_SYSTEM_CLEAR_CONFIRM = "clear-confirm";
	public static final String STAT_ACTION_SYSTEM_CLEAR_CANCEL = "clear-cancel";
	public static final String STAT_ACTION_LINKS = "links";
	public static final String STAT_ACTION_SYSTEM_OPINION = "opinion";
	public static final String STAT_ACTION_SYSTEM_QUIT_CANCEL = "quitcancel";
	/**
	 * Same text as STAT_ACTION_QUIT_CONFIRM.
	 */
	public static final String STAT_ACTION_SYSTEM_QUIT_CONFIRM = "quitconfirm";
	public static final String STAT_ACTION_SYSTEM_QUIT_ACCOUNT = "quitaccount";

	/**
	 * The page taken to be on screen. The builders that take no lcon read it as lcon, and
	 * getmCurrentPage returns it. Only the eleven-argument sendPageSwitchStatData writes it, after
	 * it has built its URL.
	 */
	private static String mCurrentPage = STAT_START_PAGE;

	/**
	 * Video id of the last event that updated it; the next builder that reads it sends it as lvid
	 * and then overwrites it. Example: with the field at 0, a page switch for vid 101 sends
	 * lvid=0, and a following click for vid 202 sends lvid=101 and leaves 202 here.
	 */
	private static long mCurrentVideoId = 0L;

	/**
	 * Row and column used by the three-argument sendPageSwitchStatData; this code only reads mRow
	 * and mColumn, so those requests carry their initial value of 0 as r and c.
	 */
	private static int mRow = 0;

	private static int mColumn = 0;

	/**
	 * Returns the page recorded by the last page switch, or startpage if none has run.
	 */
	public static String getmCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Delegates to the thirteen-argument sendPageOpenStat. The first argument fills con and the
	 * second fills lcon; status is 1, every numeric field is 0 and pageid is sent as the text
	 * null. Neither static field is read or changed.
	 */
	public static void sendPageOpenStat(String lcon, String con) {
		sendPageOpenStat(lcon, con, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * Resolves to the twelve-argument builder with a long vid. The first argument becomes con and
	 * the second lcon, vid is 0 and context is sent as null, and mCurrentVideoId is reset to 0
	 * afterwards.
	 */
	public static void sendPageClickState(String lcon, String con) {
		sendClickStatData(lcon, con, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * With an int third argument, overload resolution picks the builder that takes an int pageId
	 * before a long vid. lvid is therefore sent as pageid while vid goes out as 0, and
	 * mCurrentVideoId becomes 0. For lvid 7 the query holds pageid=7 and vid=0.
	 */
	public static void sendPageClickState(String lcon, String con, int lvid) {
		sendClickStatData(lcon, con, lvid, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * Same route as the two-argument form, with arg sent as context.
	 */
	public static void sendPageClickState(String lcon, String con, String arg) {
		sendClickStatData(lcon, con, 0, 0, 0, 0, 0, 0, 0, 1, 0, arg);
	}

	/**
	 * @param con
	 * @param lvid
	 * @param vid
	 * @param idx
	 * @param r
	 */
	public static void sendClickStatData(String con, long lvid, int vid, int idx, int r) {
		// Arguments shift one slot on the way down: lvid becomes vid, vid becomes idx, idx becomes
		// r and r becomes c, and lcon is fixed to detailspage. Example: (play, 55, 3, 2, 1) sends
		// vid=55, idx=3, r=2 and c=1, then stores 55 in mCurrentVideoId.
		sendClickStatData(con, STAT_DETAILS_PAGE, lvid, vid, 0, 0, 0, idx, r, 1, 0, null);
	}

	/**
	 * Same mapping as the five-argument form, with a caller-chosen status instead of 1.
	 */
	public static void sendClickStatData(int status, String con, long lvid, int vid, int idx, int r) {
		sendClickStatData(con, STAT_DETAILS_PAGE, lvid, vid, 0, 0, 0, idx, r, status, 0, null);
	}

	/**
	 * Same mapping again, with the caller's lcon in place of detailspage.
	 */
	public static void sendClickStatData(int status, String con, String lcon, long lvid, int vid, int idx, int r) {
		sendClickStatData(con, lcon, lvid, vid, 0, 0, 0, idx, r, status, 0, null);
	}

	/**
	 * Goes to the eleven-argument builder that has no lcon, so lcon comes from mCurrentPage. lvid
	 * becomes vid, vid becomes idx, idx becomes r and r becomes c.
	 */
	public static void sendClickStatData(String con, long lvid, int vid, int idx, int r, int status) {
		sendClickStatData(con, lvid, vid, 0, 0, 0, idx, r, status, 0, null);
	}


	/**
	 * @param con
	 * @param lvid
	 * @param vid
	 * @param idx
	 * @param r
	 * @param arg
	 */
	public static void sendClickStatData(String con, long lvid, int vid, int idx, int r, String arg) {
		// Same route and mapping as the six-argument status form, with status 1 and arg as
		// context.
		sendClickStatData(con, lvid, vid, 0, 0, 0, idx, r, 1, 0, arg);
	}

	/**
	 * @param con
	 */
	public static void sendClickStatData(String con) {
		// Sends con against mCurrentPage with every number 0 and context null, and resets
		// mCurrentVideoId to 0.
		sendClickStatData(con, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * @param CON
	 * @param LCON
	 * @param vid
	 * @param idx
	 */
	public static void sendClickStatData(String con, String lcon, long vid, int idx, int r, int c) {
		// Unlike the shorthand forms above, vid, idx, r and c keep their own slots in the
		// twelve-argument builder.
		sendClickStatData(con, lcon, vid, idx, 0, 0, 0, r, c, 1, 0, null);
	}

	/**
	 * Two long ids select the builder that sends both ids as given. lvid here replaces
	 * mCurrentVideoId for this one request, and the field is left unchanged.
	 */
	public static void sendClickStatData(String con, String lcon, long vid, long lvid) {
		sendClickStatData(con, lcon, vid, lvid, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * Goes to the twelve-argument builder with vid 0, so mCurrentVideoId is reset to 0.
	 */
	public static void sendClickStatData(String con, String lcon) {
		sendClickStatData(con, lcon, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * @param con
	 * @param lcon
	 * @param vid
	 * @param idx
	 * @param pid
	 * @param cid
	 * @param chid
	 * @param r
	 * @param c
	 * @param status
	 * @param err
	 * @param context
	 */
	public static void sendClickStatData(String con, String lcon, long vid, int idx, int pid, int cid, int chid, int r,
			int c, int status, int err, String context) {
		// Click request with type=1 and an empty pageid. lvid is taken from mCurrentVideoId rather
		// than from any argument, so the order of earlier calls decides its value.
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + lcon + "&status=" + status
				+ "&err=" + err + "&context=" + context + "&pageid=&r=" + r + "&c=" + c + "&vid=" + vid + "&lvid="
				+ mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		// Runs after the send, so this request still carried the previous id as lvid, and the next
		// one will carry vid.
		mCurrentVideoId = vid;
	}

	/**
	 * Builds the same URL as the method above, but stores the trailing int lvid afterwards. That
	 * value, not this request's vid, becomes the lvid of the next request.
	 */
	public static void sendClickStatData(String con, String lcon, long vid, int idx, int pid, int cid, int chid, int r,
			int c, int status, int err, String context, int lvid) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + lcon + "&status=" + status
				+ "&err=" + err + "&context=" + context + "&pageid=&r=" + r + "&c=" + c + "&vid=" + vid + "&lvid="
				+ mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		mCurrentVideoId = lvid;
	}

	/**
	 * Sends lvid as vid and lvid2 as lvid, exactly as passed. mCurrentVideoId is left untouched,
	 * so calls through this builder do not shift the chain of lvid values.
	 */
	public static void sendClickStatData(String con, String lcon, long lvid, long lvid2, int idx, int pid, int cid,
			int chid, int r, int c, int status, int err, String context) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + lcon + "&status=" + status
				+ "&err=" + err + "&context=" + context + "&pageid=&r=" + r + "&c=" + c + "&vid=" + lvid + "&lvid=" + lvid2
				+ "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);

		}
	}
	/**
	 * Same as the twelve-argument click builder but fills pageid from pageId, placed before
	 * status. The three-argument sendPageClickState with an int id reaches this builder.
	 */
	public static void sendClickStatData(String con, String lcon, int pageId, long vid, int idx, int pid, int cid, int chid, int r, int c, int status, int err, String context) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con +"&lcon="+lcon
				+"&pageid="+pageId +"&status=" +status+"&err="+err+"&context="+context+"&r="+r+"&c="+c
				+"&vid="+vid+"&lvid="+mCurrentVideoId+"&idx="+idx+"&pid="+pid+"&cid="+cid
				+"&chid="+chid+getStatCookie();
		LogUtil.d(TAG,"sendClickStatData url = "+url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url,null);
		}
		mCurrentVideoId = vid;
	}

	/**
	 * Takes vid and idx as strings and sends them unchanged; it sends mCurrentVideoId as lvid but
	 * does not update it.
	 */
	public static void sendClickStatData(String con, String lcon, String vid, String idx, int pid, int cid, int chid, int r, int c, int status, int err, String context){
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con +"&lcon="+lcon
				+"&status=" +status+"&err="+err+"&context="+context+"&r="+r+"&c="+c
				+"&vid="+vid+"&lvid="+mCurrentVideoId+"&idx="+idx+"&pid="+pid+"&cid="+cid
				+"&chid="+chid+getStatCookie();
		LogUtil.d(TAG,"sendClickStatData url = "+url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url,null);
		}
	}

	/**
	 * The caller picks the request type; lcon comes from mCurrentPage, and mCurrentVideoId moves
	 * to vid after the send.
	 */
	public static void sendClickStatData(String con, long vid, int idx, int pid, int cid, int chid, int r, int c,
			int status, int err, String context, int type) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=" + type + "&con=" + con + "&lcon=" + mCurrentPage
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		mCurrentVideoId = vid;
	}

	/**
	 * Type=1 with lcon from mCurrentPage. The six-argument status form, the String-arg form and
	 * the one-argument form all end up here.
	 */
	public static void sendClickStatData(String con, long vid, int idx, int pid, int cid, int chid, int r, int c,
			int status, int err, String context) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + mCurrentPage
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		mCurrentVideoId = vid;
	}

	/**
	 * An int vid with a trailing int type resolves to the long-vid builder with lcon fixed to
	 * detailspage. That builder also stores vid in mCurrentVideoId.
	 */
	public static void sendClickStatDataDetialPlay(String con, int vid, int idx, int r, int c, int type) {
		sendClickStatDataDetailPlay(con, vid, idx, 0, 0, 0, r, c, 1, 0, null, type);
	}

	/**
	 * Goes to the int-vid builder with lcon detailspage; that builder sends mCurrentVideoId as
	 * lvid without advancing it.
	 */
	public static void sendClickStatDataDetialPlay(String con, int vid, int idx, int r, int c, String context) {
		sendClickStatDataDetailPlay(con, vid, idx, 0, 0, 0, r, c, 1, 0, context);
	}

	/**
	 * Resolves to the type-taking builder with an explicit lcon, which stores vid afterwards.
	 */
	public static void sendClickStatDataDetialPlay(String con, String lcon, int vid, int idx, int r, int c, int type) {
		sendClickStatDataDetailPlay(con, lcon, vid, idx, 0, 0, 0, r, c, 1, 0, null, type);
	}

	/**
	 * Resolves to the int-vid builder with an explicit lcon and no type, which leaves
	 * mCurrentVideoId as it was.
	 */
	public static void sendClickStatDataDetialPlay(String con, String lcon, int vid, int idx, int r, int c, String context) {
		sendClickStatDataDetailPlay(con, lcon, vid, idx, 0, 0, 0, r, c, 1, 0, context);
	}

	/**
	 * Like the next overload, but forwards a caller error code; context is sent as an empty value
	 * rather than as null.
	 */
	public static void sendClickStatDataDetialPlay(int err, String con, String lcon, int vid, int idx, int r, int c) {
		sendClickStatDataDetailPlay(con, lcon, vid, idx, 0, 0, 0, r, c, 1, err, "");
	}

	/**
	 * Sends status 1, err 0 and an empty context; mCurrentVideoId is not changed.
	 */
	public static void sendClickStatDataDetialPlay(String con, String lcon, int vid, int idx, int r, int c) {
		sendClickStatDataDetailPlay(con, lcon, vid, idx, 0, 0, 0, r, c, 1, 0, "");
	}

	/**
	 * Detail-page event with a caller-chosen type; lcon is always detailspage, whatever
	 * mCurrentPage holds.
	 */
	public static void sendClickStatDataDetailPlay(String con, long vid, int idx, int pid, int cid, int chid, int r,
			int c, int status, int err, String context, int type) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=" + type + "&con=" + con + "&lcon=" + STAT_DETAILS_PAGE
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		mCurrentVideoId = vid;
	}

	/**
	 * Same query as the builder above with type fixed to 1. It sends mCurrentVideoId as lvid
	 * without storing vid.
	 */
	public static void sendClickStatDataDetailPlay(String con, int vid, int idx, int pid, int cid, int chid, int r,
			int c, int status, int err, String context) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + STAT_DETAILS_PAGE
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Like the first detail-play builder, but the caller supplies lcon.
	 */
	public static void sendClickStatDataDetailPlay(String con, String lcon, long vid, int idx, int pid, int cid,
			int chid, int r, int c, int status, int err, String context, int type) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=" + type + "&con=" + con + "&lcon=" + lcon
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		mCurrentVideoId = vid;
	}

	/**
	 * Type fixed to 1 with an explicit lcon; like the other int-vid builder, it does not store
	 * vid.
	 */
	public static void sendClickStatDataDetailPlay(String con, String lcon, int vid, int idx, int pid, int cid,
			int chid, int r, int c, int status, int err, String context) {
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + lcon
				+ "&status=" + status + "&err=" + err + "&context=" + context + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendClickStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * @param CON
	 * @param LCON
	 * @param r
	 * @param c
	 * @param vid
	 * @param LVID
	 * @param idx
	 * @param pid
	 * @param cid
	 * @param chid
	 * @param status
	 * @param err
	 * @param pageId
	 */
	public static void sendPageOpenStat(String CON, String LCON, int r, int c, long vid, long LVID, int idx, int pid,
			int cid, int chid, int status, int err, String pageId) {
		// Page-open request (type=2) that takes lvid directly as LVID and never reads or writes
		// the static fields. context is sent empty and pageid as given, so a null pageId becomes
		// the text null.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + CON + "&lcon=" + LCON + "&status=" + status
				+ "&err=" + err + "&context=" + "&pageid=" + pageId + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + LVID + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendPageSwitchStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Routes through the five-argument form with r, c, vid and idx all 0, so this page switch
	 * resets mCurrentVideoId to 0.
	 */
	public static void sendPageSwitchStatData(String con) {
		sendPageSwitchStatData(con, 0, 0, 0, 0);
	}

	/**
	 * Row and column come from mRow and mColumn instead of from the caller.
	 */
	public static void sendPageSwitchStatData(String con, long vid, int idx) {
		sendPageSwitchStatData(con, mRow, mColumn, vid, idx);
	}

	/**
	 * Reorders the arguments into the eleven-argument builder, which takes lcon from mCurrentPage
	 * and then advances it to con.
	 */
	public static void sendPageSwitchStatData(String con, int r, int c, long vid, int idx) {
		sendPageSwitchStatData(con, vid, idx, 0, 0, 0, r, c, 1, 0, null);
	}

	/**
	 * Goes to the builder with an explicit lcon, so arg is sent as lcon and mCurrentPage is not
	 * advanced.
	 */
	public static void sendPageSwitchStatData(String con, String arg) {
		sendPageSwitchStatData(con, arg, 0, 0, 0, 0, 0, 0, 0, 1, 0, null);
	}

	/**
	 * @param con：目标页面
	 * @param lcon：上级页面
	 * @param vid
	 * @param idx
	 * @param pid
	 * @param cid
	 * @param chid
	 * @param r
	 * @param c
	 * @param status
	 * @param err
	 * @param context
	 */
	public static void sendPageSwitchStatData(String con, String lcon, long vid, int idx, int pid, int cid, int chid,
			int r, int c, int status, int err, String context) {
		// Page-switch request (type=2) with a caller-supplied lcon; only mCurrentVideoId is
		// updated, so mCurrentPage keeps its old value.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=" + lcon + "&status=" + status
				+ "&err=" + err + "&context=" + context + "&pageid=" + "&r=" + r + "&c=" + c + "&vid=" + vid + "&lvid="
				+ mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendPageSwitchStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}

		mCurrentVideoId = vid;

	}

	/**
	 * @param con：目标页面
	 * @param vid
	 * @param idx
	 * @param pid
	 * @param cid
	 * @param chid
	 * @param r
	 * @param c
	 * @param status
	 * @param err
	 * @param context
	 */
	public static void sendPageSwitchStatData(String con, long vid, int idx, int pid, int cid, int chid, int r, int c,
			int status, int err, String context) {
		// The previous page is sent as lcon from mCurrentPage. Example: on homepage, switching to
		// userpage sends con=userpage and lcon=homepage, then stores userpage. A later click
		// through the eleven-argument click builder then reports lcon=userpage.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=" + mCurrentPage + "&status="
				+ status + "&err=" + err + "&context=" + context + "&pageid=" + "&r=" + r + "&c=" + c + "&vid=" + vid
				+ "&lvid=" + mCurrentVideoId + "&idx=" + idx + "&pid=" + pid + "&cid=" + cid + "&chid=" + chid + getStatCookie();
		LogUtil.d(TAG, "sendPageSwitchStatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}

		// Assigned only after the URL is built; assigning it earlier would make lcon equal con.
		mCurrentPage = con;
		mCurrentVideoId = vid;

	}

	/**
	 * @param lcon
	 *            上一页、当前页名称
	 * @param con
	 *            视频id、按钮名称
	 * @param r
	 * @param c
	 * @param vid
	 *            视频id
	 * @param idx
	 *            集数id
	 * @param lvid
	 *            上一页视频ID
	 * @param pid
	 */
	public static void sendPageOpenState(String lcon, String con, int r, int c, long vid, int idx, long lvid, int pid) {

		// Type=2 request with explicit lcon and lvid and no status, err, pid, cid or chid keys. It
		// logs with Log.d instead of LogUtil and leaves the static fields alone.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=" + lcon + "&r=" + r + "&c=" + c
				+ "&vid=" + vid + "&lvid=" + lvid + "&idx=" + idx + getStatCookie();
		Log.d(TAG, "sendPageOpenStat: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 分享成功or失败,share-result/播放界面，分享
	 * 
	 * @param sccess
	 *            成功/失败
	 * @param isBf
	 *            是否在播放界面分享
	 * @param vid
	 *            视频ID
	 * @param idx
	 *            集数ID
	 */
	public static void sendShareResultStat(boolean sccess, boolean isBf, long vid, int idx) {

		// isBf picks the player share action (play-share) over the detail share action
		// (detail-share).
		String con = isBf ? STAT_ACTION_SYSTEM_PLAY_SHARE : STAT_ACTION_SHARE;

		// 成功1 失败0
		String status = "&status=1&err=";
		// Success sends status=1 with an empty err value; failure sends status=0 and err=1.
		if (!sccess) {
			status = "&status=0&err=1";
		}

		// lcon is always episode, r and c are sent empty, and the request has no lvid key.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=" + STAT_EPISODE + status
				+ "&r=&c=&vid=" + vid + "&idx=" + idx + getStatCookie();
		Log.d(TAG, "sendShareResultStat: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 分享视频时的埋点
	 * 
	 * @param vid
	 *            视频ID
	 * @param idx
	 *            集数ID
	 */
	public static void sendPlayerShareStat(long vid, int idx) {

		// Share event from the player: lcon is episode, r and c are empty, and lvid is always 0.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + STAT_ACTION_SYSTEM_PLAY_SHARE + "&lcon="
				+ STAT_EPISODE + "&r=&c=&vid=" + vid + "&idx=" + idx + "&lvid=0" + getStatCookie();
		Log.d(TAG, "sendPlayerShareStat: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 播放界面收藏/取消收藏
	 * 
	 * @param isCollect
	 *            收藏/取消收藏
	 * @param vid
	 *            视频ID
	 * @param idx
	 *            集数ID
	 */
	public static void sendPlayerCollectStat(boolean isCollect, long vid, int idx) {

		// The action names here are literals rather than constants, and lcon is the literal
		// episode, the same text as STAT_EPISODE.
		String con = isCollect ? "play-collect" : "play-discollect";

		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=episode&r=&c=&vid=" + vid + "&idx="
				+ idx + "&lvid=0" + getStatCookie();
		Log.d(TAG, "sendPlayerCollectStat: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 视频详情页点击【全屏】按钮
	 * 
	 * @param vid
	 *            视频ID
	 * @param idx
	 *            集数ID
	 */
	public static void sendDetailsFullscreenStat(long vid, int idx) {

		// Full-screen press from the detail page, sent as type=2 with lcon episode; no log line is
		// written for it.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=fullscreen&lcon=episode&r=&c=&vid=" + vid + "&idx="
				+ idx + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 首页点击【菜单】按钮
	 */
	public static void sendHomeMenuStat() {

		// Every value before the suffix is literal: con=menupage from lcon=homepage, with every id
		// 0.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=menupage&lcon=homepage&r=0&c=0&vid=0&lvid=0&idx=0"
				+ getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 统计 首页打开事件埋点
	 */
	public static void sendHomePageOpenStat() {

		// Same shape as the menu request, recording homepage opened from startpage; it does not
		// change mCurrentPage.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=homepage&lcon=startpage&r=0&c=0&vid=0&lvid=0&idx=0"
				+ getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 详情页面选集按钮埋点
	 * 
	 * @param vid
	 * @param idx
	 */
	public static void sendDetailsEpisodeButtonStat(long vid, int idx) {

		// Click (type=1) on the episode button of the detail page; lvid is always 0 here.
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=detail-episode&lcon=episode&r=0&c=0&vid=" + vid
				+ "&lvid=0&idx=" + idx + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 详情页面：选集页面集数统计
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 * @param lvid
	 *            子ID
	 */
	public static void sendDetailsEpisodeSelectStat(long vid, int idx, long lvid) {

		// Page open (type=2) of play from detail-episode. The parent id is sent as vid and the
		// child id as lvid.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=play&lcon=detail-episode&r=0&c=0&vid=" + vid
				+ "&lvid=" + lvid + "&idx=" + idx + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 播放页面：选集按钮统计
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 */
	public static void sendPlayerEpisodeButtonStat(long vid, int idx) {

		// Same layout as the detail episode button, with con=play-episode.
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=play-episode&lcon=episode&r=0&c=0&vid=" + vid
				+ "&lvid=0&idx=" + idx + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 暂停按钮统计
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 */
	public static void sendPlayerPauseButtonStat(long vid, int idx) {

		// Same layout again, with con=play-pause.
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=play-pause&lcon=episode&r=0&c=0&vid=" + vid
				+ "&lvid=0&idx=" + idx + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 广告点击埋点统计
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 * @param tid
	 * @param adId
	 *            广告ID
	 */
	public static void sendAdv2StatData(long vid, int idx, int tid, int adId) {

		// Ad click sent to path /2. getAdFlag builds a new flag on each call, so two clicks on the
		// same ad carry different flags.
		String url = Globals.gVogueStatisticsUrl + "/2?vid=" + vid + "&idx=" + idx + "&tid=" + tid + "&adid=" + adId
				+ "&flag=" + getAdFlag(adId) + getStatCookie();
		LogUtil.d(TAG, "sendAdv2StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 广告完成播放统计
	 * 
	 * @param adId
	 *            广告ID
	 * @param playLength
	 *            广告播放时长
	 */
	public static void sendAdv3StatData(int adId, long playLength) {

		// Ad completion sent to path /3 with only the play length and a fresh flag; adId reaches
		// the request only inside that flag.
		String url = Globals.gVogueStatisticsUrl + "/3?pl=" + playLength + "&flag=" + getAdFlag(adId) + getStatCookie();
		LogUtil.d(TAG, "sendAdv3StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 广告展现统计
	 * 
	 * @param adId
	 *            广告ID
	 * @param placement
	 *            1：播放前，2：播放中
	 * @param targetUrl
	 *            点击后跳转的URL
	 */
	public static void sendAdv4StatData(int adId, long placement, String targetUrl) {

		// targetUrl goes through Uri.encode, so its own ? and & characters do not split this
		// query; placement is sent as plc.
		String url = Globals.gVogueStatisticsUrl + "/4?plc=" + placement + "&url=" + Uri.encode(targetUrl) + "&flag="
				+ getAdFlag(adId) + getStatCookie();
		LogUtil.d(TAG, "sendAdv4StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 广告展现统计
	 * 
	 * @param adId
	 *            广告ID
	 * @param placement
	 *            1：播放前，2：播放中
	 * @param targetUrl
	 *            点击后跳转的URL
	 */
	public static void sendAdv4StatData(int adId, String con, long placement, String targetUrl) {

		// Same as the overload above, adding con as lcon without encoding.
		String url = Globals.gVogueStatisticsUrl + "/4?plc=" + placement + "&lcon=" + con + "&url=" + Uri.encode(targetUrl)
				+ "&flag=" + getAdFlag(adId) + getStatCookie();
		LogUtil.d(TAG, "sendAdv4StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	public static void sendPlayerStatData(long vid, int idx, long bufferLength) {
		// Sends vid, idx and the buffer length as bl to path /5, logged under the text
		// sendPlayer5StatData.
		String url = Globals.gVogueStatisticsUrl + "/5?vid=" + vid + "&idx=" + idx + "&bl=" + bufferLength
				+ getStatCookie();
		LogUtil.d(TAG, "sendPlayer5StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 播放器播放统计
	 */
	public static void sendPlayerStopStatData(long vid, int idx, long playLength, long bufferLength, int stalledTimes,
			long dlSize, long dlTime, long dlSpeed, long pDlSpeed) {

		// Full stop record. It sends the play and buffer lengths, the stall count as sc, and the
		// download size, time and two speeds as dls, dlt, dlsr and dltr. getFlag stamps it with
		// the user, vid, idx and the current time.
		String url = Globals.gVogueStatisticsUrl + "/6?vid=" + vid + "&idx=" + idx + "&pl=" + playLength + "&bl="
				+ bufferLength + "&sc=" + stalledTimes + "&dls=" + dlSize + "&dlt=" + dlTime + "&dlsr=" + dlSpeed + "&dltr="
				+ pDlSpeed + "&flag=" + getFlag(vid, idx) + getStatCookie();
		LogUtil.d(TAG, "sendPlayer6StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 播放器播放统计
	 */
	public static void sendPlayerStopStatData(long vid, int idx, long playLength, long bufferLength, int stalledTimes) {

		// Short form: the download fields are sent as literal zeros, and it adds an r=0 key that
		// the long form does not send.
		String url = Globals.gVogueStatisticsUrl + "/6?vid=" + vid + "&idx=" + idx + "&pl=" + playLength + "&bl="
				+ bufferLength + "&sc=" + stalledTimes + "&dls=0&dlt=0&r=0&dlsr=0&dltr=0&flag=" + getFlag(vid, idx) + getStatCookie();
		Log.d(TAG, "sendPlayerStopStatData: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 移动APP视频播放异常统计
	 */
	public static void sendPlayerErrorStatData() {

		// Error record with type 1 and err 404 fixed in the query. Its flag comes from getAppFlag,
		// built from the device address and Globals.gOpenTime rather than from a video.
		String url = Globals.gVogueStatisticsUrl + "/17?type=1" + "&err=404" + "&flag=" + getAppFlag() + getStatCookie();
		LogUtil.d(TAG, "sendPlayerError17StatData url = " + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	public static void sendPlayerUrlRequestErrorStatData(int type, String deal, String sip) {
		// deal and sip are appended without encoding, and the log line is written after the
		// request has been handed off.
		String url = Globals.gVogueStatisticsUrl + "/16?sip=" + sip + "&deal=" + deal + "&type=" + type + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
		Log.d(TAG, "sendPlayerUrlRequestErrorStatData: url=" + url);
	}

	/**
	 * 移动APP视频播放异常延时统计
	 */
	public static void sendPlayerUrlRequestOutTimeStatData() {
		// 固定的播出IP
		String cdnIp = "225.12.222.220";
		// Sends the fixed cdnIp literal as sip, not an address taken from a failing request.
		String url = Globals.gVogueStatisticsUrl + "/15?sip=" + cdnIp + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 视频开始播放前等待时间
	 * 
	 * @param purl
	 *            实际播放地址
	 * @param sip
	 *            播出IP
	 */
	public static void sendPlayerStartTimeoutStatData(String purl, String sip) {

		// Unlike the ad and error methods, this one appends purl without Uri.encode.
		String url = Globals.gVogueStatisticsUrl + "/15?sip=" + sip + "&" + "purl=" + purl + getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 统计缓存行为
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 * @param type
	 *            类型 1：启动缓存 2：完成缓存
	 * @param err
	 *            错误码
	 */
	public static void sendDownloadStatData(long vid, int idx, int type, int err) {

		// Per the parameter comment, type 1 marks a started download and 2 a finished one; err is
		// sent as passed.
		String url = Globals.gVogueStatisticsUrl + "/11?vid=" + vid + "&idx=" + idx + "&type=" + type + "&err=" + err
				+ getStatCookie();
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * 打包上传本地播放记录
	 * 
	 * @param vid
	 *            母ID
	 * @param idx
	 * @param times
	 *            播放时次数
	 * @param playLength
	 *            播放时长，单位：毫秒
	 * @param err
	 *            错误值
	 */
	public static void sendOfflinePlaybackStatData(Context context, long vid, int idx, int times, long playLength,
			int err) {
		// The URL is built before the network check, so the same string can either be sent now or
		// queued.
		String url = Globals.gVogueStatisticsUrl + "/12?vid=" + vid + "&idx=" + idx + "&pl=" + playLength + "&sc="
				+ times + "&err=" + err + getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendOfflinePlaybackStatData: url=" + url);
		// When connected, this record is sent first and everything queued earlier follows.
		if (CntUtils.isNetworkConnected(context)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
			// Flushing comes after the current send, so a record built now goes out before older
			// queued ones.
			sendSavedStatData(context);
		} else {
			// The queued URL already holds its time value from getStatCookie, so a later send
			// still reports the time it was built.
			saveStatData(context, url);
		}
	}

	public static void sendLoginStatData(String con, String lcon, int country, String phone_num, String pwd,
			String security_code, String btn_type, int status, int err) {

		// btn_type is sent under the context key, and country, status and err are appended as
		// decimal numbers.
		String url = Globals.gVogueStatisticsUrl + "/21?type=1" + "&con=" + con + "&lcon=" + lcon + "&status=" + status
				+ "&err=" + err + "&country=" + country + "&phone=" + phone_num + "&password=" + pwd + "&seccode="
				+ security_code + "&context=" + btn_type + getStatCookie();
		// the url carries the password and security code, so it is not logged
		LogUtil.d(TAG, "sendLoginStatData con = " + con + ", lcon = " + lcon + ", status = " + status + ", err = " + err);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	public static void sendRequestErrorStatData(String errorUrl, int errno) {

		// errorUrl is encoded so that its own query characters stay inside the url value; errno
		// goes out as val.
		String url = Globals.gVogueStatisticsUrl + "/19?flag=" + getAppFlag() + "&val=" + errno + "&url=" + Uri.encode(errorUrl)
				+ getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendRequestErrorStatData: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	public static void sendJsonErrorStatData(String errorJsonUrl) {

		// Same pattern, with the failing JSON address sent under jurl.
		String url = Globals.gVogueStatisticsUrl + "/18?flag=" + getAppFlag() + "&jurl=" + Uri.encode(errorJsonUrl)
				+ getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendJsonErrorStatData: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Voice page status event with type=2, con voicepage and lcon ar-homepage. Only status varies:
	 * r, c, pid and cid are fixed literals, and vid, lvid and idx are sent empty.
	 */
	public static void sendTtsStatus(int status) {
		/**
		语音播报页状态 type=2 entra=ar con=voicepage lcon=ar-homepage status=1语音失败，0语音成功
		type=2，con=voicepage，lcon=ar-homepage，status=0，r=1，c=1，vid=,lvid=,idx=,pid=123,cid=2
		 */
		String url = Globals.gVogueStatisticsUrl +"/1?type=2&con="+STAT_AR_VOICE_PAGE+"&lcon="+
				STAT_AR_HONE_PAGE+"&entra="+START_ENTRA+"&status="+status+"&r=1&c=1&vid=&lvid=&idx=&pid=123&cid=2"+getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendTtsStatus: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Every value before the suffix is a literal, so each call sends the same vid, lvid, idx, pid
	 * and cid; con=play marks the press.
	 */
	public static void sendTtsPlay() {
		/**
		（是、否）的点击  type=1&con=play&lcon=voicepage&entra=ar&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2
		 */
		String url = Globals.gVogueStatisticsUrl +"/1?type=1&con=play&lcon="+STAT_AR_VOICE_PAGE
				+"&entra="+START_ENTRA+"&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2"+getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendTtsPlay: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Same literal query as sendTtsPlay, with con=stop.
	 */
	public static void sendTtsPause() {
		/**
		 （否）的点击  type=1&con=stop&lcon=voicepage&entra=ar&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2
		 */
		String url = Globals.gVogueStatisticsUrl +"/1?type=1&con=stop&lcon="+STAT_AR_VOICE_PAGE
				+"&entra="+START_ENTRA+"&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2"+getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendTtsPause: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}

	/**
	 * Same literal query again, with con=return and an added status=0.
	 */
	public static void sendTtsBack() {
		/**
		（返回）的点击  type=1&con=return&lcon=voicepage&entra=ar&status=0&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2
		 */
		String url = Globals.gVogueStatisticsUrl +"/1?type=1&con=return&lcon="+STAT_AR_VOICE_PAGE
				+"&entra="+START_ENTRA+"&status=0&r=1&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2"+getStatCookie();
		Log.d("UserBehaviorStatUtils", "sendTtsBack: url=" + url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url, null);
		}
	}
	/** 应用级别唯一性标示 */
	private static final String getAppFlag() {
		// Joins Globals.gMacAddress and Globals.gOpenTime with an underscore, so the value stays
		// the same for as long as those two globals do.
		return Globals.gMacAddress + "_" + Globals.gOpenTime;
	}

	private static final String getFlag(long vid, int idx) {
		// Joins the user id, vid, idx and the current time in milliseconds. For example, user 7,
		// vid 15 and idx 2 give 7_15_2_ followed by the time.
		return Globals.gUserId + "_" + vid + "_" + idx + "_" + System.currentTimeMillis();
	}

	public static final String getAdFlag(int adId) {

		// The generator is seeded with the current time, so two calls in the same millisecond draw
		// the same random number.
		long time = System.currentTimeMillis();
		Random r = new Random(time);
		// nextInt(9000) returns 0 to 8999, so randomNum always has four digits, from 1000 to 9999.
		int randomNum = 1000 + (r.nextInt(9000));
		// Reads the clock a second time, so the time in the flag can differ from the seed.
		// Example: user 7, ad 42 and a draw of 234 give 7_ then the time, then _42_1234.
		String flag = Globals.gUserId + "_" + System.currentTimeMillis() + "_" + adId + "_" + randomNum;
		return flag;
	}

	private static final String getStatCookie() {
		// Shared suffix for every request. It starts with &, so it must follow at least one
		// existing parameter. time is read anew on each call, only the device model is encoded,
		// and site is always 12.
		String cookie = "&uid=" + Globals.gUserId + "&time=" + System.currentTimeMillis()
				+ "&appv=" + Globals.gVersionName + "&w=" + Globals.gScreenWidth + "&h=" + Globals.gScreenHeight
				+ "&enid=" + Globals.gEntranceId + "&plat=" + Globals.gVogueCkPlatform + "&sysv=" + Build.VERSION.RELEASE
				+ "&ua=" + Uri.encode(Build.MODEL) 
				+ "&site=12&did=" + Globals.gMacAddress + "&region=" + Globals.gUserLocale;
		return cookie;
	}

	private static void sendSavedStatData(Context context) {

		// The queue lives in the private StatDataCache preferences under CachedUrls; a null set
		// means nothing has been queued.
		SharedPreferences sharedPreferences = context.getSharedPreferences("StatDataCache", Context.MODE_PRIVATE);
		Set<String> statDataCacheSet = sharedPreferences.getStringSet("CachedUrls", null);
		if (statDataCacheSet != null) {
			// iterate over a copy so that removing entries does not break the iteration
			for (String url : new HashSet<String>(statDataCacheSet)) {
				// Empty entries are skipped and not sent.
				if (!TextUtils.isEmpty(url)) {
					StatisticsHttpRequestRepository.onRequest(url, null);
					// Removal only affects the loaded set; the clear below decides what stays
					// stored.
					statDataCacheSet.remove(url);
				}
			}
		}

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clears the whole StatDataCache file, not only CachedUrls, so every queued entry is gone
		// after this, whatever became of its request.
		editor.clear();
		// commit writes synchronously before returning, so a later save starts from the emptied
		// queue.
		editor.commit();
	}

	private static void saveStatData(Context context, String url) {

		// Uses the same file and key as sendSavedStatData.
		SharedPreferences sharedPreferences = context.getSharedPreferences("StatDataCache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Set<String> statDataCacheSet = sharedPreferences.getStringSet("CachedUrls", null);
		if (statDataCacheSet == null) {
			statDataCacheSet = new HashSet<String>();
		} else {
			// the stored instance must not be modified, otherwise the change is not persisted
			statDataCacheSet = new HashSet<String>(statDataCacheSet);
		}
		// Because this is a set, a URL equal to one already queued is stored once; the time value
		// in each URL makes exact repeats unlikely.
		statDataCacheSet.add(url);
		editor.putStringSet("CachedUrls", statDataCacheSet);
		// commit writes synchronously, so the queue is on disk before the method returns.
		editor.commit();
	}
	
	/**
	 * @param mCurPage  当前点击的页面
	 * @param lconStr  上级页面
	 * @param vid 视频id
	 * @param idx 集数
	 * @param pid 专辑id
	 * @param cid 视频id
	 * @param chid 频道ID
	 * @param r 行
	 * @param c 列 
	 * @param status 状态
	 * @param err 错误值
	 */
	public static void sendArClickData(String mCurPage,String lconStr, long vid, int idx, int pid, int cid, int chid,
			int r,int c,int status,int err) {
		// AR click with entra=ar and pageid 0. lvid is set equal to vid, and the static fields are
		// neither read nor changed.
		String url = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + mCurPage +"&lcon="
				+ lconStr +"&entra="+START_ENTRA+"&status=" +status+"&err="+err
				+"&pageid="+0+"&r="+r+"&c="+c
				+"&vid="+vid+"&lvid="+vid+"&idx="+idx+"&pid="+pid+"&cid="+cid
				+"&chid="+chid+getStatCookie();
		LogUtil.d(TAG,"sendClickStatData url = "+url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url,null);
		}
	}
	
	/**
	 * @param mCurPage  当前打开的页面
	 * @param lconStr  上级页面
	 * @param vid 视频id
	 * @param idx 集数
	 * @param pid 专辑id
	 * @param cid 视频id
	 * @param chid 频道ID
	 * @param r 行
	 * @param c 列 
	 * @param status 状态
	 * @param err 错误值
	 */
	public static void sendArOpenData(String mCurPage,String lconStr, long vid, int idx, int pid, int cid, int chid,
			int r,int c,int status,int err) {
		// Same as sendArClickData, but with type=2 for a page open.
		String url = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + mCurPage +"&lcon="
				+ lconStr +"&entra="+START_ENTRA+"&status=" +status+"&err="+err
				+"&pageid="+0+"&r="+r+"&c="+c
				+"&vid="+vid+"&lvid="+vid+"&idx="+idx+"&pid="+pid+"&cid="+cid
				+"&chid="+chid+getStatCookie();
		LogUtil.d(TAG,"sendClickStatData url = "+url);
		if (!TextUtils.isEmpty(url)) {
			StatisticsHttpRequestRepository.onRequest(url,null);
		}
	}
}
