/*
 * Runs a chat session for a view: it saves the session's identity in preferences, connects, asks
 * for cached messages and sends an init message, then sends and receives chat messages. Outgoing
 * messages are MessBean trees with command code "sendmessage2". Each is saved through
 * DbMessTransUtils and shown to the view as sending, then marked sent ("1") when an
 * acknowledgement callback reports its msgid. Image, voice and file sends first store a
 * placeholder, upload the file over HTTP, and on a 200 reply rewrite the content with the returned
 * url before sending over the socket. init registers listeners and receivers that onDestroy later
 * unregisters and clears, so the two calls bracket the presenter's life.
 */
package chat.icloudsoft.userwebchatlib.ui.session;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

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
import chat.icloudsoft.userwebchatlib.utils.ConnectionChangeReceiver;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.FileUtils;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.NetworkUtil;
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
 * Implements the session contract between a view and the messaging services. The view is its only
 * output: every result, failure and incoming message is reported through mView.
 */
public class SessionPresenter implements SessionContract.Presenter {
    private static final String TAG="SessionPresenter";
    /**
     * Receives all callbacks. It is package-private and is set once in the constructor.
     */
    SessionContract.View mView;
    /**
     * Source of host number, user id, avatar url, profile fields and extra params for every
     * message and request. When it is null, init returns at once and registers nothing.
     */
    private SessionBean mSessionBean;
    /**
     * Set to true when connectivity is lost and cleared after the next connecting event
     * reconnects. A reconnect therefore runs once per loss: lost, then connecting, gives one
     * initRequest, and a second connecting without a new loss does nothing.
     */
    private boolean isNetWorldFlag;
    /**
     * Receiver for system connectivity changes. It is registered on the context and unregistered
     * in onDestroy only when non-null.
     */
    private ConnectionChangeReceiver mNetWordBroadcast;
    /**
     * Receiver for the local websocket-disconnect action, registered and unregistered through
     * LocalBroadcastManager.
     */
    private WebSocketDisconnectBroadCast mWebSocketBroadcast;
    public  SessionPresenter(@NonNull SessionContract.View mView,SessionBean mSessionBean) {
        this.mView=mView;
        this.mSessionBean=mSessionBean;
    }

    /**
     * Runs in a fixed order: preferences are written first, then the connection is started, then
     * the incoming-message listeners and broadcast receivers are attached.
     */
    @Override
    public void init() {
        if(mSessionBean==null){
            return;
        }
        // Only the exact string "1" is stored as the message flag. Null or any other value, such
        // as "0" or "true", stores "0".
        if(mSessionBean.getAttrMessageFlag()==null)
        {
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
        }else {
            if(mSessionBean.getAttrMessageFlag().equals("1")){
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, mSessionBean.getAttrMessageFlag());
            }else {
                SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.MessFlagKey, "0");
            }
        }
        // Host number, user id and avatar url are written to the same preference file as the flag,
        // under their own keys.
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Host_Num_Key, mSessionBean.getAttrHostNum());
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Custom_Num_Key, mSessionBean.getAttrUserId());
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, "CUSTOM_LOGO_KEY", mSessionBean.getAttrAvatarUrl());
        // The cache request and the welcome message are sent only after this connect succeeds, not
        // here.
        initRequest();
        initReceiveListener();
        initBroadcast();
    }

    /**
     * Builds a placeholder image message whose content is only the opening tags and whose imgPath
     * holds the local file path. It is saved and handed to the view before the upload starts, so
     * the view can show it while uploading. uploadImage later replaces the content with the
     * uploaded url.
     */
    @Override
    public void sendImage(final File file) {
        if (file==null){
            return;
        }
        // This msgid is generated once and shared by the stored row, the in-memory request and the
        // upload callbacks. Acknowledgements are matched against it.
        final String msgid = UUID.randomUUID().toString();
        // The stored sequence is used as is; it is "0" when none has been saved yet.
        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        commandBean.setCode("sendmessage2");
        request.setSequence(sequence);
        // The datetime is the current time in milliseconds, written as a decimal string.
        message.setDatetime(""+System.currentTimeMillis());
        message.setContent("<weixin><img>");
        // Every outgoing message built in this class carries positionFlag "1".
        request.setpositionFlag("1");
        request.setHostimnumber(mSessionBean.getAttrHostNum());
        request.setCustimnumber(mSessionBean.getAttrUserId());
        request.setmsgID(msgid);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(request);
        mess.setImcc(imccBean);
        // The row is added before the upload, so that UpdateUserContentPath can find it by msgid
        // when the url arrives.
        DbMessTransUtils.AddMT(mess);
        mView.onImageSending(mess);
        uploadImage(file,msgid,mess);
    }

    /**
     * Same pattern as sendImage, with a voice placeholder. The local path again goes into imgPath,
     * and uploadVoice rewrites the content after upload.
     */
    @Override
    public void sendVoice(final File file) {
        if (file==null){
            return;
        }
        final String msgid = UUID.randomUUID().toString();
        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        commandBean.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime(""+System.currentTimeMillis());
        message.setContent("<weixin><voice>");
        request.setpositionFlag("1");
        request.setHostimnumber(mSessionBean.getAttrHostNum());
        request.setCustimnumber(mSessionBean.getAttrUserId());
        request.setmsgID(msgid);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(request);
        mess.setImcc(imccBean);
        DbMessTransUtils.AddMT(mess);
        mView.onVoiceSending(mess);
        uploadVoice(file,msgid,mess);
    }


    /**
     * Same pattern as sendImage, with the file placeholder content written exactly as the prefix
     * uploadFile uses. The local path is kept in imgPath.
     */
    @Override
    public void sendFile(final File file) {
        if (file==null){
            return;
        }
        final String msgid = UUID.randomUUID().toString();
        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        commandBean.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime(""+System.currentTimeMillis());
        message.setContent("<weixin>< file>");
        request.setpositionFlag("1");
        request.setHostimnumber(mSessionBean.getAttrHostNum());
        request.setCustimnumber(mSessionBean.getAttrUserId());
        request.setmsgID(msgid);
        request.setMessage(message);
        request.setimgPath(file.getPath());
        imccBean.setCommand(commandBean);
        imccBean.setRequest(request);
        mess.setImcc(imccBean);
        DbMessTransUtils.AddMT(mess);
        mView.onFileSending(mess);
        uploadFile(file,msgid,mess);
    }

    /**
     * Sends sendString over the socket but stores and shows content. The XML is built from
     * sendString, sent, and only then is the message content swapped to content, before the row is
     * saved and the view is notified. Only sendString is checked, so content may be null or empty.
     */
    @Override
    public void sendNormalMessage(String content, final String sendString) {
        // The null check comes first, since TextUtils.isEmpty alone would also accept null. Either
        // case logs and returns without sending.
        if (sendString == null || TextUtils.isEmpty(sendString)) {
            LogUtil.showLogD(TAG, "发送的消息不能为空");
            return;
        }
        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        MessBean mess = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        commandBean.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime(""+System.currentTimeMillis());
        message.setContent(sendString);
        request.setpositionFlag("1");
        request.setHostimnumber(mSessionBean.getAttrHostNum());
        request.setCustimnumber(mSessionBean.getAttrUserId());
        // The msgid is generated inline and read back through request.getmsgID() in the
        // acknowledgement handler.
        request.setmsgID(UUID.randomUUID().toString());
        request.setMessage(message);
        imccBean.setCommand(commandBean);
        imccBean.setRequest(request);
        mess.setImcc(imccBean);
        // The XML is captured before the content swap, so the log at the end shows the sendString
        // version.
        final String xmlResult = XmlTool.sendMessage2(mess);
        // Text goes out through SendMessageImpl, while acknowledgements are awaited from
        // SendMessage2Impl.
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
        mess.getImcc().getRequest().getMessage().setContent(content);
        DbMessTransUtils.AddMT(mess);
        mView.onNormalSending(mess);
        // The acknowledgement callback receives a msgid and posts its handling to the UI thread,
        // where the view is updated.
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String msgid) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status changes to "1" only when judgeMessageStautsData returns false
                        // for the acked msgid. The request object is the one the view received in
                        // onNormalSending; its in-memory status changes only when it is the
                        // acked one.
                        if(!DbMessTransUtils.judgeMessageStautsData(msgid)){
                            if (msgid.equals(request.getmsgID())) {
                                request.setsendStatus("1");
                            }
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mView.onNormalSent();
                        }
                    }
                });
            }
            @Override
            public void onFailed(int errorCode, String ErrorInfo) {
            }
        });
        LogUtil.showLogI(TAG, "xmlResult:"+ xmlResult);
    }

    /**
     * Single-content variant: the same text is sent, stored and shown. Unlike the two-argument
     * form, the row is saved before the socket send.
     */
    @Override
    public void sendNormalMessage(String content) {
        // Null, empty and whitespace-only text is rejected; for example "  " fails the trimmed
        // check. Text that passes is sent untrimmed, so " hi " keeps its spaces.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            return;
        }
        LogUtil.showLogI(TAG, "sendMessage:" + content);
        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
        final MessBean mess = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        final MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean.MessageBean message = new MessBean.ImccBean.RequestBean.MessageBean();
        commandBean.setCode("sendmessage2");
        request.setSequence(sequence);
        message.setDatetime(""+System.currentTimeMillis());
        message.setContent(content);
        request.setpositionFlag("1");
        request.setHostimnumber(mSessionBean.getAttrHostNum());
        request.setCustimnumber(mSessionBean.getAttrUserId());
        request.setmsgID(UUID.randomUUID().toString());
        request.setMessage(message);
        imccBean.setCommand(commandBean);
        imccBean.setRequest(request);
        mess.setImcc(imccBean);
        final String xmlResult = XmlTool.sendMessage2(mess);
        DbMessTransUtils.AddMT(mess);
        SendMessageImpl.getInstance().sendMessageToServer(xmlResult);
        mView.onNormalSending(mess);
        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
            @Override
            public void onSuccess(final String msgid) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same acknowledgement rule as the other text send: the row's status
                        // becomes "1" when judgeMessageStautsData is false, and this request
                        // changes in memory only on a msgid match.
                        if(!DbMessTransUtils.judgeMessageStautsData(msgid)){
                            if (msgid.equals(request.getmsgID())) {
                                request.setsendStatus("1");
                            }
                            DbMessTransUtils.UpdateUserSendStatus(msgid, "1");
                            mView.onNormalSent();
                        }
                    }
                });
            }
            @Override
            public void onFailed(int errorCode, String ErrorInfo) {
            }
        });
        LogUtil.showLogI(TAG, "xmlResult:"+ xmlResult);
    }

    /**
     * Queries the stored messages for this user and host synchronously on the caller's thread. The
     * list is passed straight to the view without filtering.
     */
    @Override
    public void loadHistorySession() {
        List<MessBean> messBeen = DbMessTransUtils.QueryCustIdData(mSessionBean.getAttrUserId(), mSessionBean.getAttrHostNum());
        mView.onHistorySession(messBeen);
    }

    @Override
    public void exitLogin() {
        // Delegates to the static Request.exitLogin; this presenter holds no login state of its
        // own.
        Request.exitLogin();
    }

    /**
     * Undoes init. Receivers are unregistered from the context or LocalBroadcastManager they were
     * registered with, the shared session and connectivity listeners are cleared, and pending
     * request calls are cleaned.
     */
    @Override
    public void onDestroy() {
        // The network receiver is null when init returned early, so it is unregistered only if it
        // was created.
        if (mNetWordBroadcast != null) {
            ContextHelper.getContext().unregisterReceiver(mNetWordBroadcast);
        }
        unregisterLocalReceiver(mWebSocketBroadcast);
        SendMessage2Impl.getInstance().setCleanSessionListListener();
        GetCache2Impl.getInstance().setCleanSessionListListener();
        ConnectionChangeReceiver.setCleanConnectChangeListener();
        Request.getInstance().cleanRequestCall();
    }

    /**
     * Called from init and again by the connectivity listener after a loss. A success posts to the
     * UI thread; a failure tells the view the network is down.
     */
    private void initRequest() {
        Request.getInstance().connect(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String reply) {
                LogUtil.showLogI(TAG, "Request--onSuccess");
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The sequence is re-read when the connection succeeds, so the cache
                        // request and the welcome message use the latest stored value. Both are
                        // sent with the same value.
                        String sequence = SPUtil.getString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "0");
                        // Builds the cache request from host number, user id and sequence, then
                        // sends it through GetCache2Impl, whose listener is set up in
                        // initReceiveListener.
                        String xmldata = XmlTool.sendgetCacheXml(mSessionBean.getAttrHostNum(),mSessionBean.getAttrUserId(), sequence, "2");
                        GetCache2Impl.getInstance().sendMessToServer(xmldata);
                        welcomeIMCC(sequence);
                        // The view is told init has ended only after a successful connect; a
                        // failed or closed connection is reported as a disconnect.
                        mView.onInitEnd();
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String ErrorInfo) {
                mView.onNetDisconnect();
            }
        });

    }



    /**
     * Builds and sends the session's init message with profile fields and extra parameters. The
     * no-logo XML variant is chosen when the avatar url is null or empty.
     */
    private void welcomeIMCC(String sequence) {
        StringBuilder stringBuilder = new StringBuilder("");
        List<PropertyBean> paramList = mSessionBean.getAttrParams();
        String logo = mSessionBean.getAttrAvatarUrl();
        String strImFirmNumber = mSessionBean.getAttrHostNum();
        String strImUserNumber = mSessionBean.getAttrUserId();
        // Each param becomes one property element, joined in list order with no separator. Two
        // params give two elements back to back; a null or empty list gives an empty params
        // string.
        if (paramList != null && paramList.size() > 0) {
            for (PropertyBean pb : paramList) {
                stringBuilder.append(XmlTool.elementORaddAttribute("property", pb.key, pb.value));
            }
        }
        PropertyInfo pi = new PropertyInfo();
        pi.imUserNick = mSessionBean.getAttrNickName();
        pi.imUserGender = mSessionBean.getAttrGender();
        pi.imUserCityId = mSessionBean.getAttrUserCity();
        pi.imUserBirthday = mSessionBean.getAttrBirthday();
        pi.imUserIP = mSessionBean.getAttrLocalIP();
        pi.params = stringBuilder.toString();
        pi.strIMUserheadimgurl = logo;
        // A null or empty avatar url selects sendInitXmlNoLogo; any other value selects
        // sendInitXml, which receives it through strIMUserheadimgurl.
        if (logo == null || TextUtil.isEmpty(logo)) {
            // Each init message gets its own random UUID, separate from any chat msgid.
            String result = XmlTool.sendInitXmlNoLogo(strImFirmNumber, strImUserNumber, sequence,UUID.randomUUID().toString(), pi);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);
        } else {
            String result = XmlTool.sendInitXml(strImFirmNumber, strImUserNumber, sequence,UUID.randomUUID().toString(), pi);
            LogUtil.showLogI(TAG, "result:" + result);
            SendMessage2Impl.getInstance().sendMessageToServer(result);

        }

    }


    /**
     * 上传录音
     *
     * @param file
     * @param msgid
     * @param mess
     */
    private void uploadVoice(final File file, final String msgid, final MessBean mess) {
        LogUtil.showLogI(TAG, "录音文件：" + file.exists());
        LogUtil.showLogI(TAG, "录音文件大小：" + file.length());
        UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {

                    // Only an exact 200 counts as success; a 201 or any other code goes to
                    // onFailedToVoiceSend.
                    if (response.code() == 200) {
                        // The url node of the reply body is wrapped in voice tags. If analyzeNode
                        // returns "/v/1.amr", the content becomes
                        // "<weixin><voice>/v/1.amr</voice></weixin>".
                        String resultContent = "<weixin><voice>" + XmlTool.analyzeNode(response.body(), "url") + "</voice></weixin>";
                        // sendMessage2 escapes the content, so the markup stays text inside its
                        // XML. The database keeps the same resultContent.
                        String content = resultContent;
                        LogUtil.showLogI(TAG, "response.body():" + response.body());
                        mess.getImcc().getRequest().getMessage().setContent(content);
                        // The stored row is updated before the socket send, so it holds the url
                        // even if no acknowledgement arrives.
                        DbMessTransUtils.UpdateUserContentPath(msgid, resultContent);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        // Media messages go out through SendMessage2Impl, the same service whose
                        // acknowledgement listener is registered next.
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String msgid1) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Whichever stored message the server acknowledged is
                                        // marked sent, as a later send takes over this shared
                                        // callback; this voice in memory only when msgid1 is its
                                        // msgid.
                                        if (!DbMessTransUtils.judgeMessageStautsData(msgid1)) {
                                            if (msgid.equals(msgid1)) {
                                                mess.getImcc().getRequest().setsendStatus("1");
                                            }
                                            DbMessTransUtils.UpdateUserSendStatus(msgid1,  "1");
                                            mView.onVoiceSent();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int errorCode, String ErrorInfo) {

                            }
                        });
                    } else {
                        // Reports the HTTP status message, such as the reason text for a 500,
                        // rather than the body.
                        mView.onFailedToVoiceSend(response.message());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onFailedToVoiceSend(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtil.showLogI(TAG, "上传失败：" + t.getMessage());
                mView.onFailedToVoiceSend(t.getMessage());
            }
        });

    }


    /**
     * 上传文件
     *
     * @param file
     * @param msgid
     * @param mess
     */
    private void uploadFile(final File file, final String msgid, final MessBean mess) {
        FileUccHttpManager.UploadFile(file, FileUtils.getExtensionType(file)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.code() == 200) {
                        // The relative url is read from the reply's url node before the download
                        // base is prepended.
                        String xmlUrl = XmlTool.analyzeNode(response.body(), "url");
                        // The url from the reply is appended to the download base ("webchat"
                        // downUrl, else Constant.DownloadFileUrl) to form the download address.
                        String path_ResultContent = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl) + xmlUrl;
                        LogUtil.showLogI(TAG, "xmlUrl:" + path_ResultContent);
                        // The content carries the download url and the original file name; it is
                        // both sent and stored.
                        String content = "<weixin>< file>" + path_ResultContent + "< /file><name>" + file.getName() + "</name></weixin>";
                        LogUtil.showLogI(TAG, "content2:" + content);
                        mess.getImcc().getRequest().getMessage().setContent(content);
                        // Row content is replaced by msgid before sending, matching the
                        // placeholder saved in sendFile.
                        DbMessTransUtils.UpdateUserContentPath(msgid, content);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String msgid1) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // As for voice: the acknowledged message is marked sent,
                                        // this file in memory only when msgid1 is its msgid.
                                        if (!DbMessTransUtils.judgeMessageStautsData(msgid1)) {
                                            if (msgid.equals(msgid1)) {
                                                mess.getImcc().getRequest().setsendStatus("1");
                                            }
                                            DbMessTransUtils.UpdateUserSendStatus(msgid1, "1");
                                            mView.onFileSent();
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onFailed(int errorCode, String ErrorInfo) {

                            }
                        });

                    } else {
                        // A non-200 reply is reported with the HTTP status message.
                        mView.onFailedToFileSend(response.message());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onFailedToFileSend(e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mView.onFailedToFileSend(t.getMessage());
            }
        });

    }


    /**
     * 上传图片
     * @param file
     * @param msgid
     * @param mess
     */
    private void uploadImage(final File file, final String msgid, final MessBean mess) {
        UploadUccHttpManager.UploadVideo(file).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {

                    if (response.code() == 200) {
                        // If analyzeNode returns "/i/2.jpg", the content becomes
                        // "<weixin><img>/i/2.jpg</img></weixin>".
                        String resultContent = "<weixin><img>" + XmlTool.analyzeNode(response.body(), "url") + "</img></weixin>";
                        // sendMessage2 escapes it on the wire; the database row keeps the same
                        // resultContent.
                        String content2 = resultContent;
                        LogUtil.showLogI(TAG, "content2:" + content2);
                        mess.getImcc().getRequest().getMessage().setContent(content2);
                        DbMessTransUtils.UpdateUserContentPath(msgid, resultContent);
                        String xmlResult = XmlTool.sendMessage2(mess);
                        LogUtil.showLogI(TAG, "xmlResult:" + xmlResult);
                        SendMessage2Impl.getInstance().sendMessageToServer(xmlResult);
                        SendMessage2Impl.getInstance().getBackPackMessListener(new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(final String msgid1) {
                                ThreadHelper.postUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // As for voice: the acknowledged message is marked sent,
                                        // this image in memory only when msgid1 is its msgid.
                                        if (!DbMessTransUtils.judgeMessageStautsData(msgid1)) {
                                            if (msgid.equals(msgid1)) {
                                                mess.getImcc().getRequest().setsendStatus("1");
                                            }
                                            DbMessTransUtils.UpdateUserSendStatus(msgid1,  "1");
                                            mView.onImageSent();

                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int errorCode, String ErrorInfo) {
                                // An acknowledgement failure is only logged; the message keeps its
                                // unsent status and the view is not told.
                                LogUtil.showLogI(TAG,"ErrorInfo:"+ErrorInfo);

                            }
                        });

                    } else {
                        // A non-200 reply is reported with the HTTP status message.
                        mView.onFailedToImageSend(response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onFailedToImageSend(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                mView.onFailedToImageSend(t.getMessage());
            }
        });
    }
    /**
     * 初始化接收消息数据监听
     */
    private void initReceiveListener() {
        GetCache2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(MessBean mess) {
                // Passed through as received, including a null message if the service delivers
                // one.
                mView.onReceiveMessage(mess);
            }

            @Override
            public void onFailed(int errorCode, String ErrorInfo) {

            }
        });
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean mess) {
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Messages whose datetime and sequence pair makes judgeRepeatServer return
                        // false are dropped before reaching the view. A null message is dropped
                        // too.
                        if (mess == null || !DbMessTransUtils.judgeRepeatServer(mess.getImcc().getRequest().getMessage().getDatetime(), mess.getImcc().getRequest().getSequence())) {
                            return;
                        }
                        // The view gets the message before the logging below, so logging never
                        // delays display.
                        mView.onReceiveMessage(mess);
                        LogUtil.showLogI(TAG, "request:" + mess.getImcc().getRequest().toString());
                        LogUtil.showLogI(TAG, "serverType~~~~~~~~~:" + mess.getImcc().getRequest().getMessage().getServerType());
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String ErrorInfo) {
            }
        });
    }

    /**
     * Registers both receivers, then the connectivity listener that drives reconnects. A
     * connecting event with no earlier loss does nothing, because init has already connected.
     */
    private void initBroadcast() {
        registerWebSocketBroadcast();
        registerNetWorkBroadcast();

        ConnectionChangeReceiver.getConnectChangeListener(new ConnectionChangeReceiver.ConnectChangeListener() {
            @Override
            public void connecting() {
                // Reconnects only after an unconnecting event set the flag. The flag is cleared
                // after initRequest starts, so repeated connecting events do not start more
                // connects.
                if (isNetWorldFlag) {
                    initRequest();
                    isNetWorldFlag = false;
                }
            }

            @Override
            public void unconnecting() {
                // The flag is set before the view is told, so the next connecting event
                // reconnects.
                isNetWorldFlag = true;
                mView.onNetDisconnect();
            }
        });
    }
    /**
     * Reuses an existing receiver instance. The internal disconnect action is registered through
     * LocalBroadcastManager, which delivers only broadcasts sent within the app.
     */
    public void registerWebSocketBroadcast() {
        if (mWebSocketBroadcast == null) {
            mWebSocketBroadcast = new WebSocketDisconnectBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.BROADCAST_RECEIVER_mWebSocketBroadcast_ACTION_KEY);
        registerLocalReceiver(mWebSocketBroadcast, filter);
    }
    /**
     * Registers a connectivity receiver on the application context. The field ends up holding the
     * instance that was registered, which is the one onDestroy unregisters.
     */
    public void registerNetWorkBroadcast() {
        if (mNetWordBroadcast == null) {
            mNetWordBroadcast = new ConnectionChangeReceiver();
        }
        // The connectivity action is a system broadcast, so it is registered with the context.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetWordBroadcast = new ConnectionChangeReceiver();
        ContextHelper.getContext().registerReceiver(mNetWordBroadcast, filter);
    }
    /**
     * Static helper that registers on the LocalBroadcastManager of the context from ContextHelper.
     * It must be paired with unregisterLocalReceiver on the same receiver.
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ContextHelper.getContext());
        lbm.registerReceiver(receiver, filter);
    }

    /**
     * Removes a receiver from the same LocalBroadcastManager instance that registerLocalReceiver
     * used.
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ContextHelper.getContext());
        lbm.unregisterReceiver(receiver);
    }
    private void repeatSendFile(String filePath) {
        if (!NetworkUtil.isNetworkAvailable(ContextHelper.getContext())) {
            return;
        }
        LogUtil.showLogI(TAG, "filePath:" + filePath);
        if (filePath != null) {
            final File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            FileUccHttpManager.UploadFile(file, FileUtils.getExtensionType(file)).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {

                        if (TextUtil.isEmpty(response.body())) {
                            return;
                        }
                        String xmlUrl = XmlTool.analyzeNode(response.body(), "url");
                        String path_ResultContent = Constant.DownloadFileUrl + xmlUrl;
                        LogUtil.showLogI(TAG, "xmlUrl:" + path_ResultContent);
                        String resultContent = "<weixin>< file>" + path_ResultContent + "< /file><name>" + file.getName() + "</name></weixin>";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.showLogI(TAG, "文件：" + response.body());
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }
    }
}
