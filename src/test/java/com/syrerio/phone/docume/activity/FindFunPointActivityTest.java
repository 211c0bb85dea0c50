/*
 * Covers the fun-point list. Opened with a tag in its extras, it asks the server for that tag's
 * points. A tapped point opens the details screen, carrying flag 1, the qid and the tag. A point
 * once opened shows its seen marker when the list is loaded again.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FindFunPointActivityTest extends PhoneTest {

	@Test
	public void theTagGivenInTheExtrasIsShownAndAPointOpensItsDetails() {
		startApp();
		// The qid is put in as a long, yet the details screen below is expected to receive it as
		// the string "5004".
		open(new Intent(RuntimeEnvironment.getApplication(), FindFunPointActivity.class)
				.putExtra("tagId", 3902L).putExtra("qid", 5004L));
		waitFor(() -> texts().contains("关楼的城砖"));
		assertTrue(log().contains("getFindFunList.action?start=0&end=-1&t1=3902"));

		tap(R.id.movie_name);
		assertTrue(top() instanceof MovieDetailsActivity);
		assertEquals(1, top().getIntent().getIntExtra("flag", 0));
		assertEquals("5004", top().getIntent().getStringExtra("qid"));
		assertEquals(3902L, top().getIntent().getLongExtra("tagId", 0));
		waitFor(() -> texts().contains("每块城砖上都刻着工匠的名字。"));
	}

	@Test
	public void aPointAskedForIsMarkedSeenInTheList() {
		startApp();
		tap(R.id.main_findfun);
		waitFor(() -> texts().contains("会发光的鱼"));
		assertEquals(View.INVISIBLE, ((ListView) find(R.id.findfun_listView)).getChildAt(1)
				.findViewById(R.id.is_seen).getVisibility());

		tap(R.id.movie_name, 2);
		waitFor(() -> texts().contains("深海鱼用光诱捕猎物。"));
		// Two backs leave the details and then the list, so the next tile tap starts a new list
		// that loads again.
		back();
		back();
		tap(R.id.main_findfun);
		// Waiting for three laid-out rows makes the markers readable. Only the second row, the
		// point opened above, now shows its marker.
		waitFor(() -> ((ListView) find(R.id.findfun_listView)).getChildCount() == 3);
		ListView list = (ListView) find(R.id.findfun_listView);
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.is_seen).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.is_seen).getVisibility());
	}
}
