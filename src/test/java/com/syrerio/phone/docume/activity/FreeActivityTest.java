/*
 * Opens the free-episodes screen from the main screen and checks the first episode's rating,
 * category and expiry texts. An episode whose free period ended must be absent. The first play
 * button must start the player on film 3001, episode 2, and request its low-quality stream.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class FreeActivityTest extends PhoneTest {

	@Test
	public void runningFreeEpisodesWithRatingCategoryAndExpiryAndPlayStartsThePlayer() {
		startApp();
		tap(R.id.main_free);
		waitFor(() -> texts().contains("高原之春 第2集 迁徙"));
		// The rating is expected as two separate texts, "9." and "0".
		assertTrue(texts().containsAll(java.util.Arrays.asList("9.", "0", "分类：自然", "限免时间：2099-12-31",
				"手艺人 第1集 竹编", "分类：人文")));
		assertFalse("an ended free period is not listed", texts().contains("古道驼铃 第1集 出关"));

		tap(R.id.free_play_btn_img, 1);
		assertTrue(top() instanceof PlayerActivity);
		assertEquals("3001", top().getIntent().getStringExtra("movieId"));
		assertEquals("2", top().getIntent().getStringExtra("movieIdx"));
		waitFor(() -> log().contains("/docume/3001/2/cn/video.ssm/low.m3u8"));
	}
}
