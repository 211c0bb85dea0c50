/*
 * Drives the password change screen after a sign-in. A valid change returns to the account centre,
 * and the new password then signs in. Each refusal from the server leaves the screen open and
 * shows its own toast.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;

public class ChangePassWordActivityTest extends PhoneTest {

	/**
	 * Fills the three fields in order and taps save. The answer arrives later, so callers wait on
	 * a toast or a screen change.
	 */
	private void change(String old, String password, String confirm) {
		type(R.id.old_password, old);
		type(R.id.new_password, password);
		type(R.id.sure_password, confirm);
		tap(R.id.save_btn);
	}

	@Test
	public void aChangedPasswordReturnsToTheAccountCentreAndSignsInAfterwards() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_change_password);
		change("watch2024", "newpass88", "newpass88");
		waitFor(() -> top() instanceof MeCenterActivity);
		assertEquals("修改成功!", toast());

		tap(R.id.me_login);
		type(R.id.login_username, "docume_user");
		type(R.id.login_password, "newpass88");
		tap(R.id.login_btn);
		waitFor(() -> "登录成功".equals(toast()));
	}

	@Test
	public void theServersRefusalsBecomeTheirToasts() {
		startApp();
		signIn("docume_user", "watch2024");
		tap(R.id.me_change_password);
		String[][] cases = {
			{"wrong-old", "newpass88", "newpass88", "密码错误!"},
			{"watch2024", "abc", "abc", "密码长度错误!"},
			{"watch2024", "newpass88", "newpass89", "密码输入不一致!"},
			{"watch2024", "", "", "密码为空!"},
		};
		for (String[] c : cases) {
			// Taking the log size before each attempt makes the wait need a new request, so the
			// toast left by the previous case cannot satisfy it.
			int before = server.logSize();
			change(c[0], c[1], c[2]);
			waitFor(() -> server.logSize() > before && c[3].equals(toast()));
			assertTrue(top() instanceof ChangePassWordActivity);
		}
	}
}
