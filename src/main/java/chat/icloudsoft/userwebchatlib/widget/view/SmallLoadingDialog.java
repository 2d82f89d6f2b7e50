/*
 * Builds its layout in code: a translucent black box holding a spinner above a white loading
 * label, in a dialog with no title.
 */
package chat.icloudsoft.userwebchatlib.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;

/**
 * Small "loading" box with a spinner, shown while the chat connects or files are scanned.
 */
public class SmallLoadingDialog extends Dialog {

    public SmallLoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature can't be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = AppUtil.dip2px(context, 16);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(Color.parseColor("#CC000000"));
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        box.addView(text);
        setContentView(box);
        // The transparent window background leaves only the box's own colour visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not dismiss it; the back key still can, because cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
