package chat.icloudsoft.userwebchatlib.data.remote;

import b.ad;
import b.x;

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
        return (String) ad.create(x.a("application/otcet-stream"), value.toString());
    }
}
