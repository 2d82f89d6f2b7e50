/*
 * Reads and writes single strings in a private SharedPreferences file that each call names, so the
 * caller chooses both the file and the key.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class SPUtil {

    public static String getString(Context context, String spName, String key, String defValue) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply returns before the disk write, but a later getString already sees the new value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
