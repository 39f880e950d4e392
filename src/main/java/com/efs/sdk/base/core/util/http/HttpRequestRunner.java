/*
 * Wraps an HttpTask in a CallbackTask so listeners fire, and executeRequest runs the task on the
 * calling thread.
 */
package com.efs.sdk.base.core.util.http;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.util.thread.CallbackTask;
import com.efs.sdk.base.http.HttpResponse;

import app.crypto2.StringDecoder;

/**
 * 人性化的http请求接口
 */
public final class HttpRequestRunner extends CallbackTask<HttpResponse> {
    public HttpTask httpTask;

    public HttpRequestRunner(@NonNull HttpTask task) {
        super(task);
        this.httpTask = task;
    }

    public final @NonNull
    HttpResponse executeRequest() {
        // Overwrites any method the caller already set on the task.
        httpTask.method = StringDecoder.decode("");
        return execute();
    }
}
