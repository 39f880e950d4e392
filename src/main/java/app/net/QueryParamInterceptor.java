/*
 * Appends a fixed set of seven query parameters to every request passing through the OkHttp chain,
 * then forwards the rebuilt request with its method and body unchanged.
 */
package app.net;

import app.crypto2.StringDecoder;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class QueryParamInterceptor implements Interceptor {
    /**
     * Shared single instance: the interceptor keeps no state, so one object can serve every client
     * it is registered on.
     */
    public static final QueryParamInterceptor instance = new QueryParamInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Parameter names and some values come from StringDecoder on each call; addQueryParameter
        // appends, so a name already in the URL is repeated, not replaced.
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .addQueryParameter(StringDecoder.decode(""), "")
                .addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                .addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                .addQueryParameter(StringDecoder.decode(""), "")
                .addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                .addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""))
                .addQueryParameter(StringDecoder.decode(""), "");
        String method = request.method();
        // Only the URL changes; the original method and body are carried over, so request payloads
        // reach the server intact.
        Request newRequest = request.newBuilder()
                .method(method, request.body())
                .url(builder.build())
                .build();
        return chain.proceed(newRequest);
    }
}
