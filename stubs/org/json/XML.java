package org.json;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for org.json's XML class, which Android's bundled org.json lacks (and org.json:json's
 * own XML needs a JSONTokener(Reader) that Android's JSONTokener does not have). Only
 * toJSONObject, as the chat library calls it: each element becomes a key of its parent; an element
 * with neither attributes nor child elements becomes its text; otherwise an object holding its
 * attributes, its child elements and its text under "content". A repeated child becomes an array,
 * a single one stays an object. Values stay strings.
 */
public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        JSONObject result = new JSONObject();
        try {
            // Parsing as one DOM document fails on input with more than one top-level element,
            // which turns into a JSONException; org.json's XML adds each top-level element to the
            // result.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(string))).getDocumentElement();
            result.put(root.getTagName(), convert(root));
        } catch (JSONException e) {
            throw e;
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        return result;
    }

    private static Object convert(Element element) throws JSONException {
        JSONObject object = new JSONObject();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            object.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                object.accumulate(child.getNodeName(), convert((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                // Text pieces split by child elements are joined into one string, where org.json
                // puts each piece under "content" and so gives an array.
                text.append(child.getNodeValue());
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            object.put("content", content);
        }
        return object;
    }
}
