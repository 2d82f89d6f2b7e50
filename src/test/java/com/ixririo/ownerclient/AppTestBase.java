package com.ixririo.ownerclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.login.model.LoginData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.api.ApiServer;

/**
 * Test support: a fresh API server stand-in on loopback for each test, the app pointed at it
 * through its environment setting, and helpers to wait for the replies on the main looper.
 */
public abstract class AppTestBase {
    /** Seeded users (stubs/stubserver/api/seed.json); every seeded password is this one. */
    protected static final String PASSWORD = "123456";
    protected static final String CERTIFIED = "13800000001";

    protected Application app;
    protected ApiServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer();
        server.start();
        pointAppAt(app, server);
        UserSession.currentUserId = null;
        // ButterKnife takes no click until a runnable posted by the last one has run; a test that
        // ends right after a click leaves it unrun, so its static flag is set back here.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    /** Writes the environment setting and lets the app build its HTTP client on it anew. */
    public static void pointAppAt(Application app, ApiServer server) throws Exception {
        CommPrefs.putString(app, ConstantKeys.EnvKeys.environment, "custom");
        CommPrefs.putString(app, ConstantKeys.EnvKeys.customUrl, server.url());
        MaLiApplication.applyEnvironment(app);
        Field instance = HttpService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Restarts the API server stand-in on its seed with these JSON objects added to the named list. */
    protected void seedMore(String list, List<String> items) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ApiServer.SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String item : items) {
            seed.getAsJsonArray(list).add(JsonParser.parseString(item));
        }
        File file = new File(app.getCacheDir(), "seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new ApiServer(file);
        server.start();
        pointAppAt(app, server);
    }

    /** Logs in the way LoginActivity does: user/login with the MD5 password, then the session saved. */
    protected void login(String mobile) {
        String md5 = FormValidator.md5Hex(PASSWORD);
        LoginData data = HttpService.getInstance().login(mobile, md5).toBlocking().first();
        if (data.getCode() != 0) {
            fail("login refused: " + data.getMsg());
        }
        UserSession.saveUserLogin(app, data, md5);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** A click, and the main looper run so that the next ButterKnife click is taken. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row that shows the adapter's item at that position, scrolled into view first. */
    public static void clickItem(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Runs the main looper until the condition holds (server replies arrive on other threads). */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** The texts of the views that are shown, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
