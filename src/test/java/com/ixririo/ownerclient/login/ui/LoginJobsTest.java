/*
 * Covers signing in, registering and resetting a forgotten password end to end against the HTTP
 * server that the base class starts for each test. Each test fills the real form fields, clicks
 * the screen's button, and waits on the main looper for the server reply. homeAfterLogin is the
 * shared final check: the screen finished, the loading dialog is gone, no password is stored, and
 * the main screen was reopened on the home tab. Form-rule tests assert that no loading dialog
 * appears, because that dialog shows a request was sent.
 */
package com.ixririo.ownerclient.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;

import java.util.Collection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AppTestBase {

    /**
     * Built with Robolectric directly rather than through start(), so that newIntent can be
     * delivered to it; it stays null in tests that never build it.
     */
    private ActivityController<MaLiActivity> main;

    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Sets the text directly, with no focus or key events, so it also works for EditText fields.
     */
    public static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A request was sent: the screen's loading dialog is up. */
    static boolean loading() {
        // The latest dialog is whichever the test opened last, so the instanceof check makes an
        // agreement or refusal dialog count as "not loading".
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof LoadingDialog && dialog.isShowing();
    }

    /** The screen finished and reopened the main screen on the home tab, logged in. */
    private Intent homeAfterLogin(Activity screen, String password) {
        // Only checks the state; the caller hands the returned intent to the main screen when it
        // needs the return to be processed.
        assertTrue(screen.isFinishing());
        assertFalse(loading());
        // The preference file named after the signed-in user must hold neither the typed password
        // nor its MD5.
        Collection<?> saved = app.getSharedPreferences(UserSession.currentUserId, Context.MODE_PRIVATE).getAll().values();
        assertFalse("no password is kept", saved.contains(password) || saved.contains(FormValidator.md5Hex(password)));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MaLiActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("lanuch_home", false));
        // The default of -1 makes a missing position extra fail rather than pass as tab 0.
        assertEquals(0, home.getIntExtra("position", -1));
        return home;
    }

    /**
     * Declining the dialog on the login screen leaves the flag false, so the register screen asks
     * again. After it is accepted, a third screen opens no dialog, and the latest dialog is still
     * the accepted one.
     */
    @Test
    public void userAgreementIsAskedUntilAccepted() {
        start(LoginActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_negative).performClick();
        assertFalse(CommPrefs.getBoolean(app, "user_agreement"));

        start(RegisterActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_custom_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(CommPrefs.getBoolean(app, "user_agreement"));

        start(LoginActivity.class);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logsInFromTheMeTabAndTheTabsShowTheAccount() throws Exception {
        // Going to the me tab and back needs a main screen whose life cycle the test can drive,
        // hence a kept controller.
        main = Robolectric.buildActivity(MaLiActivity.class).setup();
        final MaLiActivity home = main.get();
        home.findViewById(R.id.tv_tab_profiles).performClick();
        await("the me tab", () -> home.findViewById(R.id.tv_profile_login) != null);
        home.findViewById(R.id.tv_profile_login).performClick();

        final LoginActivity login = start(LoginActivity.class, shadowOf(app).getNextStartedActivity());
        fill(login, R.id.et_login_username, CERTIFIED);
        fill(login, R.id.et_login_password, PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        // Checked before awaiting because the request runs off the main thread; the dialog is
        // already up once the click returns.
        assertTrue(loading());
        await("user/login", login::isFinishing);
        // Delivers the main-screen intent the login screen started, as the system would when the
        // screen comes back to the front.
        main.newIntent(homeAfterLogin(login, PASSWORD));

        home.findViewById(R.id.tv_tab_profiles).performClick();
        await("the account header", () -> home.findViewById(R.id.tv_profile_name) != null);
        // Once signed in, the me tab shows the account name and no longer has a login row.
        assertNull(home.findViewById(R.id.tv_profile_login));
        home.findViewById(R.id.tv_tab_orders).performClick();
        assertTrue(home.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void refusedLoginsShowTheirMessageAndSaveNothing() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each row is a mobile number, a password and the expected toast. Ten digits, or eleven
        // digits starting with 2, fail the mobile rules before any request is sent.
        String[][] refused = {
                {"", PASSWORD, "请输入手机号"},
                {"1380000000", PASSWORD, "手机号格式不正确"},
                {"23800000001", PASSWORD, "手机号须以1开头"},
                {CERTIFIED, "", "请输入密码"}};
        for (String[] form : refused) {
            fill(login, R.id.et_login_username, form[0]);
            fill(login, R.id.et_login_password, form[1]);
            login.findViewById(R.id.tv_login).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
            assertFalse(form[0], loading());
        }

        // After the loop the mobile field still holds CERTIFIED, so only the wrong password is new
        // and the server itself refuses it.
        fill(login, R.id.et_login_password, "654321");
        login.findViewById(R.id.tv_login).performClick();
        await("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading());
        assertFalse(login.isFinishing());
        assertNull(UserSession.getUserString("accessToken"));
    }

    @Test
    public void registersWithAnSmsCodeAndIsLoggedIn() throws Exception {
        final RegisterActivity register = start(RegisterActivity.class);
        String mobile = "13900000077";
        // The agreement link opens the H5 page through an implicit action, carrying the register
        // page id.
        register.findViewById(R.id.tv_agreement_html).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.MA_LI_START_H5", page.getAction());
        assertEquals(ConstantKeys.H5Page.H5_REGISTER, page.getSerializableExtra("h5_id"));

        fill(register, R.id.et_register_username, mobile);
        final TextView codeButton = register.findViewById(R.id.tv_retrieve_code);
        codeButton.performClick();
        // The countdown text only appears after sms/validCode answers, and the button stays
        // disabled while it runs.
        await("sms/validCode", () -> codeButton.getText().toString().endsWith("秒后重新获取"));
        assertFalse(codeButton.isEnabled());

        fill(register, R.id.et_register_verify_code, server.smsCode(mobile));
        fill(register, R.id.et_register_password, "abc123");
        // The first submit has a valid form but the agreement box is not ticked, so it stops with
        // a toast; clicking tv_agreement_explain ticks it.
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());

        register.findViewById(R.id.tv_agreement_explain).performClick();
        register.findViewById(R.id.tv_register).performClick();
        await("user/register", register::isFinishing);
        homeAfterLogin(register, "abc123");
        // The saved user id must be the one the server assigned to the new mobile number.
        assertEquals(String.valueOf(server.userId(mobile)), UserSession.getUserString("userId"));
    }

    @Test
    public void registerFormRulesStopTheRequest() {
        RegisterActivity register = start(RegisterActivity.class);
        fill(register, R.id.et_register_username, "13900000077");
        // The mobile is valid throughout. A five-digit code fails, while "1234" passes the code
        // rule so the password rules are the ones tested; five characters or a hyphen both fail.
        String[][] refused = {
                {"", "abc123", "请输入验证码"},
                {"12345", "abc123", "验证码格式不正确"},
                {"1234", "", "请输入密码"},
                {"1234", "abc12", "密码为6到20位字母或数字"},
                {"1234", "abc-123", "密码为6到20位字母或数字"}};
        for (String[] form : refused) {
            fill(register, R.id.et_register_verify_code, form[0]);
            fill(register, R.id.et_register_password, form[1]);
            register.findViewById(R.id.tv_register).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
            assertFalse(loading());
        }
    }

    @Test
    public void resetsAForgottenPasswordAndIsLoggedIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        fill(login, R.id.et_login_username, CERTIFIED);
        login.findViewById(R.id.tv_forget_password).performClick();
        final ForgetPwdActivity forget = start(ForgetPwdActivity.class, shadowOf(app).getNextStartedActivity());
        // The mobile typed on the login screen is carried over to the reset screen.
        assertEquals(CERTIFIED, ((TextView) forget.findViewById(R.id.et_forget_username)).getText().toString());

        forget.findViewById(R.id.tv_netx_step).performClick();
        // The reset fields only appear once the SMS code request has answered.
        await("sms/validCode", () -> forget.findViewById(R.id.sc_reset_input_view).isShown());
        fill(forget, R.id.et_reset_verify_code, server.smsCode(CERTIFIED));
        fill(forget, R.id.et_reset_pwd, "newpw88");
        fill(forget, R.id.et_reset_pwd_confirm, "newpw89");
        forget.findViewById(R.id.tv_reset_pwd_submit).performClick();
        // Confirmation "newpw89" differs from "newpw88", so the form stops before any request.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        fill(forget, R.id.et_reset_pwd_confirm, "newpw88");
        forget.findViewById(R.id.tv_reset_pwd_submit).performClick();
        await("user/forgotPwd and user/login", forget::isFinishing);
        homeAfterLogin(forget, "newpw88");
    }
}
