package com.syrerio.cntraveler.fin.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherStartsSplashScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        assertEquals(SplashActivity.class, activity.getClass());
        View start = activity.findViewById(R.id.splash_start_image_id);
        assertNotNull(start);
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    @Test
    public void startupReachesHomeWithServedHostsAndGuestUser() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        Intent home = null;
        for (int i = 0; i < 300 && home == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            home = shadowOf(splash).getNextStartedActivity();
        }

        assertNotNull("home was not started", home);
        assertTrue(splash.isFinishing());
        controller.pause();
        assertEquals("com.syrerio.cnt.fin.intent.action.home.tv", home.getAction());
        JsonObject catalog = JsonParser.parseReader(new FileReader("stubs/server/catalog.json")).getAsJsonObject();
        JsonObject hosts = catalog.getAsJsonObject("hosts");
        assertEquals(hosts.get("res").getAsString(), Globals.gVogueResUrl);
        assertEquals(hosts.get("account").getAsString(), Globals.gVogueAccountUrl);
        Matcher guest = Pattern.compile("guest user (\\d+) created").matcher(String.join("\n", server.log()));
        assertTrue(guest.find());
        assertEquals(Long.parseLong(guest.group(1)), UserInfoManager.gUserId);
        assertEquals(UserInfoManager.gUserId, RuntimeEnvironment.getApplication()
                .getSharedPreferences("lekandata", Context.MODE_PRIVATE).getLong("syreRioUserId", -1));
    }

    @Test
    public void withoutNetworkSplashShowsTheInfoDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
