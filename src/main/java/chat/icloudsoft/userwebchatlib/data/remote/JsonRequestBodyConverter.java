package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.IOException;

import retrofit2.Converter;

/**
 * Here String is a type parameter that hides java.lang.String, so the cast in convert is unchecked
 * and the request body built there is returned as whatever type the caller asked for.
 */
public class JsonRequestBodyConverter<String> implements Converter<String,String> {
    private final java.lang.String TAG="JsonRequestBodyConverter";
    @Override
    public String convert(String value) throws IOException {
        LogUtil.showLogI(TAG,value.toString());
        return (String) RequestBody.create(MediaType.parse("application/otcet-stream"), value.toString());
    }
}
