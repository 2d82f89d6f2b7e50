/*
 * Handles a broadcast by discarding the current WebSocket connection and asking the shared Request
 * instance to connect again, logging the outcome. Exceptions from either step are caught and
 * printed so they don't escape onReceive.
 */
package chat.icloudsoft.userwebchatlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

public class WebSocketDisconnectBroadCast extends BroadcastReceiver {
    private static final String  TAG = "WebSocketDisconnectBroadCast";
    /**
     * Android creates manifest-registered receivers through a public no-argument constructor.
     */
    public WebSocketDisconnectBroadCast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.showLogI(TAG, "响应广播");
        try {
            // Runs before connect so the reconnect follows the teardown; the callback only logs,
            // so a failed attempt is not retried here.
            WebSocketManager.ClearWebSocketConnect();
            Request.getInstance().connect(new RequestCallBack<String>() {
                @Override
                public void onSuccess(String bean) {
                    LogUtil.showLogI(TAG, "连接成功");
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    LogUtil.showLogI(TAG, "连接失败");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
