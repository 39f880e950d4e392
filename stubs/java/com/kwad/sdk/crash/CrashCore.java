// Stand-in for the KS ad SDK crash module's entry (com.kwad.sdk.crash.CrashCore): init keeps the config,
// sets up the Java crash reporter in the config's log folder (its reports go to ReportRequester) and
// installs the uncaught-exception handler; handleException reports a caught exception.
package com.kwad.sdk.crash;

import com.kwad.sdk.crash.handler.CaughtExceptionReporter;
import com.kwad.sdk.crash.handler.CrashUncaughtHandler;
import com.kwad.sdk.crash.handler.JavaCrashReporter;
import com.kwad.sdk.crash.model.message.ExceptionMessage;
import com.kwad.sdk.crash.report.CrashReportSink;
import com.kwad.sdk.crash.report.ReportEvent;
import com.kwad.sdk.crash.report.request.ReportRequester;

import java.io.File;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashCore {
    public static void init(CrashConfig config) {
        CrashConfig2.getInstance().set(config);
        JavaCrashReporter.getInstance().init(new File(config.logDirPath, "java_crash"), config.callback,
                new CrashReportSink() {
                    @Override
                    public void onReport(String tag, String message) {
                        try {
                            new ReportRequester().send(Collections.singletonList(new ReportEvent(new JSONObject(message))));
                        } catch (JSONException ignored) {
                        }
                    }

                    @Override
                    public void onReport(ExceptionMessage message) {
                    }

                    @Override
                    public void onError(String tag, String message) {
                    }
                });
        Thread.setDefaultUncaughtExceptionHandler(new CrashUncaughtHandler(config.context));
    }

    public static void handleException(Throwable throwable) {
        CaughtExceptionReporter.reportCaught(throwable);
    }
}
