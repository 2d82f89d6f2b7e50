package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * Description : 查询回调
 */
public interface QueryCallBack {
    /**
     * 成功回调
     */
    void onSuccess();
}
