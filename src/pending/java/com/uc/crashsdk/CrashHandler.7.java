package com.uc.crashsdk;

import android.content.Context;
import android.content.IntentFilter;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.CrashRecoveryHelper;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.XorFileUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final AtomicBoolean stopped;
    private static boolean enabledState;
    private static long timestampValue;
    private static boolean outputIdle;
    private static String savedText;
    private static final Object initLock;
    private static final Object fileLockGuard;
    private static final Object logWriteLock;
    private static final Object stateLock;
    private static final ArrayList<String> recentLogs;
    private static int logCount;
    private static String currentLogPath;
    private static boolean dumpingAllThreads;
    private static String dumpingThreadName;
    private static String lastInfo;
    private static String pendingInfo;
    private static final Object lastInfoLock;
    private static final Object infoLock;
    private static Throwable lastThrowable;
    private static int crashTypeValue;
    private static boolean forceNativeClient;

    public static final class RecordInfo {
        public long recordTime = 0L;
        public long recordValue = 0L;
        public int firstCount = 0;
        public int secondCount = 0;
        public boolean firstFlag = false;
        public boolean secondFlag = false;
        public boolean thirdFlag = false;

        private RecordInfo() {}

        public RecordInfo(byte marker) {
            this();
        }
    }

    /** Orders files from the oldest to the newest modification time. */
    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {}

        @Override
        public final int compare(Object first, Object second) {
            File file = (File) first;
            File file2 = (File) second;
            if (file.lastModified() > file2.lastModified()) {
                return 1;
            }
            if (file.lastModified() < file2.lastModified()) {
                return -1;
            }
            return 0;
        }

        public FileTimeComparator(byte marker) {
            this();
        }
    }

    /** Runs the task while holding an exclusive lock on the given file. */
    private static boolean runWithFileLock(String path, TaskRunnable task) {
        boolean result;
        synchronized (fileLockGuard) {
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    FileUtils.logError(e);
                }
            }
            FileChannel channel = null;
            FileLock lock = null;
            result = false;
            try {
                try {
                    channel = new RandomAccessFile(file, StringDecoder.decode("")).getChannel();
                } catch (Exception e) {
                    FileUtils.logError(e);
                    channel = null;
                }
                if (channel != null) {
                    try {
                        lock = channel.lock();
                    } catch (Exception e) {
                        FileUtils.logError(e);
                    }
                }
                try {
                    result = task.run();
                } finally {
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (Exception e) {
                            FileUtils.logError(e);
                        }
                    }
                }
            } catch (Exception e) {
                FileUtils.logError(e);
            } finally {
                FileUtils.closeQuietly(channel);
            }
        }
        return result;
    }

    private static boolean readRecordInfo(String path, RecordInfo info) {
        String text = FileUtils.readText(new File(path), 64, false);
        if (text == null) {
            return false;
        }
        try {
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
            if (matcher.find()) {
                long time = Long.parseLong(matcher.group(1));
                // only records from the last day are taken
                if (System.currentTimeMillis() - time < 86400000L) {
                    info.recordValue = Long.parseLong(matcher.group(2));
                    info.firstCount = Integer.parseInt(matcher.group(3));
                    info.secondCount = Integer.parseInt(matcher.group(4));
                    info.recordTime = time;
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        return true;
    }

    public static boolean generateLog(StringBuffer content, String category, long flags, ArrayList<String> lines,
            ArrayList<String> files, ArrayList<String> fileContents, String threadName) {
        if (stopped.get()) {
            CrashLog.info(new StringBuilder(StringDecoder.decode(""))
                    .append(category).toString());
            return false;
        }
        boolean useNative = forceNativeClient || CrashStateManager.isNativeClientEnabled();
        if (!useNative && !CrashRecoveryHelper.isAvailable()) {
            CrashLog.warn(StringDecoder.decode(""), CrashRecoveryHelper.getStatus());
            return false;
        }
        if (!isLogTypeEnabled(category)) {
            CrashLog.error(StringDecoder.decode(""),
                    new StringBuilder(StringDecoder.decode("")).append(category).toString());
            return false;
        }
        if (isGenerationSkipped()) {
            CrashLog.info(new StringBuilder(StringDecoder.decode(""))
                    .append(category).toString());
            return false;
        }
        if (content != null && category != null) {
            String logPath = CrashFiles.getLogDirPath() + buildLogFileName(category);
            int immediateFlag = (flags & 0x20L) != 0L ? 1 : 0;
            long connection;
            if (useNative) {
                if (CrashStateManager.nativeMode) {
                    connection = JNIBridge.nativeClientCreateConnection(logPath, StringDecoder.decode(""),
                            category, immediateFlag);
                } else {
                    connection = 0L;
                }
                if (connection == 0L) {
                    CrashLog.error(StringDecoder.decode(""),
                            new StringBuilder(StringDecoder.decode("")).append(category).toString());
                    return false;
                }
            } else {
                if (checkLogLimit(getProcessName(), category, immediateFlag != 0)) {
                    return false;
                }
                CrashFiles.prepare();
                refreshState(false);
                connection = 0L;
            }
            boolean written;
            synchronized (logWriteLock) {
                written = writeLogFile(logPath, connection, content, category, flags, lines, files, fileContents,
                        threadName);
            }
            if (written && !useNative) {
                updateLogLimit(getProcessName(), category, immediateFlag != 0);
            }
            if (connection != 0L) {
                JNIBridge.nativeClientCloseConnection(connection);
            }
            if (!written) {
                return false;
            }
            if (!useNative) {
                finishLogFile(logPath);
            }
            onLogGenerated(!useNative ? resolveLogPath(getFinalLogPath(logPath)) : logPath, category);
            if (immediateFlag != 0 && !useNative) {
                try {
                    scheduleUpload(true, false);
                } catch (Throwable e) {
                    FileUtils.logError(e);
                }
            }
            return true;
        }
        return false;
    }

    public static boolean checkLogLimit(String processName, String category, boolean immediate) {
        if (isLimitReached(category)) {
            StatsStore.record(processName, category, true, immediate);
            CrashLog.info(String.format(Locale.US,
                    StringDecoder.decode(""), category));
            return true;
        }
        return false;
    }

    private static void dumpThreads(LogOutputStream out, String threadName, long connection) {
        boolean nativeMode = CrashStateManager.nativeMode;
        String dumpPath = null;
        String text;
        if (nativeMode) {
            try {
                out.flush();
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
            text = JNIBridge.nativeDumpThreads(threadName, connection);
            if (!forceNativeClient && text != null && text.length() < 512 && text.startsWith(StringDecoder.decode(""))
                    && text.indexOf('\n') < 0) {
                // the native side returned the path of a file holding the dump
                dumpPath = text;
                text = null;
                if (!new File(dumpPath).exists()) {
                    text = new StringBuilder(StringDecoder.decode("")).append(dumpPath).toString();
                }
            } else {
                dumpPath = text;
            }
        } else {
            text = StringDecoder.decode("");
        }
        if (text != null) {
            try {
                out.write(text.getBytes(StringDecoder.decode("")));
                out.write("\n".getBytes(StringDecoder.decode("")));
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
            writeSeparator((OutputStream) out);
        } else if (dumpPath != null && !forceNativeClient) {
            appendFile(out, dumpPath, 1048576);
            File file = new File(dumpPath);
            if (file.exists()) {
                file.delete();
            }
        }
        try {
            out.flush();
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    private static boolean writeLogFile(String logPath, long connection, StringBuffer content, String category,
            long flags, ArrayList<String> lines, ArrayList<String> files, ArrayList<String> fileContents,
            String threadName) {
        FileOutputStream stream = null;
        LogOutputStream out = null;
        try {
            // without a native connection the log is written to the file directly
            if (connection == 0L) {
                stream = new FileOutputStream(logPath);
            }
            out = new LogOutputStream(connection, stream);
            synchronized (recentLogs) {
                currentLogPath = logPath;
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(126, currentLogPath);
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        if (out == null) {
            return false;
        }
        try {
            if ((flags & 1L) != 0L) {
                writeHeader(out, logPath, category);
            }
            try {
                out.write(content.toString().getBytes());
                out.write("\n".getBytes(StringDecoder.decode("")));
                out.flush();
            } catch (Throwable e) {
                handleWriteError(e, out);
            }
            writeSeparator((OutputStream) out);
            if ((flags & 4L) != 0L) {
                writeStatus((OutputStream) out);
                try {
                    out.flush();
                } catch (Throwable e) {
                    FileUtils.logError(e);
                }
            }
            if (lines != null && lines.size() > 0) {
                LogSections.appendLines(out, StringDecoder.decode(""), lines);
            }
            if (files != null && files.size() > 0) {
                LogSections.appendFiles(out, StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        files);
            }
            if (fileContents != null && fileContents.size() > 0) {
                LogSections.appendFileContents(out, StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        fileContents);
            }
            if (threadName != null) {
                try {
                    out.flush();
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                try {
                    out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                outputIdle = false;
                dumpingThreadName = threadName;
                try {
                    dumpThreads(out, threadName, connection);
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                dumpingThreadName = null;
                outputIdle = true;
            }
            if ((flags & 8L) != 0L && connection == 0L) {
                try {
                    out.flush();
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                try {
                    out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                dumpingAllThreads = true;
                try {
                    dumpThreads(out, StringDecoder.decode(""), 0L);
                } catch (Throwable e) {
                    handleWriteError(e, out);
                }
                dumpingAllThreads = false;
            }
            if ((flags & 0x10L) != 0L) {
                writeExtraInfo(out);
            }
            if ((flags & 2L) != 0L) {
                out.startSection();
                writeBufferedLogs(out);
            }
            if (connection != 0L) {
                finishNativeLog(out);
            }
        } catch (Throwable e) {
            handleWriteError(e, out);
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(stream);
        }
        try {
            synchronized (recentLogs) {
                logCount++;
                String path = currentLogPath;
                if (path != null) {
                    // keep only the three most recent logs
                    recentLogs.add(path);
                    if (recentLogs.size() > 3) {
                        recentLogs.remove(0);
                    }
                    if (CrashStateManager.nativeMode) {
                        JNIBridge.set(127, currentLogPath);
                    }
                    currentLogPath = null;
                }
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(25, logCount);
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        return true;
    }

    public static void setLastInfo(String info, boolean immediate) {
        if (immediate) {
            pendingInfo = info;
            return;
        }
        synchronized (lastInfoLock) {
            lastInfo = info;
            String line = info + "\n";
            XorFileUtil.writeTextFile(CrashStateManager.getLastInfoPath(), line);
        }
    }

    private static String formatDate(Date date) {
        return String.format(Locale.US, StringDecoder.decode(""),
                Integer.valueOf(date.getYear() + 1900), Integer.valueOf(date.getMonth() + 1),
                Integer.valueOf(date.getDate()), Integer.valueOf(date.getHours()), Integer.valueOf(date.getMinutes()),
                Integer.valueOf(date.getSeconds()));
    }

    public static void writeStateEntry(OutputStream stream, String name, String value, int number, boolean first,
            boolean second) {
        outputIdle = false;
        try {
            stream.write(String.format(Locale.US, StringDecoder.decode(""), name, value, Integer.valueOf(number),
                    Integer.valueOf(first ? 1 : 0), Integer.valueOf(second ? 1 : 0))
                    .getBytes(StringDecoder.decode("")));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        outputIdle = true;
        writeSeparator(stream);
    }

    public static void writeEntry(OutputStream stream, String name, String value) {
        outputIdle = false;
        try {
            stream.write(String.format(Locale.US, StringDecoder.decode(""), name, value)
                    .getBytes(StringDecoder.decode("")));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        outputIdle = true;
    }

    public static void registerEventReceiver(Context context) {
        try {
            if (!shouldRegisterReceiver()) {
                return;
            }
            context.registerReceiver(new EventReceiver((byte) 0),
                    new IntentFilter(StringDecoder.decode("")), null,
                    HandlerDispatcher.getHandler(3));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }
}
