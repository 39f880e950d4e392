/*
 * Performs HTTP requests for the download component through the SDK's shared net client and
 * reports the results to a ResponseCallback. The first a chooses one of two request kinds by
 * method name and attaches formData either as query parameters or as a URL-encoded form body. The
 * second a posts raw bytes with a given content type. Both execute synchronously on the calling
 * thread and pass the response to handleResponse, which calls onSuccess with the body or onFailure
 * with the message or the status.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import app.crypto2.StringDecoder;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import callback.ResponseCallback;
import app.download.ApiResponse;
import app.download.file.ApiRequest;
import app.download.file.NetworkTask;
import app.download.file.UrlRequestTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装下载请求
 */
public class RequestSender implements e.v.a.a.a.c.d_2 {

    private final WeakReference<Context> contextRef;

    public RequestSender(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void a(String method, String url, Map<String, Object> formData, ResponseCallback callback) {
        NetworkTask request = null;

        // Switches on the method's hash code, then confirms with equals. Any other method, or a
        // colliding string, leaves request null, so nothing is sent and no callback fires.
        switch (method.hashCode()) {
            case 70454:
                if (method.equals(StringDecoder.decode(""))) {
                    UrlRequestTask getRequest = AdConfigHolder.getInstance().getNetClient().newGetRequest();
                    request = getRequest;
                    if (formData != null) {
                        for (Map.Entry<String, Object> entry : formData.entrySet()) {
                            // Each value is converted with toString and added as a query
                            // parameter.
                            getRequest.addQueryParam(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
                break;
            case 2461856:
                if (method.equals(StringDecoder.decode(""))) {
                    ApiRequest postRequest = AdConfigHolder.getInstance().getNetClient().newPostRequest();
                    request = postRequest;
                    Map<String, String> mapValue = new HashMap<>();
                    for (Map.Entry<String, Object> entry : formData.entrySet()) {
                        mapValue.put(entry.getKey(), entry.getValue().toString());
                    }

                    List<String> keys = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    if (!mapValue.isEmpty()) {
                        for (String key : mapValue.keySet()) {
                            String value = mapValue.get(key);
                            // Keys and values are percent-encoded with okhttp's canonicalize,
                            // using the given encode set, alreadyEncoded false and plusIsSpace
                            // true. FormBody is then handed pairs that are already encoded.
                            keys.add(HttpUrl.Companion.canonicalize$okhttp(key, 0, key.length(), StringDecoder.decode(""), false, false, true, false, null));
                            values.add(HttpUrl.Companion.canonicalize$okhttp(value, 0, value.length(), StringDecoder.decode(""), false, false, true, false, null));
                        }
                    }

                    postRequest.body = new FormBody(keys, values);
                }
                break;
        }

        if (request != null) {
            // The URL is set after the body is built and just before the synchronous execute.
            request.url = url;
            ApiResponse response = request.execute();
            handleResponse(response, callback);
        }
    }

    /**
     * Sends data as the body with formContent as its media type. MediaType.parse gives null for a
     * content type it cannot parse, which yields a body with no type.
     */
    @Override
    public void a(String url, byte[] data, String formContent, int timeout, ResponseCallback callback) {
        ApiRequest request = AdConfigHolder.getInstance().getNetClient().newPostRequest();

        request.url = url;
        request.body = RequestBody.create(MediaType.parse(formContent), data);
        ApiResponse response = request.execute();

        handleResponse(response, callback);
    }

    private void handleResponse(ApiResponse response, ResponseCallback callback) {
        boolean success = response != null && response.success;
        // True only when the response exists and carries a non-empty message.
        boolean hasReadMessage = !TextUtils.isEmpty(response != null && response.message != null ? response.message : null);

        if (success) {
            if (callback != null) {
                callback.onSuccess(response.body);
            }
        } else {
            if (callback != null) {
                // The failure message prefers the response message. For example, an empty message
                // with status 404 gives "404", and a null response gives an empty message.
                String errorMsg = hasReadMessage ? response.message : (response != null ? String.valueOf(response.status) : "");
                callback.onFailure(new Exception(errorMsg));
            }
        }
    }
}
