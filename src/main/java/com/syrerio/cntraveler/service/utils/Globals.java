/*
 * Holds app-wide constants and mutable process-wide state as public static fields that any class
 * can read or assign. The constants are intent actions, extra keys, folder paths, design widths
 * and device or platform codes. The mutable fields hold the user, token, cookies, service base
 * URLs, screen metrics and version. They keep the defaults shown until some code assigns them.
 */
package com.syrerio.cntraveler.service.utils;

/**
 * 全局常量类
 */
public final class Globals {

    /**
     * 是app初始化完成
     */
    public static boolean gIsAppInitReady=false;
    /**
     * 是否已出广告
     */
    public static boolean gHasAdv=false;
    public static int gEntranceId;
    /**
     * Ten of the gVogue*Url fields below start with this same value, so until they are reassigned
     * they all point to one host.
     */
    public static final String DEBUG_DOMAIN_URL = "http://pdcontent.vendor.example";

    public static final int CNT_ENV = 2;
    /**
     * -1 means no user. This field is separate from UserInfoManager.gUserId, so assigning one
     * leaves the other unchanged.
     */
    public static long gUserId = -1L;
    /**
     * The token and both cookie strings start empty rather than null, so concatenating them or
     * calling length() works before anything assigns them.
     */
    public static String gToken = "";
    public static String gCookie = "";
    public static String gCookieForMd5 = "";

    /**
     * Three configuration endpoints: a DEBUG one, a RELEASE one and an unsuffixed one on a third
     * host. Nothing in this class chooses between them.
     */
    public static final String VOGUE_SYSTEM_CONFIGURATION_URL_DEBUG = "http://pdsystem.vendor.example/system/systemConfiguration";
    public static final String VOGUE_SYSTEM_CONFIGURATION_URL_RELEASE = "http://system.vendor.example/system/systemConfiguration";
    public static final String VOGUE_SYSTEM_CONFIGURATION_URL = "http://pdcnt.vendor.example/system/systemConfiguration";

    /**
     * These base URLs are non-final so they can be replaced at runtime. The two gLakan fields
     * start on other hosts, and the stat one names port 80 explicitly.
     */
    public static  String gVogueApiUrl = "http://pdcontent.vendor.example";
    public static  String gVogueAccountUrl = "http://pdcontent.vendor.example";
    public static  String gVogueContentUrl = "http://pdcontent.vendor.example";
    public static  String gVogueUserUrl = "http://pdcontent.vendor.example";
    public static  String gVogueStatisticsUrl = "http://pdcontent.vendor.example";
    public static  String gVogueResUrl = "http://pdcontent.vendor.example";
    public static  String gVoguePayUrl = "http://pdcontent.vendor.example";
    public static  String gVoguePreviewVideoUrl = "http://pdcontent.vendor.example";
    public static  String gVogueSystemUrl = "http://pdcontent.vendor.example";
    public static  String gVogueVideoUrl = "http://pdcontent.vendor.example";
    public static  String gLakanAdvReportUrl = "http://apollo.vendor.example";
    public static  String gLakanAdvStatUrl = "http://happy.vendor.example:80";

    public  static  long gOpenTime = 0;

    public static final int SMS_CODE_COUNT_DOWN = 75;

    public static final int CNT_SITE = 12;
    /**
     * 平台标识
     */
    public static int gVogueCkPlatform = Globals.CK_PLATFORM_ANDROID_PHONE;



    public static final String VIDEO_PLAY_ADDRESS = "http://win8.vendor.example/";
    /**
     * Intent extra keys: sender and receiver must use the same constant for the value to be found.
     */
    public static final String EXTRA_DETAILS_VIDEO_IDX = "vidx";
    public static final String EXTRA_DETAILS_VIDEO_ID = "vid";
    public static final String EXTRA_DETAILS_VIDEO_PATH ="videoPath";
    public static final String EXTRA_DETAILS_VIDEO_LIST = "videoList";
    public static final String EXTRA_DETAILS_CURRENT_POSITION = "position";
    public static final String EXTRA_RANKLIST_ID = "lid";
    public static final String EXTRA_RANKLIST_HOTEL_ID = "hid";
    public static final String EXTRA_FROM_PAGE = "fromPage";
    public static final String EXTRA_TTS_AR_ID = "arId";
    public static final String EXTRA_DETAILS_START_TAG = "startTag";
    public static final String EXTRA_AD_ID = "adId";

    public static final int pageGroupId = 28;
    public static final int phonePageGroupId = 25;
    public static final int tabletPageGroupId = 24;

    /**
     * Each prefix ends with a dot, so an action is formed by appending a suffix. The ranklist
     * prefix extends the discovery prefix, so a startsWith(ACTION_DISCOVERY_PREFIX) check also
     * matches ranklist actions.
     */
    public static final String ACTION_HOME_PREFIX = "com.syrerio.cnt.fin.intent.action.home.";
    public static final String ACTION_DISCOVERY_PREFIX = "com.syrerio.cnt.fin.intent.action.discovery.";
    public static final String ACTION_FAVORITIES_PREFIX = "com.syrerio.cnt.fin.intent.action.favorities.";
    public static final String ACTION_SETTINGS_PREFIX = "com.syrerio.cnt.fin.intent.action.settings.";
    public static final String ACTION_ACCOUNT_PREFIX = "com.syrerio.cnt.fin.intent.action.account.";
    public static final String ACTION_PLAYER_PREFIX = "com.syrerio.cnt.fin.intent.action.player.";
    public static final String ACTION_RANKLIST_PREFIX = "com.syrerio.cnt.fin.intent.action.discovery.ranklist.";
    public static final String ACTION_DETAILS_PREFIX = "com.syrerio.cnt.fin.intent.action.details.";
    /**
     * Unlike the prefixes, the login, webview and TTS actions are complete names with no trailing
     * dot, and the quit action uses a different namespace.
     */
    public static final String ACTION_START_LOGIN = "com.syrerio.cnt.fin.intent.action.login";
    public static final String ACTION_CNT_APP_QUIT = "com.android.vogue.ezine.ACTION_CNT_APP_QUIT";
    /** Signature permission that the screens' receivers ask of a sender: only this app's own broadcasts reach them. */
    public static final String PERMISSION_APP_BROADCAST = "com.syrerio.cntraveler.fin.app.permission.APP_BROADCAST";

    public static final String ACTION_WEBVIEW="com.syrerio.cnt.fin.intent.action.webview";
    public static final String ACTION_START_TTS="com.syrerio.cnt.fin.intent.action.tts";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_WEBVIEW_FULLSCREEN = "fullScreen";

    /**
     * Relative paths that all end in "/", so appending a file name gives a path such as
     * "cnt/crash/" plus the name. The three cache folders nest under "cnt/cache/".
     */
    public static final String CNT_FOLDER = "cnt/";
    public static final String CNT_CRASH_FOLDER = CNT_FOLDER + "crash/";
    public static final String CNT_UPDATE_FOLDER = CNT_FOLDER + "update/";
    public static final String CNT_CACHE_HTTP_FOLDER = CNT_FOLDER + "cache/http/";
    public static final String CNT_CACHE_GLIDE_FOLDER = CNT_FOLDER + "cache/glide/";
    public static final String CNT_CACHE_TTS_FOLDER = CNT_FOLDER + "cache/tts/";

    /**
     * These are floats, so dividing an int pixel width by one gives a fractional ratio: 1080 /
     * 1242f ≈ 0.87, whereas 1080 / 1242 would be 0.
     */
    public static final float DESIGNED_SCREEN_PORT_WIDTH = 1242f;
    public static final float DESIGNED_TABLET_SCREEN_WIDTH = 2048f;
    public static final float DESIGNED_SCREEN_LAND_WIDTH = 2208f;
    public static final float DESIGNED_TV_SCREEN_WIDTH =1920f;

    /*
    适配设备
     */
    public static final int FIT_FOR_DEVICE_PHONE = 0;
    /**
     * The FIT_FOR_DEVICE codes 0–2 are a separate numbering from the CK_PLATFORM codes 3, 4 and
     * 14, so one kind of code cannot stand in for the other.
     */
    public static final int FIT_FOR_DEVICE_TABLET = 1;
    public static final int FIT_FOR_DEVICE_TV = 2;
    /**
     * 设备类型
     */
    public static String gDeviceType = "phone";
    public static String gMacAddress = "";
    /**
     * gDeviceType starts equal to DEVICE_TYPE_PHONE, which matches gVogueCkPlatform starting at
     * the phone platform code. Compare these strings with equals, not ==.
     */
    public static final String DEVICE_TYPE_PHONE = "phone";
    public static final String DEVICE_TYPE_TABLET = "tablet";
    public static final String DEVICE_TYPE_TV = "tv";
    public static boolean gIsAppFinished = false;
    /**
     * Density, width and height start at 0 until assigned. gScreenScale and gDeviceFlag have no
     * initializer, so they also start at 0.
     */
    public static float gScreebDensity = 0.0f;
    public static float gScreenScale;
    public static int gDeviceFlag;
    public static int gScreenHeight = 0;
    public static int gScreenWidth = 0;
    /**
     * 版本号
     */
    public static int gVersionCode = -1;
    /**
     * gVersionCode starts at -1 and gVersionName starts empty until they are assigned.
     */
    public static String gVersionName = "";
    //phone
    public static final int CK_PLATFORM_ANDROID_PHONE = 3;
    //平板
    public static final int CK_PLATFORM_ANDROID_TABLET = 4;
    /**
     * gVogueCkPlatform names CK_PLATFORM_ANDROID_PHONE earlier in the file. That works because it
     * is a compile-time constant, so gVogueCkPlatform starts at 3.
     */
    public static final int CK_PLATFORM_ANDROID_TV = 14;
    /**
     * Separate from UserInfoManager.gUserLocale; setting one does not change the other.
     */
    public static String gUserLocale = "";// 精确到国家的语言如 zh_CN
}
