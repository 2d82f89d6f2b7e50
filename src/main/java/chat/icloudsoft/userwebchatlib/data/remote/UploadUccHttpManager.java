/*
 * Uploads a file as one multipart part under the form field img, and copies response or stream
 * bytes into local files. getInstance builds a Retrofit client from the stored upload URL, and
 * uploadService keeps the proxy from the first such client. The two copy helpers work on their
 * own, writing in fixed-size chunks and logging each one.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadUccHttpManager {
    public static String TAG = "UploadUccHttpManager";
    /**
     * Each call builds a new client, reads uploadUrl from preferences at that moment and logs it.
     */
    public static Retrofit getInstance() {
        String uploadUrl = SPUtil.getString(ContextHelper.getContext(), "webchat", "uploadUrl", Constant.UploadImageFileUrl);
        Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(uploadUrl)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LogUtil.showLogI(TAG,"uploadUrl:"+uploadUrl);
        return mRetrofit;
    }

    /**
     * Created once at class load, so URL changes made later reach new getInstance clients but not
     * this proxy.
     */
    public  static UploadUccService uploadService =getInstance().create(UploadUccService.class);
    /**
     * The form field name is fixed as img. The part's file name comes from file.getName().
     */
    public static Call<String> UploadVideo(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("img", file.getName(), requestBody);
        return uploadService.uploadVideo(body);
    }
    /**
     * Copies the body until end of stream and returns true. An IOException while opening, reading,
     * writing or closing returns false.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File dstFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[100 * 1024];

            // OkHttp reports -1 when the length is unknown. The value is only logged and used for
            // the progress figure.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(dstFile);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                LogUtil.showLogI(TAG, "read:" + read);
                LogUtil.showLogI(TAG, "fileSizeDownloaded:" + fileSizeDownloaded);
                LogUtil.showLogI(TAG, "fileSize:" + fileSize);
                // For example, 102400 of 409600 bytes gives 100 * 102400 / 409600 = 25.
                long progress=100 * fileSizeDownloaded / fileSize;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // A return here replaces the try block's true, so a failed close yields false after a
            // complete copy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
    }
    /**
     * Copies in 8192-byte reads, counting reads for the log, then closes the output and the
     * caller's input stream.
     */
    public static void inputstreamtofile(InputStream ins, File file) {
        try {
            OutputStream os = new FileOutputStream(file);//实例化OutputStream
            int bytesRead = 0;
            byte[] buffer = new byte[8192];
            int i= 0;
            while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
                i++;
                os.write(buffer, 0, bytesRead);
                LogUtil.showLogI(TAG, "I:"+i);
            }
            os.close();//关闭流
            ins.close();//输入流
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
