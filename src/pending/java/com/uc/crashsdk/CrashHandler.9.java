package com.uc.crashsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.TaskRunnable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static long lastTimestamp;
    private static String cachedName;
    private static boolean initialized;
    private static long recordTime;
    private static long updateTime;
    private static boolean stateFlag;
    private static final Object stateLock;
    private static final Object fileLock;
    private static int stateCount;
    private static final Object writeLock;
    private static int pendingCount;
    private static int reportCount;
    private static int crashCount;
    private static String lastVersion;
    private static boolean enabled;
    private static Thread.UncaughtExceptionHandler previousHandler;

    public static final class CrashStats {

        public long startTime = 0L;
        public long endTime = 0L;

        public int count = 0;
        public int errorCount = 0;

        public boolean enabled = false;
        public boolean extraFlag = false;
        public boolean countLimitReached = false;

        private CrashStats() {
        }

        public CrashStats(byte b1) {
            this();
        }
    }

    private static ParcelFileDescriptor dumpFd;
    private static boolean dumpFdBlocked;
    private static boolean dumpFdRegistered;

    private static void logThrowable(Throwable e1) {
        try {
            StringBuilder builder = buildStackTrace(e1.getStackTrace(), null);
            CrashLog.logErrorNative(StringDecoder.decode(""), builder.toString());
        } catch (Throwable e2) {
            // logging must never fail the caller
        }
    }

    /**
     * Formats the frames; when a method name is given, only the frames after the
     * last frame whose method name contains it are kept.
     */
    public static StringBuilder buildStackTrace(StackTraceElement[] elements, String methodName) {
        StringBuilder builder = new StringBuilder();
        int lineCount = 0;
        if (elements != null && elements.length > 0) {
            int started = methodName == null ? 1 : 0;
            lineCount = 0;
            for (StackTraceElement element : elements) {
                lineCount++;
                builder.append(StringDecoder.decode(""));
                builder.append(element.toString());
                builder.append("\n");
                if (started == 0 && element.getMethodName().contains(methodName)) {
                    builder.delete(0, builder.length());
                    lineCount = 0;
                    started = 1;
                }
            }
        }
        if (lineCount == 0) {
            builder.append(StringDecoder.decode(""));
        }
        return builder;
    }

    public static boolean setDumpFd(ParcelFileDescriptor fileDescriptor) {
        if (dumpFdBlocked) {
            CrashLog.logErrorNative(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return false;
        }
        if (!CrashStateManager.nativeMode) {
            CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        if (dumpFd != null) {
            CrashLog.logWarning(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        dumpFd = fileDescriptor;
        int fd = fileDescriptor.getFd();
        int result = (int) JNIBridge.nativeCmd(13, fd, null, null);
        dumpFdRegistered = result != -1;
        return fd == -1 || result != -1;
    }

    public static final class FileTimeComparator implements Comparator {

        private FileTimeComparator() {
        }

        @Override
        public final int compare(Object file1, Object file2) {

            if (((File) file1).lastModified() > ((File) file2).lastModified()) {
                return 1;
            } else if (((File) file1).lastModified() < ((File) file2).lastModified()) {
                return -1;
            } else {
                return 0;
            }

        }

        public FileTimeComparator(byte b1) {
            this();
        }
    }

    // Posts task 415 to run just after the next midnight, or in an hour if midnight is further away.
    private static void scheduleNextDayTask(Calendar calendar) {
        if (!CrashGlobalDataManager.isReady()) {
            return;
        }
        long ct = calendar.getTimeInMillis();
        calendar.add(5, 1);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        long nextDayStart = calendar.getTimeInMillis();
        long delta = nextDayStart - ct;
        long delay;
        if (delta <= 3600000L) {
            delay = 1000L + delta;
        } else {
            delay = 3600000L;
        }
        HandlerDispatcher.postDelayedTask(0, new TaskRunnable(415,
                new Object[]{Long.valueOf(nextDayStart)}), delay);
    }

    public static final class LimitedOutputStream extends OutputStream {

        private int limitedCount = 0;
        private int totalCount = 0;
        private boolean truncated = false;

        private final long nativeHandle;

        private final OutputStream target;

        public LimitedOutputStream(long nativeHandle, OutputStream os) {
            this.nativeHandle = nativeHandle;
            this.target = os;
        }

        private int writeLimited(byte[] buf, int offset, int len) throws IOException {
            totalCount += len;
            if (truncated) {
                return 0;
            }
            int limit = CrashGlobalDataManager.getLimit();
            int writeLen;
            if (limit > 0 && limitedCount + len > limit) {
                writeLen = limit - limitedCount;
            } else {
                writeLen = len;
            }
            limitedCount += writeLen;
            if (nativeHandle != 0L) {
                writeNative(new String(buf, offset, writeLen));
            } else {
                target.write(buf, offset, writeLen);
            }
            if (writeLen < len) {
                truncated = true;
            }
            return writeLen;
        }

        private void writeNative(String str) {
            if (CrashStateManager.nativeMode) {
                JNIBridge.nativeClientWriteData(nativeHandle, str);
            }
        }

        @Override
        public final void write(int oneByte) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                String str = String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(oneByte));
                CrashLog.logErrorNative(StringDecoder.decode(""), str);
            }
            if (nativeHandle != 0L) {
                writeNative(String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(oneByte)));
            } else {
                target.write(oneByte);
            }
            limitedCount++;
            totalCount++;
        }

        @Override
        public final void write(byte[] buffer, int offset, int length) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                byte[] temp = new byte[length];
                System.arraycopy(buffer, offset, temp, 0, length);
                if (length != 1 || temp[0] != 10) {
                    try {
                        String str = new String(temp);
                        CrashLog.logErrorNative(StringDecoder.decode(""), str);
                    } catch (Throwable e1) {
                    }
                }
            }
            writeLimited(buffer, offset, length);
        }

        public final void writeSummary() {
            try {
                if (totalCount - limitedCount > 0) {
                    writeString("\n");
                    writeString(StringDecoder.decode(""));
                }
                int limit = CrashGlobalDataManager.getLimit();
                writeString(String.format(Locale.US, StringDecoder.decode(""),
                        Integer.valueOf(totalCount), Integer.valueOf(limitedCount), Integer.valueOf(limit), Integer.valueOf(totalCount - limitedCount)));
            } catch (Throwable e1) {
                FileUtils.logError(e1);
            }
        }

        @Override
        public final void write(byte[] buffer) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()
                    && (buffer.length != 1 || buffer[0] != 10)) {
                try {
                    String str = new String(buffer);
                    CrashLog.logErrorNative(StringDecoder.decode(""), str);
                } catch (Throwable e) {
                }
            }
            writeLimited(buffer, 0, buffer.length);
        }

        public final void writeString(String str) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                CrashLog.logErrorNative(StringDecoder.decode(""), str);
            }
            if (nativeHandle != 0L) {
                writeNative(str);
                return;
            }
            target.write(str.getBytes(StringDecoder.decode("")));
        }
    }

    public static final class ConfigReceiver extends BroadcastReceiver {
        private ConfigReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (StringDecoder.decode("").equals(action)) {
                CrashHandler.setExitCode(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setExitSignal(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setMemState(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setCrashType(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setNetType(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setBatteryState(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setUptimeSeconds(intent.getIntExtra(
                        StringDecoder.decode(""), -1));
                CrashHandler.setVersion(intent.getStringExtra(
                        StringDecoder.decode("")));
                if (CrashHandler.incrementCrashCount() >= 2) {
                    CrashHandler.markReadyAndFlush();
                    CrashHandler.resetCrashCount();
                    return;
                }
            } else {
                if (StringDecoder.decode("").equals(action)
                        || StringDecoder.decode("").equals(action)) {
                    CrashHandler.setEnabled(
                            StringDecoder.decode("").equals(action));
                    CrashHandler.markReadyAndFlush();
                    return;
                }
                if (StringDecoder.decode("").equals(action)) {
                    try {
                        CrashHandler.handleContextAction(context);
                        return;
                    } catch (Throwable e1) {
                        FileUtils.logError(e1);
                        return;
                    }
                }
            }
        }

        public ConfigReceiver(byte b1) {
            this();
        }
    }
}
