/*
 * Checks MatchUtils parsing of chat content: cutting out an image block, finding face tokens with
 * their positions and InitEmojiUtils drawables, and splitting an option message into ClickTextBean
 * rows.
 */
package chat.icloudsoft.userwebchatlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import chat.icloudsoft.userwebchatlib.data.bean.ClickTextBean;
import chat.icloudsoft.userwebchatlib.data.bean.MatchBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatchUtilsTest {

    @Test
    public void imageBlockIsCutOutOfTheMessage() {
        assertEquals("<weixin><img>a/1.jpg</img></weixin>",
                MatchUtils.matchImgRule("look: <weixin><img>a/1.jpg</img></weixin> ok"));
        // With no image block the result is an empty string, not null.
        assertEquals("", MatchUtils.matchImgRule("no picture"));
    }

    @Test
    public void faceTokensGetTheirDrawableAndPosition() {
        String text = "hi[微笑]x[nope]";
        // The pattern matches bracketed runs of ASCII letters, digits or CJK characters, and faces
        // are looked up in the map from initFaceMap.
        List<MatchBean> list = MatchUtils.matchDesc("\\[[0-9a-zA-Z\\u4e00-\\u9fa5]+\\]", text, InitEmojiUtils.initFaceMap());
        assertEquals(2, list.size());
        assertEquals("[微笑]", list.get(0).desc);
        // "hi" fills indices 0 and 1, so the four-character token spans 2 to 6 with end exclusive.
        assertEquals(2, list.get(0).start);
        assertEquals(6, list.get(0).end);
        assertEquals((int) InitEmojiUtils.mFaceMap.get("[微笑]"), list.get(0).drawable_id);
        // an unknown token is found but has no face
        assertNull(list.get(1).desc);
        // After "x" at index 6 the unknown token starts at 7; it is matched but gets a null desc.
        assertEquals(7, list.get(1).start);
    }

    @Test
    public void optionMessageSplitsIntoTextCommandAndLinkRows() {
        List<ClickTextBean> rows = MatchUtils.matchClickString(
                "Please choose:\n[TEXT_CMD=1]Track my order[/TEXT_CMD]\n"
                        + "[TEXT_LINK=http://help.example/faq]FAQ[/TEXT_LINK]\nthanks");
        // The newlines separate four rows: leading text, command, link and trailing text.
        assertEquals(4, rows.size());
        assertEquals("Please choose:", rows.get(0).desc);
        // Plain text rows have a null clickType, while commands use "0" with their value and links
        // use "1" with their URL.
        assertNull(rows.get(0).clickType);
        assertEquals("0", rows.get(1).clickType);
        assertEquals("1", rows.get(1).click);
        assertEquals("Track my order", rows.get(1).desc);
        assertEquals("1", rows.get(2).clickType);
        assertEquals("http://help.example/faq", rows.get(2).click);
        assertEquals("FAQ", rows.get(2).desc);
        assertEquals("thanks", rows.get(3).desc);
    }
}
