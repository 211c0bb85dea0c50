/*
 * Signs in through the account centre and checks what is kept. The user id and type land in the
 * lekandata preferences, and the account centre shows them. The password must appear in no log
 * message. An empty name or a wrong password keeps the login screen and stores no user.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrerio.Globals;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class LoginActivityTest extends PhoneTest {

	/**
	 * The preferences file the app keeps its user in; the tests read it to see what a sign-in
	 * stored.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE);
	}

	@Test
	public void signingInKeepsTheUserAndTheAccountCentreShowsIt() {
		startApp();
		signIn("docume_user", "watch2024");
		assertEquals("登录成功", toast());
		assertTrue(texts().containsAll(java.util.Arrays.asList("用户ID：2001", "普通用户")));
		assertEquals(2001, prefs().getLong("syreRioUserId", -1));
		assertEquals(1, prefs().getInt("syrerioUserType", 0));
		// Scans every captured log message for the password text.
		assertFalse("the password is not logged", ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("watch2024")));
	}

	@Test
	public void aWrongPasswordOrAnEmptyNameKeepsTheLoginScreen() {
		startApp();
		tap(R.id.main_mecenter);
		tap(R.id.me_login);
		tap(R.id.login_btn);
		assertEquals("用户名不能为空", toast());
		// The empty-name check runs before any request, so the server log has no login call.
		assertFalse(log().contains("login.action"));

		type(R.id.login_username, "docume_user");
		type(R.id.login_password, "wrong-one");
		tap(R.id.login_btn);
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertTrue(top() instanceof LoginActivity);
		assertEquals(-1, Globals.SyreRioUserId);
		assertEquals(-1, prefs().getLong("syreRioUserId", -1));
	}
}
