package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import chat.icloudsoft.userwebchatlib.utils.LogUtil;

import java.io.IOException;

import retrofit2.Converter;

/**
 * The cast in convert is unchecked, so the request body built there is returned as whatever type
 * T the caller asked for.
 */
public class JsonRequestBodyConverter<T> implements Converter<T,T> {
    private final String TAG="JsonRequestBodyConverter";
    @Override
    public T convert(T value) throws IOException {
        LogUtil.showLogI(TAG,value.toString());
        return (T) RequestBody.create(MediaType.parse("application/otcet-stream"), value.toString());
    }
}
