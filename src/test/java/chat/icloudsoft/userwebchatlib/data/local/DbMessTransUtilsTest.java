/*
 * Checks the message store behind DbMessTransUtils on a Robolectric application. It covers storing
 * MessBean trees, reading them back per customer and host, updating fields by message id, the
 * duplicate checks and removal. Each test fills the store through AddMT and then inspects it
 * through the query methods, so writing and reading are exercised together.
 */
package chat.icloudsoft.userwebchatlib.data.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbMessTransUtilsTest {

    @Before
    public void setUp() {
        ContextHelper.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the smallest MessBean the store needs: a command code, a request with id, customer,
     * host and sequence, and a message with content and datetime. Optional fields such as
     * positionFlag and imgPath are left unset.
     */
    private static MessBean message(String msgId, String cust, String host, String content, String datetime, String sequence) {
        MessBean bean = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        command.setCode("sendmessage2");
        MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        request.setmsgID(msgId);
        request.setCustimnumber(cust);
        request.setHostimnumber(host);
        request.setSequence(sequence);
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        message.setContent(content);
        message.setDatetime(datetime);
        request.setMessage(message);
        imcc.setCommand(command);
        imcc.setRequest(request);
        bean.setImcc(imcc);
        return bean;
    }

    @Test
    public void storedMessagesComeBackPerCustomerAndHostInOrder() {
        MessBean sent = message("a", "138", "4910", "hello", "1000", "1");
        sent.getImcc().getRequest().setpositionFlag("1");
        sent.getImcc().getRequest().setimgPath("/x/v.amr");
        DbMessTransUtils.AddMT(sent);
        // Rows for another customer or another host are filtered out of the per-pair query below.
        // They still count in QueryAllData, which is why it returns 4.
        DbMessTransUtils.AddMT(message("b", "139", "4910", "other customer", "1001", "2"));
        DbMessTransUtils.AddMT(message("c", "138", "9999", "other host", "1002", "3"));
        DbMessTransUtils.AddMT(message("d", "138", "4910", "reply", "1003", "4"));

        List<MessBean> history = DbMessTransUtils.QueryCustIdData("138", "4910");
        // Two rows match customer 138 with host 4910, and a, stored first, is at index 0.
        assertEquals(2, history.size());
        MessBean.ImccBean.RequestBean first = history.get(0).getImcc().getRequest();
        assertEquals("a", first.getmsgID());
        assertEquals("hello", first.getMessage().getContent());
        assertEquals("1000", first.getMessage().getDatetime());
        assertEquals("1", first.getpositionFlag());
        assertEquals("/x/v.amr", first.getimgPath());
        assertEquals("sendmessage2", history.get(0).getImcc().getCommand().getCode());
        // An optional field that was never set reads back as null, not as an empty string.
        assertNull(history.get(1).getImcc().getRequest().getpositionFlag());
        assertEquals(4, DbMessTransUtils.QueryAllData().size());
    }

    @Test
    public void updatesFindTheRowByMessageId() {
        DbMessTransUtils.AddMT(message("m1", "138", "4910", "<weixin><img>", "1000", "1"));
        // Each update returns true when a row with that id was found. An unknown id gives false.
        assertTrue(DbMessTransUtils.UpdateUserSendStatus("m1", "1"));
        assertTrue(DbMessTransUtils.UpdateUserVoiceReadFlag("m1", "1"));
        assertTrue(DbMessTransUtils.UpdateUserContentPath("m1", "<weixin><img>u.jpg</img></weixin>"));
        assertTrue(DbMessTransUtils.UpdateUserFilePath("m1", "/x/u.jpg"));
        assertFalse(DbMessTransUtils.UpdateUserSendStatus("unknown", "1"));

        // The content update replaces the message body, and the file-path update lands in imgPath.
        MessBean.ImccBean.RequestBean row = DbMessTransUtils.QueryCustIdData("138", "4910").get(0).getImcc().getRequest();
        assertEquals("1", row.getsendStatus());
        assertEquals("1", row.getvoiceReadFlag());
        assertEquals("<weixin><img>u.jpg</img></weixin>", row.getMessage().getContent());
        assertEquals("/x/u.jpg", row.getimgPath());
    }

    @Test
    public void repeatChecksAndRemoval() {
        // On an empty store both checks return true. They turn false only once a matching row
        // exists.
        assertTrue(DbMessTransUtils.judgeMessageStautsData("m1"));
        assertTrue(DbMessTransUtils.judgeRepeatData("1000", "5"));
        DbMessTransUtils.AddMT(message("m1", "138", "4910", "one", "1000", "5"));
        DbMessTransUtils.AddMT(message("m2", "138", "4910", "two", "2000", "6"));
        // false once a row with the id is stored; repeat = same time and sequence
        assertFalse(DbMessTransUtils.judgeMessageStautsData("m1"));
        assertFalse(DbMessTransUtils.judgeRepeatData("1000", "5"));
        // Time 1000 with sequence 6 matches no row, since the stored pair is 1000 with 5, so the
        // check returns true.
        assertTrue(DbMessTransUtils.judgeRepeatData("1000", "6"));
        // judgeRepeatServer returns true for the stored pair 1000 and 5, where judgeRepeatData
        // returned false.
        assertTrue(DbMessTransUtils.judgeRepeatServer("1000", "5"));

        // Removing m1 leaves m2, so the one remaining row for the pair holds "two".
        assertTrue(DbMessTransUtils.RemovePositionMessage("m1"));
        assertEquals("two", DbMessTransUtils.QueryCustIdData("138", "4910").get(0).getImcc().getRequest().getMessage().getContent());
        assertTrue(DbMessTransUtils.RemoveAllMessage());
        assertEquals(0, DbMessTransUtils.QueryAllData().size());
        // A second clear-all on an already empty store returns false.
        assertFalse(DbMessTransUtils.RemoveAllMessage());
    }
}
