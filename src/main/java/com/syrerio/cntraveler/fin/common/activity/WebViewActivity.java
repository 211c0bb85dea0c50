/*
 * Shows one web page in a title-less, full-screen window, either filling the screen or inside a
 * scaled fixed-size box with a close button. onCreate runs the helpers in a fixed order.
 * getIntentInfo sets the URL and the full-screen flag, getScreenScale derives a scale from the
 * shared screen size, and initWebViewParams sizes the views from both values, so it must come
 * last. The page is loaded from a URL that has the user id and a global cookie string appended.
 */
package com.syrerio.cntraveler.fin.common.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

import java.util.Set;

public class WebViewActivity extends CNTBaseActivity {
    private final static String TAG = "WebViewActivity";

    public static final String EXTRA_URL = "com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_URL";
    public static final String EXTRA_DISPLAY_MODE = "com.syrerio.tv.kids.activity.SyrerioBaseActivity.EXTRA_DISPLAY_MODE";
    
    private static final int WEB_WIDTH = 806;
    private static final int WEB_HEIGHT = 665;
    private static final int CLOSE_WIDTH = 82;
    private static final int CLOSE_HEIGHT = 82;

    private final static int ACTIVITY_ORIENTATION_REQUEST_NOT_CHANGED = 0;
    private final static int ACTIVITY_ORIENTATION_REQUEST_LANDSCAPE = 1;
    private final static int ACTIVITY_ORIENTATION_REQUEST_PORTRAIT = 2;
    private final static int ACTIVITY_ORIENTATION_REQUEST_CODE = 100;
    
    private RelativeLayout mContainer = null;
    private WebView mWebView = null;
    private ImageView mCloseButton = null;
    
    private String mUrl = "about blank";
    
    private boolean mIsFullScreen = false;
    
    private float mScale = 0;
    
    private int mAId = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, and this also runs before
        // the base class onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The layout must be inflated before initWebViewParams looks up the web view, container
        // and close button by id.
        setContentView(R.layout.activity_webview);
        
        // Order matters: initWebViewParams reads mIsFullScreen from getIntentInfo and mScale from
        // getScreenScale, and mWebView is only assigned inside initWebViewParams.
        getIntentInfo();
        getScreenScale();
        initWebViewParams();

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // With LOAD_NO_CACHE the page is fetched from the network on every load, even though the
        // app cache is switched on above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
        // them to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        // getUrlWithCookies returns an empty string, not null, when the intent has no "url" extra,
        // so that case still reaches loadUrl.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }
    
    /**
     * The base-class view hooks are left empty because all view setup happens in onCreate through
     * initWebViewParams.
     */
    @Override
    protected void initView() {
        
    }

    @Override
    protected void setListener() {
        
    }

    @Override
    protected void onClickEvent(View view) {
        
    }
    
    /**
     * Reads the extras "url", "fullScreen" (default false, which gives the boxed layout) and
     * "adId" (default 0), and stores the URL only after the user parameters are appended.
     */
    private void getIntentInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            mIsFullScreen = intent.getBooleanExtra("fullScreen", false);
            mAId = intent.getIntExtra("adId", 0);
            
            mUrl = getUrlWithCookies(url);
            Log.d(TAG, "getIntentInfo: adid=" + mAId + ", mIsFullScreen=" + mIsFullScreen + ", url=" + url);
        }
    }
    
    /**
     * Reads EXTRA_DISPLAY_MODE (default true) and, as a side effect, replaces mUrl with the raw
     * EXTRA_URL value without the user parameters.
     */
    private boolean getDisplayMode() {
        Intent intent = getIntent();
        boolean isBigScreen = true; // default
        if (intent != null) {
            isBigScreen = intent.getBooleanExtra(EXTRA_DISPLAY_MODE, true);
            mUrl = intent.getStringExtra(EXTRA_URL);
        }
        return isBigScreen;
    }
    
    /**
     * Scales against a 1920x1080 design size. Only the exact LANDSCAPE request divides the longer
     * side by 1920, and every other orientation divides the shorter side by 1080. For example, a
     * 1280x720 screen gives 1280/1920 = 0.667 in landscape and 720/1080 = 0.667 otherwise.
     */
    private void getScreenScale() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mScale = (float) Math.max(Globals.gScreenWidth, Globals.gScreenHeight) / (float) 1920;
        } else {
            mScale = (float) Math.min(Globals.gScreenWidth, Globals.gScreenHeight) / (float) 1080;
        }
    }
    
    /**
     * Sizes the views in design units multiplied by mScale, with the int cast truncating. At a
     * scale of 0.5 the box becomes 403x332 (665*0.5 = 332.5) and the close button 41x41.
     * Full-screen mode makes the container match its parent.
     */
    private void initWebViewParams() {
        mWebView = (WebView) findViewById(R.id.webview_id);
        
        mContainer = (RelativeLayout) findViewById(R.id.webview_container_id);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
        if (mIsFullScreen) {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            params.width = (int) (WEB_WIDTH * mScale);
            params.height = (int) (WEB_HEIGHT * mScale);
        }
        mContainer.setLayoutParams(params);
        
        mCloseButton = (ImageView) findViewById(R.id.webview_close_id);
        RelativeLayout.LayoutParams params_close = (RelativeLayout.LayoutParams) mCloseButton.getLayoutParams();
        params_close.width = (int) (CLOSE_WIDTH * mScale);
        params_close.height = (int) (CLOSE_HEIGHT * mScale);
        mCloseButton.setLayoutParams(params_close);

        // Only the boxed mode forces the close button visible. In full-screen mode it keeps
        // whatever visibility the layout declares.
        if (!mIsFullScreen) {
            mCloseButton.setVisibility(View.VISIBLE);
        }
        
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button behaves like the back key.
                onBackPressed();
            }
        });
    }
    
    private String getUrlWithCookies(String url) {
        String rst = "";
        if (url != null) {
            try {
                Uri uri = Uri.parse(url);
                Set<String> set = uri.getQueryParameterNames();        
                if (set != null && set.size() > 0) {
                    rst = url + "&userId=" + UserInfoManager.gUserId + Globals.gCookie;
                } else {
                    rst = url + "?userId=" + UserInfoManager.gUserId + Globals.gCookie;
                }
            } catch (Exception e) {
                Log.w(TAG, "getUrlWithCookies error: " + e);
                rst = url + "?userId=" + UserInfoManager.gUserId + Globals.gCookie;
            }
        }
        return rst;
    }
}
