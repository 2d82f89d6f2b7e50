/*
 * Starts a chat session once the connection is up. initData registers a callback with
 * Request.connect. On success the callback moves to the UI thread, reads the last sequence saved
 * by SendMessage2Impl, asks for cached messages through GetCache2Impl, and then sends an
 * initialisation packet through SendMessage2Impl. welcomeImcc builds that packet from a
 * PropertyInfo filled with fixed values.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.util.UUID;

public class WholeRequest {
    public static final String TAG = "WholeRequest";
    private static WholeRequest instance;
    public static Gson gson = new Gson();
    static WebSocketConnection conn;
    private Gson mGson = new Gson();
    /**
     * Held as a field so the callback built by initData stays referenced. Each call to initData
     * replaces it.
     */
    private RequestCallBack<String> mRequestCallBack;
    private RequestCallBack<MessBean> SessionListener;

    private WholeRequest() {
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void text(final String message) {
                }

                @Override
                public void open() {

                }

                @Override
                public void close(int code, String reason) {
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }
    public static WholeRequest getInstance() {
        if (instance == null) {
            synchronized (WholeRequest.class) {
                if (instance == null) {
                    instance = new WholeRequest();
                }
            }
        }
        return instance;
    }
    /**
     * 连接成功后请求缓存消息并发送初始化包
     *
     * @param hostNumber
     * @param custCode
     */
    public void initData(final String hostNumber, final String custCode) {
        mRequestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to "0" when no sequence has been saved yet.
                        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        // Uses the same builder that SendMessage2Impl uses for acknowledgements,
                        // here with status "2".
                        String result = XmlTool.sendgetCacheXml(hostNumber, custCode, sequence, "2");
                        GetCache2Impl.getInstance().sendMessToServer(result);
                        // The welcome packet goes out after the cache request, using the same
                        // sequence.
                        welcomeImcc(sequence, hostNumber, custCode);
                    }
                });
            }

            // A failed connect is ignored, so neither packet is sent.
            @Override
            public void onFailed(int requestCode, String message) {

            }
        };

        Request.getInstance().connect(mRequestCallBack);
    }

    private void welcomeImcc(String sequence, String hostNumber, String custCode) {
        StringBuilder params = new StringBuilder("");
        String imUserHeadingUrl = "";
        // imUserTel selects the branch below: a non-empty value picks the init packet with a logo,
        // and otherwise the no-logo packet is sent.
        String imUserTel = "";

        PropertyInfo propertyInfo = new PropertyInfo();
        //以下是用于测试的昵称，其余字段暂用假数据填充，故不保证参数的真实有效性
        propertyInfo.imUserNick = "HELLO";
        propertyInfo.imUserGender = "1";
        propertyInfo.imUserCityId = "SHENZHEN";
        //出生年月
        propertyInfo.imUserBirthday = "1922";
        //用户IP
        propertyInfo.imUserIP = "234273232";
        //用户自己定制的表格字段组合
        propertyInfo.params = params.toString();
        propertyInfo.strIMUserheadimgurl = imUserHeadingUrl;

        String result;
        if (imUserTel != null && !TextUtil.isEmpty(imUserTel)) {//表示电话号码存在，带logo
            // Each packet gets a new random UUID string as an argument.
            result = XmlTool.sendWholeInitXml(hostNumber, custCode, sequence, UUID.randomUUID().toString(), propertyInfo);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        } else {
            result = XmlTool.sendInitXmlNoLogo(hostNumber, custCode, sequence, UUID.randomUUID().toString(), propertyInfo);
            LogUtil.showLogI(TAG, "result:" + result);
            // Sent through SendMessage2Impl, which drops the packet if the socket is not
            // connected.
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        }
    }
}
