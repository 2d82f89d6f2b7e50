/*
 * Keeps each user's login data in a SharedPreferences file named after that user's id, and records
 * the id in CommPrefs so the file can be found again once the static state is lost. The static
 * fields currentUserId and appContext are shared by every method: the two save methods set
 * currentUserId, getUserPrefString and getUserString reload it from CommPrefs when it is empty,
 * and clearUserPrefs falls back to appContext when given a null context. putUserString,
 * putUserBoolean and getUserPrefBoolean use currentUserId as it stands, so a save or a reloading
 * getter should run before them. The class also handles one app-wide prefs file, package version
 * lookups and dp-to-pixel conversion.
 */
package com.ixririo.ownerclient.comm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.MaLiApplication;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.Map;
import java.util.Set;

public class UserSession {
    /**
     * Names the per-user prefs file; it stays empty until a save method or a reloading getter sets
     * it.
     */
    public static String currentUserId;
    /**
     * The last context passed in, kept so clearUserPrefs and isLoggedIn can still work when called
     * with a null context.
     */
    private static Context appContext;
    /**
     * Starts true and is set false only by saveUserMap; getSessionKey reads it.
     */
    private static boolean useDefaultKey = true;

    public static void saveUserLogin(Context context, CommData data, String password) {
        appContext = context;
        Map<String, String> map = data.convertToMap();
        // The user id becomes the file name, so every key in the map is written to a file
        // belonging to that user.
        String userId = map.get(ConstantKeys.UserKeys.userIdKey);

        currentUserId = userId;
        SharedPreferences sp = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            editor.putString(key, map.get(key));
        }
        editor.apply();

        // The id is also kept in CommPrefs so later getters can reload currentUserId from it.
        CommPrefs.putString(context, ConstantKeys.UserKeys.userIdKey, userId);
        CommPrefs.putString(context, ConstantKeys.UserKeys.mobile, map.get(ConstantKeys.UserKeys.mobile));

        // keySet is a view of the map, so clearing it empties the map as well; the following
        // map.clear() then finds it empty.
        keySet.clear();
        map.clear();

        CommPrefs.putString(context, ConstantKeys.UserKeys.userIdKey, userId);
    }

    public static void putCommonString(Context context, String key, String value) {
        // Unlike the user methods, this file is shared by all users and is written with commit,
        // which blocks until it is saved.
        SharedPreferences sp = context.getSharedPreferences(ConstantKeys.AppKeys.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value).commit();
    }

    public static void clearCommonPrefs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(ConstantKeys.AppKeys.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

    public static String getCommonString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(ConstantKeys.AppKeys.packageName, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Does the same as saveUserLogin but takes a map directly, does not store the mobile number,
     * and empties the caller's map.
     */
    public static void saveUserMap(Context context, Map<String, String> map) {
        appContext = context;
        String userId = map.get(ConstantKeys.UserKeys.userIdKey);
        currentUserId = userId;
        SharedPreferences sp = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            editor.putString(key, map.get(key));
        }
        editor.apply();

        CommPrefs.putString(context, ConstantKeys.UserKeys.userIdKey, userId);

        keySet.clear();
        map.clear();

        useDefaultKey = false;
    }

    public static void logout(Context context) {
        // Reads the id from the user's own file, then clears only that file; the id entry in
        // CommPrefs and currentUserId are left unchanged.
        String userId = getUserPrefString(context, ConstantKeys.UserKeys.userIdKey);
        clearUserPrefs(context, userId);
    }

    public static void clearUserPrefs(Context context, String userId) {
        if (context == null) {
            context = appContext;
        }
        // Clears the push alias and ends the analytics profile before the user's data is erased.
        JPushAliasUtil.setAliasWithLog(context.getApplicationContext(), "");
        MobclickAgent.onProfileSignOff();

        SharedPreferences sp = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
    }

    public static void putUserString(Context context, String key, String value) {
        appContext = context;
        // If currentUserId is still null here, the value goes to a prefs file with no user name.
        SharedPreferences sp = context.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value).apply();
    }
    public static void putUserBoolean(Context context, String key, boolean value) {
        appContext = context;
        SharedPreferences sp = context.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value).apply();
    }

    public static String getUserPrefString(Context context, String key) {
        appContext = context;
        // After a restart, currentUserId is empty, so it is reloaded from the id that the save
        // methods stored in CommPrefs.
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = CommPrefs.getString(MaLiApplication.getContext(), ConstantKeys.UserKeys.userIdKey);
        }
        SharedPreferences sp = context.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static boolean getUserPrefBoolean(Context context, String key) {
        appContext = context;
        SharedPreferences sp = context.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static String getUserString(String key) {
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = CommPrefs.getString(MaLiApplication.getContext(), ConstantKeys.UserKeys.userIdKey);
        }
        // Works without a caller context by using the application context for the lookup.
        if (MaLiApplication.context == null) MaLiApplication.context = MaLiApplication.getContext();

        SharedPreferences sp = MaLiApplication.context.getSharedPreferences(currentUserId, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static String getAppVersionName(String packageName) {
        try {
            PackageManager pm = MaLiApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 16384);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unknown package, returns this fixed name instead of
            // throwing an exception.
            return "1.0.1";
        }
    }

    public static long getAppVersionCode(Context context, String packageName) {
        // Stays 1 if the lookup fails. The int result is widened to the long return type.
        int versionCode = 1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 16384);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isLoggedIn(Context context) {
        if (context == null) context = appContext;
        // True when the user's own file holds a non-empty user id. The id comes from the saved
        // data, not from CommPrefs.
        return !TextUtils.isEmpty(getUserPrefString(context, ConstantKeys.UserKeys.userIdKey));
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds the result. For example, 10 dp at density 1.5
        // gives 15.5, which becomes 15, and 3 dp gives 5.0, which becomes 5.
        return (int)(dp * scale + 0.5f);
    }

    public static String getSessionKey() {
        // Returns one fixed key until saveUserMap has run, and an empty string after that.
        if (useDefaultKey) return "asdf";
        return "";
    }
}
