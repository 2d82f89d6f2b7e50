/*
 * Two static inputs decide each notice: the callback set by getMessCallBack, and sChatShowing,
 * which the lifecycle hooks from watchChatPage keep current. onMessageReceived drops the message
 * when either one says no, turns media markup into a short label and posts the delivery to the UI
 * thread.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;

/**
 * Unread notice for the host: the subscriber's callback gets the text of each agent message that
 * arrives while the chat page is not showing (on the main thread).
 */
public class MessageNotifyUtils {
    private static MessCallBack<String> sCallBack;
    private static Application sWatched;
    private static boolean sChatShowing;

    /**
     * Replaces any earlier subscriber; passing null stops the notices.
     */
    public static void getMessCallBack(MessCallBack<String> callBack) {
        sCallBack = callBack;
    }

    /** Called for every message the agent sends. */
    public static void onMessageReceived(String content) {
        // Copying to a local keeps the check and the posted call on the same callback, even if
        // another one is set in the meantime.
        final MessCallBack<String> callBack = sCallBack;
        if (callBack == null || sChatShowing || content == null) {
            return;
        }
        final String text;
        // Media messages are recognised by their opening markup and replaced by a fixed label, so
        // the host never receives raw markup for them.
        if (content.contains("<weixin><img>")) {
            text = "[图片]";
        } else if (content.contains("<weixin><voice>")) {
            text = "[语音]";
        } else if (content.contains("<weixin>< file>")) {
            text = "[文件]";
        } else {
            text = content;
        }
        ThreadHelper.postUIThread(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(text);
            }
        });
    }

    /** Follows whether a chat page is in the foreground. */
    static void watchChatPage(Context appContext) {
        // A non-Application context cannot register the hooks, and the same Application is
        // registered only once, so a repeated init does not stack listeners.
        if (!(appContext instanceof Application) || appContext == sWatched) {
            return;
        }
        sWatched = (Application) appContext;
        // Assumes no chat page is showing at registration. Resume sets the flag and pause clears
        // it, and only SessionDetailsActivity counts.
        sChatShowing = false;
        sWatched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof SessionDetailsActivity) {
                    sChatShowing = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity instanceof SessionDetailsActivity) {
                    sChatShowing = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
