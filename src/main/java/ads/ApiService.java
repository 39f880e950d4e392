package ads;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 通用的 Retrofit 接口，由 {@link RetrofitCall} 按请求方式调用
 */
public interface ApiService {

    @GET
    Call<ResponseBody> getRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                  @QueryMap Map<String, String> params);

    @POST
    Call<ResponseBody> postRequest(@HeaderMap Map<String, String> headers, @Url String url,
                                   @Body RequestBody body);
}
