/*
 * Robolectric tests for the settings screen against the fake server: the password change and the
 * logout. The password change is tried three times in a row on one UpdatePwdActivity. A mismatched
 * confirmation is caught on the phone, a wrong old password is refused by the server, and the
 * right one succeeds, which a fresh login with the new password confirms. The logout test checks
 * that the token is gone, that the home screen restarts with the task cleared, that its tabs show
 * the logged-out state, and that the login form keeps the last mobile.
 */
package com.ixririo.ownerclient.profile.settings;

import static com.ixririo.ownerclient.login.ui.LoginJobsTest.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void changesThePasswordWhenTheOldOneMatches() throws Exception {
        login(CERTIFIED);
        start(SettingsActivity.class).findViewById(R.id.tv_settings_update_pwd).performClick();
        // Starts the screen from the intent the settings click fired, not from a new one.
        final UpdatePwdActivity update = start(UpdatePwdActivity.class, shadowOf(app).getNextStartedActivity());
        fill(update, R.id.et_update_old_pwd, "000000");
        fill(update, R.id.et_update_new_pwd, "abc123");
        fill(update, R.id.et_update_confirm_new_pwd, "abc124");
        update.findViewById(R.id.tv_update_pwd).performClick();
        // The mismatch is caught before any request, so the toast is there at once and no await is
        // needed.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a frame

        fill(update, R.id.et_update_confirm_new_pwd, "abc123");
        update.findViewById(R.id.tv_update_pwd).performClick();
        // The server refuses 000000 as the old password; this toast arrives only after the
        // request, hence the await.
        await("the refusal", () -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast()));

        fill(update, R.id.et_update_old_pwd, PASSWORD);
        update.findViewById(R.id.tv_update_pwd).performClick();
        await("user/upPwd", update::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logs in with the md5 hex of the new password, as the app sends it; code 0 shows the
        // server now holds the new password.
        assertEquals(0, HttpService.getInstance().login(CERTIFIED, FormValidator.md5Hex("abc123"))
                .toBlocking().first().getCode());
    }

    @Test
    public void logsOutAndTheTabsGoBackToLoggedOut() throws Exception {
        login(CERTIFIED);
        start(SettingsActivity.class).findViewById(R.id.tv_settings_logout).performClick();
        // The token is cleared during the click itself, before the next screen starts.
        assertNull(UserSession.getUserString("accessToken"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The clear-task flag drops the screens the user had open while logged in.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final MaLiActivity home = start(MaLiActivity.class, intent);
        home.findViewById(R.id.tv_tab_orders).performClick();
        // The orders tab shows its status view in place of a list once logged out.
        assertTrue(home.findViewById(R.id.iv_order_list_status).isShown());
        home.findViewById(R.id.tv_tab_profiles).performClick();
        // The me tab builds its content later, so the test waits until its login button exists.
        await("the me tab", () -> home.findViewById(R.id.tv_profile_login) != null);
        TextView mobile = start(LoginActivity.class).findViewById(R.id.et_login_username);
        // After logout the login form still holds the mobile of the account just signed out.
        assertEquals(CERTIFIED, mobile.getText().toString());
    }
}
