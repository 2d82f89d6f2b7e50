/*
 * Checks XmlTool building and reading the chat XML: sendMessage2 for outgoing messages, greeting
 * requests with and without a head image, and getcache2 requests. It also covers reading nodes by
 * name at different depths and xml2JSON, whose output Gson maps back into MessBean. The message
 * helper builds one fixed bean so every field can be checked after the round trip.
 */
package chat.icloudsoft.userwebchatlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlToolTest {

    private static MessBean message(String content) {
        MessBean bean = new MessBean();
        MessBean.ImccBean imcc = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean command = new MessBean.ImccBean.CommandBean();
        command.setCode("sendmessage2");
        MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        request.setSequence("7");
        request.setHostimnumber("4910");
        request.setCustimnumber("13800000000");
        request.setmsgID("m-1");
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        message.setDatetime("1700000000000");
        message.setContent(content);
        request.setMessage(message);
        imcc.setCommand(command);
        imcc.setRequest(request);
        bean.setImcc(imcc);
        return bean;
    }

    @Test
    public void sentMessageCarriesContentAsTextThatParsesBack() throws Exception {
        // Content with a space and an ampersand must be escaped in the XML and come back
        // unchanged.
        String markup = "<weixin><img>a b&c.jpg</img></weixin>";
        String xml = XmlTool.sendMessage2(message(markup));

        assertEquals("sendmessage2", XmlTool.analyzeNodeText(xml, "command"));
        assertEquals(markup, XmlTool.analyzeNodeText(xml, "message"));
        assertEquals("m-1", XmlTool.analyzeNodeText(xml, "msgID"));
        // The request sequence is written as the cache-sequence node.
        assertEquals("7", XmlTool.analyzeNodeText(xml, "cache-sequence"));

        // xml2JSON output parsed by Gson must refill MessBean; messagetype comes back as "0"
        // though the helper never sets it.
        MessBean back = new Gson().fromJson(XmlTool.xml2JSON(xml), MessBean.class);
        MessBean.ImccBean.RequestBean request = back.getImcc().getRequest();
        assertEquals(markup, request.getMessage().getContent());
        assertEquals("1700000000000", request.getMessage().getDatetime());
        assertEquals("0", request.getMessage().getMessagetype());
        assertEquals("4910", request.getHostimnumber());
        assertEquals("13800000000", request.getCustimnumber());
        // A null bean produces an empty string instead of XML.
        assertEquals("", XmlTool.sendMessage2(null));
    }

    @Test
    public void greetingAndCacheRequestsHoldTheProfileAndSequence() throws Exception {
        PropertyInfo info = new PropertyInfo();
        // Quotes and ampersands in the nickname and URL query test escaping of property values.
        info.imUserNick = "Tom \"T\" & Co";
        info.strIMUserheadimgurl = "http://img.example/a.png?x=1&y=2";
        info.params = "";

        JSONObject withLogo = new JSONObject(XmlTool.xml2JSON(XmlTool.sendInitXml("4910", "138", "3", "g-1", info)));
        JSONObject request = withLogo.getJSONObject("imcc").getJSONObject("request");
        assertEquals("g-1", request.getString("msgID"));
        // The greeting content is this fixed value whatever the profile holds.
        assertEquals("default:SigT=", request.getJSONObject("message").getString("content"));
        // the six profile properties, values unescaped again
        assertEquals(6, request.getJSONObject("properties").getJSONArray("property").length());
        assertEquals("Tom \"T\" & Co", request.getJSONObject("properties").getJSONArray("property").getJSONObject(0).getString("value"));
        assertEquals("http://img.example/a.png?x=1&y=2", request.getJSONObject("properties").getJSONArray("property").getJSONObject(5).getString("value"));

        String noLogo = XmlTool.sendInitXmlNoLogo("4910", "138", "3", "g-2", info);
        // The no-logo variant leaves out the head image property entirely.
        assertTrue(!noLogo.contains("strIMUserheadimgurl"));
        assertEquals("g-2", XmlTool.analyzeNodeText(noLogo, "msgID"));

        // From the asserts, the arguments are host, customer, sequence and cache type.
        String cache = XmlTool.sendgetCacheXml("4910", "138", "12", "2");
        assertEquals("getcache2", XmlTool.analyzeNodeText(cache, "command"));
        assertEquals("2", XmlTool.analyzeNodeText(cache, "cache-type"));
        assertEquals("12", XmlTool.analyzeNodeText(cache, "cache-sequence"));
        assertEquals("138", XmlTool.analyzeNodeText(cache, "cust-im-number"));
    }

    @Test
    public void repliesAreReadByNodeNameAtTheRightDepth() throws Exception {
        String upload = "<response><code>200</code><url>f/1.jpg</url></response>";
        assertEquals("f/1.jpg", XmlTool.analyzeNode(upload, "url"));
        // analyzeNode looks at the root's children only, analyzeNodeText at any depth
        String ack = "<imcc><command>sendmessage2</command><response><code>200</code><msgID>m-9</msgID></response></imcc>";
        // analyzeNode looks only at the root's children, and msgID sits inside response, so it
        // gives null.
        assertNull(XmlTool.analyzeNode(ack, "msgID"));
        assertEquals("m-9", XmlTool.analyzeNodeText(ack, "msgID"));
        assertEquals("200", XmlTool.analyzeNodeText(ack, "code"));
        // A node that is absent at any depth gives null.
        assertNull(XmlTool.analyzeNodeText(ack, "sequence"));
    }

    @Test
    public void xmlToJsonMakesObjectsArraysAndContent() throws Exception {
        JSONObject one = new JSONObject(XmlTool.xml2JSON(
                "<imcc><response><request><msgID>a</msgID></request></response></imcc>"));
        // A single child element becomes a JSON object, while repeated siblings become an array,
        // read here by index 1.
        assertTrue(one.getJSONObject("imcc").getJSONObject("response").get("request") instanceof JSONObject);

        JSONObject two = new JSONObject(XmlTool.xml2JSON(
                "<imcc><response><request><msgID>a</msgID></request><request><msgID>b</msgID></request></response></imcc>"));
        assertEquals("b", two.getJSONObject("imcc").getJSONObject("response").getJSONArray("request")
                .getJSONObject(1).getString("msgID"));

        JSONObject message = new JSONObject(XmlTool.xml2JSON(
                "<message date-time=\"2024-01-02 03:04:05\" msg-flag=\"1\">hi &lt;there&gt;</message>")).getJSONObject("message");
        assertEquals("2024-01-02 03:04:05", message.getString("date-time"));
        assertEquals("hi <there>", message.getString("content"));

        // Malformed XML gives an empty string rather than throwing.
        assertEquals("", XmlTool.xml2JSON("<imcc><open></imcc>"));
    }
}
