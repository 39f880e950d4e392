package com.bytedance.sdk.openadsdk.net.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.sdk.component.base.net.core.NetworkData;
import lib.sdk.component.base.net.core.Request;
import lib.sdk.component.base.net.core.Response;

public class NoopRequest extends Request {


    public NoopRequest(int method, String url) {
        this(method, url, null);
    }

    /**
     * Creates a new request.
     * @param method the Http Method for this request
     * @param url URL to fetch the string at
     * @param listener
     */
    public NoopRequest(int method, String url, @Nullable Response.Listener listener) {
        super(method, url, listener);
    }

    @Override
    public Response parseNetworkResponse(NetworkData response) {
        return null;
    }

    @Override
    public void deliverResponse(Response response) {

    }

    @Override
    public int compareTo(@NonNull Object o) {
        return 0;
    }
}
