/*
 * Collects notification options and starts NotifyService with them as intent extras. A zero layout
 * or icon and a null title or jump intent are left out, so the service keeps its values from
 * earlier starts or its defaults. The jump Intent is wrapped in an activity PendingIntent before
 * it is passed on.
 */
package chat.icloudsoft.userwebchatlib.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.PreferenceHelper;

/**
 * @func 启动通知
 */
public class NotifyServiceBuilder {
    /**
     * Zero means "not set", matching NotifyService's own zero checks; the same holds for mIcon.
     */
    private int mCustomLayout = 0;
    private int mIcon = 0;
    private String mTitle;
    private Intent mJumpIntent;

    public NotifyServiceBuilder setCustomLayout(@LayoutRes int layout) {
        mCustomLayout = layout;
        return this;
    }

    public NotifyServiceBuilder setIcon(@DrawableRes int resId) {
        mIcon = resId;
        return this;
    }

    public NotifyServiceBuilder setTitle(@NonNull String title) {
        mTitle = title;
        return this;
    }

    public NotifyServiceBuilder setJumpIntent(@NonNull Intent intent) {
        mJumpIntent = intent;
        return this;
    }

    /**
     * 启动服务
     */
    public void start() {
        Intent serviceIntent = new Intent(ContextHelper.getContext(), NotifyService.class);
        if (mJumpIntent != null) {
            // Request code is 0, so repeated calls update the existing matching
            // PendingIntent with the current extras.
            PendingIntent jumpIntent = PendingIntent.getActivity(ContextHelper.getContext(), 0, mJumpIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            serviceIntent.putExtra(NotifyService.JUMP_PAGE, jumpIntent);
        }
        if (mIcon != 0) {
            serviceIntent.putExtra(NotifyService.ICON, mIcon);
        }
        if (mTitle != null) {
            serviceIntent.putExtra(NotifyService.TITLE, mTitle);
        }
        if (mCustomLayout != 0) {
            serviceIntent.putExtra(NotifyService.CUSTOM_LAYOUT, mCustomLayout);
        }
        // Sets the flag to true before starting; NotifyService sets it back to false in
        // onStartCommand.
        PreferenceHelper.runUnreadService(true);
        // Each call delivers a new onStartCommand, even when the service is already running.
        ContextHelper.getContext().startService(serviceIntent);
    }
}
