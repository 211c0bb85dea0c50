package com.syrerio.cntraveler.fin.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrerio.cntraveler.ServicesTestBase;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends ServicesTestBase {

    private static final String ACTION_WEBVIEW = "com.syrerio.cnt.fin.intent.action.webview";

    @Test
    public void windowedPageLoadsWithUserAndCookieAndClosesByItsButton() throws Exception {
        UserInfoManager.gUserId = 4321;
        Activity a = start(new Intent(ACTION_WEBVIEW)
                .putExtra("url", "http://res.media.example/html/agreement?lang=cn")
                .putExtra("adId", 7)).get();

        WebView web = a.findViewById(R.id.webview_id);
        assertEquals("http://res.media.example/html/agreement?lang=cn&userId=4321" + Globals.gCookie,
                shadowOf(web).getLastLoadedUrl());
        assertTrue(Globals.gCookie.contains("ck_platform=14"));
        View container = a.findViewById(R.id.webview_container_id);
        assertEquals(806, container.getWidth());
        assertEquals(665, container.getHeight());
        View close = a.findViewById(R.id.webview_close_id);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void fullScreenPageHasNoCloseButton() throws Exception {
        UserInfoManager.gUserId = 4321;
        Activity a = start(new Intent(ACTION_WEBVIEW)
                .putExtra("url", "http://res.media.example/html/agreement")
                .putExtra("fullScreen", true)).get();

        assertEquals("http://res.media.example/html/agreement?userId=4321" + Globals.gCookie,
                shadowOf((WebView) a.findViewById(R.id.webview_id)).getLastLoadedUrl());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                a.findViewById(R.id.webview_container_id).getLayoutParams().width);
        assertEquals(View.GONE, a.findViewById(R.id.webview_close_id).getVisibility());
    }
}
