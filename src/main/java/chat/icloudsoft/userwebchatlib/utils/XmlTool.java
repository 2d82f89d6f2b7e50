/*
 * Builds imcc request documents as strings, each declared as gbk and carrying IsWebSocket 1, and
 * reads values back out of XML text. The builders join fixed markup with caller values passed
 * through escapeXml. They stamp date-time with the current clock, except sendMessage2, which
 * copies it from the bean. analyzeNode and analyzeNodeText parse with dom4j after turning off
 * external entity and DTD loading, then search either the root's direct children or the whole tree
 * through getChildElements. xml2JSON converts with org.json, and elementORaddAttribute serializes
 * a one-element document with key and value attributes.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.xml.sax.SAXException;

public class XmlTool {

    /**
     * Escapes &, <, > and the double quote so caller text can sit in element content or in
     * double-quoted attributes; every other character passes through unchanged. Input goes through
     * String.valueOf, so a null value becomes the letters null rather than failing. Example:
     * a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
     */
    private static String escapeXml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a sendmessage2 request whose message body is the fixed text getunreadmessage with
     * message-type 0. A new random UUID fills msgID, so each call gets its own ID, and date-time
     * is System.currentTimeMillis() at build time.
     */
    public static String sendReturnMessageXml(String hostim, String custom, String sequence) {
        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>sendmessage2</code></command>" +
                "<request>" +
                "<msgID>"+ UUID.randomUUID().toString() + "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-sequence>" + escapeXml(sequence) + "</cache-sequence>" +
                "<host-im-number>" + escapeXml(hostim) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(custom) + "</cust-im-number >" +
                "<message message-type=\"" + 0 + "\" date-time=\"" + System.currentTimeMillis() +
                "\">getunreadmessage</message>" +
                "</request>" +
                "</imcc>";
        return sendXml;
    }



    /**
     * Builds a sendmessage2 request whose body is the fixed text default:SigT=, followed by a
     * properties block from info; msgID is taken from mssid. The six named fields of info are
     * escaped into property value attributes, but info.params is appended as is, so it must
     * already be well-formed property markup or empty text; a null params would appear as the text
     * null. info must be non-null because its fields are read directly.
     */
    public static String sendInitXml(String hostim, String custom, String sequence,String mssid , PropertyInfo info) {
        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>sendmessage2</code></command>" +
                "<request>" +
                "<msgID>" + escapeXml(mssid) + "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-sequence>" + escapeXml(sequence) + "</cache-sequence>" +
                "<host-im-number>" + escapeXml(hostim) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(custom) + "</cust-im-number >" +
                "<message message-type=\"" + 0 + "\" date-time=\"" + System.currentTimeMillis() +
                "\">default:SigT=</message>" +
                "<properties>" +
                "<property key=\"imUserNick\" value=\"" + escapeXml(info.imUserNick) + "\"/>" +
                "<property key=\"imUserCityId\" value=\"" + escapeXml(info.imUserCityId) + "\"/>" +
                "<property key=\"imUserIP\" value=\"" + escapeXml(info.imUserIP) + "\"/>" +
                "<property key=\"imUserBirthday\" value=\"" + escapeXml(info.imUserBirthday) + "\"/>" +
                "<property key=\"imUserGender\" value=\"" + escapeXml(info.imUserGender) + "\"/>" +
                "<property key=\"strIMUserheadimgurl\" value=\"" + escapeXml(info.strIMUserheadimgurl) + "\"/>" +
                info.params +
                "</properties>" +
                "</request>" +
                "</imcc>";
        return sendXml;
    }

    /**
     * Produces the same markup as sendInitXml for the same arguments; only date-time, and so the
     * string, can differ between calls.
     */
    public static String sendWholeInitXml(String hostim, String custom, String sequence,
                                          String mssid, PropertyInfo info) {
        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>sendmessage2</code></command>" +
                "<request>" +
                "<msgID>" + escapeXml(mssid) + "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-sequence>" + escapeXml(sequence) + "</cache-sequence>" +
                "<host-im-number>" + escapeXml(hostim) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(custom) + "</cust-im-number >" +
                "<message message-type=\"" + 0 + "\" date-time=\"" + System.currentTimeMillis() +
                "\">default:SigT=</message>" +
                "<properties>" +
                "<property key=\"imUserNick\" value=\"" + escapeXml(info.imUserNick) + "\"/>" +
                "<property key=\"imUserCityId\" value=\"" + escapeXml(info.imUserCityId) + "\"/>" +
                "<property key=\"imUserIP\" value=\"" + escapeXml(info.imUserIP) + "\"/>" +
                "<property key=\"imUserBirthday\" value=\"" + escapeXml(info.imUserBirthday) + "\"/>" +
                "<property key=\"imUserGender\" value=\"" + escapeXml(info.imUserGender) + "\"/>" +
                "<property key=\"strIMUserheadimgurl\" value=\"" + escapeXml(info.strIMUserheadimgurl) + "\"/>" +
                info.params +
                "</properties>" +
                "</request>" +
                "</imcc>";
        return sendXml;
    }

    /**
     * Same as sendInitXml except that the strIMUserheadimgurl property is left out and the
     * parameter named type fills msgID.
     */
    public static String sendInitXmlNoLogo(String hostim, String custom, String sequence,String type, PropertyInfo info) {
        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>sendmessage2</code></command>" +
                "<request>" +
                "<msgID>" + escapeXml(type) + "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-sequence>" + escapeXml(sequence) + "</cache-sequence>" +
                "<host-im-number>" + escapeXml(hostim) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(custom) + "</cust-im-number >" +
                "<message message-type=\"" + 0 + "\" date-time=\"" + System.currentTimeMillis() +
                "\">default:SigT=</message>" +
                "<properties>" +
                "<property key=\"imUserNick\" value=\"" + escapeXml(info.imUserNick) + "\"/>" +
                "<property key=\"imUserCityId\" value=\"" + escapeXml(info.imUserCityId) + "\"/>" +
                "<property key=\"imUserIP\" value=\"" + escapeXml(info.imUserIP) + "\"/>" +
                "<property key=\"imUserBirthday\" value=\"" + escapeXml(info.imUserBirthday) + "\"/>" +
                "<property key=\"imUserGender\" value=\"" + escapeXml(info.imUserGender) + "\"/>" +
                info.params +
                "</properties>" +
                "</request>" +
                "</imcc>";
        return sendXml;
    }


    /**
     * Builds a getcache2 request carrying cache-type, cache-sequence and the two IM numbers, with
     * cache-size fixed at 100 and an empty msgID; unlike the sendmessage2 builders it has no
     * message element or date-time.
     */
    public static String sendgetCacheXml(String hostim, String custom, String sequence, String type) {
        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>getcache2</code></command>" +
                "<request>" +
                "<msgID></msgID>" +
                "<IsWebSocket>1</IsWebSocket> " +
                "<cache-type>" + escapeXml(type) + "</cache-type>" +
                "<cache-sequence>" + escapeXml(sequence) + "</cache-sequence>" +
                "<cache-size>100</cache-size>" +
                "<host-im-number>" + escapeXml(hostim) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(custom) + "</cust-im-number >" +
                "</request>" +
                "</imcc>";
        return sendXml;
    }

    /**
     * Turns a MessBean back into imcc request markup, taking the command code from the bean
     * instead of fixing it.
     */
    public static String sendMessage2(MessBean bean) {

        // A null bean yields an empty string; a non-null bean must have non-null imcc, command,
        // request and message parts, because the getter chain is not checked.
        if (bean == null) {
            return "";
        }
        MessBean.ImccBean.RequestBean.MessageBean bean1 = bean.getImcc().getRequest().getMessage();

        String sendXml = "<?xml version=\"1.0\" encoding=\"gbk\"?>" +
                "<imcc>" +
                "<command><code>" + escapeXml(bean.getImcc().getCommand().getCode()) + "</code></command>" +
                "<request>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-sequence>" + escapeXml(bean.getImcc().getRequest().getSequence()) + "</cache-sequence>" +
                "<host-im-number>" + escapeXml(bean.getImcc().getRequest().getHostimnumber()) + "</host-im-number>" +
                "<cust-im-number>" + escapeXml(bean.getImcc().getRequest().getCustimnumber()) + "</cust-im-number >" +
                "<msgID>" + escapeXml(bean.getImcc().getRequest().getmsgID()) + "</msgID>" +
                "<message message-type=\"" + 0 + "\" date-time=\"" + escapeXml(bean1.getDatetime()) +
                "\">" + escapeXml(bean1.getContent()) + "</message>" +
                "</request>" +
                "</imcc>";

        return sendXml;
    }


    /**
     * Converts XML text with org.json's XML.toJSONObject. On a JSONException it prints the error
     * to standard error and returns an empty string, so callers should test for the empty string
     * instead of catching an exception.
     */
    public static String xml2JSON(String xml) {
        JSONObject xmlJSONObj = null;
        try {
            xmlJSONObj = XML.toJSONObject(xml);
            return xmlJSONObj.toString();
        } catch (JSONException e) {

            System.err.println("xml->json失败" + e.getLocalizedMessage());
        }
        return "";
    }

    // Keeps the parser from resolving external entities and DTDs.
    private static void disableExternalEntities(SAXReader saxReader) {
        // The features are set in order inside one try, so if one throws, the ones after it are
        // not applied.
        try {
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            // parser does not support the feature; parse as before
        }
    }

    /**
     * Returns the string value (the text of the element and all its descendants) of the root's
     * direct child named nodeName. Deeper elements are not searched. If several children match,
     * the last one wins because the loop keeps overwriting series, and if none match the result is
     * null. Malformed XML surfaces as a DocumentException.
     */
    public static String analyzeNode(String xmlString, String nodeName) throws UnsupportedEncodingException,

            DocumentException {

        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = DocumentHelper.createDocument();
        String series = null;
        // Reading from a StringReader means the text is already decoded, so an encoding in the XML
        // declaration does not change how characters are read.
        document = saxReader.read(new StringReader(xmlString));
        Element root = document.getRootElement();
        List<Element> params = root.elements();
        for (Element e : params) {
            if (e.getName().equals(nodeName)) {
                series = e.getStringValue();
            }
        }
        return series;
    }

    /**
     * Like analyzeNode, but searches the whole tree under the root through getChildElements, so a
     * match at any depth counts; the result is null when nothing is found.
     */
    public static String analyzeNodeText(String xmlString, String nodeName) throws UnsupportedEncodingException,

            DocumentException {

        SAXReader saxReader = new SAXReader();
        disableExternalEntities(saxReader);
        Document document = DocumentHelper.createDocument();
        document = saxReader.read(new StringReader(xmlString));
        Element root = document.getRootElement();
        return getChildElements(root,nodeName);
    }

    /**
     * Searches depth-first in document order and never compares the element itself, only its
     * descendants. A matching child returns its string value at once, even if that value is empty.
     * For a non-matching child the search recurses, and a result from below is accepted only when
     * it is non-null and non-empty; otherwise the loop moves on to the next sibling. Example:
     * searching c from a in <a><b><c></c></b><c>x</c></a>, the nested empty c gives an empty
     * string, which is skipped, and the later c returns x.
     */
    public static String getChildElements(Element element,String nodeName) {
        String element2 = null;
        List<Element> elementList = element.elements();
        if (elementList.size() > 0) {
            for (Element e : elementList) {
                if(e.getName().equals(nodeName)){
                    return e.getStringValue();
                }else {
                    element2 = getChildElements(e, nodeName);
                    if(element2!=null && !"".equals(element2)){
                        return element2;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Creates the child element, attaches it to root and returns the new child so further content
     * can be added to it.
     */
    public static Element addElement(Element root,String node){

        return root.addElement(node);
    }

    /**
     * Returns the serialized text of a new document whose only element is named node and has two
     * attributes named key and value, with the document's encoding set to gbk. The key parameter
     * becomes the value of the attribute called key, not an attribute name. Example: (property,
     * imUserNick, Tom) gives a property element with key=imUserNick and value=Tom.
     */
    public static String elementORaddAttribute(String node,String key,String value){
        Document doc4j = DocumentHelper.createDocument();
        doc4j.setXMLEncoding("gbk");
        Element root = doc4j.addElement(node);
        addAttribute(root,"key",key);
        addAttribute(root,"value",value);
        return doc4j.asXML();
    }
    /**
     * Sets the attribute on node, replacing any existing attribute of the same name.
     */
    public static void addAttribute(Element node,String key,String value) {
        node.addAttribute(key,value);
    }
}
