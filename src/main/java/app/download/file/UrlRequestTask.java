/*
 * Sends a GET request for url plus extra query parameters, either synchronously through execute or
 * asynchronously through enqueue. Both rebuild the URL from its parts with Uri and
 * HttpUrl.Builder, merge its query into queryParams, add the task's headers, cache policy and
 * requestId tag, and wrap status, headers and the full body text into an ApiResponse. execute
 * signals failure with null, enqueue through the callback's onFailure.
 */
package app.download.file;

import android.net.Uri;
import android.text.TextUtils;

import app.download.ApiResponse;
import app.download.callback.ResponseCallback;
import app.util.debug.DebugLog;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static app.crypto2.StringDecoder.decode;

/**
 * 普通的URL请求任务
 */
public class UrlRequestTask extends NetworkTask {
    public static final String TAG = decode("");
    /**
     * Built once and used as every new task's default, so responses are revalidated with the
     * server instead of served straight from cache.
     */
    public static final CacheControl NO_CACHE;
    public CacheControl cacheControl;
    /**
     * Not cleared between calls, so parameters from addQueryParam and from earlier URLs stay on
     * the task for later requests.
     */
    public Map<String, String> queryParams;

    static {
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.noCache();
        NO_CACHE = builder.build();
        CacheControl.Builder defaultBuilder = new CacheControl.Builder();
        defaultBuilder.build();
    }

    public UrlRequestTask(OkHttpClient client) {
        super(client);

        this.cacheControl = NO_CACHE;
        this.queryParams = new HashMap<>();
    }

    @Override
    public ApiResponse execute() {
        // The URL is rebuilt from its parts so the entries in queryParams can be merged into its
        // query string.
        Request.Builder builder = new Request.Builder();

        HttpUrl.Builder b2 = new HttpUrl.Builder();
        try {
            Uri uri = Uri.parse(url);
            b2.scheme(uri.getScheme());
            b2.host(uri.getHost());
            // Uri reports -1 when no port is given, and HttpUrl then uses the scheme's default.
            if (uri.getPort() != -1) b2.port(uri.getPort());

            // 格式化路径
            String path = uri.getEncodedPath();
            if (!TextUtils.isEmpty(path)) {
                // One leading character is removed before the rest is split into encoded path
                // segments.
                if (path.startsWith(decode(""))) {
                    path = path.substring(1);
                }
                b2.addEncodedPathSegments(path);
            }

            // 获取参数
            Set<String> names = uri.getQueryParameterNames();
            // URL parameters overwrite same-named ones already in queryParams; for a repeated name
            // Uri returns only its first value.
            if (names != null && names.size() > 0) {
                for (String name : names) {
                    queryParams.put(name, uri.getQueryParameter(name));
                }
            }

            // 添加参数到请求中
            Set<Map.Entry<String, String>> entrySet = queryParams.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Uri gives decoded values and addQueryParameter encodes them again, so
                // queryParams holds plain text.
                b2.addQueryParameter(entry.getKey(), entry.getValue());
            }
        } catch (Throwable th) {
            // Any parse or build failure, such as a null url or a missing host, returns null
            // before a request is made.
            th.printStackTrace();
            return null;
        }

        //每一个请求都有专门的请求头，添加有关的头信息到请求中去
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        // 缓存设置
        builder.cacheControl(cacheControl);

        //标记这个请求
        builder.tag(requestId);

        // 设置URL请求的地址
        builder.url(b2.build());
        builder.get();
        Request request = builder.build();

        // The call runs on the current thread and blocks until the whole body is read.
        Call newCall = client.newCall(request);
        Response httpResponse;
        try {
            // 同步请求执行
            httpResponse = newCall.execute();
            // 解析请求结果
            Map<String, String> headers = new HashMap<>();
            Headers responseHeaders = httpResponse.headers();
            if (responseHeaders != null) {
                for (int i = 0; i < responseHeaders.size(); i++) {
                   headers.put(responseHeaders.name(i), responseHeaders.value(i));
                }
            }

            // api response
            ApiResponse apiResponse = new ApiResponse(httpResponse.isSuccessful(),
                    httpResponse.code(),
                    httpResponse.message(),
                    headers,
                    httpResponse.body().string(),
                    httpResponse.sentRequestAtMillis(),
                    httpResponse.receivedResponseAtMillis());
            // Non-2xx responses are still returned with success false; only an IOException while
            // connecting or reading gives null.
            return apiResponse;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addQueryParam(String key, String value) {
        // A null key is logged and dropped, while a null value is stored.
        if (key == null) {
            DebugLog.infoIfEnabled(TAG, decode(""));
            return;
        }
        queryParams.put(key, value);
    }

    /**
     * 将任务加到队列中
     */
    public void enqueue(ResponseCallback callback) {
        // Builds the request the same way execute does, but enqueue returns at once and results
        // reach the callback on OkHttp's worker thread.
        Request.Builder builder = new Request.Builder();

        HttpUrl.Builder b2 = new HttpUrl.Builder();
        try {
            Uri uri = Uri.parse(url);
            b2.scheme(uri.getScheme());
            b2.host(uri.getHost());
            if (uri.getPort() != -1) b2.port(uri.getPort());

            // 格式化路径
            String path = uri.getEncodedPath();
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith(decode(""))) {
                    path = path.substring(1);
                }
                b2.addEncodedPathSegments(path);
            }

            // 获取参数
            Set<String> names = uri.getQueryParameterNames();
            if (names != null && names.size() > 0) {
                for (String name : names) {
                    queryParams.put(name, uri.getQueryParameter(name));
                }
            }

            // 添加参数到请求中
            Set<Map.Entry<String, String>> entrySet = queryParams.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                b2.addQueryParameter(entry.getKey(), entry.getValue());
            }
        } catch (Throwable th) {
            th.printStackTrace();

            if (callback != null) {
                // A URL that can't be built is reported synchronously on the caller's thread as
                // onFailure with a new IOException.
                callback.onFailure(this, new IOException(decode("")));
            }
            return;
        }

        //每一个请求都有专门的请求头，添加有关的头信息到请求中去
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        // 缓存设置
        builder.cacheControl(cacheControl);

        //标记这个请求
        builder.tag(requestId);

        // 设置URL请求的地址
        builder.url(b2.build());
        builder.get();
        Request request = builder.build();

        Call newCall = client.newCall(request);
        Callback cb = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    Map<String, String> headers = new HashMap<>();
                    Headers responseHeaders = response.headers();
                    if (responseHeaders != null) {
                        for (int i = 0; i < responseHeaders.size(); i++) {
                            headers.put(responseHeaders.name(i), responseHeaders.value(i));
                        }
                    }

                    // 解析结果，封装成字符串类型
                    String body;
                    // Reading the body can fail after the response arrived; that goes to onFailure
                    // and onResponse is skipped.
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        callback.onFailure(UrlRequestTask.this, e);
                        return;
                    }
                    ApiResponse apiResponse = new ApiResponse(response.isSuccessful(),
                            response.code(),
                            response.message(),
                            headers,
                            body,
                            response.sentRequestAtMillis(),
                            response.receivedResponseAtMillis());
                    // The whole body is already in a String at this point, so large responses are
                    // held in memory.
                    callback.onResponse(UrlRequestTask.this, apiResponse);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(UrlRequestTask.this, e);
                }
            }
        };
        newCall.enqueue(cb);
    }
}
