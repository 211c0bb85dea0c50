/*
 * Taps each of the five main-screen tiles in turn. Each tap must open the matching screen, and
 * back must return to the main screen. The two arrays are paired by index.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class MainActivityTest extends PhoneTest {

	@Test
	public void eachTileOpensItsScreenAndBackComesHome() {
		startApp();
		int[] tiles = {R.id.main_videolist, R.id.main_findfun, R.id.main_free, R.id.main_myfavor, R.id.main_mecenter};
		Class<?>[] screens = {VideoListActivity.class, FindFunPointActivity.class, FreeActivity.class,
				MyFavorActivity.class, MeCenterActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			tap(tiles[i]);
			assertEquals(screens[i], top().getClass());
			back();
			assertTrue(top() instanceof MainActivity);
		}
	}
}
