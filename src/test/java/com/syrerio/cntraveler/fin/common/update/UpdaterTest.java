/*
 * Drives the start-up update check by building a SplashActivity with Robolectric while a
 * StubServer offers a version pair through its state, then follows the dialogs the splash shows:
 * the offer, the download progress and the install prompt. The helper choice picks out the latest
 * showing choice dialog by its message text. waitForHome waits for the splash to start its next
 * screen and checks that screen's action. The server field and the waitFor, idle and logged
 * helpers come from ServicesTestBase. Updater.recycle() runs after every test. The final test
 * parses truncated XML straight through XmlParseHandler with no activity.
 */
package com.syrerio.cntraveler.fin.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrerio.cntraveler.ServicesTestBase;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.activity.SplashActivity;
import com.syrerio.cntraveler.fin.common.repository.XmlParseHandler;
import com.syrerio.cntraveler.fin.common.repository.xml.AppUpdateInfo;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import stubserver.StubServer;

/** The update check of start-up (Updater), against the update XML of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdaterTest extends ServicesTestBase {

    /**
     * Set by startUp; waitForHome reads the activities this splash starts through its shadow.
     */
    private SplashActivity splash;

    @After
    public void forgetUpdater() {
        // Runs after every test, pass or fail.
        Updater.recycle();
    }

    private void startUp() {
        // setup() takes the activity through create, start and resume, so the splash's start-up
        // work begins inside this call.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The latest dialog if it is a showing choice dialog with this message, else null. */
    private static Dialog choice(int message) {
        // The dialog counts only if it is showing, has the choice message view and that view's
        // text equals the given string resource. Otherwise null is returned, so a hidden dialog,
        // an unrelated dialog or one with another message reads as absent when polled.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.choice_dialog_message_id) == null) {
            return null;
        }
        String text = ((TextView) d.findViewById(R.id.choice_dialog_message_id)).getText().toString();
        // The resource is resolved through the dialog's own context, so the comparison uses the
        // same resources the dialog was built with.
        return text.equals(d.getContext().getString(message)) ? d : null;
    }

    private Intent waitForHome() throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polled. getNextStartedActivity hands
        // each started intent out once, so the first non-null result must be stored when it is
        // seen.
        final Intent[] home = new Intent[1];
        waitFor("home", () -> (home[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000);
        // The next screen must be the TV home action; any other started screen fails here.
        assertEquals("com.syrerio.cnt.fin.intent.action.home.tv", home[0].getAction());
        return home[0];
    }

    @Test
    public void newerVersionIsDownloadedWithProgressThenInstallDeclinedAndStartUpGoesOn() throws Exception {
        // The server offers 9.00 with 1.00 as its second value; the offer must then appear within
        // 10 s.
        server.state().setUpdate("9.00", "1.00");
        startUp();
        waitFor("the update offer", () -> choice(R.string.update_notification_dialog_message) != null, 10000);

        choice(R.string.update_notification_dialog_message).findViewById(R.id.choice_dialog_positive_id).performClick();
        // Right after the positive click, the newest dialog is expected to be the download
        // progress dialog.
        Dialog progressDialog = ShadowDialog.getLatestDialog();
        assertTrue(progressDialog.isShowing());
        assertEquals(splash.getString(R.string.update_progress_title),
                ((TextView) progressDialog.findViewById(R.id.progress_dialog_message_id)).getText().toString());
        // The bar is kept so its values can still be read after the dialog has closed.
        ProgressBar bar = progressDialog.findViewById(R.id.dialog_progress_id);

        waitFor("the install prompt", () -> choice(R.string.update_confirm_dialog_title) != null, 10000);
        assertFalse(progressDialog.isShowing());
        // Both max and progress equal 4096, the length of the file written below, so the bar ended
        // full.
        assertEquals(4096, bar.getMax());
        assertEquals(4096, bar.getProgress());
        // The APK lands under the EXTERNAL_STORAGE directory, in cnt/update, named after the
        // app_name string.
        File apk = new File(System.getenv("EXTERNAL_STORAGE"), "cnt/update/" + splash.getString(R.string.app_name) + ".apk");
        assertEquals(4096, apk.length());
        // The server log must show the APK request together with a 200 answer.
        assertTrue(logged("res.updates.example", ".apk", "200"));

        // Declining the install prompt must still let start-up reach the home screen.
        choice(R.string.update_confirm_dialog_title).findViewById(R.id.choice_dialog_negative_id).performClick();
        waitForHome();
    }

    @Test
    public void declinedForcedUpdateQuitsTheApp() throws Exception {
        // Both values at 9.00: with this pair, declining the offer is expected to end the app.
        server.state().setUpdate("9.00", "9.00");
        startUp();
        waitFor("the update offer", () -> choice(R.string.update_notification_dialog_message) != null, 10000);

        choice(R.string.update_notification_dialog_message).findViewById(R.id.choice_dialog_negative_id).performClick();
        // One second of main-looper time lets the decline's posted work run.
        idle(1000);
        assertTrue(splash.isFinishing());
        assertTrue(Globals.gIsAppFinished);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No system configuration request is made, so start-up stopped before that step.
        assertFalse(logged("/system/systemConfiguration"));
    }

    /** Versions are compared as numbers: the same version is no update. */
    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        server.state().setUpdate("1.05", "1.05");
        startUp();
        waitForHome();
        // The server log must show the version file request, answered with version 1.05.
        assertTrue(logged("version_tv_common_cnt_71991.xml", "version 1.05"));
        assertNull(choice(R.string.update_notification_dialog_message));
    }

    /** 10.00 is newer than an installed 9.05, though it sorts before it as text. */
    @Test
    public void versionWithMoreDigitsIsOffered() throws Exception {
        // Sets the installed version name through the shadow package manager. As text, "10.00"
        // sorts before "9.05" because '1' comes before '9', so an offer here shows the versions
        // are compared as numbers.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "9.05";
        server.state().setUpdate("10.00", "1.00");
        startUp();
        waitFor("the update offer", () -> choice(R.string.update_notification_dialog_message) != null, 10000);
    }

    /** A download that fails is no update: no install prompt, start-up goes on. */
    @Test
    public void failedDownloadLetsStartUpGoOn() throws Exception {
        server.state().setUpdate("9.00", "1.00");
        startUp();
        waitFor("the update offer", () -> choice(R.string.update_notification_dialog_message) != null, 10000);
        // The port is kept so the server can come back on the same address. Stopping it before the
        // click means the download cannot connect.
        int port = server.port();
        server.stop();

        choice(R.string.update_notification_dialog_message).findViewById(R.id.choice_dialog_positive_id).performClick();
        Dialog progressDialog = ShadowDialog.getLatestDialog();
        waitFor("the download to fail", () -> !progressDialog.isShowing(), 10000);
        // The server is restarted so the rest of start-up finds it again.
        server = StubServer.start(port);
        server.setEcho(false);

        waitForHome();
        assertNull(choice(R.string.update_confirm_dialog_title));
        // Only checks that some dialog was shown; the install prompt is ruled out by the line
        // above.
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /** Update XML that breaks off is told to the parse's listener as a failure, then the parse stops. */
    @Test
    public void brokenUpdateXmlIsToldAsAFailure() throws Exception {
        List<Boolean> results = new ArrayList<>();
        // The listener appends each success flag it is told, so the list records both the calls
        // and their order.
        XmlParseHandler handler = new XmlParseHandler(AppUpdateInfo.class, (success, object) -> results.add(success));
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(
                    new InputSource(new StringReader("<data status=\"1\"><property key=\"version\"")), handler);
            // Reached only if the parse returns normally.
            fail("the parse goes on");
        } catch (SAXException expected) {
        }
        // Exactly one report, and it is a failure.
        assertEquals(Arrays.asList(false), results);
    }
}
