/*
 * Exercises SessionDetailsActivity end to end under Robolectric against the loopback ChatServer.
 * Each test opens the chat page with the intent the app uses, drives its views with clicks and
 * typed text, and checks the server's received messages, the local message store, the list
 * adapter, toasts and dialogs. stored builds message rows for seeding history straight into the
 * database, and row fetches a list row's view by adapter position. The tests cover the loading
 * dialog and greeting, history filtering, text with a face, quick sends, agent text and media,
 * option rows, failure and resend, clearing, leaving, and reconnecting.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.R;
import stubserver.chat.ChatServer;
import chat.icloudsoft.userwebchatlib.chatserver.ChatTestBase;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.ui.adapter.JazzyViewPager;
import chat.icloudsoft.userwebchatlib.widget.ClickListView;
import chat.icloudsoft.userwebchatlib.widget.view.SmallLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailsActivityTest extends ChatTestBase {

    /**
     * Builds a sendmessage2 row for HOST with the given id, customer and text; when sent is true,
     * positionFlag and sendStatus are set to "1", otherwise both stay unset. The datetime is the
     * current time in milliseconds, as a string.
     */
    static MessBean stored(String msgId, String cust, String content, boolean sent) {
        MessBean bean = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        command.setCode("sendmessage2");
        MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        request.setmsgID(msgId);
        request.setCustimnumber(cust);
        request.setHostimnumber(HOST);
        request.setSequence("0");
        if (sent) {
            request.setpositionFlag("1");
            request.setsendStatus("1");
        }
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        message.setContent(content);
        message.setDatetime("" + System.currentTimeMillis());
        request.setMessage(message);
        imcc.setCommand(command);
        imcc.setRequest(request);
        bean.setImcc(imcc);
        return bean;
    }

    static View row(SessionDetailsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which would
        // throw here, so callers first wait until the list shows the row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void openingConnectsGreetsAndClosesTheLoadingDialog() {
        // Holding connections keeps the socket from completing, so the loading dialog can be seen
        // open and the connect status false before the hold is lifted.
        server.holdConnections(true);
        track(Robolectric.buildActivity(SessionDetailsActivity.class, chatIntent("1"))).setup();
        // setup has taken the activity through create, start and resume, so the latest dialog is
        // the one the page shows while it connects.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof SmallLoadingDialog);
        assertTrue(loading.isShowing());
        assertFalse(WebSocketManager.getConnectStatus());

        server.holdConnections(false);
        await("greeting", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A greeting alone is not enough; the wait also needs the loading dialog
                // dismissed.
                return greetings() == 1 && !loading.isShowing();
            }
        });
        // The greeting is the server's first received message and carries the customer id and the
        // imUserNick from the intent.
        ChatServer.Message greeting = server.received().get(0);
        assertEquals(CUST, greeting.custId);
        assertEquals("Tom", greeting.properties.get("imUserNick"));
        assertTrue(WebSocketManager.getConnectStatus());
    }

    @Test
    public void historyOfThisCustomerAndHostIsShown() {
        DbMessTransUtils.AddMT(stored("h1", CUST, "where is my order?", true));
        // A row for another customer checks that only this CUST and HOST are shown; h3 has no
        // sendStatus yet still appears, so history is not filtered on send status.
        DbMessTransUtils.AddMT(stored("h2", "13900000000", "someone else", true));
        DbMessTransUtils.AddMT(stored("h3", CUST, "it left the warehouse", false));

        SessionDetailsActivity activity = openChat("1");

        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = row(activity, 0).findViewById(R.id.type_session_text_gif_desc);
        TextView second = row(activity, 1).findViewById(R.id.type_session_text_gif_desc);
        assertEquals("where is my order?", first.getText().toString());
        assertEquals("it left the warehouse", second.getText().toString());
    }

    @Test
    public void typedTextWithAFaceIsSentAndAcknowledged() {
        final SessionDetailsActivity activity = openChat("1");
        EditText input = activity.findViewById(R.id.session_detail_input_et);
        input.setText("hello");
        // The caret moves to the end so that the face is inserted after "hello".
        input.setSelection(input.length());
        activity.findViewById(R.id.session_detail_emoji_iv).performClick();
        final JazzyViewPager faces = activity.findViewById(R.id.session_detail_emoji_viewpager);
        // Waits until the face pager has laid out its first grid page with children, since the
        // click below needs a real child view.
        await("emoji panel", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return faces.getChildCount() > 0 && ((GridView) faces.getChildAt(0)).getChildCount() > 0;
            }
        });
        GridView page = (GridView) faces.getChildAt(0);
        // Clicking position 0 of the first page inserts the face token that appears in the sent
        // content below.
        page.performItemClick(page.getChildAt(0), 0, 0);
        activity.findViewById(R.id.session_detail_send_btn).performClick();

        await("text and its ack", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<MessBean> rows = DbMessTransUtils.QueryCustIdData(CUST, HOST);
                // A single row with sendStatus "1" means the server acknowledged the text and the
                // ack was stored.
                return rows.size() == 1 && "1".equals(rows.get(0).getImcc().getRequest().getsendStatus());
            }
        });
        ChatServer.Message sent = server.received().get(server.received().size() - 1);
        assertEquals("hello[微笑]", sent.content);
        // Sending empties the input field.
        assertEquals("", input.getText().toString());
        View progress = row(activity, 0).findViewById(R.id.type_session_text_item_custom_progress);
        // Once the message is acknowledged, the row's progress bar is no longer shown.
        assertFalse(progress.findViewById(R.id.custom_progress_view_pb).isShown());
    }

    @Test
    public void twoTextsSentQuicklyAreBothMarkedSentInTheList() {
        final SessionDetailsActivity activity = openChat("1");
        EditText input = activity.findViewById(R.id.session_detail_input_et);
        input.setText("first");
        activity.findViewById(R.id.session_detail_send_btn).performClick();
        // The second send follows the first with no wait, so it starts before the first ack can
        // arrive.
        input.setText("second");
        activity.findViewById(R.id.session_detail_send_btn).performClick();

        await("both texts acknowledged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedAndAllSent(2);
            }
        });
        // The activity's in-memory list must carry the acked status too, not just the stored rows.
        assertEquals("1", activity.mList.get(0).getImcc().getRequest().getsendStatus());
        assertEquals("1", activity.mList.get(1).getImcc().getRequest().getsendStatus());
    }

    private static String content(MessBean bean) {
        return bean.getImcc().getRequest().getMessage().getContent();
    }

    private int sentCount(String content) {
        int count = 0;
        for (ChatServer.Message message : server.received()) {
            if (content.equals(message.content)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void agentMessagesArriveCachedAndLiveWithTheirMediaSaved() throws Exception {
        // Sent before the page opens: the server keeps it for this customer until the chat
        // connects, and undelivered drops to 0 once it has been delivered.
        server.sendAsAgent(CUST, "your order is booked");
        final SessionDetailsActivity activity = openChat("1");
        final RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        await("cached message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && server.undelivered(CUST) == 0;
            }
        });

        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, picture);
        // The server serves these files under the names the agent messages below refer to, so the
        // library can download each medium.
        server.putFile("pic.jpg", picture.toByteArray());
        server.putFile("v.amr", "#!AMR voice".getBytes("UTF-8"));
        server.putFile("list.pdf", "%PDF price list".getBytes("UTF-8"));
        // Text followed by an image tag in a single agent message.
        server.sendAsAgent(CUST, "hello from the agent<weixin><img>pic.jpg</img></weixin>");
        server.sendAsAgent(CUST, "<weixin><voice>v.amr</voice></weixin>");
        // A file message holds the full download URL plus file name, followed by the display name.
        server.sendAsAgent(CUST, "<weixin>< file>" + server.downloadUrl() + "list.pdf< /file><name>list.pdf</name></weixin>");
        await("live messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five rows are expected: the cached message, the text split off from the image,
                // the image, the voice and the file.
                return list.getAdapter().getItemCount() == 5 && server.undelivered(CUST) == 0
                        && DbMessTransUtils.QueryCustIdData(CUST, HOST).size() == 5;
            }
        });

        // media rows come in the order their downloads finish
        List<MessBean> rows = DbMessTransUtils.QueryCustIdData(CUST, HOST);
        assertEquals("your order is booked", content(rows.get(0)));
        // text before an image arrives as a message of its own
        assertEquals("hello from the agent", content(rows.get(1)));
        for (MessBean row : rows) {
            String text = content(row);
            if (text.startsWith("<weixin>")) {
                // For media rows, imgPath holds the local path the download was saved to; the
                // expected folder follows the tag, with img to image, voice to voice and anything
                // else to file.
                File saved = new File(row.getImcc().getRequest().getimgPath());
                assertTrue(text, saved.exists());
                String folder = text.contains("<img>") ? "/imcc/image" : text.contains("<voice>") ? "/imcc/voice" : "/imcc/file";
                assertTrue(saved.getPath(), saved.getParent().endsWith(folder));
                if (text.contains("< file>")) {
                    // A downloaded file keeps its served name and its exact bytes.
                    assertEquals("list.pdf", saved.getName());
                    assertEquals("%PDF price list", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
                }
            }
        }
    }

    @Test
    public void optionLinkOpensTheBrowserAndOptionCommandIsSentBack() {
        final SessionDetailsActivity activity = openChat("1");
        // One option message: a prompt line, a TEXT_CMD entry and a TEXT_LINK entry, which the
        // ClickListView shows as three children.
        server.sendAsAgent(CUST, "Please choose:\n[TEXT_CMD=1]Track my order[/TEXT_CMD]\n"
                + "[TEXT_LINK=http://help.example/faq]FAQ[/TEXT_LINK]");
        await("option message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
                // The view holder must exist before row is called, hence the null check inside the
                // condition.
                return list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                        && ((ClickListView) row(activity, 0).findViewById(R.id.type_session_click_text_recycle_desc)).getChildCount() == 3;
            }
        });
        ClickListView options = row(activity, 0).findViewById(R.id.type_session_click_text_recycle_desc);

        options.getChildAt(2).findViewById(R.id.item_session_click_adapter_view_desc_tv).performClick();
        // Tapping the link child starts an ACTION_VIEW intent for the link URL, seen through the
        // shadow application.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://help.example/faq", link.getDataString());

        // Tapping the command child sends the command value "1" to the server and stores a second
        // row.
        options.getChildAt(1).findViewById(R.id.item_session_click_adapter_view_desc_tv).performClick();
        await("command sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentCount("1") == 1 && DbMessTransUtils.QueryCustIdData(CUST, HOST).size() == 2;
            }
        });
        // the new row shows the option's label, not the command text
        assertEquals("Track my order", content(DbMessTransUtils.QueryCustIdData(CUST, HOST).get(1)));
    }

    @Test
    public void unacknowledgedMessageAfterAClearIsMarkedFailedAndResent() {
        // Seeded history that the clear below removes, so the unacknowledged message later becomes
        // row 0.
        DbMessTransUtils.AddMT(stored("old", CUST, "old message", true));
        final SessionDetailsActivity activity = openChat("1");
        activity.findViewById(R.id.session_detail_setting_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.over_all_two_dialog_sure_btn).performClick();

        // With acking off, the server receives the text but sends no ack.
        server.setAcking(false);
        EditText input = activity.findViewById(R.id.session_detail_input_et);
        input.setText("anyone there?");
        activity.findViewById(R.id.session_detail_send_btn).performClick();
        await("message on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sentCount("anyone there?") == 1;
            }
        });
        // Advancing the main looper 13 s with no ack lets the send time out, after which the row
        // holds sendStatus "2" and shows the failure icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("2", DbMessTransUtils.QueryCustIdData(CUST, HOST).get(0).getImcc().getRequest().getsendStatus());
        View failed = row(activity, 0).findViewById(R.id.custom_progress_view_send_fail);
        assertTrue(failed.isShown());

        server.setAcking(true);
        // Tapping the failure icon asks for confirmation, and confirming resends the same text.
        failed.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.over_all_two_dialog_sure_btn).performClick();
        await("resent and acknowledged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<MessBean> rows = DbMessTransUtils.QueryCustIdData(CUST, HOST);
                // The resend reuses the existing row: still one row, now with sendStatus "1",
                // while the server has received the text twice.
                return sentCount("anyone there?") == 2 && rows.size() == 1
                        && "1".equals(rows.get(0).getImcc().getRequest().getsendStatus());
            }
        });
        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void clearingRemovesTheHistory() {
        DbMessTransUtils.AddMT(stored("h1", CUST, "first", true));
        DbMessTransUtils.AddMT(stored("h2", CUST, "second", false));
        SessionDetailsActivity activity = openChat("1");

        activity.findViewById(R.id.session_detail_setting_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.over_all_two_dialog_sure_btn).performClick();

        // The clear removes every stored row, empties the adapter and shows a toast with the
        // asserted text.
        assertEquals(0, DbMessTransUtils.QueryAllData().size());
        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingLogsOutUnlessTheFlagKeepsTheSession() {
        SessionDetailsActivity kept = openChat("1");
        // With MessageFlag "1", the return button finishes the page but the socket stays
        // connected.
        kept.findViewById(R.id.session_detail_return_tv).performClick();
        assertTrue(kept.isFinishing());
        assertTrue(WebSocketManager.getConnectStatus());

        // A second open in the same test still waits for a fresh greeting because openChat counts
        // greetings before it opens; with MessageFlag "0", leaving closes the socket.
        SessionDetailsActivity leaving = openChat("0");
        leaving.findViewById(R.id.session_detail_return_tv).performClick();
        assertTrue(leaving.isFinishing());
        await("socket closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.openConnections() == 0;
            }
        });
        assertFalse(WebSocketManager.getConnectStatus());
    }

    @Test
    public void reconnectsAfterTheSocketDropsAndWhenTheNetworkReturns() {
        openChat("1");
        // After the server drops the socket, the wait needs a second connection opened and a
        // connected status, with no network broadcast sent.
        server.dropConnections();
        await("reconnect from the heartbeat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.connectionsOpened() == 2 && WebSocketManager.getConnectStatus();
            }
        });

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE));
        // Mobile is marked disconnected so that losing Wi-Fi leaves the device with no network at
        // all.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        wifiDropsAndReturns(network);
    }

    @Test
    public void wifiOnlyDeviceWarnsWhenWifiDropsAndReconnectsWhenItReturns() {
        openChat("1");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE));
        // A null mobile entry models a device that has no mobile network.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        wifiDropsAndReturns(network);
    }

    /** Wi-Fi goes (the chat asks to check the network) and comes back (the chat reconnects and greets again). */
    private void wifiDropsAndReturns(ShadowConnectivityManager network) {
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Sending the broadcast and idling the main looper once delivers the connectivity change,
        // so the toast can be checked at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());

        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("greeting after the network returns", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two greetings in all, one from openChat and one from the reconnect, with a
                // single open connection at the server.
                return greetings() == 2 && server.openConnections() == 1;
            }
        });
    }
}
