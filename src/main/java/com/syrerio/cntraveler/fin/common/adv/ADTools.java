/*
 * Turns ad action URLs into in-app navigation, and it keeps no state. goToSyreRio parses the URL
 * and matches its path exactly against seven route tags. It then copies the relevant query
 * parameters, plus the ad id, into a Bundle and sends a broadcast whose action names the target
 * page. Receivers must register for those SWITCH_TO_ actions and read the EXTRA_ keys. The smaller
 * helpers load a URL into a given WebView or hand it to any app that accepts ACTION_VIEW.
 */
package com.syrerio.cntraveler.fin.common.adv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrerio.cntraveler.service.utils.LogUtil;

public class ADTools {
    private static final String TAG = "ADTools";
    
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_WEBVIEW_FULLSCREEN = "fullScreen";
    public static final String EXTRA_TOPIC_URL = "TopicUri";
    public static final String EXTRA_TOPIC_ID = "TopicId";
    public static final String EXTRA_DETAILS_VID = "DetailsId";
    public static final String EXTRA_DETAILS_TYPE = "DetailsType";
    public static final String EXTRA_AD_ID = "AdId";
    public static final String EXTRA_PLAYER_VIDEO_ID = "PlayVid";
    public static final String EXTRA_PLAYER_VIDEO_IDX = "PlayVidx";
    public static final String EXTRA_PLAYER_VIDEO_TYPE = "PlayvType";
    
    public static final String WEBVIEW_TAG = "/webView";
    public static final String BROWSER_TAG = "/browser";
    public static final String DETAILS_TAG = "/details";
    public static final String TOPIC_TAG = "/topic";
    public static final String PLAYER_TAG = "/play";
    public static final String PAY_TAG = "/pay";
    public static final String LEFT_AD_LIST_TAG = "/leftPlayList";

    public static final String PARAMETER_PLAYER_VTYPE = "vtype";
    public static final String PARAMETER_PLAYER_VIDX = "vidx";
    public static final String PARAMETER_VID = "vid";
    public static final String PARAMETER_TOPIC_URL = "topicUri";
    public static final String PARAMETER_TOPIC_ID = "topicId";
    public static final String PARAMETER_PARENT = "openParentDoor";
    public static final String SWITCH_TO_WEBVIEW_ACTION = "GOTO_WEBVIEW_PAGE";
    public static final String SWITCH_TO_BROWSER_ACTION = "GOTO_BROWSER_PAGE";
    public static final String SWITCH_TO_DETAILS_PAGE_ACTION = "GOTO_DETAILS_PAGE";
    public static final String SWITCH_TO_THEME_PAGE_ACTION = "GOTO_TOPIC_PAGE";
    public static final String SWITCH_TO_PLAYER_PAGE_ACTION = "GOTO_PLAYER_PAGE";
    public static final String SWITCH_TO_PLAYER_LISTS_PAGE_ACTION = "GOTO_LEFT_PLAY_LIST_PAGE";
    public static final String SWITCH_TO_PAY_PAGE_ACTION = "GOTO_PAY_PAGE";
    
    private static final String PARAMETER_WEBVIEW_URL = "webUrl";
    private static final String PARAMETER_BROWSER_URL = "url";
    private static final String PARAMETER_WEBVIEW_FULLSCREEN = "fullScreen";
    
    
    /**
     * 显示WebKit
     * @param webview webkit对象
     * @param url Uri
     */
    public static void goToWebView(WebView webview, String url) {
        // The client only defers to the default shouldOverrideUrlLoading, which returns false, so
        // followed links load inside this same WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    String url) {
                return super.shouldOverrideUrlLoading(view,
                        url);
            }
        });
        webview.loadUrl(url);
    }

    /**
     * Loads the URL while leaving the WebView's current client unchanged.
     */
    public static void goToWebKit(WebView webview, String url) {
        webview.loadUrl(url);
    }

    public static void goToOtherApp(String url, Context context) {
        Intent itn = new Intent();
        // NEW_TASK is needed because the context may not be an Activity. If no installed app
        // handles the URI, startActivity throws ActivityNotFoundException.
        itn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itn.setAction(Intent.ACTION_VIEW);
        itn.addCategory(Intent.CATEGORY_DEFAULT);
        itn.setData(Uri.parse(url));
        context.startActivity(itn);
    }

    @SuppressLint("NewApi")
    public static void goToSyreRio(int adId, String url, Context context) {
        if (url == null) {
            Log.w(TAG, "goToSyreRio, url null!!!");
            return;
        }
        
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String parentLock = uri.getQueryParameter(PARAMETER_PARENT);
        if (parentLock != null) {
            parentLock.equals("true");
        }

        Log.i(TAG, "goToSyreRio path=" + path + ", parameters=" + uri.getQueryParameterNames().toString());
         LogUtil.i("advBean--","gotoType-- "+path);
        // The details route passes vid as an unparsed string, which may be null, and always sets
        // the details type to -1.
        if (path.equals(DETAILS_TAG)) {
            String vid = uri.getQueryParameter(PARAMETER_VID);
            
            Intent details_intent = new Intent(SWITCH_TO_DETAILS_PAGE_ACTION);
            Bundle details_bundle = new Bundle();
            details_bundle.putInt(EXTRA_AD_ID, adId);
            details_bundle.putInt(EXTRA_DETAILS_TYPE, -1);
            details_bundle.putString(EXTRA_DETAILS_VID, vid);
            
            details_intent.putExtras(details_bundle);
            context.sendBroadcast(details_intent);
            
        } else if (path.equals(TOPIC_TAG)) {
            String goToTopicUri = uri.getQueryParameter(PARAMETER_TOPIC_URL);
            String vid = uri.getQueryParameter(PARAMETER_TOPIC_ID);
            if (vid != null) {
                // Non-numeric ids make parseInt throw NumberFormatException, which is not caught
                // and reaches the caller. The player routes behave the same way.
                int topic_id = Integer.parseInt(vid);
                
                Intent topic_intent = new Intent(SWITCH_TO_THEME_PAGE_ACTION);
                Bundle topic_bundle = new Bundle();
                // The topic URI extra is added only when the parameter is present, so receivers
                // must handle its absence.
                if (goToTopicUri != null) {
                    topic_bundle.putString(EXTRA_TOPIC_URL, goToTopicUri);
                }
                topic_bundle.putInt(EXTRA_AD_ID, adId);
                topic_bundle.putInt(EXTRA_TOPIC_ID, topic_id);
                
                topic_intent.putExtras(topic_bundle);
                context.sendBroadcast(topic_intent);
            } else {
                Log.e(TAG, "goToSyreRio invalid topic id, url=" + url);
            }
            
        } else if (path.equals(PAY_TAG)) {
            // The pay broadcast carries no extras, not even the ad id.
            Intent pay_intent = new Intent(SWITCH_TO_PAY_PAGE_ACTION);
            context.sendBroadcast(pay_intent);
            
        } else if (path.equals(LEFT_AD_LIST_TAG)) {
            String vid = uri.getQueryParameter(PARAMETER_VID);
            if (vid != null) {
                // The play-list route needs only vid, which is parsed as a long.
                long play_vid = Long.parseLong(vid);
                
                Intent player_list_intent = new Intent(SWITCH_TO_PLAYER_LISTS_PAGE_ACTION);
                Bundle player_list_bundle = new Bundle();
                player_list_bundle.putInt(EXTRA_AD_ID, adId);
                player_list_bundle.putLong(EXTRA_PLAYER_VIDEO_ID, play_vid);
                
                player_list_intent.putExtras(player_list_bundle);
                context.sendBroadcast(player_list_intent);
            } else {
                Log.e(TAG, "goToSyreRio invalid vid, url=" + url);
            }
            
        } else if (path.equals(PLAYER_TAG)) {
            String vid = uri.getQueryParameter(PARAMETER_VID);
            String vidx = uri.getQueryParameter(PARAMETER_PLAYER_VIDX);
            String vtype = uri.getQueryParameter(PARAMETER_PLAYER_VTYPE);
            // The player route needs both vid and vidx, while vtype is optional. When present,
            // vtype is stored under the key "vtype" (PARAMETER_PLAYER_VTYPE) rather than
            // EXTRA_PLAYER_VIDEO_TYPE.
            if (vid != null && vidx != null) {
                long play_vid = Long.parseLong(vid);
                int play_vidx = Integer.parseInt(vidx);
                
                Intent player_intent = new Intent(SWITCH_TO_PLAYER_PAGE_ACTION);
                Bundle player_bundle = new Bundle();
                player_bundle.putInt(EXTRA_AD_ID, adId);
                player_bundle.putLong(EXTRA_PLAYER_VIDEO_ID, play_vid);
                player_bundle.putInt(EXTRA_PLAYER_VIDEO_IDX, play_vidx);
                if (vtype != null) {
                    player_bundle.putInt(PARAMETER_PLAYER_VTYPE, Integer.parseInt(vtype));
                }
                player_intent.putExtras(player_bundle);
                
                context.sendBroadcast(player_intent);
            } else {
                Log.e(TAG, "goToSyreRio invalid vid or vidx, url=" + url);
            }
            
        } else if (path.equals(WEBVIEW_TAG)) {
            String web_full = uri.getQueryParameter(PARAMETER_WEBVIEW_FULLSCREEN);
            // Only the exact lowercase value "true" turns on full screen; any other value or no
            // value gives false.
            Boolean fullScreen = "true".equals(web_full) ? true : false;
            
            String goToWebViewUrl = getUrlParameter(PARAMETER_WEBVIEW_URL, url);
            LogUtil.i("advBean--","url-- "+goToWebViewUrl);
            Intent webview_intent = new Intent(SWITCH_TO_WEBVIEW_ACTION);
            Bundle webview_bundle = new Bundle();
            webview_bundle.putInt(EXTRA_AD_ID, adId);
            webview_bundle.putBoolean(EXTRA_WEBVIEW_FULLSCREEN, fullScreen);
            webview_bundle.putString(EXTRA_URL, goToWebViewUrl);
            
            webview_intent.putExtras(webview_bundle);
            webview_intent.setAction(SWITCH_TO_WEBVIEW_ACTION);
            context.sendBroadcast(webview_intent);
            
        } else if (path.equals(BROWSER_TAG)) {
            // The browser route works like the web view route but searches for "url=". The search
            // is case-sensitive, so it does not match inside "webUrl=".
            String goToBrowserUrl = getUrlParameter(PARAMETER_BROWSER_URL, url);
            
            Intent browser_intent = new Intent(SWITCH_TO_BROWSER_ACTION);
            Bundle browser_bundle = new Bundle();
            browser_bundle.putInt(EXTRA_AD_ID, adId);
            browser_bundle.putString(EXTRA_URL, goToBrowserUrl);
            
            browser_intent.putExtras(browser_bundle);
            context.sendBroadcast(browser_intent);
        } 
    }

    private final static String getUrlParameter(String parameter,
            String url) {
        String para = parameter + "=";
        int index = url.indexOf(para);
        if (index >= 0) {
            return url.substring(index + para.length());
        }
        return "";
    }

    public static void goToSyreRioDialog(Context context, String url) {
    }

    public static void shareInfo() {
    }
    
}
