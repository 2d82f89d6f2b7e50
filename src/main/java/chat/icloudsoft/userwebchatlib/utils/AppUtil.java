/*
 * Static helpers that read display metrics and the package name from any Context.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * Screen and package facts of the host app.
 */
public class AppUtil {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // giving 5 and not 4.
        return (int) (dp * scale + 0.5f);
    }

    /** The host app's package name. */
    public static String getAppPageName(Context context) {
        return context.getPackageName();
    }

    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
