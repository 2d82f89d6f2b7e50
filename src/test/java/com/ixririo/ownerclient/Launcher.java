/*
 * Runs MaLiActivity against an ApiServer and a ChatServer on loopback and prints what each tab
 * shows. Both servers are pointed at before the activity is built, so its first requests reach
 * them. For each of the three tabs it clicks the tab, idles the main looper fifty times with 20 ms
 * sleeps, about a second, so that replies can arrive, then prints the tab's resource name and its
 * visible texts.
 */
package com.ixririo.ownerclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import stubserver.chat.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.api.ApiServer;

/**
 * The start command (README): starts the API and chat server stand-ins on loopback, points the app
 * at them, launches MaLiActivity and prints what each tab shows. Not a test: run it with
 * {@code mvn -B test -Dtest=Launcher}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        ApiServer api = new ApiServer();
        api.start();
        ChatServer chat = ChatServer.start();
        AppTestBase.pointAppAt(RuntimeEnvironment.getApplication(), api);
        chat.pointLibraryAt(RuntimeEnvironment.getApplication());
        System.out.println("API server stand-in: " + api.url());

        MaLiActivity activity = Robolectric.buildActivity(MaLiActivity.class).setup().get();
        int[] tabs = {R.id.tv_tab_home, R.id.tv_tab_orders, R.id.tv_tab_profiles};
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("== " + activity.getResources().getResourceEntryName(tab) + " ==");
            for (String text : AppTestBase.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
        api.stop();
    }
}
