// Stand-in for the JPush client SDK (cn.jpush.android.api, not served by any registry; a push service is not
// rebuilt): it keeps the calls working and answers every alias/tags request with success.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {

    private JPushInterface() {
    }

    /**
     * Calls back at once, not after a server reply as JPush does.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
