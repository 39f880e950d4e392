package com.bytedance.sdk.openadsdk.downloadnew.http;

import app.crypto2.StringDecoder;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import e.g.c.a.c.b.a0;
import e.g.c.a.c.b.c0;
import e.g.c.a.c.b.x;
import callback.k_2;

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
    public void a(String method, String url, Map<String, Object> formData, k_2 callback) {
        e.g.c.a.f.d.d_2 request = null;

        switch (method.hashCode()) {
            case 70454:
                if (method.equals(StringDecoder.decode(""))) {
                    e.g.c.a.f.d.c getRequest = AdConfigHolder.getInstance().getNetClient().a();
                    request = getRequest;
                    if (formData != null) {
                        for (Map.Entry<String, Object> entry : formData.entrySet()) {
                            getRequest.b(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
                break;
            case 2461856:
                if (method.equals(StringDecoder.decode(""))) {
                    e.g.c.a.f.d.e_2 postRequest = AdConfigHolder.getInstance().getNetClient().b();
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
                            keys.add(a0.e(key, StringDecoder.decode(""), false, false, true, true, null));
                            values.add(a0.e(value, StringDecoder.decode(""), false, false, true, true, null));
                        }
                    }

                    postRequest.f = new x(keys, values);
                }
                break;
        }

        if (request != null) {
            request.e_4 = url;
            e.g.c.a.f.b response = request.a();
            handleResponse(response, callback);
        }
    }

    @Override
    public void a(String url, byte[] data, String formContent, int timeout, k_2 callback) {
        e.g.c.a.f.d.e_2 request = AdConfigHolder.getInstance().getNetClient().b();

        request.e_4 = url;
        request.f = e.g.c.a.c.b.d_2.b(c0.a(formContent), data);
        e.g.c.a.f.b response = request.a();

        handleResponse(response, callback);
    }

    private void handleResponse(e.g.c.a.f.b response, k_2 callback) {
        boolean success = response != null && response.h;
        boolean hasReadMessage = !TextUtils.isEmpty(response != null && response.b != null ? response.b : null);

        if (success) {
            if (callback != null) {
                callback.a(response.d);
            }
        } else {
            if (callback != null) {
                String errorMsg = hasReadMessage ? response.b : (response != null ? String.valueOf(response.a) : "");
                callback.a(new Exception(errorMsg));
            }
        }
    }
}
