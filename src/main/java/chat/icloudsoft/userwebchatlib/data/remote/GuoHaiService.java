/*
 * Retrofit GET to tkaccount/qry.action with the two arguments as custid and tk query parameters.
 */
package chat.icloudsoft.userwebchatlib.data.remote;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GuoHaiService {
    @GET("tkaccount/qry.action")
    Call<String> GetRequestCustID(@Query("custid") String param, @Query("tk") String param1);
}
