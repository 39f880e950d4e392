package com.kwad.sdk.core.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.crash.handler.JavaCrashReporter;
import com.kwad.sdk.crash.report.request.ReportRequester;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportHelperTest {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    private void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KsAdSDKImpl.get().init(context, null);
        new SdkConfigData().parseJson(new JSONObject("{\"\":1}")); // turns the crash switch on
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        ReportRequester.lastSent = new java.util.ArrayList<>();
        SdkConfig config = new SdkConfig();
        config.appId = "90001";
        CrashReportHelper.init(context, config);
    }

    @Test
    public void uncaughtSdkCrashIsRecordedAndSent() throws Exception {
        start();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, ReportRequester.lastSent.size());
        assertTrue(ReportRequester.lastSent.get(0).content.toString().contains("boom"));
    }

    @Test
    public void pendingCrashFileIsSentWithTheNextCrash() throws Exception {
        start();
        java.nio.file.Files.write(new java.io.File(JavaCrashReporter.getInstance().crashDir, "pending").toPath(),
                "{\"earlier\":\"crash\"}".getBytes());
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ReportRequester.lastSent.get(0).content.toString().contains("earlier"));
    }

    @Test
    public void crashOutsideTheSdkIsNotRecorded() throws Exception {
        start();
        Throwable foreign = new IllegalStateException("app");
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("app.Main", "run", "Main.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), foreign);
        assertTrue(ReportRequester.lastSent.isEmpty());
    }

    @Test
    public void caughtExceptionIsSentAsOneEvent() throws Exception {
        start();
        CrashReportHelper.reportException(new RuntimeException("caught"));
        assertEquals(1, ReportRequester.lastSent.size());
        assertTrue(ReportRequester.lastSent.get(0).content.toString().contains("caught"));
    }
}
