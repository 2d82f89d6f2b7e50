/*
 * Turns a Retrofit response body into its full text, logging the body object first. The factory
 * hands out one shared instance for String replies.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.ResponseBody;

import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.IOException;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody,String> {
    private static final String TAG = "StringConverter";
    public static final StringConverter INSTANCE = new StringConverter();
    @Override
    public String convert(ResponseBody value) throws IOException {
        LogUtil.showLogI(TAG,value.toString());
        // string() reads the whole body into memory and closes it, so the body can be consumed
        // only once.
        return value.string();
    }
}
