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
 * name without the prefix), type:TEXT into the focused field, click:VIEW_ID_NAME, wait:SECONDS.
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

    @Test
    public void run() throws Exception {
        server = StubServer.start(0);
        server.setEcho(false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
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
        if (step.startsWith("type:")) {
            View f = a.getWindow().getDecorView().findFocus();
            if (f instanceof EditText) {
                ((EditText) f).append(step.substring(5));
            } else {
                System.out.println("[host] no text field has focus");
            }
        } else if (step.startsWith("click:")) {
            int id = a.getResources().getIdentifier(step.substring(6), "id", a.getPackageName());
            View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
            if (v == null) {
                System.out.println("[host] no view " + step.substring(6));
            } else {
                v.performClick();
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
                List<String> dialogTexts = new ArrayList<>();
                texts(d.getWindow().getDecorView(), dialogTexts);
                texts.add("dialog: " + dialogTexts);
                f = d.getWindow().getDecorView().findFocus();
            }
            System.out.println("texts: " + texts);
            System.out.println("focused: " + describe(f));
            File dir = new File("target/host");
            dir.mkdirs();
            File png = new File(dir, String.format("step-%02d.png", shot++));
            if (decor.getWidth() > 0 && decor.getHeight() > 0) {
                Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                decor.draw(canvas);
                if (d != null) {
                    View dd = d.getWindow().getDecorView();
                    canvas.drawColor(0x99000000);
                    canvas.translate((decor.getWidth() - dd.getWidth()) / 2f, (decor.getHeight() - dd.getHeight()) / 2f);
                    dd.draw(canvas);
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
