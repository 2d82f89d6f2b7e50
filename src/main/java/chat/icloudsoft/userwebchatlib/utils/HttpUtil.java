/*
 * Both public methods use one download routine that runs on a ThreadHelper worker thread and
 * returns to the caller at once. The callback fires only when the body was fully copied; a non-200
 * reply or an I/O error is only logged, and the caller hears nothing.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.callback.FinishDownImageCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads received media in the background; the callback runs on the download thread once the
 * whole file is written.
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    public static void DownLoadImageThread(File file, String url, FinishDownImageCallBack callBack) {
        download(file, url, callBack);
    }

    public static void DownFileThread(File file, String url, FinishDownImageCallBack callBack) {
        download(file, url, callBack);
    }

    private static void download(final File file, final String url, final FinishDownImageCallBack callBack) {
        ThreadHelper.postWorkerThread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Allows fifteen seconds to connect and thirty seconds of silence between
                    // reads; either timeout surfaces as an IOException and takes the error path.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // Any status other than 200 counts as failure, including a redirect the
                    // connection did not follow itself; the outer finally still disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.showLogE(TAG, "download " + url + ": HTTP " + connection.getResponseCode());
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // This inner finally closes the streams even when a write fails, before
                        // the outer catch logs the error.
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    LogUtil.showLogE(TAG, "download " + url + ": " + e);
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only after the finally has disconnected, so the callback runs on the
                // worker thread with the file already closed.
                if (callBack != null) {
                    callBack.FinishDownLoad(file);
                }
            }
        });
    }
}
