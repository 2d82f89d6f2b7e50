package com.ixririo.ownerclient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Support for the tests of the me tab and the profile screens. */
public abstract class ProfileTestBase extends AppTestBase {

    private final List<ActivityController<?>> controlled = new ArrayList<>();

    @After
    public void closeControlled() {
        for (ActivityController<?> controller : controlled) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** An activity whose life cycle the test moves on (e.g. a resume after a screen it opened). */
    protected <T extends Activity> ActivityController<T> control(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controlled.add(controller);
        return controller.setup();
    }

    /** A private field of a screen, for waiting on what it keeps (e.g. a list that came). */
    protected static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Opens the main screen logged out, waits for the service info, logs in and comes back the way
     * LoginActivity does (lanuch_home), then shows the me tab and waits for its menu and name.
     */
    protected MaLiActivity openMeTab(String mobile) throws Exception {
        final MaLiActivity main = start(MaLiActivity.class);
        await("home/homeInfo", () -> !CommPrefs.getString(main, ConstantKeys.CommonKeys.customerTel).isEmpty());
        login(mobile);
        main.onNewIntent(new Intent(app, MaLiActivity.class).putExtra(ConstantKeys.CommonKeys.launchHome, true)
                .putExtra(ConstantKeys.CommonKeys.position, 2));
        await("the me tab", () -> find(main.findViewById(R.id.rc_dynamic_menu), "在线客服") != null
                && ((TextView) main.findViewById(R.id.tv_profile_name)).length() > 0);
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Clicks a row of the me tab's menu and gives the intent it started. */
    protected Intent clickRow(MaLiActivity main, String name) {
        ViewGroup menu = main.findViewById(R.id.rc_dynamic_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView row = menu.getChildAt(i).findViewById(R.id.tv_profile_item_name);
            if (row != null && name.equals(row.getText().toString())) {
                menu.getChildAt(i).performClick();
            }
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started by " + name, started);
        return started;
    }

    /** Starts the activity an intent names or resolves to (an implicit action of the manifest). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Intent intent) throws Exception {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        return start((Class<T>) Class.forName(name), intent);
    }

    /** The shown TextView with this text, or null. */
    protected static TextView find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A click as a user makes it: after what the last one posted (ButterKnife takes one click a frame). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }
}
