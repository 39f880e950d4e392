/*
 * Result listener that ApiClient.send attaches to every request, shared as one lazily created
 * instance. onTaskResult runs first: it moves the headers collected by the HttpTask into the
 * response's extra map and calls ApiClient.handleResponse. onSuccess may post a message with a
 * string and an int taken from extra to WorkHandler, then reports to StatService, counts the send,
 * and raises the remote config version when the response announces a newer one. onError logs,
 * reports and does the same version check, and only debug builds get the log line.
 */
package com.efs.sdk.base.core.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stats.StatService;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.http.HttpTask;
import com.efs.sdk.base.core.util.thread.AbsTask;
import com.efs.sdk.base.core.worker.WorkHandler;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public final class SyncHttpListener extends AbsHttpListener {
    private SyncHttpListener() {
    }

    public static final class InstanceHolder {
        private static final SyncHttpListener INSTANCE = new SyncHttpListener();

        public static SyncHttpListener getInstance() {
            return INSTANCE;
        }
    }

    public static SyncHttpListener getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public final void onTaskResult(@NonNull AbsTask absTask, @Nullable Object result) {
        HttpResponse httpResponse = (HttpResponse) result;
        if (httpResponse != null) {
            HttpTask httpTask = (HttpTask) absTask;
            httpResponse.extra.putAll(httpTask.extraHeaders);
            httpTask.extraHeaders.clear();
            ApiClient.getInstance();
            ApiClient.handleResponse(httpResponse);
        }
    }

    @Override // com.efs.sdk.base.http.AbsHttpListener
    public final void onError(@Nullable HttpResponse httpResponse) {
        logResponse(httpResponse);
        if (httpResponse == null) {
            return;
        }
        reportError(httpResponse);
        updateConfigVersion(httpResponse);
    }

    private static void reportError(HttpResponse httpResponse) {
        StatService.InstanceHolder.getInstance().report(String.valueOf(httpResponse.getHttpCode()), httpResponse.getBizCode(), httpResponse.getReqUrl());
    }

    /**
     * Only raises the version. With a local version of 3, a value of "5" calls onVersionUpdate(5),
     * while "3" or "2" is ignored. Non-numeric text makes Integer.parseInt throw.
     */
    private static void updateConfigVersion(HttpResponse httpResponse) {
        if (!httpResponse.extra.containsKey(StringDecoder.decode(""))) {
            return;
        }
        String versionText = httpResponse.extra.get(StringDecoder.decode(""));
        if (TextUtils.isEmpty(versionText)) {
            return;
        }
        int version = Integer.parseInt(versionText);
        if (version > ConfigManager.getInstance().config.version) {
            ConfigManager.getInstance().onVersionUpdate(version);
        }
    }

    @Override // com.efs.sdk.base.http.AbsHttpListener
    public final void onSuccess(@NonNull HttpResponse httpResponse) {
        // The message is posted unless the flag key is present and its value is exactly "false".
        // equals is case-sensitive, so "FALSE" or "true" still posts.
        if (!httpResponse.extra.containsKey(StringDecoder.decode("")) || !Boolean.FALSE.toString().equals(httpResponse.extra.get(StringDecoder.decode("")))) {
            // A missing string becomes "", and a missing or empty number becomes 0.
            String str = httpResponse.extra.containsKey(StringDecoder.decode("")) ? httpResponse.extra.get(StringDecoder.decode("")) : "";
            int parseInt = (!httpResponse.extra.containsKey(StringDecoder.decode("")) || TextUtils.isEmpty(httpResponse.extra.get(StringDecoder.decode("")))) ? 0 : Integer.parseInt(httpResponse.extra.get(StringDecoder.decode("")));
            Handler handler = WorkHandler.getHandler();
            Message obtain = Message.obtain();
            obtain.what = 0;
            obtain.obj = str;
            obtain.arg1 = parseInt;
            // The message has what 0, with the string in obj and the number in arg1. What the
            // handler does with them is outside this class.
            handler.sendMessage(obtain);
        }
        // Success is reported too, so StatService sees every outcome, not just the errors.
        reportError(httpResponse);
        // The sent counter goes up only here, once per successful response.
        StatService.InstanceHolder.getInstance().counters.sent.incrementAndGet();
        updateConfigVersion(httpResponse);
        logResponse(httpResponse);
    }

    /**
     * Runs only when the environment is in debug. A null response is logged with fixed text
     * instead of its fields.
     */
    private static void logResponse(@Nullable HttpResponse httpResponse) {
        if (ControllerCenter.getGlobalEnvStruct().isDebug()) {
            Log2.debug(StringDecoder.decode(""), httpResponse == null ? StringAppender.appendAndGet("", StringAppender.newBuilder(StringDecoder.decode(""))) : StringAppender.newBuilder(StringDecoder.decode("")).append(httpResponse.succ).append(StringDecoder.decode("")).append(httpResponse.toString()).toString());
        }
    }
}
