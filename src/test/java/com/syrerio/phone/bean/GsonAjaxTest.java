/*
 * Checks how getIdeaBack builds its request URL: the host set gets an http scheme and the action
 * path, and the values follow in the order they were set, form-encoded.
 */
package com.syrerio.phone.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GsonAjaxTest {

	@Test
	public void theUrlIsTheHostThePathAndTheValuesInTheOrderSetEncoded() {
		getIdeaBack idea = new getIdeaBack();
		idea.setUrl("platform.vodsite.example/");
		idea.setUserId("-1");
		idea.setType("BUG");
		idea.setQq(null);
		// The space becomes + and the ampersand %26, so the content cannot split the query; the
		// null QQ set above comes out as an empty qq= value.
		idea.setIdea_content("卡住了 & 跳帧");
		assertEquals("http://platform.vodsite.example/ideaBack.action?userId=-1&type=BUG&qq="
				+ "&idea_content=%E5%8D%A1%E4%BD%8F%E4%BA%86+%26+%E8%B7%B3%E5%B8%A7", idea.getRequestUrl());
	}
}
