/*
 * Thin wrappers over android.util.Log; error lines ignore isDebug.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.util.Log;

/**
 * Log output of the library; isDebug turns info and debug lines off.
 */
public class LogUtil {
    /**
     * The host sets this once, and it is read on every info and debug call.
     */
    public static boolean isDebug = true;

    public static void showLogI(String tag, String msg) {
        if (isDebug) {
            // String.valueOf lets a null message through as the text "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void showLogD(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void showLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
