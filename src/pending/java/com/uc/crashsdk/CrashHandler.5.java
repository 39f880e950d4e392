package com.uc.crashsdk;

import android.os.Build;
import android.os.StatFs;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.FileUtils;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static boolean enabled;
    private static boolean debugMode;
    private static boolean writing;
    private static final Object countLock;
    private static int counter;
    private static String cachedValue;
    private static String cpuAbi;
    private static String appVersion;
    private static long cachedFileSize;
    private static long checkResult;
    private static final Object cacheLock2;
    private static final ArrayList<String> pendingFiles;
    private static boolean sessionFlag;
    private static Runnable pendingTask;
    private static ConfigReceiver receiver;

    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            File file1 = (File) obj;
            File file2 = (File) obj2;
            if (file1.lastModified() > file2.lastModified()) {
                return 1;
            }
            return file1.lastModified() == file2.lastModified() ? 0 : -1;
        }
    }

    private static String writeCrashLog(Throwable throwable, String path, long limit, boolean forceFlush) {
        LimitedOutputStream out = null;
        try {
            if (!CrashStateManager.isMainProcess()) {
                CrashConfig.ensureLoaded();
                cleanOldFiles(true);
            }
            // Only a zero limit opens the target file here.
            FileOutputStream fileStream = limit == 0 ? new FileOutputStream(path) : null;
            out = new LimitedOutputStream(limit, fileStream);
            try {
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(126, path);
                }
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            writeReportHeader(out, path, getLogHeader());
            if (forceFlush) {
                try {
                    out.flush();
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
            }
            try {
                out.write(new StringBuilder(StringDecoder.decode("")).append(getPidInfo())
                        .append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
                out.write(new StringBuilder(StringDecoder.decode("")).append(Thread.currentThread().getName())
                        .append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                try {
                    Field declaredField = Throwable.class.getDeclaredField(StringDecoder.decode(""));
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(throwable);
                    if (obj != null) {
                        declaredField.set(throwable, ((String) obj).replaceAll("\n\t", StringDecoder.decode("")));
                    }
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
                String message = throwable.getMessage();
                if (!(message == null || message.equals(throwable.getLocalizedMessage()))) {
                    out.write(new StringBuilder(StringDecoder.decode("")).append(message).append("\n")
                            .toString().getBytes(StringDecoder.decode("")));
                }
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                throwable.printStackTrace(new PrintStream(out));
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            writeSectionEnd(out);
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                CrashInfoManager.writeThreadInfo(out, StringDecoder.decode(""), StringDecoder.decode(""));
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            if (forceFlush) {
                try {
                    out.flush();
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
            }
            try {
                String filePath = StringDecoder.decode("");
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                copyFileLimited(out, filePath, 10240);
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            try {
                String pidFilePath = String.format(Locale.US, StringDecoder.decode(""),
                        Integer.valueOf(android.os.Process.myPid()));
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                copyFileLimited(out, pidFilePath, 10240);
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            try {
                out.write((StringDecoder.decode("") + getMemoryInfo()).getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            writeSectionEnd(out);
            writeSummary(out);
            try {
                CrashInfoManager.writeDumpFiles(out, StringDecoder.decode(""), null);
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            if (debugMode) {
                enabled = false;
                try {
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
                enabled = true;
            }
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            dumpThreads(out);
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            try {
                if (debugMode) {
                    enabled = false;
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                    enabled = true;
                } else {
                    StringBuilder report = buildDebugReport();
                    if (report != null) {
                        out.write(report.toString().getBytes(StringDecoder.decode("")));
                    }
                }
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            writeSectionEnd(out);
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            if (debugMode) {
                enabled = false;
                try {
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
                enabled = true;
            } else {
                try {
                    HashSet hashSet = new HashSet();
                    String dataPath = getCanonicalPathOrPath(new File(FileUtils.getDataDir()));
                    if (!(FileUtils.isEmpty(dataPath) || hashSet.contains(dataPath)
                            || dataPath.equals(StringDecoder.decode("")))) {
                        hashSet.add(dataPath);
                        StatFs statFs;
                        try {
                            statFs = new StatFs(dataPath);
                        } catch (Throwable ignored) {
                            // The storage section is skipped when the path cannot be queried.
                            statFs = null;
                        }
                        if (statFs != null) {
                            long blockCount = getStatFsValue(statFs, StringDecoder.decode(""), StringDecoder.decode(""));
                            long blockSize = getStatFsValue(statFs, StringDecoder.decode(""), StringDecoder.decode(""));
                            if ((blockCount / 1024) * blockSize >= 10240) {
                                String firstKey = StringDecoder.decode("");
                                String secondKey = StringDecoder.decode("");
                                long secondCount = getStatFsValue(statFs, firstKey, secondKey);
                                long thirdCount = getStatFsValue(statFs, StringDecoder.decode(""), StringDecoder.decode(""));
                                try {
                                    out.write(String.format(Locale.US, StringDecoder.decode(""), dataPath)
                                            .getBytes(StringDecoder.decode("")));
                                    double sizeValue = (double) blockSize;
                                    out.write(String.format(Locale.US, StringDecoder.decode(""),
                                            Long.valueOf((long) (blockCount * 1.0d * sizeValue / 1024.0d)))
                                            .getBytes(StringDecoder.decode("")));
                                    out.write(String.format(Locale.US, StringDecoder.decode(""),
                                            Long.valueOf((long) (secondCount * 1.0d * sizeValue / 1024.0d)))
                                            .getBytes(StringDecoder.decode("")));
                                    out.write(String.format(Locale.US, StringDecoder.decode(""),
                                            Long.valueOf((long) (thirdCount * 1.0d * sizeValue / 1024.0d)))
                                            .getBytes(StringDecoder.decode("")));
                                    out.write(String.format(Locale.US, StringDecoder.decode(""), Long.valueOf(blockSize))
                                            .getBytes(StringDecoder.decode("")));
                                } catch (Throwable th) {
                                    dumpThrowable(th, out);
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
            }
            writeSectionEnd(out);
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            if (debugMode) {
                try {
                    enabled = false;
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                    enabled = true;
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
            } else {
                try {
                    out.write(String.format(Locale.US, StringDecoder.decode(""),
                            Boolean.valueOf(FileUtils.isRootedDevice())).getBytes(StringDecoder.decode("")));
                    String tags = Build.TAGS;
                    if (tags == null) {
                        tags = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(""));
                    sb.append(tags);
                    if (FileUtils.hasTestKeys()) {
                        sb.append(StringDecoder.decode(""));
                    }
                    sb.append("\n");
                    out.write(sb.toString().getBytes(StringDecoder.decode("")));
                    String binPath = FileUtils.getBinPath();
                    if (FileUtils.notEmpty(binPath)) {
                        out.write(String.format(Locale.US, StringDecoder.decode(""), binPath)
                                .getBytes(StringDecoder.decode("")));
                        sb = new StringBuilder();
                        sb.append(StringDecoder.decode(""));
                        sb.append(FileUtils.isRooted() ? StringDecoder.decode("") : StringDecoder.decode(""));
                        sb.append(FileUtils.getProcessInfo());
                        sb.append(StringDecoder.decode(""));
                        out.write(sb.toString().getBytes(StringDecoder.decode("")));
                    }
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
            }
            writeSectionEnd(out);
            writeFileSamples(out);
            writeLogFiles(out);
            try {
                CrashInfoManager.writeCachedInfo(out, StringDecoder.decode(""), StringDecoder.decode(""), null);
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            if (debugMode) {
                enabled = false;
                try {
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
                enabled = true;
            }
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                CrashInfoManager.writeCallbackInfo(out, StringDecoder.decode(""), StringDecoder.decode(""), null);
            } catch (Throwable th) {
                dumpThrowable(th, out);
            }
            if (debugMode) {
                enabled = false;
                try {
                    out.write(formatTag(StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, out);
                }
                enabled = true;
            }
            out.writeSummary();
            finishLog(out);
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
        } catch (Throwable th) {
            dumpThrowable(th, out);
        } finally {
            if (limit != 0) {
                writeHeaderLine(out);
            }
            FileUtils.closeQuietly(out);
        }
        if (!debugMode) {
            archiveFile(path);
        }
        try {
            saveReport(!debugMode ? decryptLogFile(sanitizeFile(path)) : path, StringDecoder.decode(""));
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        return path;
    }

    public static int copyFileLimited(OutputStream outputStream, String path, int limit) {
        DataInputStream inputStream = null;
        int copied = 0;
        try {
            File file = new File(path);
            int total;
            if (file.exists()) {
                byte[] buffer = allocateBuffer();
                if (buffer == null) {
                    outputStream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                    FileUtils.closeQuietly((Closeable) null);
                    return 0;
                }
                inputStream = new DataInputStream(new FileInputStream(file));
                total = 0;
                copied = 0;
                boolean stopped = false;
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    total += read;
                    int toWrite = limit - copied;
                    // A chunk that exceeds the limit by at most 32 bytes is copied whole.
                    if (read <= toWrite + 32) {
                        toWrite = read;
                    }
                    if (toWrite > 0 && !stopped) {
                        outputStream.write(buffer, 0, toWrite);
                        copied += toWrite;
                    }
                    if (!stopped && (toWrite < read || copied >= limit)) {
                        stopped = true;
                    }
                }
            } else {
                outputStream.write(new StringBuilder(StringDecoder.decode("")).append(path)
                        .append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
                inputStream = null;
                total = 0;
                copied = 0;
            }
            if (copied > 0) {
                outputStream.write("\n".getBytes(StringDecoder.decode("")));
            }
            if (copied < total) {
                outputStream.write(String.format(Locale.US, StringDecoder.decode(""),
                        Integer.valueOf(total - copied)).getBytes(StringDecoder.decode("")));
            }
        } catch (Throwable th) {
            try {
                dumpThrowable(th, outputStream);
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
            writeSectionEnd(outputStream);
            return copied;
        }
        FileUtils.closeQuietly(inputStream);
        writeSectionEnd(outputStream);
        return copied;
    }

    public static void reportPendingCrash(boolean processLabel) {
        try {
            boolean ready = CrashConfig.isReady() && CrashStateManager.isTargetProcessCheck() && !writing;
            if (!ready && !CrashConfig.isBlocked()) {
                return;
            }
            if (processLabel) {
                String fileLabel = getFileLabel();
                if (!FileUtils.isEmpty(fileLabel)) {
                    allowNetworkOnThread();
                    processCrashDirectory(fileLabel, false, false);
                }
                return;
            }
            waitForCrashDump(true, false);
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
    }
}
