/*
 * Builds analytics request URLs for user actions and for player and network events, and hands each
 * finished URL to StatisticsHttpRequestRepository.onRequest. Every public method follows the same
 * path: it joins the statistics base URL from Globals, a numeric path segment, event-specific
 * query parameters and the shared suffix from getStatisticsParams, logs the result with Log.d,
 * then sends it. Page-flow events pair con, the element or page being recorded, with lcon, the
 * page it was reached from. Both values come from the string constants, or are picked from them by
 * a boolean or a small integer index. The only mutable state is gLastContent, which links one
 * clickHomeButtons call to the next; all other inputs are read from Globals and UserInfoManager at
 * the moment each URL is built.
 */
package com.syrerio.cntraveler.fin.tv.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.common.repository.StatisticsHttpRequestRepository;
import com.syrerio.cntraveler.service.utils.Globals;

/**
 * Holds only static members, so callers use it without creating an instance. Every event method
 * calls getStatisticsParams last, so the common device and user fields always close the query
 * string.
 */
public final class CntStatistics {
	private static final String TAG = "CntStatistics";

	/**
	 * Public con values that callers can pass to clickHomeButtons. HOME_BUTTON_DISCOVER is also
	 * sent directly by clickTvHomeDiscovery.
	 */
	public static final String HOME_BUTTON_PERSONAL = "personal";
	public static final String HOME_BUTTON_DISCOVER = "discover";
	public static final String HOME_BUTTON_CHANNEL = "specialbutton";

	/**
	 * Chosen by clickTvHomeLogin from its boolean and always reported with lcon set to HOME_PAGE.
	 */
	private static final String HOME_LOGIN = "loginbutton";
	private static final String HOME_LOGOUT = "logoutbutton";

	/**
	 * Page names serve two roles: con when the page itself opens, and lcon for events raised on
	 * that page, so the same string links an open event to the clicks that follow it.
	 */
	private static final String DISCOVERY_PAGE = "discoverpage";
	private static final String LOGIN_PAGE = "loginpage";

	private static final String HOME_PAGE = "homepage";

	private static final String DETAILS_PAGE = "detailspage";
	/**
	 * The collect and discollect pair is reused by the details-page, player and hotel favorite
	 * events; only the album events use the like-album and dislike-album pair.
	 */
	private static final String DETAILS_VIDEO_FAVORITE = "collect";
	private static final String DETAILS_VIDEO_NO_FAVORITE = "discollect";
	private static final String DETAILS_ALBUM_FAVORITE = "like-album";
	private static final String DETAILS_ALBUM_NO_FAVORITE = "dislike-album";

	private static final String PLAYER_PAGE = "fullscreenpage";

	private static final String RECORD_PAGE = "recordpage";

	/**
	 * clickHomeBackButton picks BACK_BUTTON_CONFIRMED when its secondConfirm flag is true and
	 * BACK_BUTTON otherwise.
	 */
	private static final String BACK_BUTTON = "back";
	private static final String BACK_BUTTON_CONFIRMED = "back-sec";

	/**
	 * quitFavoritePage and clickFavoriteDetailsInfo map index 2 to the album page, 3 to the hotel
	 * page, and any other value to the video page. The two tag strings are only used by
	 * clickFavoriteTag.
	 */
	private static final String FAVORITE_HOTEL_PAGE = "collectpage";
	private static final String FAVORITE_VIDEO_PAGE = "lovevideopage";
	private static final String FAVORITE_ALBUM_PAGE = "lovealbumpage";
	private static final String FAVORITE_VIDEO_TAG = "video";
	private static final String FAVORITE_ALBUM_TAG = "album";

	/**
	 * Shared by the login and register show/hide toggles; only lcon tells the two apart.
	 */
	private static final String DISPLAY_PASSWORD = "display-pwd";
	private static final String HIDE_PASSWORD = "hide-pwd";

	/**
	 * The three steps of the password-recovery flow in order. openForgetPage sends the previous
	 * step as lcon and quitForgetPasswordPage sends the current step as lcon.
	 */
	private static final String FORGET_FIRST_PAGE = "pwdforgotpage";
	private static final String FORGET_SECOND_PAGE = "pwdforgot-sec";
	private static final String FORGET_THIRD_PAGE = "pwdforgot-thi";

	/**
	 * The three register steps, used the same way by openRegisterPage and quitRegisterPage. The
	 * second step also feeds clickResendButton and clickSmsCodeNextStep when their index is 0.
	 */
	private static final String REGISTER_FIRST_STEP = "registerpage";
	private static final String REGISTER_SECOND_STEP = "regi-second";
	private static final String REGISTER_THIRD_STEP = "regi-third";

	private static final int STATISTICS_PLATFORM_ANDROID_PHONE = 3;
	private static final int STATISTICS_PLATFORM_ANDROID_TABLET = 4;
	private static final int STATISTICS_PLATFORM_ANDROID_TV = 14;

	/**
	 * Holds the con of the last clickHomeButtons call so the next call can send it as lcon. It
	 * starts empty, so the first call sends an empty lcon. Only clickHomeButtons reads or writes
	 * it.
	 */
	private static String gLastContent = "";

	/**
	 * Records the home page opening with type=2 and lcon=startpage. Every other field is fixed
	 * text apart from the shared suffix.
	 */
	public static void openHomePage() {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + HOME_PAGE + "&lcon=startpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openHomePage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * The tab index goes into pageid, and con=details with lcon=homepage stay fixed. For example,
	 * index 3 produces pageid=3 with vid, idx and the other ids unchanged.
	 */
	public static void clickHomeTabs(final int index) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=details&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=" + String.valueOf(index) + "&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickHomeTabs: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Sends content as con and the previously stored content as lcon. Calling with "personal" and
	 * then "discover" gives con=personal&lcon= and then con=discover&lcon=personal. Because this
	 * uses string concatenation, a null content is sent as the text null and is stored as null for
	 * the next call.
	 */
	public static void clickHomeButtons(final String content) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + content + "&lcon=" + CntStatistics.gLastContent + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickHomeButtons: url=" + requestURL);
		// The store happens after the URL is built. If it moved earlier, con and lcon would always
		// carry the same value and the previous page would be lost.
		CntStatistics.gLastContent = content;
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * true sends con=loginbutton and false sends con=logoutbutton. In both cases lcon=homepage and
	 * the remaining fields are fixed.
	 */
	public static void clickTvHomeLogin(final boolean isLogin) {
		String con = null;
		if(isLogin) {
			con = HOME_LOGIN;
		}else {
			con = HOME_LOGOUT;
		}
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickTvHomeLogin: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the discover button on the home page, using the same public constant that callers
	 * may pass to clickHomeButtons.
	 */
	public static void clickTvHomeDiscovery() {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + HOME_BUTTON_DISCOVER + "&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickTvHomeDiscovery: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the favorites entry on the home page. con is the literal favorites, not one of the
	 * class constants.
	 */
	public static void clickTvHomeFavorites() {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=favorites&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickTvHomeFavorites: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the details page opening from the home page. videoId fills vid and position fills
	 * idx, so (501, 4) gives vid=501&idx=4 while lvid stays fixed.
	 */
	public static void openDetailsPage(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + DETAILS_PAGE + "&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openDetailsPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the full-screen click on the details page, with the video and its position carried
	 * in vid and idx as in openDetailsPage.
	 */
	public static void clickDetailsFullScreen(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=fullscreen&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsFullScreen: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * isFavorite true sends con=collect and false sends con=discollect. lcon is the details page
	 * and videoId and position fill vid and idx.
	 */
	public static void clickDetailsVideoFavorite(final boolean isFavorite, final long videoId, final int position) {
		String con = null;
		if(isFavorite) {
			con = DETAILS_VIDEO_FAVORITE;
		}else {
			con = DETAILS_VIDEO_NO_FAVORITE;
		}
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsVideoFavorite: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Same shape as the video favorite event but with like-album or dislike-album as con. The
	 * logged label reuses the video method's name.
	 */
	public static void clickDetailsAlbumFavorite(final boolean isFavorite, final long videoId, final int position) {
		String con = null;
		if(isFavorite) {
			con = DETAILS_ALBUM_FAVORITE;
		}else {
			con = DETAILS_ALBUM_NO_FAVORITE;
		}
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsVideoFavorite: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * lcon says where the login page was opened from: fullscreenpage when isFullScreen is true,
	 * detailspage otherwise. con is always loginpage and type=2 marks it as a page open.
	 */
	public static void openLoginPageFromDetails(final boolean isFullScreen, final long videoId, final int position) {
		final String content = isFullScreen ? PLAYER_PAGE : DETAILS_PAGE;
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + LOGIN_PAGE + "&lcon=" + content + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openLoginPageFromDetails: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=detail-album from the details page, with videoId and position in vid and idx.
	 */
	public static void clickDetailsEpisode(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=detail-album&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsEpisode: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=episode from the details page, with videoId and position in vid and idx.
	 */
	public static void clickDetailsInfo(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=episode&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsInfo: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=hotel from the details page. Apart from con, the query matches the other
	 * details-page clicks.
	 */
	public static void clickDetailsHotel(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=hotel&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsHotel: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=tips from the details page with the usual vid and idx values.
	 */
	public static void clickDetailsTips(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=tips&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsTips: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * r and c replace the fixed r=0 and c=2 that other events send, so a call with r=1 and c=3
	 * produces r=1&c=3 next to vid and idx. con=morevideo and lcon=detailspage are fixed.
	 */
	public static void clickDetailsRelatives(final long videoId, final int position, final int r, final int c) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=morevideo&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=" + r + "&c=" + c + "&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDetailsRelatives: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Records the player page opening from the details page, with type=2, con=fullscreenpage and
	 * lcon=detailspage.
	 */
	public static void openPlayerPage(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + PLAYER_PAGE + "&lcon=" + DETAILS_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openPlayerPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Chooses collect or discollect like the details-page version, but lcon is the player page and
	 * the caller's status replaces the fixed status=1.
	 */
	public static void clickPlayerFavoriteButton(final boolean isFavorite, final long videoId, final int position, final int status) {
		String con = null;
		if(isFavorite) {
			con = DETAILS_VIDEO_FAVORITE;
		}else {
			con = DETAILS_VIDEO_NO_FAVORITE;
		}
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + PLAYER_PAGE + "&status=" + status + "&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickPlayerFavoriteButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=episode with lcon=fullscreenpage, unlike clickDetailsInfo, which sends the same
	 * con from the details page.
	 */
	public static void clickPlayerEpisodeButton(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=episode&lcon=" + PLAYER_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickPlayerEpisodeButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the next button in the player as con=detail-skip with the current vid and idx.
	 */
	public static void clickPlayerNextButton(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=detail-skip&lcon=" + PLAYER_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickPlayerNextButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the pause button as con=detail-pause. The log line reuses the label of
	 * clickPlayerNextButton, so it cannot tell the two events apart.
	 */
	public static void clickPlayerPauseButton(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=detail-pause&lcon=" + PLAYER_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickPlayerNextButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records an episode item chosen inside the player as con=full-episode with
	 * lcon=fullscreenpage.
	 */
	public static void clickPlayerEpisodeItem(final long videoId, final int position) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=full-episode&lcon=" + PLAYER_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickPlayerEpisodeItem: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * The search text is passed through Uri.encode so characters such as spaces or & stay inside
	 * the context parameter instead of starting new ones. The local named vid actually fills
	 * context, not the vid field.
	 */
	public static void clickDestinationSearch(final String context) {
		final String vid = Uri.encode(context);
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=searchbutton&lcon=destinationpage&status=1&err=0&context=" + vid + "&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG,  "clickDestinationSearch: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Same as clickDestinationSearch but with lcon=desti-resultpage, which records a search
	 * started from the result page.
	 */
	public static void clickDestinationResultSearch(final String context) {
		final String vid = Uri.encode(context);
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=searchbutton&lcon=desti-resultpage&status=1&err=0&context=" + vid + "&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG,  "clickDestinationResultSearch: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the destination result page opening (type=2) after a search from destinationpage.
	 */
	public static void openDestinationResultPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=desti-resultpage&lcon=destinationpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG,  "openDestinationResultPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Carries the clicked item's row r, column c, videoId and position. For example, (77, 2, 1, 0)
	 * gives r=1&c=0&vid=77&idx=2. con=episode and lcon=desti-resultpage are fixed.
	 */
	public static void clickDestinationResultItem(final long videoId, final int position, final int r, final int c) {
		String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=episode&lcon=desti-resultpage&status=1&err=0&context=&pageid=&r=" + String.valueOf(r) + "&c=" + String.valueOf(c) + "&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(position) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickDestinationResultItem: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the discovery page opening with lcon=homepage.
	 */
	public static void openDiscoveryPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + DISCOVERY_PAGE + "&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openDiscoveryPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * The list index is sent in vid, not idx; idx stays at 1. For example, index 5 gives
	 * vid=5&idx=1.
	 */
	public static void clickHotelTopListItem(final int index) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=discover-specail&lcon=" + DISCOVERY_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(index) + "&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickHotelTopListItem: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * type 1 sets lcon to the hotel favorites page, and any other value sets it to the discovery
	 * page. listId fills lvid while vid and idx are sent empty.
	 */
	public static void openHotelTopList(final int listId, final int type) {
		String content = null;
		if(type == 1) {
			content = FAVORITE_HOTEL_PAGE;
		}else {
			content = DISCOVERY_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=specailpage&lcon=" + content + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=&lvid=" + String.valueOf(listId) + "&idx=&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openHotelTopList: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Uses collect or discollect for isFavorite, lcon=specailpage, index in vid, listId in lvid
	 * and the caller's status. For example, (true, 9, 2, 1) gives
	 * con=collect&status=1&vid=2&lvid=9.
	 */
	public static void clickFavoriteHotelButton(final boolean isFavorite, final int listId, final int index, final int status) {
		String con = null;
		if(isFavorite) {
			con = DETAILS_VIDEO_FAVORITE;
		}else {
			con = DETAILS_VIDEO_NO_FAVORITE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=specailpage&status=" + status + "&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(index) + "&lvid=" + String.valueOf(listId) + "&idx=&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickFavoriteHotelButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the login page opened from a hotel list, with type=2, con=loginpage and
	 * lcon=specailpage.
	 */
	public static void openLoginPageFromDiscovery() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + LOGIN_PAGE + "&lcon=specailpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openLoginPageFromDiscovery: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the hotel search page opening from the discovery page.
	 */
	public static void openDiscoverySearchPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=hotelpage&lcon=discoverpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openDiscoverySearchPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * The typed query is encoded into context. con=search and lcon=hotelpage are fixed.
	 */
	public static void clickDiscoverySearchButtonOnSearchPage(final String context) {
		final String vid = Uri.encode(context);
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=search&lcon=hotelpage&status=1&err=0&context=" + vid + "&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG,  "clickDiscoverySearchButtonOnSearchPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records a tag picked on the hotel search page. The tag text is encoded into context the same
	 * way as a typed search.
	 */
	public static void clickDiscoveryTagsItem(final String context) {
		final String vid = Uri.encode(context);
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=hotel-recommend&lcon=hotelpage&status=1&err=0&context=" + vid + "&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000"+ CntStatistics.getStatisticsParams();
		Log.d(TAG,  "clickDiscoveryTagsItem: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records a recommended item on the hotel search page, with its encoded text in context and
	 * con=hotel-generation.
	 */
	public static void clickDiscoveryRecommendItem(final String context) {
		final String vid = Uri.encode(context);
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=hotel-generation&lcon=hotelpage&status=1&err=0&context=" + vid + "&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000"+ CntStatistics.getStatisticsParams();
		Log.d(TAG,  "clickDiscoveryRecommendItem: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the hotel search result page opening from hotelpage.
	 */
	public static void openDiscoverySearchResultPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=hotel-resultpage&lcon=hotelpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG,  "openDiscoverySearchResultPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
		
	}
	
	/**
	 * secondConfirm true sends back-sec and false sends back. Both use lcon=quitpage, so a
	 * two-step exit shows up as two events.
	 */
	public static void clickHomeBackButton(final boolean secondConfirm) {
		final String con = secondConfirm ? BACK_BUTTON_CONFIRMED : BACK_BUTTON;
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=quitpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickHomeBackButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the final quit action with con=quit and lcon=quitpage.
	 */
	public static void quitApp() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=quit&lcon=quitpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitApp: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the settings page opening from the user page.
	 */
	public static void openSettingsPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=systemsetTVpage&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openSettingsPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records leaving the settings page, with con=quitconfirm and lcon=systemsetTVpage.
	 */
	public static void quitSettingsPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=quitconfirm&lcon=systemsetTVpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitSettingsPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the video favorites button on the user page.
	 */
	public static void clickVideoFavoriteButton() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=lovevideobutton&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickVideoFavoriteButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the video favorites page opening from the user page. The log label says Button
	 * although the event is a page open.
	 */
	public static void openVideoFavoritePage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + FAVORITE_VIDEO_PAGE + "&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openVideoFavoriteButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the hotel favorites button on the user page.
	 */
	public static void clickHotelFavoriteButton() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=collecthotel&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickHotelFavoriteButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the hotel favorites page opening from the user page, with type=2.
	 */
	public static void oepnHotelFavoritePage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + FAVORITE_HOTEL_PAGE + "&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "oepnHotelFavoritePage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=return with lcon set to the page being left: 2 gives the album page, 3 the hotel
	 * page, and any other value, including 0 or 1, the video page.
	 */
	public static void quitFavoritePage(final int index) {
		String con = FAVORITE_VIDEO_PAGE;
		if(index == 2) {
			con = FAVORITE_ALBUM_PAGE;
		}else if(index ==3) {
			con = FAVORITE_HOTEL_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=return&lcon=" + con + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitFavoritePage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Uses the same type mapping as quitFavoritePage for lcon, while con is the details page.
	 * videoId and index fill vid and idx, so (501, 3, 2) gives lcon=lovealbumpage&vid=501&idx=3.
	 */
	public static void clickFavoriteDetailsInfo(final long videoId, final int index, final int type) {
		String con = FAVORITE_VIDEO_PAGE;
		if(type == 2) {
			con = FAVORITE_ALBUM_PAGE;
		}else if(type ==3) {
			con = FAVORITE_HOTEL_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + DETAILS_PAGE + "&lcon=" + con + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=" + String.valueOf(videoId) + "&lvid=13456&idx=" + String.valueOf(index) + "&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickFavoriteDetailsInfo: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * index 2 sends con=album with lcon set to the video page; any other value sends con=video
	 * with lcon set to the album page. lcon is therefore always the tab being switched away from.
	 */
	public static void clickFavoriteTag(final int index) {
		String con = FAVORITE_VIDEO_TAG;
		String lCon = FAVORITE_ALBUM_PAGE;
		if(index == 2) {
			con = FAVORITE_ALBUM_TAG;
			lCon = FAVORITE_VIDEO_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + con + "&lcon=" + lCon + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickFavoriteTag: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Uses the same two-way switch as clickFavoriteTag but with page names and type=2. con is the
	 * tab now shown and lcon the other tab.
	 */
	public static void openFavoriteTag(final int index) {
		String con = FAVORITE_VIDEO_PAGE;
		String lCon = FAVORITE_ALBUM_PAGE;
		if(index == 2) {
			con = FAVORITE_ALBUM_PAGE;
			lCon = FAVORITE_VIDEO_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + con + "&lcon=" + lCon + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openFavoriteTag: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the logout action on the settings page with con=quitaccount.
	 */
	public static void clickLogoutButton() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=quitaccount&lcon=ystemsetpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickLogoutButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the login page opened from the user page.
	 */
	public static void openLoginPageFromHome() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + LOGIN_PAGE + "&lcon=userpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openLoginPageFromHome: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * show true sends display-pwd and false sends hide-pwd, both with lcon=loginpage.
	 */
	public static void clickLoginPasswordShowHide(final boolean show) {
		String showhide = null;
		if(show) {
			showhide = DISPLAY_PASSWORD;
		}else {
			showhide = HIDE_PASSWORD;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + showhide + "&lcon=loginpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickLoginPasswordShowHide: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records closing the login page without logging in, as con=closelogin.
	 */
	public static void quitLoginPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=closelogin&lcon=loginpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitLoginPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Uses path segment 21, like the other submit and next-step events, and passes the caller's
	 * status instead of the fixed 1.
	 */
	public static void loginResult(final int status) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=loginsubmit&lcon=userpage&status=" + String.valueOf(status) + "&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "loginResult: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the register button on the login page.
	 */
	public static void clickRegistButtonOnLoginPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=registerbutton&lcon=loginpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickRegistButtonOnLoginPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the forgot-password button on the login page.
	 */
	public static void clickForgetButtonOnLoginPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=pass-forgot&lcon=loginpage&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickForgetButtonOnLoginPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Steps up the recovery flow. Index 2 sends pwdforgot-sec from pwdforgotpage, 3 sends
	 * pwdforgot-thi from pwdforgot-sec, and any other value sends pwdforgotpage from loginpage.
	 */
	public static void openForgetPage(final int index) {
		String last = LOGIN_PAGE;
		String cur = FORGET_FIRST_PAGE;
		if(index == 2) {
			last = FORGET_FIRST_PAGE;
			cur = FORGET_SECOND_PAGE;
		}else if(index == 3) {
			last = FORGET_SECOND_PAGE;
			cur = FORGET_THIRD_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + cur + "&lcon=" + last + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openForgetPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=return with lcon set to the step being left: 2 and 3 select the second and third
	 * step, and any other value the first.
	 */
	public static void quitForgetPasswordPage(final int index) {
		String last = FORGET_FIRST_PAGE;
		if(index == 2) {
			last = FORGET_SECOND_PAGE;
		}else if(index == 3) {
			last = FORGET_THIRD_PAGE;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=return&lcon=" + last + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitForgetPasswordPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Path 21 with the caller's status, recording the first recovery step's next button.
	 */
	public static void clickforgetPwdGotoSecondStep(final int status) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=nextstep&lcon=pwdforgotpage&status=" + String.valueOf(status) + "&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickforgetPwdGotoSecondStep: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Path 21 with both status and errCode from the caller. For example, (0, 1002) gives
	 * status=0&err=1002 on the third recovery step.
	 */
	public static void clickForgetPwdConfirm(final int status, final int errCode) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=confirmbutton&lcon=pwdforgot-thi&status=" + String.valueOf(status) + "&err=" + String.valueOf(errCode) + "&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickForgetPwdConfirm: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Mirrors openForgetPage for registration. Index 2 sends regi-second from registerpage, 3
	 * sends regi-third from regi-second, and any other value sends registerpage from loginpage.
	 */
	public static void openRegisterPage(final int index) {
		String last = LOGIN_PAGE;
		String cur = REGISTER_FIRST_STEP;
		if(index == 2) {
			last = REGISTER_FIRST_STEP;
			cur = REGISTER_SECOND_STEP;
		}else if(index == 3) {
			last = REGISTER_SECOND_STEP;
			cur = REGISTER_THIRD_STEP;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + cur + "&lcon=" + last + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openRegisterPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends con=return with lcon set to the register step being left, defaulting to the first step
	 * for any index other than 2 or 3.
	 */
	public static void quitRegisterPage(final int index) {
		String last = REGISTER_FIRST_STEP;
		if(index == 2) {
			last = REGISTER_SECOND_STEP;
		}else if(index == 3) {
			last = REGISTER_THIRD_STEP;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=return&lcon=" + last + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "quitRegisterPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Sends type=1 with con=loginpage and lcon=homepage, recording the action from the home page
	 * rather than a page open.
	 */
	public static void onLoginAtHomePage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + LOGIN_PAGE + "&lcon=" + HOME_PAGE + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "onLoginAtHomePage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Path 21 like the other next-step events, but status is fixed at 1 instead of coming from the
	 * caller.
	 */
	public static void clickRegisterGotoSecondStep() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=nextstep&lcon=" + REGISTER_FIRST_STEP + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickRegisterGotoSecondStep: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the login page opened from the first register step.
	 */
	public static void openLoginFromRegister() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=" + LOGIN_PAGE + "&lcon=" + REGISTER_FIRST_STEP + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openLoginFromRegister: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Same toggle as the login page, but lcon is the third register step.
	 */
	public static void clickRegisterPwdShowHide(final boolean show) {
		String showhide = null;
		if(show) {
			showhide = DISPLAY_PASSWORD;
		}else {
			showhide = HIDE_PASSWORD;
		}
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=" + showhide + "&lcon=" + REGISTER_THIRD_STEP + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickRegisterPwdShowHide: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the service terms link on the third register step.
	 */
	public static void clickRegisterAgreement() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=serveterms&lcon=" + REGISTER_THIRD_STEP + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickRegisterAgreement: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Records the terms page opening from the third register step, with type=2.
	 */
	public static void openAgreementPage() {
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=2&con=servetermspage&lcon=" + REGISTER_THIRD_STEP + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "openAgreementPage: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Path 21 carrying the caller's status and errCode for the register submit.
	 */
	public static void clickRegisterConfirm(final int status, final int errCode) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=registersubmit&lcon=" + REGISTER_THIRD_STEP + "&status=" + String.valueOf(status) + "&err=" + String.valueOf(errCode) + "&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickRegisterConfirm: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * index 0 sends lcon=regi-second and any other value sends lcon=pwdforgot-sec, so one method
	 * serves both code-resend buttons.
	 */
	public static void clickResendButton(final int index) {
		final String content = index == 0 ? REGISTER_SECOND_STEP : FORGET_SECOND_PAGE;
		final String requestURL = Globals.gVogueStatisticsUrl + "/1?type=1&con=reseccode&lcon=" + content + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickResendButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Uses the same index rule as clickResendButton but on path 21 with con=nextstep. Its log
	 * label reuses clickResendButton.
	 */
	public static void clickSmsCodeNextStep(final int index) {
		final String content = index == 0 ? REGISTER_SECOND_STEP : FORGET_SECOND_PAGE;
		final String requestURL = Globals.gVogueStatisticsUrl + "/21?type=1&con=nextstep&lcon=" + content + "&status=1&err=0&context=&pageid=&r=0&c=2&vid=13948&lvid=13456&idx=1&pid=123&cid=2&chid=10&region=E110000" + CntStatistics.getStatisticsParams();
		Log.d(TAG, "clickResendButton: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}
	
	/**
	 * Path 5 carries only vid, idx and bl before the shared suffix, with none of the type, con or
	 * lcon fields. bufferLength is sent as given.
	 */
	public static void sendPlayerPreparingStatData(final long videoId, final int position, final long bufferLength) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/5?vid=" + String.valueOf(videoId) + "&idx=" + String.valueOf(position) + "&bl=" + String.valueOf(bufferLength) + getStatisticsParams();
		Log.d(TAG, "sendPlayerPreparingStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 6 adds play time, buffer length and stopCode, plus a flag from getFlag built from the
	 * same videoId and position and the current time.
	 */
	public static void sendPlayerStopStatData(final long videoId, final int position, final long playTime, final long bufferLength, final int stopCode) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/6?vid=" + String.valueOf(videoId) + "&idx=" + String.valueOf(position) + "&pl=" + String.valueOf(playTime) + "&bl=" + String.valueOf(bufferLength) + "&sc=" + String.valueOf(stopCode) + "&flag=" + CntStatistics.getFlag(videoId, position) + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendPlayerStopStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 15. url and serverIp go into purl and sip exactly as passed, without Uri.encode, unlike
	 * the url in the JSON and request error events.
	 */
	public static void sendPlayerStartTimeoutStatData(final long videoId,final int position, final String url, final String serverIp) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/15?vid=" + String.valueOf(videoId) + "&idx=" + String.valueOf(position) + "&purl=" + url + "&sip=" + serverIp + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendPlayerStartTimeoutStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 16. The string code is sent as deal and the integer errorCode as type, which is the
	 * reverse of what the names suggest.
	 */
	public static void sendPlayerUrlRequestErrorStatData(final long videoId,final int position, final int errorCode, final String code, final String serverIp) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/16?vid=" + String.valueOf(videoId) + "&idx=" + String.valueOf(position) + "&deal=" + code + "&type=" + String.valueOf(errorCode) + "&sip=" + serverIp + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendPlayerUrlRequestErrorStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 17. The flag comes from getAppFlag, which does not depend on the video.
	 */
	public static void sendPlayerErrorStatData(final long videoId, final int position, final int errorType, final int errorCode) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/17?type=" + String.valueOf(errorType) + "&vid=" + String.valueOf(videoId) + "&idx=" + String.valueOf(position) + "&err=" + String.valueOf(errorCode) + "&flag=" + CntStatistics.getAppFlag() + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendPlayerErrorStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 18. The failing url is encoded so its own query string stays inside the url parameter.
	 */
	public static void sendJsonErrorStatData(final String url) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/18?flag=" + CntStatistics.getAppFlag() + "&url=" + Uri.encode(url) + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendJsonErrorStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}

	/**
	 * Path 19. err goes into val and the encoded url follows it.
	 */
	public static void sendRequestErrorStatData(final String url, final int err) {
		final String requestURL = Globals.gVogueStatisticsUrl + "/19?flag=" + CntStatistics.getAppFlag() + "&val=" + String.valueOf(err) + "&url=" + Uri.encode(url) + CntStatistics.getStatisticsParams();
		Log.d(TAG, "sendRequestErrorStatData: url=" + requestURL);
		if(!TextUtils.isEmpty(requestURL)) {
			StatisticsHttpRequestRepository.onRequest(requestURL);
		}
	}


    /**
     * Joins the device address and the open time from Globals with an underscore. It returns the
     * same value for every call until either global changes.
     */
    private static final String getAppFlag() {
        return Globals.gMacAddress + "_" + Globals.gOpenTime;
    }

	/**
	 * Produces userId_videoId_position_millis, for example 42_501_4_1700000000000. It reads
	 * gUserId whether or not gIsUserLogin is set, while getStatisticsParams sends -1 for a
	 * logged-out user.
	 */
	private static final String getFlag(final long videoId, final int position) {
		return String.valueOf(UserInfoManager.gUserId) + "_" + String.valueOf(videoId) + "_" + String.valueOf(position) + "_" + String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Returns text that starts with & so it can be appended straight after any existing query
	 * parameters. It is evaluated on every call, so each URL carries its own time value.
	 */
	private static final String getStatisticsParams() {
		// A logged-out user is reported as uid=-1. Otherwise the stored user id is cast to int.
		final int uid = UserInfoManager.gIsUserLogin ? (int)UserInfoManager.gUserId : -1;
		// Only the device model is encoded, because model names can contain spaces. The version,
		// entrance id and platform fields are appended as they are stored in Globals.
		return "&appv=" + Globals.gVersionName + "&enid=" + Globals.gEntranceId + "&w=" + Globals.gScreenWidth + "&h=" + Globals.gScreenHeight
			  + "&plat=" + Globals.gVogueCkPlatform + "&site=12&time=" + String.valueOf(System.currentTimeMillis()) + "&sysv=" + Build.VERSION.RELEASE + "&ua=" + Uri.encode(Build.MODEL)
			  + "&did=" + Globals.gMacAddress + "&uid=" + String.valueOf(uid);
	}
}
