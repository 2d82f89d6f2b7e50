package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * Description : 请求回调
 *
 */
public interface RequestCallBack<T> {
    /**
     * 成功回调
     *
     * @param data 回调的数据
     */
    void onSuccess(T data);

    /**
     * 失败回调
     *
     * @param errorNo 错误码
     * @param strMsg  错误信息
     */
    void onFailed(int errorNo, String strMsg);
}
