/*
 * Result listener for stat requests, shared as one lazily created instance. When a task finishes,
 * onTaskResult passes the response to ApiClient.handleResponse, which sets the biz code and may
 * set one extra entry. onError and onSuccess then report the HTTP code, biz code and URL to
 * StatService. On success, a numeric value found under a decoded extra key is also sent as an
 * event record, but only when StatService has a record sender and the environment's stat flag is
 * on.
 */
package com.efs.sdk.base.core.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stats.EventRecordLog;
import com.efs.sdk.base.core.stats.StatService;
import com.efs.sdk.base.core.util.thread.AbsTask;
import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.protocol.record.AbsRecordLog;

import app.crypto2.StringDecoder;

public final class StatHttpListener extends AbsHttpListener {
    private StatHttpListener() {
    }

    public static final class InstanceHolder {
        private static final StatHttpListener INSTANCE = new StatHttpListener();

        public static StatHttpListener getInstance() {
            return INSTANCE;
        }
    }

    public static StatHttpListener getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public final void onTaskResult(@NonNull AbsTask absTask, @Nullable Object result) {
        HttpResponse httpResponse = (HttpResponse) result;
        if (httpResponse != null) {
            ApiClient.getInstance();
            ApiClient.handleResponse(httpResponse);
        }
    }

    @Override // com.efs.sdk.base.http.AbsHttpListener
    public final void onError(@Nullable HttpResponse httpResponse) {
        if (httpResponse == null) {
            return;
        }
        reportResponse(httpResponse);
    }

    @Override // com.efs.sdk.base.http.AbsHttpListener
    public final void onSuccess(@NonNull HttpResponse httpResponse) {
        reportResponse(httpResponse);
        if (httpResponse.extra.containsKey(StringDecoder.decode(""))) {
            String str = httpResponse.extra.get(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(str)) {
                int parseInt = Integer.parseInt(str);
                StatService statService = StatService.InstanceHolder.getInstance();
                // If the sender is missing or the stat flag is off, the parsed value is dropped.
                if (statService.recordSender != null && ControllerCenter.getGlobalEnvStruct().isEnableWaStat()) {
                    AbsRecordLog recordLog = new EventRecordLog(StringDecoder.decode(""), StringDecoder.decode(""), statService.statConfig.appVersion);
                    recordLog.put(StringDecoder.decode(""), parseInt);
                    statService.recordSender.send(recordLog);
                }
            }
        }
    }

    /**
     * The HTTP code is reported as text, for example "200".
     */
    private static void reportResponse(HttpResponse httpResponse) {
        StatService.InstanceHolder.getInstance().report(String.valueOf(httpResponse.getHttpCode()), httpResponse.getBizCode(), httpResponse.getReqUrl());
    }
}
