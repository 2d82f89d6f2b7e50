/*
 * Keeps one boolean flag about the unread-notice service in the Constant.Sp_Name_Ucc preferences
 * file, opened through ContextHelper's context on every call.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * Whether the unread-notice service was asked for and has not started yet.
 */
public class PreferenceHelper {
    private static final String KEY_UNREAD_SERVICE = "RUNNING_UNREAD_SERVICE";

    public static boolean isRunningUnreadService() {
        // Returns false until runUnreadService has stored a value.
        return ContextHelper.getContext().getSharedPreferences(Constant.Sp_Name_Ucc, Context.MODE_PRIVATE)
                .getBoolean(KEY_UNREAD_SERVICE, false);
    }

    public static void runUnreadService(boolean running) {
        ContextHelper.getContext().getSharedPreferences(Constant.Sp_Name_Ucc, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_UNREAD_SERVICE, running).apply();
    }
}
