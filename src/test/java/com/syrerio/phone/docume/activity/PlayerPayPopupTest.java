/*
 * Checks the pay popup that stops playback when a member-only episode is asked for from the
 * player. The helper popup() reaches that state, and each test then takes one way out: the plans,
 * closing, or paying. The popup and the video view are read through static fields of
 * PlayerActivity, so the assertions see whichever player is open.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syrerio.Globals;
import com.syrerio.phone.PaidResultChecker;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class PlayerPayPopupTest extends PhoneTest {

	/** Plays the free-for-now episode 2 of film 3001 from its details, then asks for episode 3 (members only). */
	private void popup() {
		startApp();
		tap(R.id.main_videolist);
		waitFor(() -> find(R.id.movie_image) != null);
		tap(R.id.movie_image, 1);
		waitFor(() -> texts().contains("第2集 迁徙"));
		tap(R.id.movie_name, 2);
		// Playback must have started before anything else is tapped, so the popup can be seen to
		// pause it.
		waitFor(() -> PlayerActivity.vv != null && PlayerActivity.vv.isPlaying());
		// The next-episode button is tapped only once the list beside the player holds its 3
		// entries.
		waitFor(() -> ((android.widget.ListView) top().findViewById(R.id.other)).getCount() == 3);
		tap(R.id.btn_play_next);
		assertTrue(PlayerActivity.payWindow.isShowing());
		assertFalse(PlayerActivity.vv.isPlaying());
	}

	@Test
	public void payNowOrdersTheFirstPlanAndOtherPlansOpenOrderingForThisFilm() {
		popup();
		tap(R.id.paypop_btn);
		waitFor(() -> texts().contains("包月会员 30天"));
		// The plan query goes out for planId=11 with userId=0.
		assertTrue(log().contains("queryPayPlanInfoAjax.action?userId=0&planId=11"));
		// Closes the plan details, so the popup is on top again for the second button.
		tap(R.id.pay_cancle);

		tap(R.id.paypop_other);
		assertTrue(top() instanceof OrderServiceActivity);
		Intent order = top().getIntent();
		// The order screen is opened with flag 2, the film's id 3001 and player 1.
		assertEquals(2, order.getIntExtra("flag", 0));
		assertEquals(3001, order.getIntExtra("videoId", 0));
		assertEquals(1, order.getIntExtra("player", 0));
	}

	@Test
	public void closingThePopupGoesOnPlaying() {
		popup();
		tap(R.id.paypop_close);
		assertFalse(PlayerActivity.payWindow.isShowing());
		assertTrue(PlayerActivity.vv.isPlaying());
	}

	@Test
	@Config(shadows = PaidResultChecker.class)
	public void aPaymentClosesThePopupAndResumesAsAMember() {
		popup();
		tap(R.id.paypop_btn);
		waitFor(() -> find(R.id.pay_zhifubao) != null);
		tap(R.id.pay_zhifubao);
		waitFor(() -> "支付成功".equals(toast()));
		assertFalse(PlayerActivity.payWindow.isShowing());
		assertTrue(PlayerActivity.vv.isPlaying());
		// After the payment, the global user type reads 2.
		assertEquals(2, Globals.syrerioUserType);
	}
}
