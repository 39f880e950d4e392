// Stand-in for the efs APM SDK's second request builder
// (com.efs.sdk.base.core.util.http.HttpRequestBuilder), over HttpRequest.
package com.efs.sdk.base.core.util.http;

import com.efs.sdk.base.core.util.thread.TaskListener;
import com.efs.sdk.base.http.HttpResponse;

import java.util.Map;

public final class HttpRequestBuilder {
    public final HttpRequest request;

    public HttpRequestBuilder(String url) {
        request = new HttpRequest(url);
    }

    public HttpRequestBuilder addHeaders(Map<String, String> headers) {
        request.setHeaders(headers);
        return this;
    }

    public HttpRequestBuilder addHeader(String key, String value) {
        request.addParam(key, value);
        return this;
    }

    public HttpRequestBuilder setCallback(TaskListener<HttpResponse> callback) {
        request.setListener(callback);
        return this;
    }

    public HttpRequestRunner build() {
        return request.build();
    }
}
