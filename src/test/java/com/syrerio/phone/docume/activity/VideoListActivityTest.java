/*
 * Walks the film list: it checks the tags and first films, then filters by a tag and opens a
 * poster's details.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class VideoListActivityTest extends PhoneTest {

	@Test
	public void tagsThenTheTagsFilmsATagReloadsAndAPosterOpensDetails() {
		startApp();
		tap(R.id.main_videolist);
		waitFor(() -> texts().contains("高原之春"));
		assertTrue(texts().containsAll(java.util.Arrays.asList("自然", "历史", "人文", "科技", "深海微光", "共3集")));

		tap(R.id.tag_name, 4);
		waitFor(() -> texts().contains("芯片之路"));
		assertFalse(texts().contains("高原之春"));
		// Picking the tag re-requests the list with start=0, end=-1 and t1=3904.
		assertTrue(log().contains("getVideoList.action?start=0&end=-1&t1=3904"));

		tap(R.id.movie_image, 2);
		assertTrue(top() instanceof MovieDetailsActivity);
		// Details are opened with videoId 3005 and flag 2.
		assertEquals(3005, top().getIntent().getIntExtra("videoId", 0));
		assertEquals(2, top().getIntent().getIntExtra("flag", 0));
		waitFor(() -> texts().contains("第1集 提纯"));
	}
}
