/*
 * Robolectric tests of the connectivity broadcast relay. A test sets the shadow
 * ConnectivityManager's active network, sends CONNECTIVITY_ACTION, and idles the main looper so
 * that the receiver runs. It then reads the last "netWorkState" broadcast the shadow application
 * recorded and checks its "netState" extra. One test also opens a base TV activity and checks that
 * it shows the network-unavailable dialog.
 */
package com.syrerio.cntraveler.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.CntTvBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    /** The system's connectivity change reaches an open TV screen (their common base) as "netWorkState". */
    @Test
    public void lostConnectionIsRelayedAndTheScreenShowsTheNetworkDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // An open screen is needed to receive the relay and show the dialog.
        Robolectric.buildActivity(CntTvBaseActivity.class).setup();
        // A null active network is the disconnected case.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the system broadcast and then the relayed broadcast to the screen, in
        // that order.
        shadowOf(Looper.getMainLooper()).idle();

        Intent relayed = lastRelayed(app);
        assertNotNull(relayed);
        // The default of true makes a missing extra fail the assertion.
        assertFalse(relayed.getBooleanExtra("netState", true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.string_network_not_available),
                ((TextView) dialog.findViewById(R.id.info_dialog_message_id)).getText().toString());
    }

    /** The network coming back within 5 s of its loss is a change, not a repeat: it is relayed. */
    @Test
    public void networkReturningSoonAfterItsLossIsRelayed() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The loss is sent first, so the following broadcast is a change of state and not a
        // repeat.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        Intent relayed = lastRelayed(app);
        assertNotNull(relayed);
        // Both relays are recorded, and lastRelayed picks the later one. The default of false
        // makes a missing extra fail.
        assertTrue(relayed.getBooleanExtra("netState", false));
    }

    /** The last "netWorkState" broadcast the receiver relayed. */
    private static Intent lastRelayed(Application app) {
        Intent relayed = null;
        // The recorded list also holds the test's own CONNECTIVITY_ACTION broadcasts, so those are
        // skipped by action, and the last match is kept.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("netWorkState".equals(i.getAction())) {
                relayed = i;
            }
        }
        return relayed;
    }
}
