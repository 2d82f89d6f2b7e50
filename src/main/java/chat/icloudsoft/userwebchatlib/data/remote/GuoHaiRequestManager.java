/*
 * Sends a GET lookup with custid and tk through a Retrofit client. Its base URL is read once, at
 * class load, from the GUO_HAI_TOKEN_URL preference, with url as the default.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GuoHaiRequestManager {
    public static String TAG = "GuoHaiRequestManager";
    private static String url="http://wechat.broker.example/api/";
    /**
     * url must stay above this line; otherwise it would still be null when used here as the
     * default.
     */
    private static String urlToken = SPUtil.getString(ContextHelper.context, Constant.Sp_Name_Ucc, "GUO_HAI_TOKEN_URL",url);
    public  static Retrofit mRetrofit =  new Retrofit.Builder()
            .baseUrl(urlToken)
            .addConverterFactory(StringConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    public static GuoHaiService uploadService = mRetrofit.create(GuoHaiService.class);
    /**
     * Despite its name, this runs the custid/tk GET lookup, not an upload.
     */
    public static Call<String> UploadFile(String custid, String tk) {
        return uploadService.GetRequestCustID(custid, tk);
    }


}
