/*
 * Covers the welcome screen's start-up. One test checks the hosts and the stored user it copies
 * into Globals. Another checks that it stops at a dialog when there is no network. A third checks
 * that it still builds its cookie when the device reports no MAC address.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syrerio.Globals;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

public class WelcomeActivityTest extends PhoneTest {

	@Test
	public void startUpSetsHostsReadsTheUserAndOpensTheMainScreen() {
		// Stored before startApp so the welcome screen reads user 2002 of type 2 from "lekandata".
		RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit()
				.putLong("syreRioUserId", 2002).putInt("syrerioUserType", 2).commit();

		startApp();

		assertEquals("api.vodsite.example", Globals.SyreRioApiUrl);
		assertEquals("platform.vodsite.example", Globals.LeKanplatformUrl);
		assertEquals("http://stat.vodsite.example/", Globals.URL_ANY);
		assertEquals(2002, Globals.SyreRioUserId);
		assertEquals(2, Globals.syrerioUserType);
		// Waited for rather than asserted, because the statistics request is logged some time
		// after start-up.
		waitFor(() -> log().contains("stat.vodsite.example /11?"));
		assertTrue(WelcomeActivity.COOKIE.contains("&ck_did="));
	}

	@Test
	public void withoutNetworkTheDialogShowsAndNothingIsAsked() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the screen should not ask for its interface URLs.
		shadowOf(cm).setActiveNetworkInfo(null);

		// WelcomeActivity is opened directly and given 1000 ms to run instead of going through
		// startApp.
		open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
		pass(1000);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertTrue(texts().contains("请检查网络设备"));
		assertTrue(top() instanceof WelcomeActivity);
		assertFalse(log().contains("getInterfaceUrl"));
	}

	@Test
	public void aDeviceThatReportsNoMacAddressStillStartsUp() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// A null MAC address must yield an empty ck_did value rather than a crash.
		shadowOf(info).setMacAddress(null);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);

		startApp();

		// The empty value is followed directly by the next '&' entry.
		assertTrue(WelcomeActivity.COOKIE.contains("&ck_did=&"));
	}
}
