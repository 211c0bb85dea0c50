/*
 * Gathers status codes, broadcast action names, stored-value keys, server URLs, device and
 * platform codes, and mutable session fields as static members that other classes read and assign
 * directly. Some constants are built by concatenating other constants, so their values are fixed
 * when the class initializes. The non-final fields are process-wide state: whatever one class
 * assigns is what every other class reads next. Fields without an initializer start at Java
 * defaults (null, 0 or false).
 */
package com.syrerio;

public final class Globals {

    /**
     * Status codes run 1 to 9 and no two are equal. Success is 1 and error is 2, so 0 is not a
     * status value at all.
     */
    public static final int STATUC_ERROR = 2;
    public static final int STATUS_SUC = 1;
    public static final int STATUS_NOTLOGIN = 3;
    public static final int STATUS_KICKOTHERS = 4;
    public static final int STATUS_BEKICKED = 5;
    public static final int STATUS_ACCOUNTTIMEEND = 6;
    public static final int STATUS_DENYTIME = 7;
    public static final int STATUS_TOBUY = 8;
    public static final int STATUS_MUSTBUY = 9;
    /**
     * Starts as "1.05". SyrerioApp.onCreate replaces it with the installed package's versionName,
     * and the default stays if that lookup throws.
     */
    public static String Version = "1.05";
    public static boolean FLAG = true;
    public static boolean FLAG1 = true;
    /**
     * Every action string in this group is distinct, so a receiver can tell them apart by exact
     * match. The service action uses a different prefix from the lk.app. ones below.
     */
    public static final String ACTION_BIG_WIDGET_SERVICE = "org.anymobile.demo.service.IMM_UPDATE_SERVICE";
    public static final String ACTION_BIG_WIDGET_BACK = "lk.app.BACK";
    public static final String ACTION_BIG_WIDGET_REC = "lk.app.REC";
    public static final String ACTION_BIG_WIDGET_SCORE = "lk.app.SCORE";
    public static final String ACTION_NULL = "lk.app.NULL";
    public static final String ACTION_BIG_WIDGET_COL = "lk.app.COL";
    public static final String ACTION_BIG_WIDGET_REC_NEXT = "lk.app.REC_NEXT";
    public static final String ACTION_BIG_WIDGET_REC_PREV = "lk.app.REC_PREV";
    
    public static final String ACTION_BIG_WIDGET_COL_NEXT = "lk.app.COL_NEXT";
    public static final String ACTION_BIG_WIDGET_COL_PREV = "lk.app.COL_PREV";
    
    public static final String ACTION_BIG_WIDGET_SCORE_NEXT = "lk.app.SCORE_NEXT";
    public static final String ACTION_BIG_WIDGET_SCORE_PREV = "lk.app.SCORE_PREV";
    
    /**
     * The START_1 to START_5 values are the strings lk.app.SCORE_1 to lk.app.SCORE_5, so match on
     * the value, not the constant name. They do not collide with SCORE, SCORE_NEXT or SCORE_PREV.
     */
    public static final String ACTION_BIG_WIDGET_START_1 = "lk.app.SCORE_1";
    public static final String ACTION_BIG_WIDGET_START_2 = "lk.app.SCORE_2";
    public static final String ACTION_BIG_WIDGET_START_3 = "lk.app.SCORE_3";
    public static final String ACTION_BIG_WIDGET_START_4 = "lk.app.SCORE_4";
    public static final String ACTION_BIG_WIDGET_START_5 = "lk.app.SCORE_5";
    
    public static final String ACTION_HDMI_ON = "lk.app.HDMI_ON";
    public static final String ACTION_HDMI_OFF = "lk.app.HDMI_OFF";

    /**
     * Plain key strings. Changing one means anything stored or looked up under the old string no
     * longer matches.
     */
    public static final String KEY_BIGWIDGET_DATA = "key_bigwidget_data";
    public static final String ACTION_WIDGET_HEAD = "lk.app.HEAD";
    public static final String URL_HEAD = "http://vodsite.example";
    public static final String PATH_FILE_BUFFER_INDEX = "lk_img_index";
    
    public static final String P_EMAIL = "loginemail";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_PASSWORD = "key_user_password";
    public static final String KEY_USER_HEAD = "key_user_head";
    public static final String KEY_USER_HEAD_URL = "key_user_head_url";

    /**
     * App_Platform below starts at 1, the pad value.
     */
    public static final int APPPLATFORM_PAD = 1;
    public static final int APPPLATFORM_MOBILE = 2;
    public static final String ENTRANCEID = "9992";
    /**
     * Concatenated at class init. With ENTRANCEID 9992 it ends in
     * version_mobile_common_documentary_9992.xml.
     */
    public static final String URL_VERSION = "http://res.vodsite.example/android/version_mobile_common_documentary_" + ENTRANCEID + ".xml";
    public static final String Site = "6";
    public static final String Start = "0";
    /**
     * Did below starts at 3, which equals DEVICE_ANDROID_2_3.
     */
    public static final int DEVICE_FLASH = 1;
    public static final int DEVICE_IOS = 2;
    public static final int DEVICE_ANDROID_2_3 = 3;
    public static final int DEVICE_ANDROID_3_1 = 4;
    /**
     * Built once, when the class is initialized, from Version as it stands then. With the defaults
     * it is "&site=6&version=1.05&entranceID=9992". Assigning Version later, as SyrerioApp.onCreate
     * does, leaves this string unchanged.
     */
    public static final String URL_TAIL = "&site=" + Site + "&version=" + Version + "&entranceID=" + ENTRANCEID;
    public static final String end = "-1";
    /**
     * These are relative paths beginning with a slash, unlike the absolute URLs further down. They
     * need a host prefix such as URL_HEAD to form a full URL.
     */
    public static final String URL_QUERYVIDEO = "/queryVideoFiles.action";
    public static final String USER_UID = "1120";
    /**
     * Concatenated from USER_UID at class init, giving a path ending in
     * /usericon/120/1120/4000_78X78.jpg.
     */
    public static final String USER_PIC = "http://vodsite.example/upload/usericon/120/" + USER_UID + "/4000_78X78.jpg";
    public static final String URL_INSERTUSERWATCH = "/insertUserWatchedVideo.action";
    public static final String ENV = "2";
    /**
     * While this is false, SyrerioApp never creates an HDMIManager and getHdmiState always returns
     * 1. It is a boxed Boolean that is unboxed at each test.
     */
    public static final Boolean isSEMobileHDMI = false;
    public static int Did = 3;
    /**
     * deviceID, URL_ANY, LeKanplatformUrl and SyreRioApiUrl have no initializer, so each is null
     * until some class assigns it.
     */
    public static String deviceID;
    /**
     * Starts at -1, so a user id read before one is assigned is -1, not 0.
     */
    public static long SyreRioUserId = -1;
    public static String URL_ANY;
    public static String LeKanplatformUrl;
    public static String SyreRioApiUrl;
    public static String http_Head = "http://pda.vodsite.example";
    public static boolean scan = false;
    public static int seek = 0;
    public static int syrerioUserType = 1;
    
    /**
     * Boxed Boolean flags are auto-unboxed wherever they are tested. canTongJi is the only
     * non-final one here, and a null assigned to it would throw NullPointerException at such a
     * test.
     */
    public static final Boolean canAutoUpdate = true;
    public static final Boolean canGuangGao = false;
    public static Boolean canTongJi = true;
    public static final Boolean login_qq = true;
    public static int App_Platform = 1;
    
    /**
     * These start at 0. USER_STATUS therefore begins at a value that none of the STATUS_ codes
     * uses.
     */
    public static int HEIGHT;
    public static int WIDTH;
    public static int USER_STATUS;
    public static int post;

    public static final String URL_TV_MAIN = "http://account.vodsite.example/android/phone/tvmode";
    public static final String URL_TV_KIDS = "http://vodsite.example/sephone/videolist.action";
    public static final String URL_MOBILE_MAIN = "http://account.vodsite.example/android/android/";
    public static final String URL_MOBILE_KIDS = "http://kids.vodsite.example/sony_s1/";
    public static final String URL_QUERY_TS_U = "http://vodsite.example/app/queryTimeUserState.action";
    public static final String URL_QUERY_TS_V = "http://vodsite.example/app/queryTimeRecommendVideo.action";
    public static final String URL_QUERY_COL = "http://vodsite.example/app/queryCollectedVideo.action";
    public static final String URL_QUERY_SCORE = "http://vodsite.example/app/queryNoScoreVideo.action";
    public static final String URL_QUERY_REC = "http://vodsite.example/app/queryRecommendVideo.action";
    public static final String URL_REDIRECT = "http://vodsite.example/iphone/redirect.action";
    public static final String URL_GET_USER_ID = "http://vodsite.example";
    public static final String URL_QUERY_VIDEO = "http://vodsite.example/app/queryVideoInfo.action";
    public static final String URL_ADD_SOCRE = "http://vodsite.example/app/addVideoScore.action";
    public static final String URL_ADD_COL = "http://vodsite.example/app/addCollected.action";

    public static final String URL_HOST = "vodsite.example";
    public static final String URL_INDEX = "http://account.vodsite.example/android/android/index";
	/**
	 * URL_LOGIN holds the same string as URL_MOBILE_MAIN.
	 */
	public static final String URL_LOGIN = "http://account.vodsite.example/android/android/";
	public static final String URL_LOGIN_CALLBACK = "http://vodsite.example/setting/androidcallback";
    public static final String URL_REG = "http://account.vodsite.example/android/android/register";

    
    public static final String URL_PAY_CALLBACK = "http://account.vodsite.example/payment/androidcheckstatus";
    public static final String Domain_all = "http://account.vodsite.example/";
    public static final String Domain_callback = "http://vodsite.example/";
    public static final String Domain_pay = "http://account.vodsite.example/";
    public static final String Domain_queryvideofile = "http://account.vodsite.example/";
   
    /**
     * The session strings start as null and syrerioUserSex as 0 until assigned. LOGIN_TYPE is the
     * exception and starts at 1.
     */
    public static String PASSWORD;
    public static String MOVIE_5 = "http://vod101.vodsite.example/video/topgun/topgun-1600k.mp4";
    public static String MOVIE_7 = "http://vod101.vodsite.example/video/007/007-1600k.mp4";
    public static int LOGIN_TYPE = 1;
    public static String syrerioRegisterData;
    public static String syrerioLoginData;
    public static String syrerioStartTime;
    public static String lekanendTime;
    public static String syrerioUserName;
    public static String syrerioNickName;
    public static String syrerioUserEmail;
    public static String syrerioUserBirthday;
    public static int syrerioUserSex;
    /**
     * Playback selection fields start at 0. qid starts as the string "0" rather than null.
     */
    public static int playerType = 0;
    public static int IDX = 0;
    public static int VIDEOID = 0;
    public static int flag = 0;
    public static int vid=0;
    public static String qid="0";
    
}
