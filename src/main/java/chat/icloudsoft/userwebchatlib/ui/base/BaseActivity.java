/*
 * Base activity for the library's screens. It sets the status bar color on creation and offers
 * shared helpers for a non-cancelable progress dialog, toasts, the soft keyboard and local
 * broadcasts. Its touch dispatch hides the keyboard when a tap lands away from a focused EditText
 * in the upper two-thirds of the screen. It reports that decision to an optional
 * OnKeyInputListener before the tap reaches the views.
 */
package chat.icloudsoft.userwebchatlib.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.utils.ActivityManager;
import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.StatusBarUtils;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected Handler handler;

    private ProgressDialog progressDialog;

    InputMethodManager imm;

    private OnKeyInputListener mOnKeyInputListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A theme color from ContextHelper is used when it is set and non-zero, and it is treated
        // as a color resource id; otherwise the yi_lian_bg color applies.
        if (ContextHelper.getThemeColor() != null && ContextHelper.getThemeColor() != 0) {
            StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(ContextHelper.getThemeColor()));
        } else {
            StatusBarUtils.setWindowStatusBarColor(this, getResources().getColor(R.color.yi_lian_bg));
        }
        // Cached here for showJanPan and HideJanPan, so those helpers work only after onCreate has
        // run.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    /**
     * A subclass must assign handler before calling this, since this class never sets it. The JSON
     * goes in obj and the caller's code in what.
     */
    public void sendMessage(JSONObject jsonObject, int what) {
        Message message = new Message();
        message.obj = jsonObject;
        message.what = what;
        handler.sendMessage(message);
    }

    /**
     * 显示不可取消的加载框
     *
     * @return 显示的加载框
     */
    public ProgressDialog showDialog(String text) {
        // Each call replaces the stored reference, so closeDialog reaches only the latest dialog;
        // the back key cannot dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public void closeDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field makes further calls do nothing until showDialog runs again.
            progressDialog = null;
        }
    }

    public void showToast(String text) {
        Toast.makeText(ContextHelper.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showJanPan(final EditText editText) {
        imm.showSoftInput(editText, 0);
    }

    public void HideJanPan(EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The focused view may be null. isShouldHideInput then returns false, so the window
            // token below is read only from a focused EditText.
            View v = getCurrentFocus();
            if (mOnKeyInputListener != null) {
                // The listener gets the same result that decides hiding, so it receives true
                // exactly when the keyboard is about to be hidden.
                mOnKeyInputListener.showInputKey(isShouldHideInput(v, ev));
            }
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Down events still go through the normal dispatch after the keyboard check.
            return super.dispatchTouchEvent(ev);
        }

        // Other events go straight to the window's view hierarchy and fall back to onTouchEvent
        // when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Only the vertical position is tested, so a tap beside the field at the same height
            // keeps the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // Suppose AppUtil.getHeight gives 1800. The cutoff is then 1800 * 2 / 3 = 1200, so
                // a tap outside the field at y = 500 hides the keyboard and one at y = 1500 does
                // not. The multiplication runs before the integer division.
                if (event.getY() < AppUtil.getHeight(this) * 2 / 3) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public void setOnKeyInputListener(OnKeyInputListener linster) {
        this.mOnKeyInputListener = linster;
    }

    public interface OnKeyInputListener {
        void showInputKey(boolean isShow);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is removed from ActivityManager only after the default back handling has
        // run.
        ActivityManager.popActivity(this);
    }

    /**
     * These static helpers all use the LocalBroadcastManager of the ContextHelper context, so any
     * class can reach the same receivers without an activity instance.
     */
    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).sendBroadcastSync(intent);
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ContextHelper.getContext()).unregisterReceiver(receiver);
    }

    protected abstract Integer getThemeColor();
}
