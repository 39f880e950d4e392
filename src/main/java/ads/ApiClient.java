package ads;

import java.lang.reflect.Proxy;

/**
 * 广告服务的接口工厂：{@link #create} 返回由 {@link ApiInvocationHandler} 实现的接口，
 * {@link #clientBuilder} 的拦截器在每次请求前后执行。
 * 服务地址取 server_url 设置（隐藏的地址在这里没有）。
 */
public class ApiClient {
    public static final ApiClient instance = new ApiClient();

    public final RequestMethod config;
    public final InterceptorCallFactory clientBuilder;

    private ApiClient() {
        String baseUrl = AppHolder.getApplication().getString(com.zh.pocket.R.string.server_url) + "pocket/";
        config = new RequestMethod(baseUrl, new RetrofitAdService(baseUrl));
        clientBuilder = config.requestBuilder;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new ApiInvocationHandler(instance.config));
    }
}
