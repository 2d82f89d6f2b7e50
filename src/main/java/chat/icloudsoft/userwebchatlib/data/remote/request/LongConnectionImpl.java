/*
 * Runs a repeating keep-alive over the shared WebSocket held by WebSocketManager. keepConnection
 * swaps the pending task for one that fires six seconds after the call and then every seven
 * seconds. Each run either sends a getcache2 XML request built from stored customer and host
 * numbers, or, when the socket reports not connected, sends a synchronous local broadcast with the
 * WebSocket broadcast action. The Timer is static and shared by all callers; InitTimer cancels and
 * drops it, and the next keepConnection creates a fresh one.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class LongConnectionImpl {
    private static LongConnectionImpl instance;
    private static final String TAG = "LongConnectionImpl";
    WebSocketConnection mConnection;
    private static Gson gson = new Gson();
    /**
     * Static and created at class load; InitTimer sets it to null and keepConnection recreates it,
     * so code reading it must allow for null.
     */
    private static Timer time = new Timer();
    private TimerTask timeTask;

    /**
     * Calls getInstance with a listener that does nothing. If a connection is already cached, that
     * connection and its original listener are kept. If none is cached, this opens a new
     * connection whose events are all ignored.
     */
    private LongConnectionImpl() {
        try {
            mConnection = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void open() {
                }

                @Override
                public void text(String result) {
                }

                @Override
                public void close(int state, String str) {
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
        // This first task is only ever cancelled. Because timeTask therefore starts non-null, the
        // first keepConnection call takes the branch that builds the real keep-alive task.
        timeTask = new TimerTask() {
            @Override
            public void run() {
                boolean result = WebSocketManager.getConnectStatus();
            }
        };
    }

    /**
     * Lazily creates the one instance; the first call can open a WebSocket through the
     * constructor.
     */
    public static LongConnectionImpl getInstance() {
        if (instance == null) {
            synchronized (LongConnectionImpl.class) {
                if (instance == null) {
                    instance = new LongConnectionImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 保持连接
     * 打开先发送helloword后台启动timer定时器
     */
    public void keepConnection() {
        if (timeTask != null) {
            // A TimerTask can be scheduled only once, so the old one is cancelled and a fresh one
            // built. This lets keepConnection run again on every socket open without
            // Timer.schedule throwing IllegalStateException.
            timeTask.cancel();
            timeTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.showLogI(TAG, "准备helloword,连接情况：" + WebSocketManager.getConnectStatus());
                    if (WebSocketManager.getConnectStatus()) {
                        try {
                            // The connection can be cleared between the status check and this
                            // call, leaving getWebConnectInstance null. The NullPointerException
                            // is caught and logged, so the run ends normally and the Timer thread
                            // keeps firing.
                            WebSocketManager.getWebConnectInstance().sendTextMessage("" + GetEnRequestKeepConnectParams());
                        } catch (NullPointerException e) {
                            LogUtil.showLogE(TAG, "Keep Connect Error!!! cause by " + e.getMessage());
                        }
                        // Builds the request again for the log, so the logged msgID is a new UUID,
                        // not the one just sent.
                        LogUtil.showLogI(TAG, "helloword发送到服务器中,·······加密json：" + GetEnRequestKeepConnectParams());
                    } else {
                        //发广播登录服务，重新开启连接
                        Intent intent = new Intent();
                        intent.setPackage(AppUtil.getAppPageName(ContextHelper.getContext()));
                        intent.setAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
                        sendLocalBroadcast(intent);
                    }
                }
            };
        }
        if (time == null) {
            time = new Timer();
        }
        // Fixed-delay schedule: first run after 6000 ms, then 7000 ms after each previous run.
        time.schedule(timeTask, 6000, 7 * 1000);
    }

    /**
     * Reads the customer and host numbers from the Sp_Name_Ucc preferences, falling back to the
     * literal defaults. It wraps them in a getcache2 request with a random UUID msgID, cache-type
     * 0, cache-sequence 0 and cache-size 100.
     */
    private static String GetEnRequestKeepConnectParams() {
        String customNum = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, "WC201301130013");
        String hostNum = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, "WGn46A");
        String sendStr = "<?xml version=\"1.0\" encoding=\"gbk\"?><imcc>" +
                "<command><code>getcache2</code></command>" +
                "<request><msgID>" +
                UUID.randomUUID().toString() +
                "</msgID>" +
                "<IsWebSocket>1</IsWebSocket>" +
                "<cache-type>0</cache-type>" +
                "<cache-sequence>0</cache-sequence>" +
                "<cache-size>100</cache-size>" +
                "<host-im-number>" +
                hostNum +
                "</host-im-number>" +
                "<cust-im-number>" +
                customNum +
                "</cust-im-number ></request></imcc>";

        return sendStr;
    }


    /**
     * 对接网页聊天页面体系:关闭定时任务
     */
    public static void InitTimer() {
        // A cancelled Timer discards its tasks and cannot schedule again, so the field is nulled
        // and keepConnection builds a new Timer.
        if (time != null) {
            time.cancel();
            time = null;
        }
    }

    //发广播重新登录
    public static void sendLocalBroadcast(Intent intent) {
        // sendBroadcastSync runs every matching receiver on the calling thread before returning;
        // from the keep-alive task, that is the Timer thread.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ContextHelper.getContext());
        manager.sendBroadcastSync(intent);
    }


}
