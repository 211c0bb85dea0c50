/*
 * Drives the feedback screen reached from the account centre. A valid message in the bug category
 * reaches the server and returns to the account centre. Each invalid field is refused with its own
 * toast before any request is sent.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class IdeaBackActivityTest extends PhoneTest {

	/**
	 * Types the three fields in order and taps save; the caller checks the toast that follows.
	 */
	private void send(String content, String qq, String email) {
		type(R.id.idea, content);
		type(R.id.qq, qq);
		type(R.id.email, email);
		tap(R.id.save_btn);
	}

	@Test
	public void feedbackWithItsCategoryArrivesAndReturnsToTheAccountCentre() {
		startApp();
		tap(R.id.main_mecenter);
		tap(R.id.me_ideaback);
		tap(R.id.bug_btn);
		send("播放到一半会卡住", "123456789", "");
		waitFor(() -> top() instanceof MeCenterActivity);
		assertEquals("发送成功!", toast());
		assertTrue(log().contains("phone feedback from user -1 (BUG, QQ 123456789): 播放到一半会卡住"));
	}

	@Test
	public void eachFieldIsCheckedBeforeSendingAndARefusalIsShown() {
		startApp();
		tap(R.id.main_mecenter);
		tap(R.id.me_ideaback);
		// 91 copies of one character, one more than the 90 the refusal toast names.
		String longText = new String(new char[91]).replace('\0', '长');
		String[][] cases = {
			{"", "123456789", "", "内容不能为空"},
			{longText, "123456789", "", "内容最多90字符"},
			{"很好看", "", "", "QQ号码不能为空"},
			{"很好看", "1234", "", "QQ号码格式不正确"},
			{"很好看", "123456789", "me@", "邮箱格式不正确"},
		};
		for (String[] c : cases) {
			send(c[0], c[1], c[2]);
			assertEquals(c[3], toast());
		}
		// None of the five refused cases sent a request to the server.
		assertFalse(log().contains("ideaBack"));

		// This value gets past the checks above, but the send fails and the screen stays open.
		send("很好看", "qq-abcde", "");
		waitFor(() -> "发送失败!".equals(toast()));
		assertTrue(top() instanceof IdeaBackActivity);
	}
}
