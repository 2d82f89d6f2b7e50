/*
 * Shared base for the Robolectric chat tests. Before each test it gives ContextHelper the test
 * Application, starts the loopback ChatServer, resets it and points the library at it. After each
 * test it destroys every activity registered through track, logs out, clears the WebSocket
 * connection and resets the server again. Subclasses open the chat page with openChat or
 * chatIntent. They keep pace with the library's background threads through await, which pumps the
 * paused main looper while polling a condition against the server's received messages or the local
 * message store.
 */
package chat.icloudsoft.userwebchatlib.chatserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.chat.ChatServer;

/**
 * Test support: the chat server stand-in on loopback, the library pointed at it, and the chat page
 * opened the way the app opens it.
 */
public abstract class ChatTestBase {
    /**
     * Host and customer numbers used in every intent, presenter bean and database query of these
     * tests, so stored history, server messages and queries all match.
     */
    protected static final String HOST = "4910";
    protected static final String CUST = "13800000000";

    protected Application app;
    protected ChatServer server;
    /**
     * Controllers registered by track; leaveChat walks this list so that no opened activity
     * outlives its test.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @Before
    public void startChatServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ContextHelper gets the test Application before anything else, so library code called
        // later in the test has a context.
        ContextHelper.init(app);
        server = ChatServer.start();
        // reset runs here as well as in leaveChat, so each test begins from the server's reset
        // state.
        server.reset();
        server.pointLibraryAt(app);
    }

    @After
    public void leaveChat() {
        for (ActivityController<?> controller : mOpened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Logging out and clearing the socket after the activities are gone leaves no login or
        // connection for the next test; the server is reset last.
        Request.exitLogin();
        WebSocketManager.ClearWebSocketConnect();
        server.reset();
    }

    /** The extras FormValidator.buildChatIntent gives the chat page. */
    protected Intent chatIntent(String messageFlag) {
        return new Intent(app, SessionDetailsActivity.class)
                .putExtra("hostNum", HOST)
                .putExtra("custId", CUST)
                .putExtra("MessageFlag", messageFlag)
                .putExtra("strIMUserheadimgurl", "")
                .putExtra("imUserNick", "Tom")
                .putExtra("CUS_NAME", "Tom");
    }

    protected <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
        mOpened.add(controller);
        return controller;
    }

    /** Opens the chat page and waits until the server has its greeting. */
    protected SessionDetailsActivity openChat(String messageFlag) {
        // The greeting count is taken before opening, so the wait needs a new greeting rather than
        // an earlier one from the same test; with 1 greeting already received it waits for 2.
        final int greetings = greetings();
        SessionDetailsActivity activity = track(Robolectric.buildActivity(SessionDetailsActivity.class,
                chatIntent(messageFlag))).setup().get();
        await("greeting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return greetings() > greetings;
            }
        });
        return activity;
    }

    /** Points the library's WebSocket at a loopback port that nothing listens on. */
    protected void pointSocketAtAClosedPort() throws IOException {
        // Port 0 lets the system pick a free loopback port; closing the socket right away leaves a
        // port with no listener.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        // commit writes synchronously, so the new baseUrl is stored in the webchat preferences
        // before this method returns.
        app.getSharedPreferences("webchat", Context.MODE_PRIVATE).edit()
                .putString("baseUrl", "ws://127.0.0.1:" + closedPort + "/imcc/websocket").commit();
    }

    /** Whether the chat history holds count messages, each marked sent. */
    protected static boolean storedAndAllSent(int count) {
        // The exact row count is checked too, so an extra or missing row fails just as an unsent
        // one does.
        List<MessBean> rows = DbMessTransUtils.QueryCustIdData(CUST, HOST);
        if (rows.size() != count) {
            return false;
        }
        for (MessBean row : rows) {
            if (!"1".equals(row.getImcc().getRequest().getsendStatus())) {
                return false;
            }
        }
        return true;
    }

    protected int greetings() {
        int count = 0;
        for (ChatServer.Message message : server.received()) {
            if (message.isGreeting()) {
                count++;
            }
        }
        return count;
    }

    /** Runs the main looper until condition holds, for at most 20 s. */
    protected void await(String what, Callable<Boolean> condition) {
        // Wall-clock deadline: each round idles the main looper for 10 ms of simulated time, then
        // sleeps 10 ms of real time so the socket and upload threads can progress, until the
        // condition holds or 20 s of real time pass.
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
