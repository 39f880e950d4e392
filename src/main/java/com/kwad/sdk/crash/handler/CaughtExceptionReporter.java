/*
 * Reports an exception the app caught itself. reportCaught builds a CaughtExceptionMessage with a
 * fresh UUID and the throwable's text, and fills in crash details using the context held by
 * CrashConfig2. It then tags the message with a type and sends it at once as a single event
 * through a new ReportRequester. Nothing is written to disk on this path.
 */
package com.kwad.sdk.crash.handler;

import androidx.annotation.NonNull;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.crash.CrashConfig2;
import com.kwad.sdk.crash.model.message.CaughtExceptionMessage;
import com.kwad.sdk.crash.model.message.ExceptionMessage;
import com.kwad.sdk.crash.report.ReportEvent;
import com.kwad.sdk.crash.report.request.ReportEventBuilder;
import com.kwad.sdk.crash.report.request.ReportRequester;
import com.kwad.sdk.crash.utils.CrashUtils;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 捕获异常上报
 */
public final class CaughtExceptionReporter {

    private static int getMaxReportCount() {
        // This constant is the value reportCaught passes to CrashUtils.setType as the message
        // type.
        return 2;
    }

    private static void sendReport(ExceptionMessage exceptionMessage) {
        Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + exceptionMessage);
        ArrayList<ReportEvent> list = new ArrayList<>(1);
        // Each call wraps exactly one event in its own list and uses a fresh requester, so reports
        // are not batched across calls.
        list.add(ReportEventBuilder.build(exceptionMessage));
        ReportRequester requester = new ReportRequester();
        requester.send(list);
    }

    /**
     * 上报捕获的异常
     *
     * @param throwable 捕获的异常
     */
    public static void reportCaught(@NonNull Throwable throwable) {
        ExceptionMessage exceptionMessage = new CaughtExceptionMessage();
        exceptionMessage.mLogUUID = UUID.randomUUID().toString();
        exceptionMessage.mCrashDetail = throwable.toString();
        CrashUtils.fillCrashInfo(throwable, exceptionMessage, CrashConfig2.getInstance().getContext());

        CrashUtils.setType(exceptionMessage, getMaxReportCount());
        sendReport(exceptionMessage);
    }
}
