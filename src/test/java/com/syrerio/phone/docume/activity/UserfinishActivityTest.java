/*
 * Exercises the form that completes an account after a phone sign-in. It checks four things: a
 * valid submission lands on personal data, each bad field raises its own dialog with no request
 * sent, the server can refuse a taken name, and the agreement and back links work. Each test opens
 * the form afresh through openForm().
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserfinishActivityTest extends PhoneTest {

	private void openForm() {
		startApp();
		// Signs in with a phone number and a code before personal data can be reached.
		signIn("13900139000", "sms20240");
		tap(R.id.me_personal);
		waitFor(() -> texts().contains("完善信息"));
		tap(R.id.finish);
		assertTrue(top() instanceof UserfinishActivity);
	}

	/**
	 * Fields are typed in form order, and the register button is tapped last.
	 */
	private void fill(String name, String password, String repeat, String email) {
		type(R.id.username, name);
		type(R.id.password, password);
		type(R.id.rep_password, repeat);
		type(R.id.email, email);
		tap(R.id.register_btn);
	}

	@Test
	public void aCompletedAccountShowsItsNameOnPersonalData() {
		openForm();
		fill("doc_fan_01", "secret_1", "secret_1", "fan@example.com");
		waitFor(() -> top() instanceof PersonalDataActivity);
		assertEquals("操作成功", toast());
		waitFor(() -> texts().contains("doc_fan_01"));
		// The log records the completion under account 2004.
		assertTrue(log().contains("phone account 2004 completed as doc_fan_01"));
	}

	@Test
	public void anAddressWithADotBeforeTheAtSignIsAccepted() {
		openForm();
		fill("doc_fan_02", "secret_1", "secret_1", "doc.fan@example.com");
		waitFor(() -> top() instanceof PersonalDataActivity);
		assertEquals("操作成功", toast());
	}

	@Test
	public void eachFieldIsCheckedWithItsDialogBeforeAnythingIsSent() {
		openForm();
		// Each row holds name, password, repeat, email, then the exact dialog text. Trailing
		// spaces are part of the expected message.
		String[][] cases = {
			{"short", "secret_1", "secret_1", "fan@example.com", "您输入的用户名长度不能小于6个字符! "},
			{"doc fan 01", "secret_1", "secret_1", "fan@example.com", "你输入的用户名包含不合法的字符！       "},
			{"doc_fan_01", "12345", "12345", "fan@example.com", "您输入的密码长度不能小于6个字符"},
			{"doc_fan_01", "secret_1", "secret_2", "fan@example.com", "你的两次密码输入不一致!"},
			{"doc_fan_01", "secret_1", "secret_1", "fan.example.com", "你的邮箱格式不正确!"},
		};
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			// The latest alert dialog is taken to be the one raised by this row's submission.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(c[4], org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
			// Dismissed so the form is back on top for the next row.
			dialog.dismiss();
		}
		// No row may reach the network: no logged request names userFinish.
		assertFalse(log().contains("userFinish"));
	}

	@Test
	public void aNameTakenByAnotherAccountIsRefusedByTheServer() {
		openForm();
		// The server refuses this name. The form stays open and shows the error toast.
		fill("docume_user", "secret_1", "secret_1", "fan@example.com");
		waitFor(() -> "服务器错误".equals(toast()));
		assertTrue(top() instanceof UserfinishActivity);
	}

	@Test
	public void theAgreementLinkOpensThePageAndTheBackArrowGoesHome() {
		openForm();
		tap(R.id.register_agreement_text);
		assertTrue(top() instanceof RegisterAgreementActivity);
		back();
		assertTrue(top() instanceof UserfinishActivity);
		tap(R.id.back);
		// The back arrow leads to MainActivity, not to the agreement page seen before.
		assertTrue(top() instanceof MainActivity);
	}
}
