/*
 * Drives the session presenter with no screen. A listener records each callback as a short event
 * string, and the test waits on those strings while the stub server plays the other side. The test
 * configures a session and waits for readiness and the greeting. It then sends text, an image, a
 * voice clip and a file, receives an agent reply, loads the history and clears the store.
 */
package chat.icloudsoft.userwebchatlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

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

@RunWith(RobolectricTestRunner.class)
public class SessionPresenterTest extends ChatTestBase {
    /**
     * Events in arrival order, such as "ready", "text sent" or "received got it". awaitEvent polls
     * this list through await.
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

    /**
     * Returns the content of the newest message the server received, and throws an index error if
     * none has arrived.
     */
    private String lastSent() {
        List<ChatServer.Message> received = server.received();
        return received.get(received.size() - 1).content;
    }

    /**
     * One object serves every listener role. The sending callbacks record nothing because the test
     * waits only for the sent ones.
     */
    private class Listener implements SessionContract.OnConfigSessionListener, SessionContract.OnSendTextListener,
            SessionContract.OnSendImageListener, SessionContract.OnSendVoiceListener, SessionContract.OnSendFileListener {
        @Override
        public void onReceiveMessage(MessBean message) {
            mEvents.add("received " + message.getImcc().getRequest().getMessage().getContent());
        }

        @Override
        public void onInitEnd() {
            mEvents.add("ready");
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

    @Test
    public void headlessSessionSendsReceivesLoadsAndClears() throws Exception {
        SessionBean bean = new SessionBean();
        bean.setAttrHostNum(HOST);
        bean.setAttrUserId(CUST);
        bean.setAttrNickName("Tom");
        bean.setAttrMessageFlag("1");
        Listener listener = new Listener();
        SessionPresenter presenter = SessionPresenter.getInstance();
        // Sends are issued only after the "ready" event and the server's first greeting.
        presenter.configSession(bean, listener);
        awaitEvent("ready");
        await("greeting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server must hold exactly one greeting, not merely more than before.
                return greetings() == 1;
            }
        });

        presenter.sendText("hi", "hi", listener);
        awaitEvent("text sent");
        File picture = new File(app.getCacheDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A 20 by 20 green JPEG gives the upload real image bytes.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        presenter.sendImage(picture, listener);
        awaitEvent("image sent");
        // The image message names the server's stored file, not the local name p.jpg.
        assertEquals("<weixin><img>" + server.uploads().get(0).storedName + "</img></weixin>", lastSent());
        File clip = new File(app.getCacheDir(), "c.amr");
        // An empty .amr file is enough for the voice send to complete here.
        new FileOutputStream(clip).close();
        presenter.sendVoice(clip, listener);
        awaitEvent("voice sent");
        File document = new File(app.getCacheDir(), "terms.txt");
        out = new FileOutputStream(document);
        out.write("terms".getBytes("UTF-8"));
        out.close();
        presenter.sendFile(document, listener);
        awaitEvent("file sent");
        // The file was the third upload after the image and the voice, hence index 2. Its message
        // carries the download URL plus the stored name, and the original name terms.txt.
        assertEquals("<weixin>< file>" + server.downloadUrl() + server.uploads().get(2).storedName
                + "< /file><name>terms.txt</name></weixin>", lastSent());

        server.sendAsAgent(CUST, "got it");
        awaitEvent("received got it");

        final List<MessBean> history = new ArrayList<>();
        presenter.loadHistorySession(new SessionContract.OnLoadHistoryListener() {
            @Override
            public void onHistorySession(List<MessBean> messageList) {
                history.addAll(messageList);
            }
        });
        // loadHistorySession delivers its list before returning, so the history can be checked
        // straight away.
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
        // clearSession called success before returning, so the event is already present.
        assertTrue(mEvents.contains("cleared"));
        assertEquals(0, DbMessTransUtils.QueryAllData().size());
        presenter.onDestroy();
    }
}
