/*
 * Checks what MaLiActivity shows on start against the seeded ApiServer. When logged out, the
 * home/homeInfo reply is saved into CommPrefs as the hotline and service hours, and the home app
 * bar is shown. The orders tab shows its status image instead of the pager, and the me tab offers
 * login and register. The second test logs in first and checks that the me tab's hotline line
 * carries the saved number.
 */
package com.ixririo.ownerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MaLiActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeWithServiceInfoAndLoggedOutTabs() throws Exception {
        final MaLiActivity activity = start(MaLiActivity.class);
        // The await ends once the reply has written a number, and only then are the saved values
        // compared.
        await("home/homeInfo", () -> !CommPrefs.getString(activity, ConstantKeys.CommonKeys.customerTel).isEmpty());
        assertEquals("4008000000", CommPrefs.getString(activity, ConstantKeys.CommonKeys.customerTel));
        assertEquals("08:00", CommPrefs.getString(activity, ConstantKeys.CommonKeys.startServerTime));
        assertEquals("22:00", CommPrefs.getString(activity, ConstantKeys.CommonKeys.endServerTime));
        assertTrue(activity.findViewById(R.id.main_abl_app_bar).isShown());

        activity.findViewById(R.id.tv_tab_orders).performClick();
        assertTrue(activity.findViewById(R.id.iv_order_list_status).isShown());
        assertFalse(activity.findViewById(R.id.viewpager).isShown());

        activity.findViewById(R.id.tv_tab_profiles).performClick();
        // The me tab's views are added later, so findViewById returns null until they are.
        await("the me tab", () -> activity.findViewById(R.id.tv_profile_login) != null);
        assertTrue(activity.findViewById(R.id.tv_profile_login).isShown());
        assertTrue(activity.findViewById(R.id.tv_profile_register).isShown());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void onAFirstStartTheMeTabShowsTheHotlineThatHomeInfoSaved() throws Exception {
        login(CERTIFIED);
        final MaLiActivity activity = start(MaLiActivity.class);
        await("home/homeInfo", () -> !CommPrefs.getString(activity, ConstantKeys.CommonKeys.customerTel).isEmpty());
        activity.findViewById(R.id.tv_tab_profiles).performClick();
        await("the hotline", () -> activity.findViewById(R.id.tv_service_hotline) != null);
        assertEquals("客服热线：4008000000", ((TextView) activity.findViewById(R.id.tv_service_hotline)).getText().toString());
    }
}
