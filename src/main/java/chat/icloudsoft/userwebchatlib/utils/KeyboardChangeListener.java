/*
 * At construction the object registers itself on the content view's layout observer. On every
 * layout pass it compares the root height with the bottom of the visible frame, and the listener
 * hears only changes of state, not every pass.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the visible height of the activity's window.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mContentView;
    private KeyBoardListener mListener;
    private boolean mShowing;

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    public KeyboardChangeListener(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = mContentView.getRootView().getHeight();
        // With a 1920 px root, a visible bottom at 1100 hides 820 px, which is above 480, so the
        // keyboard counts as open. A 144 px system bar does not count, and a zero root height
        // before layout never does.
        int keyboardHeight = screenHeight - visible.bottom;
        // a quarter of the screen or more hidden at the bottom is a keyboard
        boolean showing = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        // mShowing starts false, so the first report comes only when the keyboard opens.
        if (showing != mShowing) {
            mShowing = showing;
            if (mListener != null) {
                mListener.onKeyboardChange(showing, showing ? keyboardHeight : 0);
            }
        }
    }
}
