// Stand-in for the JPush client SDK's alias/tags callback (cn.jpush.android.api, not served by any registry).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** responseCode 0 means success. */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
