/*
 * Both constructors only call TextView's, so the view shows its text, spans included, exactly as a
 * TextView would.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a chat message, faces drawn as image spans.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
