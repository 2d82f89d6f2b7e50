/*
 * Drives the SessionPresenter singleton through its headless API, with no activity, against the
 * loopback ChatServer. A Listener records each callback of interest as a short string in mEvents,
 * and tests wait for those strings with awaitEvent. configure builds the SessionBean and registers
 * the listener. Each test then waits for "ready" before sending, unless the connect is meant to
 * fail, and calls onDestroy at the end. Assertions compare what the server received and stored
 * from uploads, and what the local message store holds, with what the presenter was asked to send.
 */
package chat.icloudsoft.userwebchatlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.MessageQueue;

import stubserver.chat.ChatServer;
import chat.icloudsoft.userwebchatlib.chatserver.ChatTestBase;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.session.SessionBean;
import chat.icloudsoft.userwebchatlib.ui.session.SessionContract;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedMessageQueue;

@RunWith(RobolectricTestRunner.class)
public class SessionPresenterTest extends ChatTestBase {
    /**
     * Only the events that tests wait on are recorded; the Sending callbacks add nothing.
     */
    private final List<String> mEvents = new ArrayList<>();

    private void awaitEvent(final String event) {
        await(event, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mEvents.contains(event);
            }
        });
    }

    private String lastSent() {
        List<ChatServer.Message> received = server.received();
        // The newest message the server received; it throws if the server has received nothing.
        return received.get(received.size() - 1).content;
    }

    private class Listener implements SessionContract.OnConfigSessionListener, SessionContract.OnSendTextListener,
            SessionContract.OnSendImageListener, SessionContract.OnSendVoiceListener, SessionContract.OnSendFileListener {
        @Override
        public void onReceiveMessage(MessBean message) {
            // Records the message text, so a test can wait for one particular incoming message,
            // such as "received got it".
            mEvents.add("received " + message.getImcc().getRequest().getMessage().getContent());
        }

        @Override
        public void onInitEnd() {
            mEvents.add("ready");
        }

        @Override
        public void onNetDisconnect() {
            mEvents.add("disconnected");
        }

        @Override
        public void onTextSending(MessBean message) {
        }

        @Override
        public void onTextSent() {
            mEvents.add("text sent");
        }

        @Override
        public void onImageSending(MessBean message) {
        }

        @Override
        public void onImageSent() {
            mEvents.add("image sent");
        }

        @Override
        public void onVoiceSending(MessBean message) {
        }

        @Override
        public void onVoiceSent() {
            mEvents.add("voice sent");
        }

        @Override
        public void onFileSending(MessBean message) {
        }

        @Override
        public void onFileSent() {
            mEvents.add("file sent");
        }

        @Override
        public void onFailedToSend(String desc) {
            mEvents.add("failed " + desc);
        }
    }

    private SessionPresenter configure(Listener listener) {
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum(HOST);
        bean.setAttrUserId(CUST);
        bean.setAttrNickName("Tom");
        bean.setAttrMessageFlag("1");
        // The presenter comes from getInstance rather than a constructor; configSession hands it
        // the bean and listener, which it then answers with "ready" or "disconnected".
        SessionPresenter presenter = SessionPresenter.getInstance();
        presenter.configSession(bean, listener);
        return presenter;
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(picture);
        // A 20 by 20 green JPEG in the cache dir gives sendImage a real, decodable picture file.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picture;
    }

    @Test
    public void headlessSessionSendsReceivesLoadsAndClears() throws Exception {
        Listener listener = new Listener();
        SessionPresenter presenter = configure(listener);
        awaitEvent("ready");
        // Waits for exactly one greeting before sending, so the sends go out over the connection
        // that has already greeted.
        await("greeting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return greetings() == 1;
            }
        });

        presenter.sendText("hi", "hi", listener);
        awaitEvent("text sent");
        presenter.sendImage(picture("p.jpg"), listener);
        awaitEvent("image sent");
        // Image messages carry the name the server stored the upload under, wrapped in weixin img
        // tags; index 0 is the picture because it is the first upload in this test.
        assertEquals("<weixin><img>" + server.uploads().get(0).storedName + "</img></weixin>", lastSent());
        File clip = new File(app.getCacheDir(), "c.amr");
        // An empty clip is enough here, since the test only checks that the voice send completes.
        new FileOutputStream(clip).close();
        presenter.sendVoice(clip, listener);
        awaitEvent("voice sent");
        File document = new File(app.getCacheDir(), "terms.txt");
        FileOutputStream out = new FileOutputStream(document);
        out.write("terms".getBytes("UTF-8"));
        out.close();
        presenter.sendFile(document, listener);
        awaitEvent("file sent");
        // Upload index 2 is the document, after the picture (0) and the clip (1); a file message
        // holds the server's download URL plus the stored name, then the original file name.
        assertEquals("<weixin>< file>" + server.downloadUrl() + server.uploads().get(2).storedName
                + "< /file><name>terms.txt</name></weixin>", lastSent());

        // The server pushes an agent message to this customer, which reaches the listener through
        // onReceiveMessage.
        server.sendAsAgent(CUST, "got it");
        awaitEvent("received got it");

        final List<MessBean> history = new ArrayList<>();
        presenter.loadHistorySession(new SessionContract.OnLoadHistoryListener() {
            @Override
            public void onHistorySession(List<MessBean> messageList) {
                history.addAll(messageList);
            }
        });
        // No await precedes this check, so the history callback must already have run by the time
        // loadHistorySession returns; four rows are expected after four sends and one received
        // message.
        assertEquals(4, history.size());
        presenter.clearSession(new SessionContract.OnClearSessionListener() {
            @Override
            public void success() {
                mEvents.add("cleared");
            }

            @Override
            public void failed() {
            }
        });
        assertTrue(mEvents.contains("cleared"));
        // The check covers the whole store, not just this customer's rows.
        assertEquals(0, DbMessTransUtils.QueryAllData().size());
        presenter.onDestroy();
    }

    @Test
    public void twoImagesSentBeforeTheFirstAckAreBothMarkedSent() throws Exception {
        Listener listener = new Listener();
        SessionPresenter presenter = configure(listener);
        awaitEvent("ready");
        // The queue size before the sends is the baseline for counting the two upload replies
        // posted to the main looper.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        int queued = ((ShadowPausedMessageQueue) shadowOf(queue)).internalGetSize();
        presenter.sendImage(picture("a.jpg"), listener);
        presenter.sendImage(picture("b.jpg"), listener);
        // Both upload replies wait on the main looper, so the second send's ack callback is set
        // before the first ack can arrive.
        long deadline = System.currentTimeMillis() + 10000;
        // Only real time passes in this loop and the main looper is not idled, so both replies
        // stay queued until the await below runs them.
        while (((ShadowPausedMessageQueue) shadowOf(queue)).internalGetSize() < queued + 2
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Two stored rows that both have sendStatus "1" show that each ack updated its own
        // message.
        await("both images acknowledged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedAndAllSent(2);
            }
        });
        presenter.onDestroy();
    }

    @Test
    public void aConnectThatFailsIsReported() throws Exception {
        // With baseUrl on a port nothing listens on, the connect fails, so the listener gets
        // "disconnected" and never "ready".
        pointSocketAtAClosedPort();
        SessionPresenter presenter = configure(new Listener());
        awaitEvent("disconnected");
        assertFalse(mEvents.contains("ready"));
        presenter.onDestroy();
    }
}
