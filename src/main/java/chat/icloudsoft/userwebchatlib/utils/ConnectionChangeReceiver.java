/*
 * Listens for connectivity broadcasts, checks mobile and Wi-Fi state, and reports connected or
 * disconnected to one listener held statically. The listener is stored by getConnectChangeListener
 * and dropped by setCleanConnectChangeListener; until one is set, broadcasts are checked but
 * nothing is reported.
 */
package chat.icloudsoft.userwebchatlib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    /**
     * Static, so every receiver instance reports to the same single listener, and storing a new
     * one replaces the old.
     */
    private static ConnectChangeListener mConnectChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager activeInfo = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = activeInfo.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = activeInfo.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network type that is not reported (for example a device without mobile data) counts
        // as not connected; no callback fires only if neither type is reported.
        if (mobNetInfo != null || wifiNetInfo != null) {
            // Reports a loss only when neither type is connected; with Wi-Fi up and mobile down,
            // connecting is called.
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                //网络连接有问题
                if (mConnectChangeListener != null) {
                    mConnectChangeListener.unconnecting();
                    LogUtil.showLogI(TAG, "网络连接有问题");
                }
            } else {
                //网络连接正常
                if (mConnectChangeListener != null) {
                    mConnectChangeListener.connecting();
                    LogUtil.showLogI(TAG, "网络连接正常");
                }
            }
        }
    }
    //暴露一个监听器
    public static void getConnectChangeListener(ConnectChangeListener connectChangeListener) {
        mConnectChangeListener = connectChangeListener;
    }

    public static void setCleanConnectChangeListener() {
        // After this, broadcasts are still received but produce no callback and no log.
        mConnectChangeListener = null;
    }

    public interface ConnectChangeListener {
        void connecting();

        void unconnecting();
    }
}
