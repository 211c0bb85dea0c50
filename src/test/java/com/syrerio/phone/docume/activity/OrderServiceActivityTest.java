/*
 * Exercises the ordering screen. Plan images load, and a chosen plan fetches its order away from
 * the main thread. An Alipay attempt that comes back unpaid leaves the user type as it was, and
 * the payment check reads the user back from the server. With PaidResultChecker installed a
 * payment counts as made: a guest's payment creates a paid account that still needs completing,
 * and back returns to whichever screen opened ordering.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.syrerio.Globals;
import com.syrerio.phone.PaidResultChecker;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderServiceActivityTest extends PhoneTest {

	/**
	 * The lekandata preferences, where the app stores the user id and type.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE);
	}

	/**
	 * Pixel width of the bitmap an image view shows; before a plan is tapped, the tests wait until
	 * its image is 360 wide.
	 */
	private int width(int id) {
		return ((BitmapDrawable) ((ImageView) top().findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void plansAPlansOrderAlipayAnswersUnpaidAndTheCheckReadsTheUserBack() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_order);
		// Waits for the third plan's image before tapping the second plan.
		waitFor(() -> width(R.id.paytype_3) == 360);

		tap(R.id.paytype_2);
		waitFor(() -> texts().contains("季度会员 90天"));
		tap(R.id.pay_zhifubao);
		// Alipay answers unpaid here, so the user type stays 1, as asserted below.
		waitFor(() -> toast() != null && toast().startsWith("支付未完成"));
		assertTrue(log().contains("unpaid"));
		assertEquals(1, Globals.syrerioUserType);
		tap(R.id.pay_cancle);

		// Removing the stored id lets the check's effect be seen: afterwards the preferences hold
		// 2001 again, read back from the server.
		prefs().edit().remove("syreRioUserId").commit();
		tap(R.id.paycheck);
		waitFor(() -> "验证成功".equals(toast()));
		assertEquals(2001, prefs().getLong("syreRioUserId", -1));
		assertEquals(1, prefs().getInt("syrerioUserType", 0));
	}

	/** The order is asked for away from the UI thread, where a device forbids the network. */
	@Test
	public void aPlansOrderIsNotAskedForOnTheMainThread() {
		// The default selector is kept so that every lookup can be passed on to it, and so it can
		// be put back in finally.
		final ProxySelector system = ProxySelector.getDefault();
		final List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// A URL connection asks the default selector for its proxy. For each plan-order
				// request, this records whether it ran on the main looper's thread.
				if (uri.getPath().startsWith("/queryPayPlanInfoAjax")) {
					onMainThread.add(Looper.getMainLooper().isCurrentThread());
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		try {
			startApp();
			tap(R.id.main_order);
			waitFor(() -> width(R.id.paytype_1) == 360);
			tap(R.id.paytype_1);
			waitFor(() -> texts().contains("包月会员 30天"));
			// Exactly one plan-order request was seen, and it was not on the main thread.
			assertEquals(Arrays.asList(false), onMainThread);
		} finally {
			// Restored even when an assertion fails, so later tests in the same JVM get the normal
			// selector.
			ProxySelector.setDefault(system);
		}
	}

	@Test
	public void aDeviceWithoutAccountHasNoPaymentToCheck() {
		startApp();
		tap(R.id.main_order);
		// A device with no account gets the no-user toast from the check, and the id stays -1.
		tap(R.id.paycheck);
		waitFor(() -> "没有用户信息".equals(toast()));
		assertEquals(-1, Globals.SyreRioUserId);
	}

	@Test
	@Config(shadows = PaidResultChecker.class)
	public void aPaymentMadeWithoutAccountMakesAMemberAccountThatStillNeedsCompleting() {
		startApp();
		tap(R.id.main_order);
		waitFor(() -> width(R.id.paytype_1) == 360);
		tap(R.id.paytype_1);
		waitFor(() -> find(R.id.pay_zhifubao) != null);
		tap(R.id.pay_zhifubao);
		waitFor(() -> "支付成功".equals(toast()));

		// The payment set the global type to 2 and made a new user with an id above 2004. Both
		// values are also saved in the preferences.
		assertEquals(2, Globals.syrerioUserType);
		long userId = Globals.SyreRioUserId;
		assertTrue(userId > 2004);
		assertEquals(userId, prefs().getLong("syreRioUserId", -1));
		assertEquals(2, prefs().getInt("syrerioUserType", 0));

		// From ordering back to the main screen; the personal screen must then show the
		// complete-info row and the paid-member text.
		back();
		tap(R.id.main_mecenter);
		tap(R.id.me_personal);
		waitFor(() -> texts().contains("完善信息"));
		assertTrue(texts().contains("付费会员"));
	}

	@Test
	@Config(shadows = PaidResultChecker.class)
	public void backGoesWhereOrderingWasOpenedFrom() {
		startApp();
		tap(R.id.main_order);
		// Ordering opened from the main screen returns there on back.
		back();
		assertTrue("from the main screen", top() instanceof MainActivity);

		signIn("docume_user", "watch2024");
		tap(R.id.me_order);
		back();
		assertTrue("from the account centre", top() instanceof MeCenterActivity);

		tap(R.id.me_personal);
		waitFor(() -> texts().contains("免费会员"));
		tap(R.id.pay_now_btn);
		// The screen's own back button, on ordering opened from personal data, returns to personal
		// data.
		tap(R.id.back);
		assertTrue("from personal data", top() instanceof PersonalDataActivity);

		open(new Intent(top(), MovieDetailsActivity.class).putExtra("flag", 2).putExtra("videoId", 3003));
		waitFor(() -> texts().contains("第1集 出关"));
		open(new Intent(top(), OrderServiceActivity.class).putExtra("flag", 2).putExtra("videoId", 3003));
		waitFor(() -> width(R.id.paytype_1) == 360);
		tap(R.id.paytype_1);
		waitFor(() -> find(R.id.pay_zhifubao) != null);
		tap(R.id.pay_zhifubao);
		waitFor(() -> "支付成功".equals(toast()));
		// After payment, back from ordering opened over the details of film 3003 must show a
		// details screen for 3003 whose intent has no player extra.
		back();
		assertTrue("a member goes back to fresh details", top() instanceof MovieDetailsActivity);
		assertEquals(3003, top().getIntent().getIntExtra("videoId", 0));
		assertFalse(top().getIntent().hasExtra("player"));
	}
}
