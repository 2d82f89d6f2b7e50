// Stand-in for the Umeng share SDK's image (com.umeng.socialize.media, not served by any registry; sharing is a
// sign-in service that is not rebuilt): it holds what it is given.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Context context;
    private final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }
}
