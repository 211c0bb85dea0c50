package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's start command (not a test): starts the backend stand-in, then the app under
 * Robolectric at 1920x1080, from its launcher or from a named activity or intent action, and plays
 * the given steps. Run through ./start (see README); arguments come in the system property
 * "host.args":
 *   [--activity CLASS | --action ACTION] [--extra NAME=[int:|long:|bool:]VALUE ...] STEP ...
 * Steps: remote keys by name (DPAD_UP, DPAD_CENTER, BACK, MENU, MEDIA_PLAY_PAUSE, any KEYCODE_
 * name without the prefix), type:TEXT into the focused field, click:VIEW_ID_NAME (a tap, also in the
 * screen's dialogs and popups; click:VIEW_ID_NAME@N taps the N-th, e.g. a list row), wait:SECONDS,
 * sms:MOBILE (types the SMS code the backend stand-in last issued for that number), launch (starts
 * the app again from its launcher, its stored data kept).
 * After the start and after each step it prints the foreground activity, its visible texts and
 * the focused view, writes target/host/step-N.png and shows what the backend stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private StubServer server;
    private int logShown = 0;
    private int shot = 0;
    private int toastsShown = 0;

    @Test
    public void run() throws Exception {
        server = StubServer.start(0);
        server.setEcho(false);
        server.useAsProxy();
        try {
            List<String> args = split(System.getProperty("host.args", ""));
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            int i = 0;
            List<String> steps = new ArrayList<>();
            String activity = null;
            while (i < args.size()) {
                String a = args.get(i++);
                if (a.equals("--activity")) {
                    activity = args.get(i++);
                    intent = new Intent();
                } else if (a.equals("--action")) {
                    intent = new Intent(args.get(i++));
                } else if (a.equals("--extra")) {
                    putExtra(intent, args.get(i++));
                } else if (a.equals("--steps")) {
                    steps.addAll(split(new String(java.nio.file.Files.readAllBytes(new File(args.get(i++)).toPath()), "UTF-8")));
                } else {
                    steps.add(a);
                }
            }
            if (activity != null) {
                intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
            }
            // A TV is driven by its remote: its windows are not in touch mode, so views that are
            // focusable (not only in touch mode) take focus, as on the device.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            open(intent);
            report("start");
            for (String step : steps) {
                play(step);
                report(step);
            }
        } finally {
            server.stop();
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String t : s.trim().split("\\s+")) {
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    private static void putExtra(Intent intent, String spec) {
        int eq = spec.indexOf('=');
        String name = spec.substring(0, eq);
        String value = spec.substring(eq + 1);
        if (value.startsWith("int:")) {
            intent.putExtra(name, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("long:")) {
            intent.putExtra(name, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(name, Boolean.parseBoolean(value.substring(5)));
        } else {
            intent.putExtra(name, value);
        }
    }

    /** Starts the activity that the intent resolves to, as the system would. */
    private void open(Intent intent) throws Exception {
        String cls;
        if (intent.getComponent() != null) {
            cls = intent.getComponent().getClassName();
        } else {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                System.out.println("[host] nothing handles " + intent);
                return;
            }
            cls = found.get(0).activityInfo.name;
        }
        if (!stack.isEmpty()) {
            stack.peek().windowFocusChanged(false).pause().stop();
        }
        Class<? extends Activity> type = Class.forName(cls).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        stack.push(c);
        c.setup();
        // The window gets the focus once it shows, as the system gives it.
        c.windowFocusChanged(true);
        System.out.println("[host] started " + cls);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void play(String step) throws Exception {
        if (step.equals("launch")) {
            launch();
            return;
        }
        Activity a = top();
        if (a == null) {
            return;
        }
        if (step.startsWith("wait:")) {
            long ms = (long) (Double.parseDouble(step.substring(5)) * 1000);
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                settleBackground();
                follow();
            }
            return;
        }
        if (step.startsWith("type:") || step.startsWith("sms:")) {
            String text = step.startsWith("sms:") ? server.state().lastSmsCode(step.substring(4)) : step.substring(5);
            View f = a.getWindow().getDecorView().findFocus();
            if (text == null) {
                System.out.println("[host] no SMS code issued for " + step.substring(4));
            } else if (f instanceof EditText) {
                ((EditText) f).append(text);
            } else {
                System.out.println("[host] no text field has focus");
            }
        } else if (step.startsWith("click:")) {
            // click:ID taps the first shown view with that id, click:ID@N the N-th (list rows).
            String name = step.substring(6);
            int nth = 1;
            if (name.contains("@")) {
                nth = Integer.parseInt(name.substring(name.indexOf('@') + 1));
                name = name.substring(0, name.indexOf('@'));
            }
            int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
            if (id == 0) {
                id = a.getResources().getIdentifier(name, "id", "android");
            }
            List<View> found = new ArrayList<>();
            for (View root : windows(a)) {
                if (id != 0) {
                    withId(root, id, found);
                }
            }
            View v = found.size() >= nth ? found.get(nth - 1) : null;
            if (v == null) {
                System.out.println("[host] no view " + step.substring(6));
            } else {
                tap(v);
            }
        } else {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + step);
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                System.out.println("[host] unknown step " + step);
                return;
            }
            key(a, code);
        }
        settle();
    }

    /**
     * Starts the app again from its launcher, as after quitting: the open screens close, stored
     * data (preferences, databases, files) stays. A new process would read the splash ad saved at
     * the last start and the home page's channels afresh, so the singletons that hold them go.
     */
    private void launch() throws Exception {
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> c = stack.pop();
            c.get().finish();
            (top ? c.windowFocusChanged(false).pause().stop() : c).destroy();
        }
        java.lang.reflect.Field loader = com.syrerio.cntraveler.fin.common.adv.TvSplashImageLoader.class.getDeclaredField("mInstance");
        loader.setAccessible(true);
        loader.set(null, null);
        com.syrerio.cntraveler.fin.tv.database.HomePageDataManager.destroy();
        open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        settle();
    }

    /** The top activity's windows, topmost first: its dialogs and popups, then its own. */
    private static List<View> windows(Activity a) {
        List<View> out = new ArrayList<>();
        List<View> all = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            android.content.Context c = root.getContext();
            while (c != a && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == a && root.isShown() && root != a.getWindow().getDecorView()) {
                out.add(root);
            }
        }
        out.add(a.getWindow().getDecorView());
        return out;
    }

    private static void withId(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                withId(g.getChildAt(i), id, out);
            }
        }
    }

    /** A touch on the middle of v (down, then up) through its window, as a finger gives it. */
    private static void tap(View v) {
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            v.performClick();
            return;
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A remote key press: down then up, with D-pad focus moves as the view root makes them. */
    private void key(Activity a, int code) {
        // A key leaves touch mode, as the view root does for key input (NATIVE graphics starts the
        // window in touch mode, where nextFocus links skip views not focusable in touch mode).
        View decor = a.getWindow().getDecorView();
        if (decor.isInTouchMode()) {
            View current = decor.findFocus();
            (current != null ? current : decor).requestFocusFromTouch();
        }
        long now = android.os.SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0);
        KeyEvent up = new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0);
        // a showing dialog has the keys, as its window is on top
        Dialog d = dialog();
        leaveTouchMode(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView());
        if (!(d != null ? d.dispatchKeyEvent(down) : a.dispatchKeyEvent(down))) {
            int dir = 0;
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP: dir = View.FOCUS_UP; break;
                case KeyEvent.KEYCODE_DPAD_DOWN: dir = View.FOCUS_DOWN; break;
                case KeyEvent.KEYCODE_DPAD_LEFT: dir = View.FOCUS_LEFT; break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: dir = View.FOCUS_RIGHT; break;
                default: break;
            }
            View focused = (d != null ? d.getWindow() : a.getWindow()).getDecorView().findFocus();
            if (dir != 0 && focused != null) {
                View next = focused.focusSearch(dir);
                if (next != null) {
                    next.requestFocus(dir);
                }
            }
        }
        if (d != null) {
            d.dispatchKeyEvent(up);
        } else {
            a.dispatchKeyEvent(up);
        }
    }

    /** The dialog showing on top of the app, or null. */
    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A remote key takes the window out of touch mode, as on a device (lists then show their selection). */
    private static void leaveTouchMode(View decor) {
        try {
            Object root = decor.getViewRootImpl();
            java.lang.reflect.Method ensure = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
            ensure.setAccessible(true);
            ensure.invoke(root, false);
        } catch (Exception e) {
            System.out.println("[host] cannot leave touch mode: " + e);
        }
    }

    /** Lets the app settle: main looper idled, background requests finished, starts followed. */
    private void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            settleBackground();
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }
    }

    private void settleBackground() throws InterruptedException {
        int quiet = 0;
        int seen = server.log().size();
        for (int i = 0; i < 40 && quiet < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            int n = server.log().size();
            boolean busy = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            quiet = n == seen && !busy ? quiet + 1 : 0;
            seen = n;
        }
    }

    /** Follows activities that were started, and drops finished ones. */
    private void follow() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                Intent i = shadowOf(c.get()).getNextStartedActivity();
                if (i != null) {
                    next = i;
                    break;
                }
            }
            if (next == null) {
                next = app.getNextStartedActivity();
            }
            if (next != null) {
                open(next);
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.windowFocusChanged(false).pause().stop().destroy();
                System.out.println("[host] finished " + done.get().getClass().getName());
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume().windowFocusChanged(true);
                }
                changed = true;
            }
            // Activities below the top that finished themselves are dropped too.
            List<ActivityController<? extends Activity>> gone = new ArrayList<>();
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().isFinishing()) {
                    gone.add(c);
                }
            }
            for (ActivityController<? extends Activity> c : gone) {
                stack.remove(c);
                c.destroy();
            }
        }
    }

    private void report(String step) throws Exception {
        Activity a = top();
        System.out.println();
        System.out.println("=== after " + step + " ===");
        if (a == null) {
            System.out.println("[host] the app has quit");
        } else {
            View decor = a.getWindow().getDecorView();
            View f = decor.findFocus();
            System.out.println("activity: " + a.getClass().getName());
            List<String> texts = new ArrayList<>();
            texts(decor, texts);
            Dialog d = dialog();
            if (d != null) {
                f = d.getWindow().getDecorView().findFocus();
            }
            System.out.println("texts: " + texts);
            System.out.println("focused: " + describe(f));
            for (View w : windows(a)) {
                if (w != decor) {
                    List<String> wt = new ArrayList<>();
                    texts(w, wt);
                    System.out.println("window: " + wt);
                }
            }
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            if (toasts > toastsShown) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            toastsShown = toasts;
            File dir = new File("target/host");
            dir.mkdirs();
            File png = new File(dir, String.format("step-%02d.png", shot++));
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                decor.draw(canvas);
                List<View> ws = windows(a);
                for (int k = ws.size() - 2; k >= 0; k--) {
                    View w = ws.get(k);
                    android.graphics.Rect at = new android.graphics.Rect();
                    android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) w.getLayoutParams();
                    android.view.Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(),
                            new android.graphics.Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
                    canvas.save();
                    canvas.translate(at.left, at.top);
                    w.draw(canvas);
                    canvas.restore();
                }
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: " + png.getPath());
            }
        }
        List<String> log = server.log();
        for (int i = logShown; i < log.size(); i++) {
            System.out.println("[server] " + log.get(i));
        }
        logShown = log.size();
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    private static String describe(View v) {
        if (v == null) {
            return "none";
        }
        String id = "no id";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "#" + Integer.toHexString(v.getId());
            }
        }
        return v.getClass().getSimpleName() + " " + id;
    }
}
