// Stand-in for the efs APM SDK's request builder (com.efs.sdk.base.core.util.http.HttpRequest): url,
// headers and parameters (sent as headers, as the SDK sends its signed parameters), body and listeners of one
// request, run through HttpRequestRunner.
package com.efs.sdk.base.core.util.http;

import com.efs.sdk.base.core.util.thread.TaskListener;
import com.efs.sdk.base.http.HttpResponse;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpRequest {
    public final Config config = new Config();
    public final Map<String, String> headers = new HashMap<>();
    public final List<TaskListener<HttpResponse>> listeners = new ArrayList<>();
    public byte[] body;
    public boolean isPost;
    private HttpResponse response;

    public static final class Config {
        public String url;
        public File file;
    }

    public HttpRequest(String url) {
        config.url = url;
    }

    public HttpRequest setHeaders(Map<String, String> values) {
        headers.putAll(values);
        return this;
    }

    public HttpRequest withParams(Map<String, String> values) {
        return setHeaders(values);
    }

    public HttpRequest addParam(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public HttpRequest setListener(TaskListener<HttpResponse> listener) {
        listeners.add(listener);
        return this;
    }

    public HttpRequest withListener(TaskListener<HttpResponse> listener) {
        return setListener(listener);
    }

    public HttpRequestRunner build() {
        HttpTask task = new HttpTask();
        task.url = config.url;
        task.headers = new HashMap<>(headers);
        task.extraHeaders = new HashMap<>();
        task.body = body;
        task.file = config.file;
        // the SDK's own (hidden) method name, the one HttpTask compares against
        task.method = StringDecoder.decode("");
        HttpRequestRunner runner = new HttpRequestRunner(task);
        runner.addListeners(listeners);
        return runner;
    }

    public HttpRequest execute() {
        response = build().execute();
        return this;
    }

    public HttpResponse getResponse() {
        return response == null ? new HttpResponse() : response;
    }
}
