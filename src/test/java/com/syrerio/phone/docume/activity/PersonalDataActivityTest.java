/*
 * Checks the personal data screen for three accounts. An account signed in by number is a free
 * member with id 2004: the complete-info row is shown, the name is gone, and pay opens ordering.
 * An account that pays through the shadowed check shows its name and an end date. An account whose
 * membership ended is shown as such.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.syrerio.Globals;
import com.syrerio.phone.PaidResultChecker;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

public class PersonalDataActivityTest extends PhoneTest {

	@Test
	public void memberStateIdAndTheCompleteAccountRowAndPayOpensOrdering() {
		startApp();
		signIn("13900139000", "sms20240");
		tap(R.id.me_personal);
		waitFor(() -> texts().contains("免费会员"));
		assertEquals("2004", text(R.id.uid));
		assertEquals(View.VISIBLE, top().findViewById(R.id.info_finish).getVisibility());
		assertEquals(View.GONE, top().findViewById(R.id.uname).getVisibility());

		tap(R.id.pay_now_btn);
		assertTrue(top() instanceof OrderServiceActivity);
		assertEquals(9, Globals.playerType);
	}

	@Test
	@Config(shadows = PaidResultChecker.class)
	public void aMemberSeesTheNameAndTheEndDateAndAnEndedMembershipIsShownAsSuch() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_order);
		// Waits until the first plan's bitmap is 360 wide before tapping it.
		waitFor(() -> ((BitmapDrawable) ((ImageView) top().findViewById(R.id.paytype_1)).getDrawable()).getBitmap().getWidth() == 360);
		tap(R.id.paytype_1);
		waitFor(() -> find(R.id.pay_zhifubao) != null);
		tap(R.id.pay_zhifubao);
		waitFor(() -> "支付成功".equals(toast()));
		back();
		tap(R.id.me_personal);
		waitFor(() -> texts().contains("付费会员"));
		assertEquals("docume_user", text(R.id.uname));
		// The end date is today plus thirty days, in year-month-day form, after paying for the
		// first plan.
		assertEquals(LocalDate.now().plusDays(30).toString(), text(R.id.textView5));
		assertFalse(texts().contains("完善信息"));

		back();
		tap(R.id.me_login);
		type(R.id.login_username, "docume_old");
		type(R.id.login_password, "expired2024");
		tap(R.id.login_btn);
		// Waiting on id 2003 as well as the screen makes sure the second account has replaced the
		// first in Globals before its data is opened.
		waitFor(() -> top() instanceof MeCenterActivity && Globals.SyreRioUserId == 2003);
		tap(R.id.me_personal);
		waitFor(() -> texts().contains("过期会员"));
	}
}
