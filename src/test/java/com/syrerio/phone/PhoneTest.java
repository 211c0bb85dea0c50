package com.syrerio.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.syrerio.Globals;
import com.syrerio.phone.docume.activity.FindFunPointActivity;
import com.syrerio.phone.docume.activity.MainActivity;
import com.syrerio.phone.docume.activity.MeCenterActivity;
import com.syrerio.phone.docume.activity.MovieDetailsActivity;
import com.syrerio.phone.docume.activity.MyFavorActivity;
import com.syrerio.phone.docume.activity.PlayerActivity;
import com.syrerio.phone.docume.activity.VideoListActivity;
import com.syrerio.phone.docume.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the phone screens' tests: the backend stand-in runs for each test, and the screens are
 * driven as the system would: activities that are started get built on top, finished ones are
 * dropped and the one below resumes; taps are touches on the middle of a view, also in the top
 * screen's dialogs and popups. The app's statics (user, hosts, back routing) start afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	protected StubServer server;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		server.setEcho(false);
		server.useAsProxy();
		Globals.SyreRioUserId = -1;
		Globals.syrerioUserType = 1;
		Globals.playerType = 0;
		Globals.USER_STATUS = 0;
		Globals.seek = 0;
		Globals.flag = 0;
		Globals.vid = 0;
		Globals.qid = "0";
		WelcomeActivity.COOKIE = null;
		MovieDetailsActivity.instance = null;
		FindFunPointActivity.instance = null;
		VideoListActivity.instance = null;
		MyFavorActivity.instance = null;
		PlayerActivity.instance = null;
		PlayerActivity.payWindow = null;
		PlayerActivity.vv = null;
		PlayerActivity.btn_play_pause = null;
	}

	@After
	public void stopServer() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop();
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		server.stop();
	}

	/** Start-up from the splash screen to the main screen. */
	protected MainActivity startApp() {
		open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		waitFor(() -> top() instanceof MainActivity);
		return (MainActivity) top();
	}

	/** Starts a screen as the system would, on top of the current one. */
	protected Activity open(Intent intent) {
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
			stack.push(c);
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return top();
	}

	protected Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** Runs the main looper, background requests and screen changes until cond holds (10 s at most). */
	protected void waitFor(BooleanSupplier cond) {
		// Generous: a loaded machine may run the requests of several screens one after another.
		waitFor(cond, 20000);
	}

	/** As waitFor(cond), for up to ms of real time (the player reports progress every 10 s). */
	protected void waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		settle();
		while (!cond.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
			settle();
		}
	}

	/** Lets the app's clock run for ms (main looper and background work). */
	protected void pass(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(5);
			settle();
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Idles the main looper and follows started and finished screens. */
	protected void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		boolean changed = true;
		while (changed) {
			changed = false;
			Intent next = null;
			for (ActivityController<? extends Activity> c : stack) {
				next = shadowOf(c.get()).getNextStartedActivity();
				if (next != null) {
					break;
				}
			}
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null) {
				open(next);
				changed = true;
			}
			while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().resume();
				}
				changed = true;
			}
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
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The top screen's windows, topmost first: its dialogs and popups, then its own. */
	protected List<View> windows() {
		Activity a = top();
		List<View> out = new ArrayList<>();
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		for (int i = all.size() - 1; i >= 0; i--) {
			View root = all.get(i);
			Context c = root.getContext();
			while (c != a && c instanceof ContextWrapper) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			if (c == a && root.isShown() && root != a.getWindow().getDecorView()) {
				out.add(root);
			}
		}
		out.add(a.getWindow().getDecorView());
		return out;
	}

	/** The n-th (from 1) shown view with the id in the top screen's windows, or null. */
	protected View find(int id, int n) {
		List<View> found = new ArrayList<>();
		for (View root : windows()) {
			collect(root, id, found);
		}
		return found.size() >= n ? found.get(n - 1) : null;
	}

	protected View find(int id) {
		return find(id, 1);
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** A finger tap on the n-th shown view with the id; then the app settles. */
	protected void tap(int id, int n) {
		// A frame first, so a list whose data just changed has laid it out and takes touches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View v = find(id, n);
		assertNotNull("no view to tap", v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.getRootView().dispatchTouchEvent(down);
		v.getRootView().dispatchTouchEvent(up);
		// A list performs its item click once the pressed state has shown.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			settle();
		}
	}

	protected void tap(int id) {
		tap(id, 1);
	}

	/** Taps the field, then types the text into it. */
	protected void type(int id, String text) {
		tap(id);
		((EditText) find(id)).setText(text);
	}

	protected void back() {
		Activity a = top();
		long now = SystemClock.uptimeMillis();
		a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		settle();
	}

	/** Every text shown in the top screen's windows. */
	protected List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View w : windows()) {
			texts(w, out);
		}
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	protected String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The backend's log as one text. */
	protected String log() {
		return String.join("\n", server.log());
	}

	/** Signs in on the login screen reached from the account centre; ends on the account centre. */
	protected void signIn(String name, String password) {
		tap(com.syrerio.phone.docume.activity.R.id.main_mecenter);
		tap(com.syrerio.phone.docume.activity.R.id.me_login);
		type(com.syrerio.phone.docume.activity.R.id.login_username, name);
		type(com.syrerio.phone.docume.activity.R.id.login_password, password);
		tap(com.syrerio.phone.docume.activity.R.id.login_btn);
		waitFor(() -> top() instanceof MeCenterActivity);
	}
}
