/*
 * Runs as a foreground service that shows a chat notification. Each start builds a notification
 * from the intent extras and puts the service in the foreground under id 1000. When the intent
 * carries none of the four extras, it also asks MessageNotifyUtils for message text and posts a
 * separate notification under id 1 with that text. Jump target, title, icon and layout are kept in
 * fields, so values from an earlier start persist when a later intent omits them.
 */
package chat.icloudsoft.userwebchatlib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import chat.icloudsoft.userwebchatlib.R;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;

/**
 * 前端通知
 */
public class NotifyService extends Service {
    public static final String JUMP_PAGE = "jump_page";
    private PendingIntent mPendingIntent;
    private String mTitle;
    private int mIcon = 0;
    private int mCustomLayout = 0;
    private static final int FOREGROUND_ID = 1000;
    public static final String TITLE = "title";
    public static final String ICON = "icon";
    public static final String CUSTOM_LAYOUT = "custom_layout";
    public static final String TAG = "NotifyService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // Sets the PreferenceHelper flag to false, the opposite of what NotifyServiceBuilder.start
        // sets just before starting this service.
        PreferenceHelper.runUnreadService(false);
        NotificationCompat.Builder builder = createNotificationBuilder(intent, null);
        Notification notification = builder.build();
        // The foreground notification is built without message text; only the id-1 notification
        // below carries it.
        startForeground(FOREGROUND_ID, notification);
        // An intent with any of the extras gets only the foreground notification and no
        // message-text notification.
        if (intent != null && (intent.hasExtra(JUMP_PAGE) ||
                intent.hasExtra(TITLE) ||
                intent.hasExtra(ICON) ||
                intent.hasExtra(CUSTOM_LAYOUT))) {

        } else {
            // 获取通知内容
            MessageNotifyUtils.getMessCallBack(new MessCallBack<String>() {
                @Override
                public void onSuccess(String str) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    NotificationCompat.Builder builder = createNotificationBuilder(intent, str);
                    builder.setWhen(System.currentTimeMillis());
                    // Id 1 differs from FOREGROUND_ID, so this is a second notification, and each
                    // callback replaces the earlier id-1 notification.
                    notificationManager.notify(1, builder.build());
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so the service can be used only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private NotificationCompat.Builder createNotificationBuilder(Intent intent, String customText) {
        // 此处做一个判断，如果用户自定义了布局则优先使用用户自定义布局
        // 否则使用默认的通知布局
        if (intent == null) {
            // A null intent, as on a system restart of a sticky service, is treated as an intent
            // with no extras.
            intent = new Intent();
        }
        if (intent.hasExtra(JUMP_PAGE)) {
            mPendingIntent = intent.getParcelableExtra(JUMP_PAGE);
        }

        if (intent.hasExtra(TITLE)) {
            mTitle = intent.getStringExtra(TITLE);
        }

        if (intent.hasExtra(ICON)) {
            mIcon = intent.getIntExtra(ICON, 0);
        }

        if (intent.hasExtra(CUSTOM_LAYOUT)) {
            mCustomLayout = intent.getIntExtra(CUSTOM_LAYOUT, 0);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // 自定义Notification 模版
        if (mCustomLayout != 0) {
            if (mIcon != 0) {
                builder.setSmallIcon(mIcon);
            }
            RemoteViews customV = new RemoteViews(ContextHelper.getContext().getPackageName(), mCustomLayout);
            if (mIcon != 0) {
                customV.setImageViewResource(R.id.icon, mIcon);
            }
            if (mTitle != null) {
                customV.setTextViewText(R.id.title, mTitle);
            }
            if (customText != null) {
                customV.setTextViewText(R.id.content, customText);
            }
            builder.setContent(customV);
        }
        // 使用SDK Notification 模版
        else {
            if (mIcon != 0) {
                builder.setSmallIcon(mIcon);
            }
            if (mTitle != null) {
                builder.setContentTitle(mTitle);
            }
            if (customText != null) {
                // Message text overrides the title through the same setContentTitle; with title
                // "Chat" and text "Hi", the shown title is "Hi".
                builder.setContentTitle(customText);
            }
            if (mPendingIntent != null) {
                builder.setContentIntent(mPendingIntent);
            }
        }

        return builder;
    }
}
