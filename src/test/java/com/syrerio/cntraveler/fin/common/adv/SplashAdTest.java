package com.syrerio.cntraveler.fin.common.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.SplashActivity;
import com.syrerio.cntraveler.service.utils.CntUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/** The splash ad, fetched at one start-up and shown at the next. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.useAsProxy();
        newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The loader reads the saved ad once per process; a new start-up is a new process. */
    private static void newProcess() throws Exception {
        Field f = TvSplashImageLoader.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void startUpSavesTheNextSplashAdAndTheNextStartShowsItForItsSeconds() throws Exception {
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("SplashAd", Context.MODE_PRIVATE);
        File image = null;
        long last = -1;
        for (int i = 0; i < 300; i++) { // until the saved image is there and written out
            idle(100);
            String name = saved.getString("image", null);
            image = name == null ? null : new File(CntUtils.getAccessableStorageFolderFile() + "/cnt/" + name);
            long size = image == null ? 0 : image.length();
            if (size > 0 && size == last) {
                break;
            }
            last = size;
        }
        assertNotNull(shadowOf(first.get()).getNextStartedActivity());
        assertTrue("splash image not saved", image.isFile());
        assertEquals(2701, saved.getInt("adId", 0));
        assertEquals(5, saved.getInt("time", 0));
        first.pause().stop().destroy();

        newProcess();
        int mark = server.logSize();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View start = splash.findViewById(R.id.splash_start_image_id);
        long shownAt = 0;
        Intent home = null;
        for (int i = 0; i < 400 && home == null; i++) {
            idle(50);
            if (shownAt == 0 && start.getVisibility() == View.GONE) {
                shownAt = SystemClock.uptimeMillis();
            }
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("home was not started", home);
        assertTrue("ad image not shown", shownAt > 0);
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_adv_img_id)).getDrawable());
        long shownFor = SystemClock.uptimeMillis() - shownAt;
        assertTrue("shown " + shownFor + " ms", Math.abs(shownFor - 5000) <= 100); // 5 s, to a poll step
        String log = "";
        for (int i = 0; i < 100 && !log.contains("/3?pl="); i++) {
            idle(20);
            log = String.join("\n", server.logFrom(mark));
        }
        Matcher display = Pattern.compile("/2\\?tid=27&adid=2701&.*flag=([-0-9_]+)").matcher(log);
        assertTrue(log, display.find());
        assertTrue(log, log.contains("/3?pl=") && log.contains("&flag=" + display.group(1)));
    }

    @Test
    public void withoutTheAdPrivilegeStartUpAsksForNoSplashAdAndGoesHome() throws Exception {
        server.state().setAdsEnabled(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = null;
        for (int i = 0; i < 300 && home == null; i++) {
            idle(100);
            home = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("home was not started", home);
        assertFalse(String.join("\n", server.log()).contains("/apollo/"));
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(10);
    }
}
