/*
 * Single-method callback that hands an implementer a File when invoked.
 */
package chat.icloudsoft.userwebchatlib.data.callback;

import java.io.File;

public interface FinishDownImageCallBack {
    void FinishDownLoad(File file);
}
