/*
 * Checks that an agent message raises a notice only while the chat page is closed, and that the
 * unread service shows its notification. A MessCallBack registered with MessageNotifyUtils
 * collects the notices. With the page open, a message is stored but raises no notice. After the
 * page is destroyed, the next message raises exactly one. Then NotifyServiceBuilder starts the
 * service, which the test runs by hand through Robolectric.
 */
package chat.icloudsoft.userwebchatlib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.chatserver.ChatTestBase;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest extends ChatTestBase {

    @Test
    public void messageWhileTheChatIsClosedIsNoticedAndTheServiceShowsItsNotification() {
        final List<String> notices = new ArrayList<>();
        MessageNotifyUtils.getMessCallBack(new MessCallBack<String>() {
            @Override
            public void onSuccess(String text) {
                notices.add(text);
            }
        });
        ActivityController<SessionDetailsActivity> chat =
                track(Robolectric.buildActivity(SessionDetailsActivity.class, chatIntent("1"))).setup();
        server.sendAsAgent(CUST, "seen on the page");
        await("message on the open page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DbMessTransUtils.QueryCustIdData(CUST, HOST).size() == 1;
            }
        });
        // The page was open, so the first message must reach only the database.
        assertTrue(notices.isEmpty());

        // With the page destroyed, the next message is expected to raise a notice.
        chat.pause().stop().destroy();
        server.sendAsAgent(CUST, "are you still there?");
        await("unread notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.size() == 1;
            }
        });
        assertEquals(Collections.singletonList("are you still there?"), notices);
        // Both messages are stored, whether or not the page was open.
        assertEquals(2, DbMessTransUtils.QueryCustIdData(CUST, HOST).size());

        new NotifyServiceBuilder().setTitle("客服新消息").setIcon(R.drawable.imcc_user_online)
                .setJumpIntent(chatIntent("1")).start();
        assertTrue(PreferenceHelper.isRunningUnreadService());
        // Robolectric records the service start without running it, so the service is built from
        // the captured Intent and given one start command here.
        Intent start = shadowOf(app).getNextStartedService();
        NotifyService service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("客服新消息", shown.extras.getString(Notification.EXTRA_TITLE));
        // The running flag is set by start and is clear again once the service has run its start
        // command.
        assertFalse(PreferenceHelper.isRunningUnreadService());
    }
}
