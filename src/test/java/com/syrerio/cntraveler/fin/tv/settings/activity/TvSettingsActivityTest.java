/*
 * Robolectric tests of the TV settings screen, which is reached through its intent action rather
 * than a named class. setUp drops any calls and pooled connections left on OkGo's shared client,
 * starts a stub server used as the proxy, and sets a guest user. The main test seeds files in five
 * storage folders and checks the displayed details and cache size. It then clears the cache and
 * checks that every seeded file is gone. Last, it clicks each fault tile in turn and polls the
 * stub server's log until the matching report appears.
 */
package com.syrerio.cntraveler.fin.tv.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.CntUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** The settings screen: what it shows, clearing the cache and the fault reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class TvSettingsActivityTest {

    private static final String ACTION = "com.syrerio.cnt.fin.intent.action.settings.tv";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The OkGo client is shared by the whole process, so calls queued by an earlier test are
        // cancelled here, and its idle connections are evicted so none are reused against this
        // test's new server.
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        server = StubServer.start(0);
        server.setEcho(false);
        server.useAsProxy();
        // Guest id 100123 is what the screen shows as "游客100123" and what each fault report must
        // name.
        UserInfoManager.getInstance().setUserId(100123);
        // These are static fields that outlive a test, so each test starts logged out.
        UserInfoManager.gIsUserLogin = false;
    }

    @After
    public void tearDown() {
        server.stop();
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    @Test
    public void settingsShowInfoClearTheCacheAndSendFaultReports() throws Exception {
        // The app's storage folder is the build's own (EXTERNAL_STORAGE set by the pom), never one
        // of the machine's.
        File storage = new File(CntUtils.getAccessableStorageFolderFile());
        // Canonical paths make a relative or linked form of the same folder compare equal.
        assertEquals(new File("target/storage").getCanonicalPath(), storage.getCanonicalPath());
        Context app = RuntimeEnvironment.getApplication();
        File cnt = new File(storage, "cnt");
        // Files left over from an earlier run would add to the cache size asserted below.
        CntUtils.deleteDir(cnt);
        // The sizes add up to 1024 + 256 + 128 + 64 + 64 = 1536 KB, which the screen shows as
        // "1.50MB".
        File[] cached = {
            fill(new File(app.getFilesDir(), "a.bin"), 1024 * 1024),
            fill(new File(app.getCacheDir(), "b.bin"), 256 * 1024),
            fill(new File(app.getDir("database", 0), "c.bin"), 128 * 1024),
            fill(new File(app.getExternalCacheDir(), "d.bin"), 64 * 1024),
            fill(new File(cnt, "e.bin"), 64 * 1024),
        };

        Activity activity = start();
        // Idling runs the work the screen posted while starting, such as computing the cache size,
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("游客100123", text(activity, R.id.settings_user_name_id));
        assertTrue(text(activity, R.id.settings_time_id).matches("\\d\\d:\\d\\d"));
        assertEquals("版本 1.05（渠道 71991）", text(activity, R.id.settings_version_id));
        assertEquals("1.50MB", text(activity, R.id.cache_size_text_id));

        assertTrue(activity.findViewById(R.id.clear_cache_button_id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0M", text(activity, R.id.cache_size_text_id));
        for (File f : cached) {
            assertFalse(f.getPath(), f.exists());
        }

        // Each tile's fault type is its position plus one, so cannot_play is type 1 and memory is
        // type 6.
        int[] tiles = {R.id.cannot_play_button_id, R.id.playback_break_button_id, R.id.playback_sync_button_id,
            R.id.playback_smooth_button_id, R.id.crash_button_id, R.id.memory_button_id};
        View toast = activity.findViewById(R.id.settings_toast_id);
        for (int type = 1; type <= tiles.length; type++) {
            // Three seconds of looper time must pass before each click, and the toast from the
            // previous click has to be gone by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(View.GONE, toast.getVisibility());
            assertTrue(activity.findViewById(tiles[type - 1]).performClick());
            assertEquals(View.VISIBLE, toast.getVisibility());
            // The trailing space keeps "type 1" from matching a longer number that starts with 1.
            String event = "event: fault report from user 100123: type " + type + " ";
            // The report is sent off the main thread, so each round advances the looper by 10 ms
            // and also sleeps 10 ms of real time; 200 rounds allow about two seconds or more.
            for (int i = 0; i < 200 && !logged(event); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            assertTrue(event, logged(event));
        }
    }

    @Test
    public void loggedInUserIsShownByNickname() {
        // These static fields are read while the activity starts, so they are set first; setUp
        // resets the login flag but not the nickname.
        UserInfoManager.gIsUserLogin = true;
        UserInfoManager.gUserNickName = "旅行者小王";
        UserInfoManager.gUserHeadImgUrl = "";

        Activity activity = start();

        assertEquals("旅行者小王", text(activity, R.id.settings_user_name_id));
    }

    /**
     * The action is limited to the app's own package and exactly one match is required, so the
     * test follows the manifest's mapping of the action to an activity.
     */
    private Activity start() {
        Intent intent = new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        try {
            Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and making it visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * It throws if the id is missing or the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The whole server log is scanned on every call, matching any line that contains the given
     * text.
     */
    private boolean logged(String part) {
        for (String line : server.log()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * setLength gives the file its exact size without writing data. The parent is created first
     * because folders such as cnt were deleted just before.
     */
    private static File fill(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }
}
