/*
 * Turns cached-message responses from the server into stored MessBean records.
 * DisposeCloseSessionMessage converts the XML frame to JSON, reads it as CacheSendMessInfo, and
 * builds one MessBean per request entry. For each entry it saves the sequence number and sends a
 * follow-up getcache request with that sequence over the shared socket. It then converts the date
 * string with TimeUtil and, for image content, downloads the file first. Entries that pass the
 * repeat check are stored through DbMessTransUtils and handed to the session listener, which
 * callers set and clear.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.bean.CacheSendMessInfo;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.FinishDownImageCallBack;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.ThreadHelper;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.io.File;
import java.util.List;

/**
 * 解析请求webSocket长连接的getCache2返回值，将解析出来的值封装在bean对象里，返回到应答的service中。
 */
public class GetCache2Impl {
    private static GetCache2Impl instance;
    public static final String TAG = "GetCache2Impl";
    /**
     * Set by the constructor; sendMessToServer looks the connection up again each time instead of
     * using this field.
     */
    static WebSocketConnection conn;
    public static Gson gson = new Gson();
    /**
     * When null, new messages are still stored but nobody is notified.
     */
    private RequestCallBack<MessBean> SessionListener;//会话对象的回调

    public static GetCache2Impl getInstance() {
        if (instance == null) {
            synchronized (GetCache2Impl.class) {
                if (instance == null) {
                    instance = new GetCache2Impl();
                }
            }
        }
        return instance;
    }

    private GetCache2Impl() {
        try {
            // Same pattern as LongConnectionImpl: the empty listener is used only if no connection
            // is cached yet.
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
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
    }

    /**
     * 分析对方发送的消息内容
     */
    public void DisposeCloseSessionMessage(String result) {
        String jsonResult = XmlTool.xml2JSON(result);
        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);
        if (jsonResult != null) {
            CacheSendMessInfo cacheSendMessInfo = gson.fromJson(jsonResult, CacheSendMessInfo.class);
            if (cacheSendMessInfo != null) {
                // A frame without imcc or response throws a NullPointerException here, which
                // reaches the catch in Request's text handler.
                CacheSendMessInfo.ImccBean.ResponseBean responseBean = cacheSendMessInfo.getImcc().getResponse();
                //获取返回json解析的集合
                List<CacheSendMessInfo.ImccBean.ResponseBean.RequestBean> requestBeanList =
                        cacheSendMessInfo.getImcc().getResponse().getRequest();
                if (requestBeanList == null) {
                    // With no request list, nothing is stored and no follow-up getcache request is
                    // sent.
                    return;
                } else {
                    initCacheToMess(responseBean, requestBeanList);
                }

            }
        }
    }

    private void initCacheToMess(CacheSendMessInfo.ImccBean.ResponseBean responseBean,
                                 List<CacheSendMessInfo.ImccBean.ResponseBean.RequestBean> requestBeanList) {
        // Entries are handled in list order, and each one sends its own follow-up request and
        // updates the saved sequence, so the last entry's sequence is what remains saved.
        for (int i = 0; i < requestBeanList.size(); i++) {
            CacheSendMessInfo.ImccBean.ResponseBean.RequestBean requestBean = requestBeanList.get(i);
            CacheSendMessInfo.ImccBean.ResponseBean.RequestBean.MessageBean responseMessageBean = requestBean.getMessage();
            //创建发送客服消息的实例
            MessBean customMess = new MessBean();
            MessBean.ImccBean imccBean = new MessBean.ImccBean();
            MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
            MessBean.ImccBean.RequestBean responseInfo = new MessBean.ImccBean.RequestBean();
            MessBean.ImccBean.RequestBean.MessageBean messageBean = new MessBean.ImccBean.RequestBean.MessageBean();
            //封装对象
            commandBean.setCode(requestBean.getCommand());
            messageBean.setContent(responseMessageBean.getContent());
            messageBean.setDatetime(responseMessageBean.getDatetime());
            // Appending "" turns the response values into the strings MessBean uses.
            messageBean.setMsgflag(responseMessageBean.getMsgflag() + "");
            messageBean.setMessagetype(responseMessageBean.getMessagetype() + "");
            responseInfo.setSequence(requestBean.getSequence() + "");
            responseInfo.setmsgID(requestBean.getMsgID());
            responseInfo.setHostimnumber(responseBean.getHostimnumber());
            responseInfo.setCustimnumber(responseBean.getCustimnumber() + "");
            responseInfo.setSessionticket(responseBean.getSessionticket() + "");
            responseInfo.setMessage(messageBean);
            imccBean.setCommand(commandBean);
            imccBean.setRequest(responseInfo);
            customMess.setImcc(imccBean);
            disposeMess(customMess);

        }

    }

    /**
     * 继续请求，为下一次请求网络做的准备。
     */
    private void disposeMess(MessBean responseInfo) {
        try {
            String jsonResult = gson.toJson(responseInfo);
            LogUtil.showLogI(TAG, "json:" + jsonResult);
            // Captured before the datetime is rewritten, so the repeat check uses the server's
            // sequence and original date string.
            String sequence = responseInfo.getImcc().getRequest().getSequence();

            //重新封装MessBean的json转字符串
            MessBean MessTo2Str = gson.fromJson(jsonResult, MessBean.class);
            MessBean.ImccBean.RequestBean retinfo = MessTo2Str.getImcc().getRequest();
            //保存最新的消息序列号
            SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc,
                    Constant.Sequence_Key, MessTo2Str.getImcc().getRequest().getSequence() + "");

            // Sent only if the socket is connected at this moment; otherwise the follow-up request
            // is dropped with no retry.
            String xmlMessage = XmlTool.sendgetCacheXml(retinfo.getHostimnumber(), retinfo.getCustimnumber(), retinfo.getSequence(), "1");
            sendMessToServer(xmlMessage);
            // The original date string is kept for the repeat check, while the stored message gets
            // the converted number from the next two lines.
            String okDatetime = MessTo2Str.getImcc().getRequest().getMessage().getDatetime();
            long time = TimeUtil.stringToLong(okDatetime, "yyy-MM-dd HH:mm:ss");
            retinfo.getMessage().setDatetime(time + "");
            String img = retinfo.getMessage().getContent();
            //说明对方发送的是图片
            if (img.contains("<weixin><img>")) {
                String imagePath = XmlTool.analyzeNode(img, "img");
                String downloadPath = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl);
                // Like a live image: kept with its local file once downloaded, on the main thread.
                SendMessage2Impl.getInstance().downImage(downloadPath + imagePath, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        retinfo.setimgPath(file.getPath());
                        ThreadHelper.postUIThread(new Runnable() {
                            @Override
                            public void run() {
                                addMess(MessTo2Str, okDatetime, sequence);
                            }
                        });
                    }
                });
            } else {
                // Non-image messages are added on the calling thread; only downloaded images are
                // moved to the UI thread.
                addMess(MessTo2Str, okDatetime, sequence);
            }
        } catch (Exception e) {
            // Catching per message means one bad entry does not stop the others in
            // initCacheToMess.
            e.printStackTrace();
        }
    }

    private void addMess(MessBean MessTo2Str, String okDatetime, String sequence) {
        //添加集合之前判断此集合是否重复
        boolean needAdd = DbMessTransUtils.judgeRepeatData(okDatetime, sequence);
        if (needAdd) {
            DbMessTransUtils.AddMT(MessTo2Str);
            if (SessionListener != null) {
                SessionListener.onSuccess(MessTo2Str);
            }
        }
    }

    /**
     * Sets the session listener; a later call replaces the previous one.
     */
    public void getSessionListListener(RequestCallBack<MessBean> listener) {
        this.SessionListener = listener;
    }


    public void setCleanSessionListListener() {
        this.SessionListener = null;
    }

    /**
     * 发送封装好的消息
     */
    public void sendMessToServer(String xmlMessage) {
        WebSocketConnection conn = WebSocketManager.getWebConnectInstance();
        boolean result = WebSocketManager.getConnectStatus();
        // Both the reference and the connected status must hold; otherwise the message is silently
        // dropped.
        if (conn != null && result) {
            LogUtil.showLogI(TAG, "result发送的内容：" + xmlMessage);
            conn.sendTextMessage(xmlMessage);
        }
    }


}
