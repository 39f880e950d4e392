/*
 * Sets up and writes diagnostic logs through CrashLogWriter. writeReport builds a LogRecord from
 * the device model, the package name, two decoded fields and the caller's arguments. It then sets
 * CrashLogWriter's directory, time-based file name and header as static fields. logMessage and
 * logThrowable write through CrashLogWriter.
 */
package com.alipay.apmobilesecuritysdk.log;

import android.content.Context;
import android.os.Build;

import app.crypto2.StringDecoder;

import report.logging.CrashLogWriter;
import report.logging.LogRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class ReportWriter {
    public static synchronized void writeReport(Context context, String timeStamp, String tag, String detail) {
        LogRecord reportInfo = buildReportInfo(context, timeStamp, tag, detail);
        String logDir = context.getFilesDir().getAbsolutePath() + StringDecoder.decode("");
        Date time = Calendar.getInstance().getTime();
        // The file name is the current time, formatted with a decoded date pattern, plus a decoded
        // suffix, so it depends on when writeReport runs.
        String logFileName = new SimpleDateFormat(StringDecoder.decode("")).format(time) + StringDecoder.decode("");
        String header = reportInfo.toString();
        // The three fields are set under CrashLogWriter's class lock, so code that locks on that
        // class sees them updated together.
        synchronized (CrashLogWriter.class) {
            CrashLogWriter.logDir = logDir;
            CrashLogWriter.logFileName = logFileName;
            CrashLogWriter.logHeader = header;
        }
    }

    public static synchronized void logMessage(String message) {
        synchronized (CrashLogWriter.class) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(message);
            CrashLogWriter.writeLog(arrayList);
        }
    }

    public static synchronized void logThrowable(Throwable throwable) {
        CrashLogWriter.writeCrash(throwable);
    }

    public static LogRecord buildReportInfo(Context context, String timeStamp, String tag, String detail) {
        String packageName;
        String empty = "";
        try {
            packageName = context.getPackageName();
        } catch (Throwable t) {
            // If reading the package name throws, an empty string is used so the record can still
            // be built.
            packageName = empty;
        }
        String model = Build.MODEL;
        String firstDecoded = StringDecoder.decode("");
        String secondDecoded = StringDecoder.decode("");
        return new LogRecord(model, packageName, firstDecoded, secondDecoded, timeStamp, tag, detail);
    }
}
