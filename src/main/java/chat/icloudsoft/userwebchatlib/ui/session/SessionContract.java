package chat.icloudsoft.userwebchatlib.ui.session;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.ui.base.BasePresenter;
import chat.icloudsoft.userwebchatlib.ui.base.BaseView;

import java.io.File;
import java.util.List;

/**
 * @描述 session contract
 */

public class SessionContract {
    /**
     * Package-private, so only classes in this package can implement or call the presenter
     * directly.
     */
    interface Presenter extends BasePresenter {
        /**
         * 发送普通消息
         *
         * @param message
         */
        void sendNormalMessage(String message);

        /**
         * 发送表情消息
         *
         * @param emotionName 表情名
         */
        void sendNormalMessage(String message, String emotionName);

        /**
         * Each send method reports back through the matching View callbacks: a "sending" call
         * carrying the message, then a "sent" call.
         */
        void sendImage(File file);

        void sendVoice(File file);

        void sendFile(File file);


        void init();

        void exitLogin();

        void onDestroy();

        void loadHistorySession();



    }

    /**
     * Besides the send callbacks, the view receives messages, history, network loss and the end of
     * init; voice, image and file uploads have failure callbacks here.
     */
    public interface View extends BaseView<Presenter> {
        /**
         * 网络断开
         */
        void onNetDisconnect();


        /**
         * 接受到消息
         *
         * @param message
         */
        void onReceiveMessage(MessBean message);

        /**
         * 普通消息发送中
         *
         * @param message
         */
        void onNormalSending(MessBean message);

        /**
         * 普通消息发送成功
         */
        void onNormalSent();


        /**
         * 图片发送中
         *
         * @param message
         */
        void onImageSending(MessBean message);

        /**
         * 图片发送成功
         */
        void onImageSent();

        /**
         * 图片上传失败
         *
         * @param desc
         */
        void onFailedToImageSend(String desc);


        /**
         * 语音发送中
         *
         * @param message
         */
        void onVoiceSending(MessBean message);

        /**
         * 语音发送成功
         */
        void onVoiceSent();

        /**
         * 语音上传失败
         *
         * @param desc
         */
        void onFailedToVoiceSend(String desc);

        /**
         * 文件发送中
         *
         * @param message
         */
        void onFileSending(MessBean message);

        /**
         * 文件发送成功
         */
        void onFileSent();

        /**
         * 文件上传失败
         *
         * @param desc
         */
        void onFailedToFileSend(String desc);


        /**
         * 加载历史消息
         *
         * @param messageList
         */
        void onHistorySession(List<MessBean> messageList);

        void onInitEnd();
    }


    /**
     * These listeners appear to pass results from a data layer toward the presenter, which then
     * forwards them to the View.
     */
    public interface OnLoadHistoryListener {
        void onHistorySession(List<MessBean> messageList);
    }

    public interface OnSendTextListener {
        void onTextSending(MessBean message);

        void onTextSent();

        void onFailedToSend(String desc);
    }

    public interface OnSendImageListener {
        void onImageSending(MessBean message);

        void onImageSent();

        void onFailedToSend(String desc);
    }

    public interface OnSendVoiceListener {
        void onVoiceSending(MessBean message);

        void onVoiceSent();

        void onFailedToSend(String desc);
    }

    public interface OnSendFileListener {
        void onFileSending(MessBean message);

        void onFileSent();

        void onFailedToSend(String desc);
    }

    /**
     * Only success or failure is reported; no reason is passed on failure.
     */
    public interface OnClearSessionListener {
        void success();

        void failed();
    }

    /**
     * onInitEnd is called once setup finishes, after which onReceiveMessage may deliver incoming
     * messages; onNetDisconnect when the connection fails or closes.
     */
    public interface OnConfigSessionListener {

        void onReceiveMessage(MessBean message);

        void onInitEnd();

        void onNetDisconnect();
    }


}
