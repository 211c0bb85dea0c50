/*
 * Drives the account screen, which it starts from its intent action, through login, registration
 * with an SMS code and agreement, and forgotten-password reset. It fills EditTexts, clicks views
 * and sends back keys while a StubServer answers the requests, logs them and keeps its state of
 * accounts and issued SMS codes. Outcomes are read from toasts, view visibility, server log lines
 * and static fields of UserInfoManager and Globals. Replies arrive from background threads and are
 * posted to the main looper, so waitFor alternates main-looper time with short real sleeps. settle
 * gives requests that might still be sent time to show up before a test asserts they are absent.
 * setUp and tearDown give every test a fresh server, cancelled OkGo calls and logged-out
 * UserInfoManager statics.
 */
package com.syrerio.cntraveler.fin.tv.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The account screen (login, register, forgotten password) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class TvAccountActivityTest {

    /**
     * start asserts that this action resolves to exactly one activity of the app's own package.
     */
    private static final String ACTION = "com.syrerio.cnt.fin.intent.action.account.tv";
    /** An account of the stand-in's catalog. */
    private static final String PHONE = "13800138000";
    /**
     * The password the login tests expect the server to accept for PHONE.
     */
    private static final String PASSWORD = "travel2024";
    /**
     * A number the registration tests expect to be unregistered at the start of every test.
     */
    private static final String NEW_PHONE = "13700137000";

    /**
     * A new server on a free port for every test; tearDown stops it.
     */
    private StubServer server;
    /**
     * Kept so a test can drive later lifecycle steps itself, as the save-on-close test does.
     */
    private ActivityController<? extends Activity> controller;
    /**
     * Every view helper reads this field, so a test that starts the screen a second time must
     * reassign it.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears calls left by an earlier test class before the new server starts.
        dropCalls();
        // Port 0 takes any free port, so tests never collide on a fixed one.
        server = StubServer.start(0);
        server.setEcho(false);
        // The tests read the screen's requests from this server's log, so it is made the proxy
        // before any screen starts.
        server.useAsProxy();
        // UserInfoManager keeps its login state in statics that outlive a test. Resetting them
        // makes every test start logged out with user id -1, which is why the login URL checked
        // below carries userId=-1.
        UserInfoManager.onDestroy();
        UserInfoManager.getInstance().setUserId(-1);
        UserInfoManager.gIsUserLogin = false;
        UserInfoManager.gPhoneNum = null;
        UserInfoManager.gUserPassword = "";
    }

    @After
    public void tearDown() {
        // The server is stopped first; dropCalls then cancels any call still aimed at it.
        server.stop();
        dropCalls();
    }

    @Test
    public void loginWithPhoneAndPasswordLogsInAndCloses() {
        activity = start();
        EditText password = edit(R.id.login_password_input_id);
        // The password starts masked, and each click on the hide toggle flips masking off and on
        // again.
        assertTrue(isMasked(password));
        click(R.id.login_password_hide_id);
        assertFalse(isMasked(password));
        click(R.id.login_password_hide_id);
        assertTrue(isMasked(password));

        login(PHONE, PASSWORD);
        // The screen closes itself after a successful login.
        waitFor(activity::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The phone number is sent with a +86- prefix, and the user id is still -1 from setUp.
        assertTrue(logged("/account/login?userId=-1&mobile=+86-13800138000&password=travel2024"));
        assertTrue(UserInfoManager.gIsUserLogin);
        // 100001 is the user id this test expects the server to return for PHONE; it must reach
        // both UserInfoManager and Globals.
        assertEquals(100001, UserInfoManager.gUserId);
        assertEquals(100001, Globals.gUserId);
        assertEquals("+86-" + PHONE, UserInfoManager.gPhoneNum);
        assertEquals(PASSWORD, UserInfoManager.gUserPassword);
    }

    @Test
    public void loginIsSavedForTheNextStartWhenTheScreenCloses() {
        activity = start();
        login(PHONE, PASSWORD);
        waitFor(activity::isFinishing);
        // The screen is closed through pause, stop and destroy; only after this is the saved login
        // checked.
        controller.pause().stop().destroy();

        // Defaults of false and -1 make a missing key fail the checks instead of passing by
        // chance.
        SharedPreferences saved = activity.getSharedPreferences("lekandata", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("syrerioUserStatus", false));
        assertEquals(100001, saved.getLong("syreRioUserId", -1));
    }

    @Test
    public void registerGoesThroughSmsCodeAndAgreementAndLogsIn() {
        activity = start();
        click(R.id.register_button_id);
        assertShown(R.id.register_firststep_container_id);
        edit(R.id.register_mobile_input_id).setText(NEW_PHONE);
        click(R.id.register_mobile_next_button_id);
        // The SMS step appears only after the server has answered the phone check.
        waitFor(() -> shown(R.id.account_smscheck_container_id));

        assertTrue(logged("/account/validatePhoneNum.action?userId=-1&mobile=+86-13700137000"));
        assertEquals("验证码已发送至 " + NEW_PHONE, text(R.id.smscheck_code_hint_id));
        assertEquals("注册", text(R.id.smscheck_title_id));
        // The resend countdown starts at 75 seconds with the button disabled.
        assertEquals("75 秒后重发", text(R.id.smscheck_resend_button_id));
        assertFalse(activity.findViewById(R.id.smscheck_resend_button_id).isEnabled());
        // One second of main-looper time takes the countdown from 75 to 74.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("74 秒后重发", text(R.id.smscheck_resend_button_id));

        // The code is read from the server's state for this number, so the test needs no fixed
        // code.
        edit(R.id.smscheck_code_input_id).setText(server.state().lastSmsCode(NEW_PHONE));
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.register_secondstep_container_id));
        assertFalse(shown(R.id.account_smscheck_container_id));
        // The agreement box is already selected when the password step opens.
        assertTrue(activity.findViewById(R.id.register_check_id).isSelected());

        click(R.id.register_aggrement_label_id);
        // The agreement label opens a web view; the wait ends once a URL has been loaded into it.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.agreement_webview_id)).getLastLoadedUrl() != null);
        assertShown(R.id.account_agreement_container_id);
        assertEquals("http://res.media.example/html/agreement.html",
                shadowOf((WebView) activity.findViewById(R.id.agreement_webview_id)).getLastLoadedUrl());
        // Back from the agreement returns to the password step, not further.
        back();
        assertShown(R.id.register_secondstep_container_id);

        edit(R.id.register_password_input_id).setText("trip2025");
        click(R.id.register_confirm_button_id);
        waitFor(activity::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().hasAccount(NEW_PHONE));
        assertTrue(UserInfoManager.gIsUserLogin);
        assertEquals("+86-" + NEW_PHONE, UserInfoManager.gPhoneNum);
        // The password kept for the automatic re-login.
        assertEquals("trip2025", UserInfoManager.gUserPassword);
    }

    @Test
    public void forgottenPasswordSetsANewPasswordThatLoginThenTakes() {
        activity = start();
        click(R.id.login_forgotten_password_label_id);
        edit(R.id.forgotten_mobile_input_id).setText(PHONE);
        click(R.id.forgotten_firststep_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        assertShown(R.id.forgotten_title_id);
        assertFalse(shown(R.id.smscheck_title_id));

        edit(R.id.smscheck_code_input_id).setText(server.state().lastSmsCode(PHONE));
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.forgottten_third_step_container_id));
        edit(R.id.forgotten_password_input_id).setText("voyage77");
        edit(R.id.forgotten_password_confirm_input_id).setText("voyage77");
        click(R.id.forgotten_password_confirm_button_id);
        waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server logs an event for the changed password; the reset does not log the user in.
        assertTrue(logged("event: password changed for +86-" + PHONE));
        assertFalse(UserInfoManager.gIsUserLogin);

        // A second start makes a new activity and replaces controller.
        activity = start();
        login(PHONE, PASSWORD);
        // The old password is now refused, and login with the new one then succeeds.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(PHONE, "voyage77");
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfoManager.gIsUserLogin);
    }

    @Test
    public void backStepsOutOneStepAtATime() {
        activity = start();
        click(R.id.register_button_id);
        edit(R.id.register_mobile_input_id).setText(NEW_PHONE);
        click(R.id.register_mobile_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        // Back leaves the SMS step for the first registration step, not the login screen.
        back();
        assertFalse(shown(R.id.account_smscheck_container_id));
        assertShown(R.id.register_firststep_container_id);

        edit(R.id.register_mobile_input_id).setText(NEW_PHONE);
        click(R.id.register_mobile_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        edit(R.id.smscheck_code_input_id).setText(server.state().lastSmsCode(NEW_PHONE));
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.register_secondstep_container_id));
        click(R.id.register_aggrement_label_id);
        assertShown(R.id.account_agreement_container_id);

        // Back unwinds one step per press: agreement, password step, first step, then the login
        // screen. Only a back pressed on the login screen closes the activity.
        back();
        assertFalse(shown(R.id.account_agreement_container_id));
        assertShown(R.id.register_secondstep_container_id);
        back();
        assertFalse(shown(R.id.register_secondstep_container_id));
        assertShown(R.id.register_firststep_container_id);
        back();
        assertFalse(shown(R.id.account_register_container_id));
        assertShown(R.id.account_login_container_id);
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginErrorsShowTheMessageOfTheirCode() {
        activity = start();
        login(PHONE, "wrongpass1");
        // Waits for any toast, then checks which message it is.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        login("13600136000", PASSWORD);
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        // A URL never answered before: a failed request is otherwise answered from the cache.
        server.stop();
        // Drops kept-alive connections as well, so the next request does not reuse a connection to
        // the stopped server.
        dropCalls();
        login(PHONE, "offline2024");
        waitFor(() -> "未知错误，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Four seconds more of looper time, and the screen still stays open and logged out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        assertFalse(UserInfoManager.gIsUserLogin);
    }

    @Test
    public void malformedLoginFieldsShowTheirMessageAndSendNothing() {
        activity = start();
        // Ten digits instead of eleven. The toast is checked with no wait, so the check is made
        // before any request.
        login("1380013800", PASSWORD);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        // Each case breaks one rule: starts with a digit, only five characters, contains an
        // underscore, or 21 characters (a, 19 digits, x).
        for (String bad : new String[] {"1travel", "trip1", "travel_2024", "a1234567890123456789x"}) {
            ShadowToast.reset();
            login(PHONE, bad);
            // The bad value is the assertion message, so a failure names its case.
            assertEquals(bad, "密码须以字母开头，由6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());
        }
        // After time to send, no login request may appear at all.
        settle();
        assertFalse(logged("/account/login"));
    }

    @Test
    public void phoneCheckLetsOnlyAFreePhoneRegisterAndOnlyAKnownPhoneReset() {
        activity = start();
        click(R.id.register_button_id);
        edit(R.id.register_mobile_input_id).setText(PHONE);
        click(R.id.register_mobile_next_button_id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // PHONE is already registered, so registration stops at the phone check.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // Back from the first registration step returns to the login screen, where the reset link
        // is.
        back();
        click(R.id.login_forgotten_password_label_id);
        edit(R.id.forgotten_mobile_input_id).setText(NEW_PHONE);
        click(R.id.forgotten_firststep_next_button_id);
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(shown(R.id.account_smscheck_container_id));
        // Neither refused phone check may lead to an SMS code request.
        assertFalse(logged("/account/getMobileCheckCode"));
    }

    @Test
    public void smsCodeIsCheckedAndCanBeResentAfterTheCountdown() {
        activity = start();
        click(R.id.login_forgotten_password_label_id);
        edit(R.id.forgotten_mobile_input_id).setText(PHONE);
        click(R.id.forgotten_firststep_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        String first = server.state().lastSmsCode(PHONE);

        // Picks a code that cannot equal the issued one, whatever that one is.
        edit(R.id.smscheck_code_input_id).setText(first.equals("000000") ? "111111" : "000000");
        click(R.id.smscheck_next_button_id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertShown(R.id.account_smscheck_container_id);

        TextView resend = (TextView) activity.findViewById(R.id.smscheck_resend_button_id);
        // 76 s is past the 75-second countdown, so the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(76));
        assertEquals("重新发送", resend.getText().toString());
        assertTrue(resend.isEnabled());
        resend.performClick();
        // After a resend, the button is disabled again and the countdown restarts at 75.
        waitFor(() -> !resend.isEnabled());
        assertEquals("75 秒后重发", resend.getText().toString());
        // The server's latest code for the number is now the resent one, and it is the one
        // accepted.
        String second = server.state().lastSmsCode(PHONE);
        assertNotNull(second);

        edit(R.id.smscheck_code_input_id).setText(second);
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.forgottten_third_step_container_id));
    }

    @Test
    public void registerPasswordStepNeedsTheAgreementAndAValidPassword() {
        activity = start();
        click(R.id.register_button_id);
        edit(R.id.register_mobile_input_id).setText(NEW_PHONE);
        click(R.id.register_mobile_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        edit(R.id.smscheck_code_input_id).setText(server.state().lastSmsCode(NEW_PHONE));
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.register_secondstep_container_id));

        edit(R.id.register_password_input_id).setText("trip2025");
        // The box starts selected, so this click clears it.
        click(R.id.register_check_id);
        click(R.id.register_confirm_button_id);
        // Checked with no wait: the agreement check is made before any request.
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // Agreement given again, but a password that starts with a digit fails next.
        click(R.id.register_check_id);
        edit(R.id.register_password_input_id).setText("2025trip");
        click(R.id.register_confirm_button_id);
        assertEquals("密码须以字母开头，由6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());

        // After time to send, there is no register request, no new account and the screen is still
        // open.
        settle();
        assertFalse(logged("/account/register"));
        assertFalse(server.state().hasAccount(NEW_PHONE));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newPasswordMustBeValidAndConfirmed() {
        activity = start();
        click(R.id.login_forgotten_password_label_id);
        edit(R.id.forgotten_mobile_input_id).setText(PHONE);
        click(R.id.forgotten_firststep_next_button_id);
        waitFor(() -> shown(R.id.account_smscheck_container_id));
        edit(R.id.smscheck_code_input_id).setText(server.state().lastSmsCode(PHONE));
        click(R.id.smscheck_next_button_id);
        waitFor(() -> shown(R.id.forgottten_third_step_container_id));

        // Four characters, under the six-character minimum; this message has its own prefix before
        // the rule text.
        edit(R.id.forgotten_password_input_id).setText("voy1");
        edit(R.id.forgotten_password_confirm_input_id).setText("voy1");
        click(R.id.forgotten_password_confirm_button_id);
        assertEquals("新密码设置失败密码须以字母开头，由6-20位字母或数字组成", ShadowToast.getTextOfLatestToast());
        edit(R.id.forgotten_password_input_id).setText("voyage77");
        // Valid but different passwords fail with the mismatch message.
        edit(R.id.forgotten_password_confirm_input_id).setText("voyage78");
        click(R.id.forgotten_password_confirm_button_id);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        settle();
        // Neither failure sends a password change.
        assertFalse(logged("/account/modifyPassword"));
    }

    // ----- helpers -----

    /**
     * Cancels calls left by earlier tests (a call whose main-thread start never ran waits for
     * ever and holds one of the host's five slots) and drops kept-alive connections, which would
     * carry requests to a stopped server.
     */
    private static void dropCalls() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
    }

    /** Starts the screen its action resolves to, as the system would. */
    private Activity start() {
        Intent intent = new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the action through the package manager as the system would, so a broken
        // manifest entry fails here.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        try {
            Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            // Clears toasts from earlier in the test so they cannot satisfy a later wait.
            ShadowToast.reset();
            controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private void login(String phone, String password) {
        edit(R.id.login_mobile_input_id).setText(phone);
        edit(R.id.login_password_input_id).setText(password);
        // Reset before the click, so a wait on the toast sees only this attempt's message.
        ShadowToast.reset();
        click(R.id.login_button_id);
    }

    private EditText edit(int id) {
        return (EditText) activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // performClick returns true only if a click listener ran, so a view with no handler fails
        // the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    private void back() {
        // Sends both the down and the up event, like a real key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Whether the view and all its parents are visible. */
    private boolean shown(int id) {
        View v = activity.findViewById(id);
        // isShown is false when the view or any ancestor is not visible, so a hidden step
        // container hides its children as well.
        return v != null && v.isShown();
    }

    private void assertShown(int id) {
        // The resource entry name is the failure message, so it names the view that was not shown.
        assertTrue(activity.getResources().getResourceEntryName(id), shown(id));
    }

    private static boolean isMasked(EditText e) {
        // Only the variation bits are compared, so other flags in the input type do not matter.
        return (e.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    private boolean logged(String part) {
        // Matches a substring anywhere in any logged line; query strings are compared exactly as
        // the server logged them.
        for (String line : server.log()) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (clock advancing) while background requests finish, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 100 ms looper time and 20 ms real sleep: 20 s of looper time and
        // at least 4 s of real time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // The final check after the loop fails the test with this message if the condition never
        // held.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Gives requests that might have been sent the time to arrive. */
    private static void settle() {
        // Ten rounds of running due main-looper work, with 20 ms real sleeps, about 200 ms in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back so the runner can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
