/*
 * Sends HTTP requests through two OkHttp clients: a POST whose response body is returned as text,
 * and a GET that streams a response into a BufferOutputStream. Both clients connect within 10
 * seconds. The client used by fetch has 10-second read and write timeouts, and the one used by
 * download has 30-second read and write timeouts. fetch packs headers, body, status code and
 * message into an HttpResponse. download wraps any failure in a RuntimeException that carries the
 * status code and URL.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.network;

import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CloseUtils;

import app.crypto2.StringDecoder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Headers;

import java.io.BufferedInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class HttpDownloader implements Downloader {

    public OkHttpClient shortTimeoutClient;
    public OkHttpClient longTimeoutClient;

    public HttpDownloader(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        shortTimeoutClient = builder.build();

        // A new builder is made so the long-timeout settings do not change the client already
        // built.
        builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        longTimeoutClient = builder.build();
    }

    @Override
    public HttpResponse fetch(String url, String params) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode("")), params);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        Request request = builder.build();
        Response response = ((Call) shortTimeoutClient.newCall(request)).execute();
        return new HttpResponse(headersToMap(response.headers()),
                response.code() == 200 ? response.body().string() : null,
                response.code(), response.message());
    }

    /**
     * Header names are first collected in a case-insensitive set, so names that differ only in
     * case give a single map key with the first spelling seen. Headers.get then returns the last
     * value for that name, so a header that repeats keeps only its final value. Null headers give
     * null.
     */
    private Map<String, String> headersToMap(Headers headers) {
        if (headers == null) {
            return null;
        }
        Map<String, String> headerMap = new HashMap<>();
        Set<String> keysSet = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0, s = headers.size(); i < s; i++) {
            keysSet.add(headers.name(i));
        }
        for (String key : Collections.unmodifiableSet(keysSet)) {
            headerMap.put(key, headers.get(key));
        }
        return headerMap;
    }

    @Override
    public void download(String url, long skipBytes, BufferOutputStream outputStream) throws Exception {
        Request request;
        BufferedInputStream inputStream = null;
        // Stays 0 when the failure happens before any response arrives, for example a connection
        // error, so the error message shows 0 in that case.
        int statusCode = 0;
        try {
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(url);
            request = builder.build();
            Response response = ((Call) longTimeoutClient.newCall(request)).execute();
            statusCode = response.code();
            inputStream = new BufferedInputStream(response.body().byteStream());

            byte[] data = new byte[2048];
            int tempSize = 0;
            // Copies in 2048-byte chunks and writes only the count each read returns, until read
            // signals end of stream with -1.
            while ((tempSize = inputStream.read(data, 0, 2048)) != -1) {
                outputStream.write(data, 0, tempSize);
            }
        } catch (Exception e) {
            // Any failure, including one from the output stream, is rethrown with the status code,
            // URL and original message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder.decode("") + statusCode + StringDecoder.decode("")
                    + url + StringDecoder.decode("") + e.getMessage(), e);
        } finally {
            // Runs on both success and failure. The stream is still null if the request failed
            // before the body was opened.
            CloseUtils.close(inputStream);
        }
    }
}
