/*
 * Three independent parsers over a message string. matchClickString walks the text once, emitting
 * the text between option tags as line rows and each tag as a single row, so the result keeps the
 * message's order.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.data.bean.MatchBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the parts of a message the chat list shows specially: the image block, face tokens and
 * clickable options. An agent marks an option as [TEXT_CMD=text to send]label[/TEXT_CMD] (sent
 * back as a message when tapped) or [TEXT_LINK=url]label[/TEXT_LINK] (opened in a browser); the
 * lines around the options are shown as plain text.
 */
public class MatchUtils {
    /**
     * DOTALL lets the block span lines, and the lazy .*? stops at the first closing tag, so only
     * the first image block of a message is returned.
     */
    private static final Pattern IMG_RULE = Pattern.compile("<weixin><img>.*?</img></weixin>", Pattern.DOTALL);
    /**
     * Group 1 is the tag type, and \1 requires the same closing tag. Group 2 stops at the first
     * "]", so the value cannot contain one, and the lazy group 3 is the label.
     */
    private static final Pattern CLICK_RULE = Pattern.compile("\\[(TEXT_CMD|TEXT_LINK)=([^\\]]*)\\](.*?)\\[/\\1\\]", Pattern.DOTALL);

    /** The "<weixin><img>…</img></weixin>" block of a message, or "" when it has none. */
    public static String matchImgRule(String content) {
        Matcher matcher = IMG_RULE.matcher(content);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Every match of regex in text, with its offsets; desc and drawable_id are filled when the
     * matched token is a face of faceMap.
     */
    public static List<MatchBean> matchDesc(String regex, String text, Map<String, Integer> faceMap) {
        List<MatchBean> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        // Every match becomes a bean with its offsets. Only face tokens get desc and drawable_id,
        // and a null faceMap leaves all of them unset.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            MatchBean bean = new MatchBean();
            bean.start = matcher.start();
            bean.end = matcher.end();
            Integer drawable = faceMap == null ? null : faceMap.get(matcher.group());
            if (drawable != null) {
                bean.desc = matcher.group();
                bean.drawable_id = drawable;
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * The rows of an option message: plain lines (clickType null), commands (clickType "0", click
     * = text to send) and links (clickType "1", click = url), in their order.
     */
    public static List<ClickTextBean> matchClickString(String content) {
        List<ClickTextBean> list = new ArrayList<>();
        Matcher matcher = CLICK_RULE.matcher(content);
        int last = 0;
        while (matcher.find()) {
            // For "Pick:\n[TEXT_CMD=1]Balance[/TEXT_CMD]\nbye" the rows are "Pick:", then a
            // command sending "1" labelled "Balance", then "bye".
            addTextLines(list, content.substring(last, matcher.start()));
            ClickTextBean bean = new ClickTextBean();
            bean.clickType = "TEXT_CMD".equals(matcher.group(1)) ? "0" : "1";
            bean.click = matcher.group(2).trim();
            bean.desc = matcher.group(3).trim();
            // An empty label falls back to the value, so the row shows the text it would send or
            // the url it would open.
            if (bean.desc.length() == 0) {
                bean.desc = bean.click;
            }
            list.add(bean);
            last = matcher.end();
        }
        addTextLines(list, content.substring(last));
        return list;
    }

    private static void addTextLines(List<ClickTextBean> list, String text) {
        // Lines are split on "\n" only; trim removes a trailing "\r", and blank lines are dropped.
        for (String line : text.split("\n")) {
            if (line.trim().length() > 0) {
                ClickTextBean bean = new ClickTextBean();
                bean.desc = line.trim();
                list.add(bean);
            }
        }
    }
}
