/*
 * Sets up and runs a customer chat session against a socket server and keeps a local message store
 * in step with it. configSession writes the session identity to shared preferences, opens the
 * connection through Request, and on success asks for cached messages and sends an init message
 * built from the SessionBean. It hooks listeners on GetCache2Impl and SendMessage2Impl so incoming
 * messages reach the config listener, and registers receivers that reconnect after the network
 * returns. Each send method builds a MessBean tree with command code "sendmessage2" and stores it
 * through DbMessTransUtils. Media is uploaded over HTTP first and sent with the returned URL, and
 * a server acknowledgement later marks a stored message sent ("1"). The send, history and
 * onDestroy methods read the bean that configSession stored, so configSession must run first with
 * a non-null bean.
 */
package chat.icloudsoft.userwebchatlib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import chat.icloudsoft.userwebchatlib.WebSocketDisconnectBroadCast;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyBean;
import chat.icloudsoft.userwebchatlib.data.bean.PropertyInfo;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.FileUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.UploadUccHttpManager;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.ui.session.SessionBean;
import chat.icloudsoft.userwebchatlib.ui.session.SessionContract;
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.TextUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import java.io.File;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A process-wide presenter whose listener fields are overwritten on each call. Because
 * asynchronous callbacks read those fields when they fire, the newest listener of a kind receives
 * results for earlier sends as well.
 */
public class SessionPresenter {

    private final static String TAG = "SessionPresenter";
    /**
     * Created lazily by getInstance and then shared by every caller, so all screens see the same
     * session bean and listeners.
     */
    private static SessionPresenter mInstance;
    /**
     * Set by configSession and read without a null check by loadHistorySession, every send method
     * and onDestroy.
     */
    private SessionBean mSessionBean;
    /**
     * Receives init end, network disconnect and incoming messages, and is cleared by onDestroy.
     * That is why the callbacks that use it check it for null first.
     */
    private SessionContract.OnConfigSessionListener mConfigListener;

    /**
     * Each of these listener fields is replaced on every call to its method and cleared to null in
     * onDestroy.
     */
    private SessionContract.OnLoadHistoryListener mHistoryListener;
    private SessionContract.OnSendFileListener mFileListener;
    private SessionContract.OnSendTextListener mTextListener;
    private SessionContract.OnSendVoiceListener mVoiceListener;
    private SessionContract.OnSendImageListener mSendImageListener;
    /**
     * Created once and reused; registered only with LocalBroadcastManager through
     * registerLocalReceiver.
     */
    private WebSocketDisconnectBroadCast mWebSocketBroadcast;
    /**
     * Receives the system connectivity broadcast; the reconnect decision itself is made in the
     * listener set up by initBroadcast.
     */
    private ConnectionChangeReceiver mNetWordBroadcast;
    /**
     * Set true when connectivity is lost and cleared after the reconnect it triggers. A
     * "connecting" event with no loss recorded before it does not call initRequest.
     */
    private boolean isNetWorldFlag;

    /**
     * Returns the single shared instance, building it on the first call.
     */
    public static SessionPresenter getInstance() {
        if (mInstance == null) {
            mInstance = new SessionPresenter();
        }
        return mInstance;
    }

    /**
     * 初始化SERVICE
     */
    public void configSession(SessionBean bean, SessionContract.OnConfigSessionListener listener) {
        // Both fields are assigned before the null check, so a call with a null bean still
        // replaces the earlier bean and listener, then stops without connecting.
        mSessionBean = bean;
        mConfigListener = listener;

        if (null == mSessionBean) {
            Log.e(TAG, "Init failed!! Cause by SessionBean is null!!!");
            return;
        }
        // The message flag is stored as "1" only when the attribute is exactly "1"; null or any
        // other value stores "0". For example, "2" becomes "0". onDestroy applies the same test to
        // decide whether to log out.
        if (mSessionBean.getAttrMessageFlag() == null) {
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                    Constant.MessFlagKey, "0");
        } else {
            if (mSessionBean.getAttrMessageFlag().equals("1")) {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                        Constant.MessFlagKey, mSessionBean.getAttrMessageFlag());
            } else {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                        Constant.MessFlagKey, "0");
            }
        }
        // Host number, user id and avatar URL are written as given, so null attributes are passed
        // straight to SPUtil.putString.
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                Constant.Host_Num_Key, mSessionBean.getAttrHostNum());

        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                Constant.Custom_Num_Key, mSessionBean.getAttrUserId());
        //客户的logo
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                "CUSTOM_LOGO_KEY", mSessionBean.getAttrAvatarUrl());
        //socket重连
        initRequest();
        //消息接收监听
        initReceiveListener();
        //注册广播
        initBroadcast();
    }

    /**
     * Opens the socket through Request with a new callback. Both configSession and the
     * network-restored path in initBroadcast call it.
     */
    private void initRequest() {
        Request.getInstance().connect(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                // The follow-up work is posted to the UI thread, so the cache request, the welcome
                // message and onInitEnd all run on the main thread.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored sequence, "0" if none was saved, is used for both the cache
                        // request and the welcome message, so both carry the same sequence value.
                        String num = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                                Constant.Sequence_Key, "0");
                        String getCacheXml = XmlTool.sendgetCacheXml(mSessionBean.getAttrHostNum()
                                , mSessionBean.getAttrUserId(), num, "2");

                        // The cache request goes out before the welcome message and before
                        // onInitEnd is called.
                        GetCache2Impl.getInstance().sendMessToServer(getCacheXml);
                        //给IMCC发送欢迎访问
                        welcomeIMCC(num);
                        // onInitEnd fires on the UI thread only after a successful connect; a
                        // failed or closed connection calls onNetDisconnect instead.
                        if (mConfigListener != null) {
                            mConfigListener.onInitEnd();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // Unlike onSuccess, this is not posted to the UI thread, so onNetDisconnect runs
                // on whatever thread Request calls back on.
                if (mConfigListener != null) {
                    mConfigListener.onNetDisconnect();
                }
            }
        });
    }


    /**
     * Builds the property XML fragment and the PropertyInfo for the init message, then sends it
     * through SendMessage2Impl. With two params, the params field holds two property fragments
     * concatenated in list order.
     */
    private void welcomeIMCC(String num) {
        StringBuilder builder = new StringBuilder("");
        List<PropertyBean> paramList = mSessionBean.getAttrParams();
        String avaUrl = mSessionBean.getAttrAvatarUrl();
        String mHostNum = mSessionBean.getAttrHostNum();
        String mCustomId = mSessionBean.getAttrUserId();
        // A null or empty param list leaves the builder empty, so params is set to the empty
        // string.
        if (paramList != null && paramList.size() > 0) {
            for (PropertyBean bean : paramList) {
                String pro = XmlTool.elementORaddAttribute("property", bean.key, bean.value);
                builder.append(pro);
            }
        }

        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.imUserNick = mSessionBean.getAttrNickName();
        mPropertyInfo.imUserGender = mSessionBean.getAttrGender();
        mPropertyInfo.imUserCityId = mSessionBean.getAttrUserCity();
        mPropertyInfo.imUserBirthday = mSessionBean.getAttrBirthday();
        mPropertyInfo.imUserIP = mSessionBean.getAttrLocalIP();
        mPropertyInfo.params = builder.toString();
        mPropertyInfo.strIMUserheadimgurl = avaUrl;

        // The avatar URL picks the variant: sendInitXml when it is non-null and TextUtil.isEmpty
        // reports it non-empty, otherwise sendInitXmlNoLogo. Each call gets a fresh random UUID.
        if (avaUrl != null && !TextUtil.isEmpty(avaUrl)) {
            String mResult = XmlTool.sendInitXml(mHostNum, mCustomId, num, UUID.randomUUID().toString(), mPropertyInfo);
            LogUtil.showLogI(TAG, "result:" + mResult);
            SendMessage2Impl.getInstance().sendMessageToServer(mResult);
        } else {
            String mResult = XmlTool.sendInitXmlNoLogo(mHostNum, mCustomId, num, UUID.randomUUID().toString(), mPropertyInfo);
            LogUtil.showLogI(TAG, "result:" + mResult);
            SendMessage2Impl.getInstance().sendMessageToServer(mResult);
        }
    }

    /**
     * Registers receive callbacks on both the cache channel and the send channel, and both forward
     * messages to mConfigListener.
     */
    private void initReceiveListener() {
        // Cache messages are forwarded straight away on the callback thread, with no UI posting
        // and no repeat check.
        GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(MessBean messBean) {
                if (null != mConfigListener) {
                    mConfigListener.onReceiveMessage(messBean);
                }
            }

            // Failures on either channel are ignored; nothing is reported to the listener.
            @Override
            public void onFailed(int code, String msg) {

            }
        });

        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean bean) {
                // Incoming messages on the send channel are handled on the UI thread.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message is forwarded only when judgeRepeatServer, given the message
                        // datetime and the request sequence, returns true.
                        if (bean == null || DbMessTransUtils.
                                judgeRepeatServer(bean.getImcc().getRequest().getMessage().getDatetime()
                                        , bean.getImcc().getRequest().getSequence())) {
                            if (null != mConfigListener) {
                                mConfigListener.onReceiveMessage(bean);
                            }
                            LogUtil.showLogI(TAG, "request:" + bean.getImcc().getRequest().toString());
                            LogUtil.showLogI(TAG, "serverType~~~~~~~~~:" + bean.getImcc().getRequest().getMessage().getServerType());
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });

    }

    /**
     * 注册广播
     */
    private void initBroadcast() {
        // Registers the local web socket receiver and the system connectivity receiver, then sets
        // the static connect-change listener that drives reconnects.
        registerWebSocketBroadcast();
        registerNetWorkBroadcast();
        ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
            @Override
            public void connecting() {
                //网络来袭-重连socket
                if (isNetWorldFlag) {
                    initRequest();
                    isNetWorldFlag = false;
                }
            }

            @Override
            public void unconnecting() {
                isNetWorldFlag = true;
            }
        });
    }

    /**
     * Keeps one receiver instance across calls and listens only for the custom disconnect action
     * from Constant.
     */
    public void registerWebSocketBroadcast() {
        if (mWebSocketBroadcast == null) {
            mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
        }
        //初始化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        //添加自定义广播type
        filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
        //注册广播
        registerLocalReceiver(mWebSocketBroadcast, filter);
    }

    public void registerNetWorkBroadcast() {
        if (null == mNetWordBroadcast) {
            mNetWordBroadcast = new ConnectionChangeReceiver();
        }
        //初始化IntentFilter对象
        IntentFilter myIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWordBroadcast = new ConnectionChangeReceiver();
        //注册广播 (a system broadcast: registered with the context, not LocalBroadcastManager)
        ContextHelper.getContext().registerReceiver(mNetWordBroadcast, myIntentFilter);
    }

    /**
     * Registers on the application-local broadcast bus of the ContextHelper context. Unregistering
     * must pass the same receiver instance, because LocalBroadcastManager matches receivers by
     * instance.
     */
    public static void registerLocalReceiver(BroadcastReceiver mReceiver, IntentFilter intentFilter) {
        Context mContext = ContextHelper.getContext();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 解绑广播
     */
    public static void unregisterLocalReceiver(BroadcastReceiver mReceiver) {
        // Removes every filter that was registered for this receiver instance on the local
        // broadcast bus.
        Context mContext = ContextHelper.getContext();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * 加载历史消息
     *
     * @param listener
     */
    public void loadHistorySession(final SessionContract.OnLoadHistoryListener listener) {
        // Queries the store by the configured user id and host number on the calling thread and
        // hands the list to the listener at once. The listener must be non-null.
        mHistoryListener = listener;
        List<MessBean> mList = DbMessTransUtils.QueryCustIdData(mSessionBean.getAttrUserId(), mSessionBean.getAttrHostNum());
        mHistoryListener.onHistorySession(mList);
    }

    /**
     * 发送图片
     */
    public void sendImage(File file, SessionContract.OnSendImageListener listener) {
        // A null file or a missing file returns without calling the listener; only the
        // missing-file case is logged.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            Log.e(TAG, "Send file does not exist！！");
            return;
        }
        mSendImageListener = listener;
        // This id ties together the stored row, the outgoing request, the content update after
        // upload and the acknowledgement match.
        final String msgid = UUID.randomUUID().toString();
        // The sequence is read from preferences at send time, with "0" if nothing has been stored
        // yet.
        String num = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean messBean = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        MessBean.ImccBean.RequestBean requestBean = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();

        commandBean.setCode("sendmessage2");
        requestBean.setSequence(num);
        messageBean.setDatetime(System.currentTimeMillis() + "");
        // Placeholder content is stored and shown while the upload runs; uploadImage replaces it
        // with the uploaded URL.
        String content = "<weixin><img>";
        messageBean.setContent(content);
        requestBean.setpositionFlag("1");
        requestBean.setHostimnumber(mSessionBean.getAttrHostNum());
        requestBean.setCustimnumber(mSessionBean.getAttrUserId());
        requestBean.setmsgID(msgid);

        requestBean.setMessage(messageBean);
        // The local file path is kept on the request, so the stored row and the listener can refer
        // to the file before any URL exists.
        requestBean.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(requestBean);
        messBean.setImcc(imccBean);
        // The message is stored and reported as sending before the upload starts, so a pending row
        // exists even when the upload later fails.
        DbMessTransUtils.AddMT(messBean);
        mSendImageListener.onImageSending(messBean);

        uploadImage(file, msgid, messBean);
    }

    /**
     * 上传图片到服务器
     * 然后通过socket发送图片地址到服务器
     */
    private void uploadImage(final File file, final String msgid, final MessBean messBean) {
        // Images go through the same UploadVideo call that voice uses; the response body is read
        // as a String.
        UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {

                    // Only HTTP 200 is handled. Other codes and exceptions from parsing are
                    // reported to the listener as a failed send.
                    if (response.code() == 200) {
                        String result = response.body();
                        // The uploaded location is read from the "url" node of the response body.
                        String url = XmlTool.analyzeNode(result, "url");

                        // Example: a url of "x/1.jpg" gives "<weixin><img>x/1.jpg</img></weixin>".
                        String content = "<weixin><img>" + url + "</img></weixin>";
                        // sendMessage2 escapes the content, so the tag markup travels as text
                        // inside the outer XML and is not parsed as nested elements.
                        String content2 = content;
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        // The content is updated in memory first, then in the store by msgid,
                        // before sendMessage2 builds the XML, so the sent XML carries the URL.
                        messBean.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(messBean);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);

                        // The acknowledgement callback is registered after the send, on the
                        // SendMessage2Impl singleton shared by all send methods.
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String resultInfo) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Whichever stored message the server acknowledged is
                                        // marked sent, this image in memory only when the ack
                                        // carries its msgid, as a later send takes over this
                                        // shared callback.
                                        if (DbMessTransUtils.judgeMessageStautsData(resultInfo)) {

                                        } else {
                                            if (msgid.equals(resultInfo)) {
                                                messBean.getImcc().getRequest().setsendStatus("1");
                                            }
                                            // The stored row whose id equals the acknowledged
                                            // value is marked "1", whichever send produced it.
                                            DbMessTransUtils.UpdateUserSendStatus(resultInfo, "1");
                                            mSendImageListener.onImageSent();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // This failure path is not posted to the UI thread, unlike the
                                // success path.
                                LogUtil.showLogI(TAG, "ErrorInfo:" + msg);
                                mSendImageListener.onFailedToSend(msg);
                            }
                        });

                    } else if (mSendImageListener != null) {
                        mSendImageListener.onFailedToSend(response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mSendImageListener != null) {
                        mSendImageListener.onFailedToSend(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Upload transport errors are reported with the throwable's message.
                mSendImageListener.onFailedToSend(t.getMessage());
            }
        });
    }


    /**
     * 发送语音文件
     *
     * @param file
     * @param listener
     */
    public void sendVoice(File file, SessionContract.OnSendVoiceListener listener) {
        // Same guards as sendImage: a null file or a missing file returns without calling the
        // listener.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            Log.e(TAG, "Send file does not exist！！");
            return;
        }
        mVoiceListener = listener;
        final String msgid = UUID.randomUUID().toString();
        String num = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean messBean = new MessBean();
        final MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean requestBean = new MessBean.ImccBean.RequestBean();
        final MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        final MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();

        commandBean.setCode("sendmessage2");
        requestBean.setSequence(num);
        messageBean.setDatetime(System.currentTimeMillis() + "");
        // Placeholder content is kept until uploadVoice replaces it with the uploaded URL.
        String content = "<weixin><voice>";
        messageBean.setContent(content);
        requestBean.setpositionFlag("1");
        requestBean.setHostimnumber(mSessionBean.getAttrHostNum());
        requestBean.setCustimnumber(mSessionBean.getAttrUserId());
        requestBean.setmsgID(msgid);

        requestBean.setMessage(messageBean);
        requestBean.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(requestBean);
        messBean.setImcc(imccBean);
        // The voice row is stored and reported as sending before the upload, so it persists even
        // if the upload fails.
        DbMessTransUtils.AddMT(messBean);
        mVoiceListener.onVoiceSending(messBean);
        uploadVoice(file, msgid, messBean);
    }

    /**
     * 上传音频文件到服务器
     * 然后通过socket发送地址到服务器
     *
     * @param file
     * @param msgid
     * @param messBean
     */
    private void uploadVoice(final File file, final String msgid, final MessBean messBean) {
        // Logs whether the recording exists and its byte length just before the upload, which
        // shows empty or missing recordings in the log.
        LogUtil.showLogI(TAG, "录音文件：" + file.exists());
        LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
        // Voice uses the same upload endpoint as images; only the wrapping element of the content
        // differs.
        UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {

                        String result = response.body();
                        String url = XmlTool.analyzeNode(result, "url");

                        // Example: a url of "v/2.amr" gives
                        // "<weixin><voice>v/2.amr</voice></weixin>".
                        String content = "<weixin><voice>" + url + "</voice></weixin>";
                        String content2 = content;
                        LogUtil.showLogI(TAG, "response.body():" + response.body());
                        messBean.getImcc().getRequest().getMessage().setContent(content2);
                        // The same content string is saved in memory and in the store, so both
                        // match what is sent.
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(messBean);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String t) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Follows the image acknowledgement flow: a true result
                                        // from judgeMessageStautsData skips the update, otherwise
                                        // the row for the acknowledged id is marked "1".
                                        if (DbMessTransUtils.judgeMessageStautsData(t)) {

                                        } else {
                                            // The in-memory bean is marked sent only when the
                                            // acknowledgement carries this voice message's own id.
                                            if (msgid.equals(t)) {
                                                messBean.getImcc().getRequest().setsendStatus("1");
                                            }
                                            DbMessTransUtils.UpdateUserSendStatus(t, "1");
                                            mVoiceListener.onVoiceSent();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // The acknowledgement failure is reported to whichever voice
                                // listener is current when it fires.
                                mVoiceListener.onFailedToSend(msg);
                            }
                        });


                    } else if (mVoiceListener != null) {
                        mVoiceListener.onFailedToSend(response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mVoiceListener != null) {
                        mVoiceListener.onFailedToSend(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
                // Transport failure of the upload is logged and then reported to the voice
                // listener.
                mVoiceListener.onFailedToSend(t.getMessage());
            }
        });
    }


    /**
     * 发送信息 ( 图文)
     *
     * @param showInfo 客户端显示的内容
     * @param sendStr  服务器请求的内容
     */
    public void sendText(final String showInfo, final String sendStr, SessionContract.OnSendTextListener listener) {

        // Rejects only null or empty text; whitespace-only text is sent. For example, "  " passes
        // here but is dropped by sendNormalMessage, which trims first.
        if (sendStr == null || TextUtils.isEmpty(sendStr)) {
            LogUtil.showLogD(TAG, "发送的消息不能为空");
            return;
        }

        mTextListener = listener;
        // The current stored sequence, with "0" by default, goes into the request.
        String mSequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                Constant.Sequence_Key, "0");

        final MessBean messBean = new MessBean();
        final MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean requestBean = new MessBean.ImccBean.RequestBean();
        final MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        final MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();

        commandBean.setCode("sendmessage2");
        requestBean.setSequence(mSequence);
        messageBean.setDatetime(System.currentTimeMillis() + "");
        // The request content starts as sendStr, the text the server receives.
        messageBean.setContent(sendStr);
        requestBean.setpositionFlag("1");
        requestBean.setHostimnumber(mSessionBean.getAttrHostNum());
        requestBean.setCustimnumber(mSessionBean.getAttrUserId());
        requestBean.setmsgID(UUID.randomUUID().toString());

        requestBean.setMessage(messageBean);
        imccBean.setCommand(commandBean);
        imccBean.setRequest(requestBean);
        messBean.setImcc(imccBean);
        // The XML is built while the content is still sendStr. Only after that is the content
        // replaced by showInfo, so the server receives sendStr while the store and the UI get
        // showInfo.
        String result = XmlTool.sendMessage2(messBean);

        //socket发送
        SendMessageImpl.getInstance().sendMessageToServer(result);

        /**
         * 将消息添加到数据库
         */
        messBean.getImcc().getRequest().getMessage().setContent(showInfo);
        // The row is stored after the socket send, holding showInfo as its content.
        DbMessTransUtils.AddMT(messBean);
        mTextListener.onTextSending(messBean);

        // Registers the acknowledgement callback on the SendMessage2Impl singleton shared by all
        // send methods.
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String msgid) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DbMessTransUtils.judgeMessageStautsData(msgid)) {

                        } else {
                            // The acknowledgement is matched against this request's generated id,
                            // and only a match updates the in-memory bean.
                            if (msgid.equals(requestBean.getmsgID())) {
                                requestBean.setsendStatus("1");
                            }
                            // The stored row for the acknowledged id is marked "1", even when that
                            // id belongs to a different message.
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mTextListener.onTextSent();
                        }
                    }
                });


            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures reach whichever text listener is current when the callback fires.
                mTextListener.onFailedToSend(msg);
            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + result);
    }

    /**
     * Sends text that is shown and stored exactly as sent, with no separate display string.
     */
    public void sendNormalMessage(
            final String sendStr,
            SessionContract.OnSendTextListener listener) {
        // Text that is null, empty or only whitespace is dropped without calling the listener.
        if (sendStr == null || TextUtils.isEmpty(sendStr.trim())) {
            return;
        }
        mTextListener = listener;
        LogUtil.showLogI(TAG, "sendMessage:" + sendStr);
        String mSequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                Constant.Sequence_Key, "0");

        final MessBean messBean = new MessBean();
        final MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean requestBean = new MessBean.ImccBean.RequestBean();
        final MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        final MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();

        // Builds the same request tree as sendText, with a fresh random msgID and the stored
        // sequence.
        commandBean.setCode("sendmessage2");
        requestBean.setSequence(mSequence);
        messageBean.setDatetime(System.currentTimeMillis() + "");
        messageBean.setContent(sendStr);
        requestBean.setpositionFlag("1");
        requestBean.setHostimnumber(mSessionBean.getAttrHostNum());
        requestBean.setCustimnumber(mSessionBean.getAttrUserId());
        requestBean.setmsgID(UUID.randomUUID().toString());
        requestBean.setMessage(messageBean);
        imccBean.setCommand(commandBean);
        imccBean.setRequest(requestBean);
        messBean.setImcc(imccBean);
        // The XML is built and the row stored before the socket send, so the stored content equals
        // the sent text.
        String result = XmlTool.sendMessage2(messBean);
        DbMessTransUtils.AddMT(messBean);
        //socket发送
        SendMessageImpl.getInstance().sendMessageToServer(result);

        // The listener sees the message as sending only after the socket send has been handed off.
        mTextListener.onTextSending(messBean);

        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String msgid) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same acknowledgement handling as sendText: a true result from
                        // judgeMessageStautsData skips, otherwise the row for the acknowledged id
                        // is marked "1" and onTextSent fires.
                        if (DbMessTransUtils.judgeMessageStautsData(msgid)) {

                        } else {
                            if (msgid.equals(requestBean.getmsgID())) {
                                requestBean.setsendStatus("1");
                            }
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mTextListener.onTextSent();
                        }
                    }
                });


            }

            @Override
            public void onFailed(int code, String msg) {
                // Failures reach the text listener held at callback time.
                mTextListener.onFailedToSend(msg);
            }
        });
        LogUtil.showLogI(TAG, "xmlResult:" + result);
    }

    /**
     * 发送文件
     *
     * @param file
     * @param listener
     */
    public void sendFile(File file, SessionContract.OnSendFileListener listener) {
        // Only a null file is rejected here; there is no existence check as in sendImage and
        // sendVoice.
        if (file == null) {
            return;
        }

        mFileListener = listener;
        // The id shared by the stored row, the upload update and the acknowledgement match.
        final String msgid = UUID.randomUUID().toString();
        String num = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean messBean = new MessBean();
        final MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean requestBean = new MessBean.ImccBean.RequestBean();
        final MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        final MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();

        commandBean.setCode("sendmessage2");
        requestBean.setSequence(num);
        messageBean.setDatetime(System.currentTimeMillis() + "");
        // Placeholder content until uploadFile swaps in the full content with the URL and file
        // name.
        String content = "<weixin>< file>";
        messageBean.setContent(content);
        requestBean.setpositionFlag("1");
        requestBean.setHostimnumber(mSessionBean.getAttrHostNum());
        requestBean.setCustimnumber(mSessionBean.getAttrUserId());
        requestBean.setmsgID(msgid);
        requestBean.setMessage(messageBean);
        requestBean.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(requestBean);
        messBean.setImcc(imccBean);
        // The file row is stored and reported as sending before the upload begins.
        DbMessTransUtils.AddMT(messBean);
        mFileListener.onFileSending(messBean);
        uploadFile(file, msgid, messBean);
    }

    /**
     * 上传文件到服务器
     * 然后通过socket发送地址到服务器
     */
    private void uploadFile(final File file, final String msgid, final MessBean messBean) {
        // Files go through FileUccHttpManager, which is given the extension type that FileUtils
        // derives from the file.
        FileUccHttpManager.UploadFile(file, FileUtils.getExtensionType(file)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {

                    if (response.code() == 200) {
                        String result = response.body();
                        String url = XmlTool.analyzeNode(result, "url");
                        // The URL parsed from the upload response is relative and gets the
                        // download base prefix. For example, a url of "a.txt" becomes
                        // the "webchat" downUrl (or DownloadFileUrl) + "a.txt".
                        String xmlUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + url;
                        LogUtil.showLogI(TAG, "xmlUrl:" + xmlUrl);
                        // The content combines the prefixed URL with the local file name, for
                        // example "report.pdf" in the name element.
                        String content = "<weixin>< file>"+ xmlUrl+"< /file>" +"<name>" + file.getName() + "</name>" + "</weixin>";
                        String content2 = content;
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        messBean.getImcc().getRequest().getMessage().setContent(content2);
                        // The store receives the same content string that is set on the bean and
                        // sent.
                        DbMessTransUtils.UpdateUserContentPath(msgid, content2);
                        String xmlResult = XmlTool.sendMessage2(messBean);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(String t2) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same acknowledgement flow as the other sends: a true
                                        // result from judgeMessageStautsData skips the update.
                                        if (DbMessTransUtils.judgeMessageStautsData(t2)) {

                                        } else {
                                            // The in-memory bean is marked sent only when the
                                            // acknowledgement carries this file message's id.
                                            if (msgid.equals(t2)) {
                                                messBean.getImcc().getRequest().setsendStatus("1");
                                            }
                                            DbMessTransUtils.UpdateUserSendStatus(t2, "1");
                                            mFileListener.onFileSent();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                // Acknowledgement failure is reported to the file listener held at
                                // callback time.
                                mFileListener.onFailedToSend(msg);
                            }
                        });

                    } else if (mFileListener != null) {
                        mFileListener.onFailedToSend(response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mFileListener != null) {
                        mFileListener.onFailedToSend(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Upload transport failure is reported with the throwable's message.
                mFileListener.onFailedToSend(t.getMessage());
            }
        });
    }

    /**
     * Logs out through Request.exitLogin unless the message flag attribute is exactly "1", the
     * same rule configSession used to store the flag. mSessionBean is read here, so configSession
     * must have stored a non-null bean.
     */
    public void onDestroy() {
        if (mSessionBean.getAttrMessageFlag() == null || !mSessionBean.getAttrMessageFlag().equals("1")) {
            Request.exitLogin();
        }
        // All listeners are dropped, so the callbacks that null-check their listener stop
        // reporting after this point.
        mFileListener = null;
        mTextListener = null;
        mVoiceListener = null;
        mSendImageListener = null;
        mHistoryListener = null;
        mConfigListener = null;
    }

    /***
     * 清空会话
     */
    public void clearSession(SessionContract.OnClearSessionListener listener) {
        // Runs on the calling thread; the boolean from RemoveAllMessage picks success or failed,
        // and the listener must be non-null.
        if (DbMessTransUtils.RemoveAllMessage()) {
            listener.success();
        } else {
            listener.failed();
        }
    }


}
