/*
 * Handles packets that arrive from the IMCC server over the shared WebSocket connection, and sends
 * replies on it. DisposeSendMessage2 turns each XML packet into JSON. A packet without a sequence
 * is an acknowledgement and goes to the back-pack listener. A packet with a sequence is saved as
 * the latest sequence, acknowledged with a completion packet, and then passed on. Image, voice and
 * file messages are first downloaded to local storage, and their path is set on the request bean
 * before initDbData hands the message to the session listener. Each listener is a single field
 * that callers set and clear, so only the most recently registered one is called.
 */
package chat.icloudsoft.userwebchatlib.service;

import android.graphics.Bitmap;
import android.os.Environment;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.FinishDownImageCallBack;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.HttpUtil;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.MatchUtils;
import chat.icloudsoft.userwebchatlib.utils.MessageNotifyUtils;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.ScaleBitmapUtil;
import chat.icloudsoft.userwebchatlib.utils.TimeUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.dom4j.DocumentException;

/**
 * One process-wide instance, so the two listener fields are shared by every caller, and
 * registering a listener replaces the one before it.
 */
public class SendMessage2Impl {

    /**
     * Set by the constructor from WebSocketManager and left null if that call throws.
     * sendMessageToServer does not read it; it fetches the current connection on every call.
     */
    static WebSocketConnection conn;
    /**
     * Receives the msgID of an acknowledged packet, or a failure, from DisposeSendMessage2.
     */
    private RequestCallBack<String> BackPackMessListener;
    /**
     * Receives each parsed incoming message. While it is null, messages are still acknowledged and
     * downloaded but are not delivered.
     */
    private RequestCallBack<MessBean> SessionListener;

    public static final String TAG = "SendMessage2Impl";
    private static SendMessage2Impl instance;
    public static Gson gson = new Gson();

    /**
     * All three listener callbacks are empty, so nothing arrives through this registration.
     */
    private SendMessage2Impl() {
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void text(String message) {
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

    /**
     * The null check is repeated inside the lock so that concurrent first callers build only one
     * instance.
     */
    public static SendMessage2Impl getInstance() {
        if (instance == null) {
            synchronized (SendMessage2Impl.class) {
                if (instance == null) {
                    instance = new SendMessage2Impl();
                }
            }
        }
        return instance;
    }
    //=============处理并回复的一些消息=start==

    public void DisposeSendMessage2(String result) {
        try {

            String jsonResult = XmlTool.xml2JSON(result);
            // Whether the sequence node is present decides between the acknowledgement branch and
            // the incoming-message branch below.
            String sequence = XmlTool.analyzeNodeText(result, "sequence");
            LogUtil.showLogI(TAG, "jsonResult~~~~~~~~~~~~~~~~~~~~~~~~~~:" + jsonResult);
            //sequence为null表示要么是回复imcc的回包，要么是客户端的异常错误响应
            if (sequence == null) {
                String code = XmlTool.analyzeNodeText(result, "code");
                String msgId = XmlTool.analyzeNodeText(result, "msgID");
                // Either "200" or "0" counts as success and passes msgID on. Any other code
                // reports -1 and "fail", with no msgID.
                if (code.equals("200") || code.equals("0")) {
                    if (BackPackMessListener != null)
                        BackPackMessListener.onSuccess(msgId);
                } else {
                    if (BackPackMessListener != null)
                        BackPackMessListener.onFailed(-1, "fail");
                }
            } else {
                disposeReceiverMess(jsonResult, sequence);//处理收到的消息
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理收到的消息

    /**
     * @param jsonResult
     * @param sequence
     * @throws UnsupportedEncodingException
     * @throws DocumentException
     */
    public void disposeReceiverMess(String jsonResult, final String sequence) throws UnsupportedEncodingException, DocumentException {
        // requestBean is the same object as msgBean's request, so the setters called on it later
        // also change the bean handed to the listener.
        final MessBean msgBean = gson.fromJson(jsonResult, MessBean.class);
        final MessBean.ImccBean.RequestBean requestBean = msgBean.getImcc().getRequest();

        // Saves the latest sequence in shared preferences. WholeRequest.initData reads it back,
        // defaulting to "0", when it asks for cached messages.
        SPUtil.putString(ContextHelper.getContext(), Constant.Sp_Name_Ucc, Constant.Sequence_Key, "" + msgBean.getImcc().getRequest().getSequence());

        /**
         * 客户端收到消息之后，需要回复一个完成包给IMCC
         * 注意：&lt;status&gt;1&lt;/status&gt; 中的状态，当为1的时候，代表执行完成
         */
        String resultFinish = XmlTool.sendgetCacheXml(requestBean.getHostimnumber(), requestBean.getCustimnumber(), requestBean.getSequence(), "1");
        LogUtil.showLogI(TAG, "给服务器回包：" + resultFinish);
        // The acknowledgement is sent before any download starts, so it goes out even if the
        // download or storage step fails.
        sendMessageToServer(resultFinish);


        final String content = requestBean.getMessage().getContent();
        //下载消息中的图片、语音或文件
        if (content.contains("<weixin><img>")) {

            //拿到图片url
            final String baseUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl);
            int weixinFirst = content.indexOf("<weixin>");
            int weixinLast = content.lastIndexOf("</weixin>");
            // Nine is the length of "</weixin>", so this is true when the markup starts at index 0
            // and ends at the last character, meaning the whole content is the image block. For
            // example, "<weixin><img>a.jpg</img></weixin>" has length 33 with "</weixin>" at 24,
            // and 24 >= 33 - 9.
            if (weixinFirst <= 0 && weixinLast >= content.length() - 9) {

                downImage(baseUrl + XmlTool.analyzeNode(content, "img"), new FinishDownImageCallBack() {
                            @Override
                            public void FinishDownLoad(File file) {
                                LogUtil.showLogI(TAG, "file.getAbsolutePath():" + file.getAbsolutePath());
                                requestBean.setimgPath(file.getPath());
                                initDbData(sequence, msgBean, requestBean, content);
                            }
                        }
                );

            } else {

                // Any text before the markup is delivered first as its own message. For example,
                // "hi<weixin>..." gives "hi".
                if (weixinFirst > 0) {
                    String contents = content.substring(0, weixinFirst);
                    initDbImgData(sequence, msgBean, requestBean, contents);
                }

                // Text after the markup starts nine characters past the index of "</weixin>" and
                // is delivered as a separate message too.
                if (weixinLast < content.length() - 9) {
                    String contents = content.substring(weixinLast + 9, content.length());
                    initDbImgData(sequence, msgBean, requestBean, contents);
                }

                // Only the image markup is kept, so the stored content and the downloaded path
                // describe the image alone.
                final String finalContents = MatchUtils.matchImgRule(content);
                //继续处理为图片的数据
                downImage(baseUrl + XmlTool.analyzeNode(finalContents, "img"), new FinishDownImageCallBack() {
                            @Override
                            public void FinishDownLoad(File file) {
                                LogUtil.showLogI(TAG, "file.getAbsolutePath():" + file.getAbsolutePath());
                                requestBean.setimgPath(file.getPath());
                                //重新给content赋值，使UI显示时不出问题
                                msgBean.getImcc().getRequest().getMessage().setContent(finalContents);
                                requestBean.getMessage().setContent(finalContents);
                                initDbData(sequence, msgBean, requestBean, finalContents);
                            }
                        }
                );

            }

        } else if (content.contains("<weixin><voice>")) {

            //解析拿到文件名字
            String strUrl = XmlTool.analyzeNode(content, "voice");
            final String baseUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "downUrl", Constant.DownloadFileUrl);
            // Voice goes through downVoice, which keeps the downloaded file as it is and does not
            // scale it.
            downVoice(baseUrl + strUrl, new FinishDownImageCallBack() {
                        @Override
                        public void FinishDownLoad(File file) {
                            LogUtil.showLogI(TAG, "voice.getAbsolutePath():" + file.getAbsolutePath());
                            requestBean.setimgPath(file.getPath());
                            initDbData(sequence, msgBean, requestBean, content);
                        }
                    }
            );

        } else if (content.contains("<weixin>< file>")) {
            // Only a tag-parsing failure or a rejected file name reaches the catch below; either
            // one stops the download, and the message is not delivered.
            try {
                // The file markup is written "< file>...< /file>", which is not well-formed XML,
                // so the tags are closed up before parsing.
                String fileXml = content.replace("< file>", "<file>").replace("< /file>", "</file>");
                //文件下载地址
                final String url = XmlTool.analyzeNodeText(fileXml, "file");
                final String fileName = XmlTool.analyzeNodeText(fileXml, "name");
                //相应的本地路径
                String saveFilePath = "";
                // External storage is used when it is mounted, otherwise the app's private files
                // directory. downImage and downVoice make the same choice.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    saveFilePath = Environment.getExternalStorageDirectory() + Constant.SaveFilePath;
                } else {
                    saveFilePath = ContextHelper.getContext().getFilesDir() + Constant.SaveFilePath;
                }
                File file = new File(saveFilePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // fileName comes from the incoming message, so it is resolved against the folder
                // and rejected if it would land outside it.
                File mD = resolveInside(file, fileName);
                if (!mD.exists()) {
                    mD.createNewFile();
                }
                // The download goes into that file. On completion the message is delivered and its
                // path is recorded.
                HttpUtil.DownFileThread(mD, url, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File f) {
                        initDbData(sequence, msgBean, requestBean, content);
                        requestBean.setimgPath(f.getAbsolutePath());
                        // Records the downloaded file's absolute path in the local database
                        // against the message's msgID.
                        DbMessTransUtils.UpdateUserFilePath(requestBean.getmsgID(), f.getAbsolutePath());
                        LogUtil.showLogI(TAG, "下载完成");
                        LogUtil.showLogI(TAG, "地址" + f.getAbsolutePath());
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Plain-text messages need no download.
            initDbData(sequence, msgBean, requestBean, content);
        }

    }

    /**
     * Resolves name under base and returns it only when its canonical path lies strictly inside
     * base. With base "/d/files", "a.pdf" gives "/d/files/a.pdf" and is accepted, while "../x"
     * gives "/d/x" and throws. Appending the separator stops a sibling such as "/d/filesX" from
     * passing the prefix test.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /*
    * sequence:处理消息之前，先对返回过来的sequence去除相同的数据
    * msgBean:要保存的消息对象信息
    * */
    private void initDbData(String sequence, MessBean msgBean, MessBean.ImccBean.RequestBean requestBean, String content) {
        //拿到时间
        String datetime = msgBean.getImcc().getRequest().getMessage().getDatetime();
        // Converts the datetime string to a number and stores it back as a string, so the
        // delivered bean carries the numeric form.
        long datetime_l = TimeUtil.stringToLong(datetime, "yyy-MM-dd HH:mm:ss");
        requestBean.getMessage().setDatetime(datetime_l + "");
        // The duplicate check gets the original string, not the converted value, together with
        // sequence. The message is delivered only when the check returns true.
        if (DbMessTransUtils.judgeRepeatData(datetime, sequence)) {
            // Content containing "接口调用失败" is dropped without delivery or notification.
            if (content.contains("接口调用失败"))
                return;
            LogUtil.showLogI(TAG, "IMAGE:" + msgBean.getImcc().getRequest().getimgPath());
            LogUtil.showLogI(TAG, "内容:" + msgBean.getImcc().getRequest().getMessage().getContent());
            if (SessionListener != null) {
                SessionListener.onSuccess(msgBean);
            }
            // After the listener, the notifier gets the content string.
            MessageNotifyUtils.onMessageReceived(content);
        }
    }

    //每当遇到彩图消息的时候，在文本仍未显示出来之前，先显示这个文本本内容
    private void initDbImgData(String sequence, MessBean msgBean, MessBean.ImccBean.RequestBean requestBean, String content) {
        //拿到时间
        String datetime = msgBean.getImcc().getRequest().getMessage().getDatetime();
        long datetime_l = TimeUtil.stringToLong(datetime, "yyy-MM-dd HH:mm:ss");
        // Adding 10 to the parsed time gives the text part a timestamp distinct from the image
        // message built from the same datetime.
        datetime_l += 10;

        // A fresh bean tree is built instead of reusing msgBean, so the image message keeps its
        // own content. Only the type, flag, IM numbers and derived IDs are carried over, and
        // unlike initDbData there is no duplicate check or notification.
        MessBean msgsBean = new MessBean();
        MessBean.ImccBean imccBean = new MessBean.ImccBean();
        MessBean.ImccBean.CommandBean commandBean = new MessBean.ImccBean.CommandBean();
        MessBean.ImccBean.RequestBean request = new MessBean.ImccBean.RequestBean();
        MessBean.ImccBean.RequestBean.MessageBean messages = new MessBean.ImccBean.RequestBean.MessageBean();
        messages.setContent(content);
        messages.setDatetime(datetime_l + "");
        messages.setMessagetype(requestBean.getMessage().getMessagetype());
        messages.setMsgflag(requestBean.getMessage().getMsgflag());
        request.setMessage(messages);
        // Appending "1" gives the text part its own sequence and msgID. For example, "57" becomes
        // "571", so it doesn't collide with the image message.
        request.setSequence(sequence + "1");
        request.setmsgID(requestBean.getmsgID() + "1");
        request.setHostimnumber(requestBean.getHostimnumber());
        request.setCustimnumber(requestBean.getCustimnumber());
        request.setMessage(messages);

        imccBean.setRequest(request);
        imccBean.setCommand(commandBean);

        msgsBean.setImcc(imccBean);

        // Stored by the listener, like every other received message.
        if (SessionListener != null) {
            SessionListener.onSuccess(msgsBean);
        }
    }
    //=============处理并回复的一些消息=end====


    //==============消息类别=start=====================

    //此处发送的消息，未通过消息队列保存，直接发送
    public void sendMessageToServer(String msg) {

        // The manager's current connection is looked up on each call. If there is none, or its
        // status is false, the message is dropped without retry or error.
        WebSocketConnection wsCon = WebSocketManager.getWebConnectInstance();
        boolean b = WebSocketManager.getConnectStatus();
        if (wsCon != null && b) {
            wsCon.sendTextMessage(msg);
        }
    }

    /**
     * Despite its name, this stores the session listener. Passing null has the same effect as
     * setCleanSessionListListener.
     */
    public void getSessionListListener(RequestCallBack<MessBean> SessionListListener) {
        this.SessionListener = SessionListListener;
    }

    public void setCleanSessionListListener() {
        this.SessionListener = null;
    }

    /**
     * Despite its name, this stores the acknowledgement listener used by DisposeSendMessage2.
     */
    public void getBackPackMessListener(RequestCallBack<String> BackPackMessListener) {
        this.BackPackMessListener = BackPackMessListener;
    }

    public void setCleanBackPackMessListener() {
        this.BackPackMessListener = null;
    }

    /**
     * 根据网络得到的流文件并且转换成图片
     *
     * @param urlPath
     * @param call
     */
    void downImage(String urlPath, final FinishDownImageCallBack call) {
        try {
            String saveImgPath = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                saveImgPath = Environment.getExternalStorageDirectory() + Constant.SaveImgPath;
            } else {
                saveImgPath = ContextHelper.getContext().getFilesDir() + Constant.SaveImgPath;
            }
            File file = new File(saveImgPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file is named after the current time in milliseconds with a ".jpg" suffix, in
            // the image folder created above.
            File mD = new File(saveImgPath, System.currentTimeMillis() + ".jpg");
            if (!mD.exists()) {
                mD.createNewFile();
            }
            // The download starts only if the file exists after the create attempt.
            if (mD.exists()) {
                LogUtil.showLogI(TAG, "file能执行到这里·························");
                HttpUtil.DownLoadImageThread(mD, urlPath, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        try {
                            // The caller's callback runs first with the full-size file. Afterwards
                            // that file is deleted and a scaled bitmap is saved under the same
                            // name and folder, so the path the caller stored still points to an
                            // image.
                            call.FinishDownLoad(file);
                            Bitmap bitmap = ScaleBitmapUtil.getDownloadSmallBitmap(file.getPath());
                            String name = file.getName();
                            // Removes the file name from the absolute path to get the folder with
                            // its trailing separator. For example, "/s/img/1700.jpg" minus
                            // "1700.jpg" gives "/s/img/".
                            String savePath = file.getAbsolutePath().substring(0, file.getAbsolutePath().toCharArray().length - name.toCharArray().length);
                            file.delete();
                            ScaleBitmapUtil.saveFile(bitmap, name, savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as downImage but uses the voice folder and an ".amr" suffix. The
     * finished file goes to the callback unchanged, with no scaling.
     */
    private void downVoice(String urlPath, final FinishDownImageCallBack call) {
        try {
            String saveImgPath = "";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                saveImgPath = Environment.getExternalStorageDirectory() + Constant.SaveVoicePath;
            } else {
                saveImgPath = ContextHelper.getContext().getFilesDir() + Constant.SaveVoicePath;
            }
            File file = new File(saveImgPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mD = new File(saveImgPath, System.currentTimeMillis() + ".amr");
            if (!mD.exists()) {
                mD.createNewFile();
            }
            if (mD.exists()) {
                LogUtil.showLogI(TAG, "file能执行到这里·························");
                HttpUtil.DownLoadImageThread(mD, urlPath, new FinishDownImageCallBack() {
                    @Override
                    public void FinishDownLoad(File file) {
                        call.FinishDownLoad(file);
                    }

                });
            }
        } catch (Exception e) {
            // As in downImage, a failure here means the callback never runs and the voice message
            // is not delivered.
            e.printStackTrace();
        }
    }

    //==============消息类别=end======================

}
