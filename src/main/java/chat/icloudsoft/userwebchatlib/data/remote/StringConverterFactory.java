/*
 * Retrofit converter factory that handles String response types and every request body type. Other
 * response types get null, so Retrofit asks the next registered factory, such as Gson.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    public static StringConverterFactory create(){
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit){
        // The identity check matches only the plain String class, not parameterized or wrapped
        // types.
        if(type == String.class){
            return StringConverter.INSTANCE;
        }else {
            return null;
        }
    }
    private Gson gson = new Gson();

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit)
    {
        gson.getAdapter(TypeToken.get(type));
        // Because this never returns null, factories registered after this one are never asked for
        // request bodies. JsonRequestBodyConverter sends the value's toString text.
        return new JsonRequestBodyConverter<>();
    }
}
