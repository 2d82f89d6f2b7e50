/*
 * The static block pairs each name with the drawable at the same index and stores the pair under
 * "[name]" in an insertion-ordered map, so key order is panel order. getGridView slices the keys
 * into one page and shows it as a four-column grid. A tap inserts the token into an EditText with
 * an ImageSpan over it, so the text keeps the "[name]" form while the box shows the picture.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import chat.icloudsoft.userwebchatlib.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The faces of the emoji panel: "[name]" tokens mapped to their drawables, and the grid pages that
 * type a face into the input box.
 */
public class InitEmojiUtils {
    /**
     * NAMES and DRAWABLES must stay the same length and in step: name i gets drawable i, and an
     * extra name would run past the end of DRAWABLES in the static block.
     */
    private static final String[] NAMES = {
            "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴",
            "睡", "大哭", "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过",
            "酷", "冷汗", "抓狂", "吐", "偷笑", "愉快", "白眼", "傲慢",
            "饥饿", "困", "惊恐", "流汗", "憨笑", "悠闲", "奋斗", "咒骂",
            "疑问", "嘘", "晕", "衰", "骷髅", "敲打", "再见", "擦汗"
    };
    private static final int[] DRAWABLES = {
            R.drawable.face_01,
            R.drawable.face_02,
            R.drawable.face_03,
            R.drawable.face_04,
            R.drawable.face_05,
            R.drawable.face_06,
            R.drawable.face_07,
            R.drawable.face_08,
            R.drawable.face_09,
            R.drawable.face_10,
            R.drawable.face_11,
            R.drawable.face_12,
            R.drawable.face_13,
            R.drawable.face_14,
            R.drawable.face_15,
            R.drawable.face_16,
            R.drawable.face_17,
            R.drawable.face_18,
            R.drawable.face_19,
            R.drawable.face_20,
            R.drawable.face_21,
            R.drawable.face_22,
            R.drawable.face_23,
            R.drawable.face_24,
            R.drawable.face_25,
            R.drawable.face_26,
            R.drawable.face_27,
            R.drawable.face_28,
            R.drawable.face_29,
            R.drawable.face_30,
            R.drawable.face_31,
            R.drawable.face_32,
            R.drawable.face_33,
            R.drawable.face_34,
            R.drawable.face_35,
            R.drawable.face_36,
            R.drawable.face_37,
            R.drawable.face_38,
            R.drawable.face_39,
            R.drawable.face_40
    };
    /** Pages the emoji panel shows. */
    private static final int PAGES = 5;

    /**
     * initFaceMap returns this same map, so every reader shares one instance.
     */
    public static Map<String, Integer> mFaceMap = new LinkedHashMap<>();
    /** Emoji page last shown. */
    public static int mCurrentPage = 0;

    static {
        for (int i = 0; i < NAMES.length; i++) {
            mFaceMap.put("[" + NAMES[i] + "]", DRAWABLES[i]);
        }
    }

    public static Map<String, Integer> initFaceMap() {
        return mFaceMap;
    }

    /** Grid of page number page of the faces in keys; a tap types the face into target. */
    public static View getGridView(final Context context, int page, final EditText target, List<String> keys) {
        // Ceiling division spreads the keys over PAGES pages. 40 faces give (40+4)/5 = 8 per page,
        // which is two rows of four, and page 2 shows faces 16 to 23. With 41 faces each page
        // holds 9, and the last page gets 5.
        int perPage = (keys.size() + PAGES - 1) / PAGES;
        // Clamping turns a page past the end into an empty grid rather than an exception: page 5
        // of 40 faces starts at min(40, 40) and ends there too.
        int from = Math.min(page * perPage, keys.size());
        // subList is a view backed by keys, so keys must not be changed structurally while the
        // grid is in use.
        final List<String> pageKeys = keys.subList(from, Math.min(from + perPage, keys.size()));
        final int size = AppUtil.dip2px(context, 32);
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setVerticalSpacing(AppUtil.dip2px(context, 8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pageKeys.size();
            }

            @Override
            public Object getItem(int position) {
                return pageKeys.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView face = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                face.setLayoutParams(new GridView.LayoutParams(size, size));
                face.setImageResource(mFaceMap.get(pageKeys.get(position)));
                return face;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = pageKeys.get(position);
                Drawable drawable = context.getResources().getDrawable(mFaceMap.get(key));
                // The face is sized to the text height plus 4 dp, so 16 px text at density 2 gets
                // a 24 px square.
                int height = (int) target.getTextSize() + AppUtil.dip2px(context, 4);
                drawable.setBounds(0, 0, height, height);
                SpannableString face = new SpannableString(key);
                face.setSpan(new ImageSpan(drawable), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                Editable text = target.getText();
                // Inserts at the cursor without replacing selected text. getSelectionStart is -1
                // when there is no cursor, and max turns that into position 0.
                text.insert(Math.max(target.getSelectionStart(), 0), face);
            }
        });
        return grid;
    }
}
