/*
 * When the app's notifications are turned off, shows a message dialog at most once per calendar
 * day. The time of the last showing is kept in CommPrefs under AppKeys.updateNotificationShow.
 */
package com.ixririo.ownerclient.comm.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

public class NotificationHelper {
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    public static void showUpdateNotice(Context context, int msgId) {
        if (context == null) return;
        if (!NotificationHelper.isNotificationEnabled(context)) {
            try {
                String timeStamp = System.currentTimeMillis() + "";
                // Both times are reduced to yyyy-MM-dd text. So a dialog shown at 09:00 blocks
                // another until the date changes, not for a full 24 hours.
                String currDate = FormValidator.timestampToDate(timeStamp, "yyyy-MM-dd");
                String showDate = FormValidator.timestampToDate(CommPrefs.getString(context, ConstantKeys.AppKeys.updateNotificationShow), "yyyy-MM-dd");
                if (!TextUtils.isEmpty(showDate)) {
                    if (currDate.equals(showDate)) return;
                }
                // The new time is saved before the dialog is built, so the day counts as used even
                // if showing the dialog then fails.
                CommPrefs.putString(context, ConstantKeys.AppKeys.updateNotificationShow, timeStamp);
                ViewUtils.showMessageDialog(context, "", context.getString(msgId));
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}
