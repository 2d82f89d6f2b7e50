package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * Description : 消息回调
 */
public interface MessCallBack<T> {
    /**
     * 成功回调
     *
     * @param data 回调的数据
     */
    void onSuccess(T data);
}
