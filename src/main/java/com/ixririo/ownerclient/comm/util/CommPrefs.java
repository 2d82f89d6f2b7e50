/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * prefsName.
 */
package com.ixririo.ownerclient.comm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用信息的SharedPreferences读写Util
 */

public class CommPrefs {

    /**
     * Public and not final, so changing it redirects every later read and write to another file.
     */
    public static String prefsName = "comm_info";

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, while putBoolean uses apply, which writes in the
        // background.
        editor.commit();
    }

    public static String getString(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
        // A missing key gives an empty string rather than null.
        return settings.getString(key, "");

    }

    public static void putBoolean(Context ctx, String key, boolean value) {

        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                0);
        settings.edit().putBoolean(key, value).apply();

    }

    public static boolean getBoolean(Context ctx, String key) {

        SharedPreferences settings = ctx.getSharedPreferences(prefsName,
                0);
        // A missing key reads as false.
        return settings.getBoolean(key, false);

    }
}
