/*
 * Thin wrappers over JPushInterface.setAliasAndTags. Each simpler method fills in a default and
 * calls the next one, ending in a callback that only logs whether setting the alias succeeded.
 */
package com.ixririo.ownerclient.comm.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushAliasUtil {

    public static void setJpushAliasTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.setAliasAndTags(context, alias, tags, callback);
    }

    public static void setJpushAlias(Context context, String alias, TagAliasCallback callback) {
        setJpushAliasTags(context, alias, null, callback);
    }

    public static void setAliasWithLog(Context context, String alias) {
        setJpushAlias(context, alias, new TagAliasCallback() {
            @Override public void gotResult(int i, String s, Set<String> set) {
                // A code of 0 is logged as success and any other code as failure. Nothing else
                // reacts to the result, so callers get no signal.
                if (i == 0) {
                    Log.i("JPushInterface", "setJpushAliasSuccess: " + s);
                } else {
                    Log.i("JPushInterface", "setJpushAliasFail: " + s);
                }
            }
        });
    }
}
