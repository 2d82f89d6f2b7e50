/*
 * Uploads a file as one multipart part through a shared Retrofit proxy, and copies response or
 * stream bytes into local files in fixed-size chunks with per-chunk logging. Nothing here is
 * synchronized, and the copy helpers do not depend on the Retrofit fields.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit client whose base URL (the "webchat" uploadUrl, else
 * Constant.UploadImageFileUrl) is fixed when the class loads, so later changes do not reach it.
 */
public class FileUccHttpManager {
    public static String TAG = "FileUccHttpManager";
    /**
     * StringConverterFactory is added first, so String replies use StringConverter and other reply
     * types fall through to Gson.
     */
    public  static Retrofit mRetrofit =  new Retrofit.Builder()
            .baseUrl(SPUtil.getString(ContextHelper.getContext(), "webchat", "uploadUrl", Constant.UploadImageFileUrl))
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    /**
     * Static initializers run in textual order, so mRetrofit is already built when this proxy is
     * created.
     */
    public static FileUccService uploadService = mRetrofit.create(FileUccService.class);
    /**
     * param becomes the multipart form field name. The part's file name comes from file.getName().
     */
    public static Call<String> UploadFile(File file, String param) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(param, file.getName(), requestBody);
        return uploadService.uploadFile(body);
    }
    /**
     * Copies the body until end of stream and returns true. An IOException while opening, reading,
     * writing or closing returns false.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File dstFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 100 * 1024 = 102400 bytes per read.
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
                // For example, 51200 of 204800 bytes gives 100 * 51200 / 204800 = 25.
                long progress=100 * fileSizeDownloaded / fileSize;
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // A return here overrides the try block's true, so a failed close yields false even
            // after a full copy.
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
     * Copies in 8192-byte reads, then closes both the output and the caller's input stream.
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
