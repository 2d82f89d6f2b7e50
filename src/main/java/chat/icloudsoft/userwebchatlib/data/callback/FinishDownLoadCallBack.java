/*
 * Single-method callback that hands an implementer a file path and a title.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

public interface FinishDownLoadCallBack {
    void FinishDownLoad(String filePath, String title);
}
