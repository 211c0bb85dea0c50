/*
 * Checks the details screen. A film picked in the library lists its episodes, and tapping the
 * second starts the player with the film id, episode number, start time 0 and flags. A
 * members-only episode sends a guest to login and a signed-in user to ordering.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class MovieDetailsActivityTest extends PhoneTest {

	@Test
	public void aFilmsEpisodesAreListedAndOneStartsThePlayer() {
		startApp();
		tap(R.id.main_videolist);
		waitFor(() -> texts().contains("高原之春"));
		tap(R.id.movie_image, 1);
		waitFor(() -> texts().contains("第3集 新生"));
		assertTrue(texts().containsAll(java.util.Arrays.asList("高原之春", "第1集 融雪", "25:00", "第2集 迁徙")));

		tap(R.id.movie_name, 2);
		assertTrue(top() instanceof PlayerActivity);
		Intent play = top().getIntent();
		assertEquals("3001", play.getStringExtra("movieId"));
		assertEquals("2", play.getStringExtra("movieIdx"));
		assertEquals("0", play.getStringExtra("startTime"));
		assertEquals(1, play.getIntExtra("FLAG", 0));
		assertEquals(2, play.getIntExtra("qflag", 0));
	}

	@Test
	public void aMembersOnlyEpisodeSendsAGuestToLoginAndAUserToOrdering() {
		startApp();
		// Opens the details directly with flag 2 for video 3003, whose play button the test
		// expects to be members-only.
		open(new Intent(top(), MovieDetailsActivity.class).putExtra("flag", 2).putExtra("videoId", 3003));
		waitFor(() -> texts().contains("第1集 出关"));
		tap(R.id.details_play);
		assertTrue(top() instanceof LoginActivity);
		assertEquals(1, top().getIntent().getIntExtra("player", 0));
		back();

		// Setting the global user id alone is enough for the details screen to treat the user as
		// signed in; no login request is made.
		com.syrerio.Globals.SyreRioUserId = 2001;
		tap(R.id.details_play);
		assertTrue(top() instanceof OrderServiceActivity);
		assertEquals(3003, top().getIntent().getIntExtra("videoId", 0));
	}
}
