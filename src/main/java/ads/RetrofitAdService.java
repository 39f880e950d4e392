/*
 * Creates one Retrofit client for the given base URL and keeps its ApiService proxy in api.
 */
package ads;

import retrofit2.Retrofit;

public class RetrofitAdService implements ResultCallback.Marker
{
    public final ApiService api;

    public RetrofitAdService(String baseUrl)
    {
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build()
                .create(ApiService.class);
    }
}
