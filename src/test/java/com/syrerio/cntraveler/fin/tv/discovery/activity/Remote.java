package com.syrerio.cntraveler.fin.tv.discovery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import okhttp3.Dispatcher;
import stubserver.StubServer;

/** Drives a screen as the remote and the system would: start by intent action, keys, settling. */
final class Remote {

    private final StubServer server;

    Remote(StubServer server) {
        this.server = server;
    }

    /** Starts the activity the intent resolves to, as the system would, and lets it load. */
    @SuppressWarnings("unchecked")
    <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        Class<T> type = (Class<T>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /**
     * Runs the main looper until no request runs and the backend has been quiet for a while. The
     * clock only moves while no request runs, so timed views (toasts) don't age with a slow host.
     */
    void settle() throws InterruptedException {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        int seen = -1;
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 8; i++) {
            boolean busy = calls.runningCallsCount() > 0;
            if (busy) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            Thread.sleep(40);
            int n = server.logSize();
            quiet = (n == seen && !busy) ? quiet + 1 : 0;
            seen = n;
        }
    }

    /** A remote key press: down, the focus move the view root makes when nothing took it, up. */
    void key(Activity a, int code) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        if (!a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
            int dir = 0;
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
                case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
                default: break;
            }
            View focused = a.getWindow().getDecorView().findFocus();
            View next = (dir == 0 || focused == null) ? null : focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        settle();
    }

    /** The backend log lines since {@code from} that contain {@code part}. */
    long count(int from, String part) {
        return server.logFrom(from).stream().filter(l -> l.contains(part)).count();
    }
}
