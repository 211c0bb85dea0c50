/*
 * Covers the favourites screen. A signed-in account lists its favourites, and the heart removes
 * one at the server, after which the list reloads without it. A guest gets the empty hint. Posters
 * open the player for a playable episode and ordering for a members-only one.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syrerio.Globals;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class MyFavorActivityTest extends PhoneTest {

	@Test
	public void theAccountsFavouritesAndTheHeartCancelsOneAndReloads() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_myfavor);
		waitFor(() -> texts().contains("古道驼铃 第1集 出关"));
		assertTrue(texts().contains("高原之春 第1集 融雪"));

		tap(R.id.myfavor_col, 1);
		waitFor(() -> !texts().contains("古道驼铃 第1集 出关"));
		assertEquals("取消成功!", toast());
		assertTrue(texts().contains("高原之春 第1集 融雪"));
		// The server log confirms the removal was for episode 1 of film 3003, for user 2001.
		assertTrue(log().contains("removed 3003:1 for 2001"));
	}

	@Test
	public void aGuestSeesTheEmptyHint() {
		startApp();
		tap(R.id.main_myfavor);
		// For a guest the load is over once the progress bar is no longer shown.
		waitFor(() -> find(R.id.progressBar) == null);
		assertEquals(View.VISIBLE, top().findViewById(R.id.myfavor_default).getVisibility());
	}

	@Test
	public void aPosterPlaysWhenPlayableElseOrderingAndOrderingComesBackHere() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_myfavor);
		waitFor(() -> texts().contains("古道驼铃 第1集 出关"));

		tap(R.id.movie_image, 2);
		assertTrue(top() instanceof PlayerActivity);
		assertEquals("3001", top().getIntent().getStringExtra("movieId"));
		back();
		assertTrue(top() instanceof MyFavorActivity);

		// The first poster is the members-only episode; the ordering screen it opens carries
		// player 1.
		tap(R.id.movie_image, 1);
		assertTrue("a members-only episode opens ordering", top() instanceof OrderServiceActivity);
		assertEquals(1, top().getIntent().getIntExtra("player", 0));
		Activity order = top();
		back();
		// Back finishes the ordering screen, while the favourites screen below stays and is not
		// finishing.
		assertTrue(order.isFinishing());
		assertTrue(top() instanceof MyFavorActivity);
		assertFalse(top().isFinishing());
		assertEquals(5, Globals.playerType);
	}
}
