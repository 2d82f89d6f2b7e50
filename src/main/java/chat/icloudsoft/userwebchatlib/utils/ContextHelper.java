/*
 * init must come first, because getContext returns null until it has run.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * Holds the application context for the library's static helpers, and the colour resource the
 * host wants for the title and status bars. The host application calls init in its onCreate,
 * before any screen or helper of the library is used.
 */
public class ContextHelper {
    public static Context context;
    private static Integer themeColor;

    public static void init(Context ctx) {
        // Keeping the application context avoids holding a short-lived Activity in a static field,
        // and it gives watchChatPage the Application it needs to register lifecycle callbacks.
        context = ctx.getApplicationContext();
        MessageNotifyUtils.watchChatPage(context);
    }

    public static Context getContext() {
        return context;
    }

    /** Colour resource id for the bars, or null for the library's own. */
    public static Integer getThemeColor() {
        return themeColor;
    }
}
