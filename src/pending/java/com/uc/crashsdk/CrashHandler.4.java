package com.uc.crashsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import app.crypto2.StringDecoder;

import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.XorFileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final Object countLock;
    private static final ArrayList<String> pendingFiles;
    private static String currentProcessName = null;
    private static int counter = 0;
    private static long lastCheckTime = 0;
    private static String buildId = null;
    private static final Object fileLock;
    private static String cachedValue = null;
    private static String appVersion = null;
    private static boolean finished = false;
    private static int retryCount = 0;
    private static boolean enabled = false;
    private static boolean writing = false;
    private static boolean invertFlag = false;
    private static boolean debugFlag2 = false;
    private static boolean debugMode = false;
    private static final TaskRunnable checkTask;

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
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            }
            return 0;
        }

        public FileTimeComparator(byte marker) {
            this();
        }
    }

    private static boolean hasProcessErrorState(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(StringDecoder.decode(""));
        if (am == null) {
            return false;
        }
        List<ActivityManager.ProcessErrorStateInfo> erros = am.getProcessesInErrorState();
        if (erros == null) {
            return false;
        }
        boolean hasErrorState = false;
        int myPid = android.os.Process.myPid();
        Iterator it = erros.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ActivityManager.ProcessErrorStateInfo error = (ActivityManager.ProcessErrorStateInfo) it.next();
            if (error.pid == myPid) {
                debugFlag2 = true;
                hasErrorState = true;
                if (checkEnabled()) {
                    StringBuilder logMsg = new StringBuilder(StringDecoder.decode(""));
                    logMsg.append(error.processName);
                    CrashLog.logErrorNative(StringDecoder.decode(""), logMsg.toString());
                }
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(130, error.longMsg);
                }
                break;
            }
        }
        if (!hasErrorState && CrashStateManager.nativeMode) {
            sendCmdIfIdle();
        }
        return true;
    }

    public static void cleanOldFiles(boolean isJava) {
        try {
            if (!CrashStateManager.ensureTempDir()) {
                return;
            }
            File tmpDir = new File(CrashConfig.getLogDirectory());
            File[] files = tmpDir.listFiles();
            if (files == null) {
                return;
            }
            int maxJava = CrashConfig.getMaxJavaLogCount();
            int maxNative = CrashConfig.getMaxNativeLogCount();
            if (files.length < Math.min(maxJava, maxNative)) {
                return;
            }
            int javaCount = 0;
            int nativeCount = 0;
            for (File f : files) {
                if (isKnownReportFile(f)) {
                    javaCount++;
                } else {
                    nativeCount++;
                }
            }
            int javaToDelete = (!isJava || javaCount < maxJava) ? 0 : (javaCount - maxJava) + 1;
            int nativeToDelete = (isJava || nativeCount < maxNative) ? 0 : (nativeCount - maxNative) + 1;
            if (javaToDelete == 0 && nativeToDelete == 0) {
                return;
            }
            // Oldest files first, so the oldest ones are deleted
            Arrays.sort(files, new FileTimeComparator((byte) 0));
            int jLeft = javaToDelete;
            int nLeft = nativeToDelete;
            int length = files.length;
            for (int i = 0; i < length; i++) {
                File f2 = files[i];
                boolean itemIsJava = isKnownReportFile(f2);
                if (itemIsJava && jLeft > 0) {
                    StringBuilder logMsg = new StringBuilder(StringDecoder.decode(""));
                    logMsg.append(f2.getPath());
                    CrashLog.logInfo(StringDecoder.decode(""), logMsg.toString());
                    f2.delete();
                    jLeft--;
                } else if (!itemIsJava && nLeft > 0) {
                    StringBuilder logMsg2 = new StringBuilder(StringDecoder.decode(""));
                    logMsg2.append(f2.getPath());
                    CrashLog.logInfo(StringDecoder.decode(""), logMsg2.toString());
                    f2.delete();
                    nLeft--;
                }
                if (jLeft == 0 && nLeft == 0) {
                    break;
                }
            }
            int totalDeleted = javaToDelete + nativeToDelete;
            CrashStatsStore.recordEvent(16, totalDeleted);
            if (javaToDelete > 0) {
                CrashStatsStore.recordEvent(22, javaToDelete);
            }
            if (nativeToDelete > 0) {
                CrashStatsStore.recordEvent(23, nativeToDelete);
            }
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
    }

    public static void markStartTime() {
        lastCheckTime = System.currentTimeMillis();
    }

    private static void dumpLibraryMaps(OutputStream fos) {
        if (!CrashStateManager.nativeMode) {
            return;
        }
        try {
            fos.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
        } catch (Throwable th) {
            dumpThrowable(th, fos);
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                ArrayList<String> seenPaths = new ArrayList<>();
                fileReader = new FileReader(new File(StringDecoder.decode("")));
                bufferedReader = new BufferedReader(fileReader, 512);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.endsWith(StringDecoder.decode(""))) {
                        int idx = line.indexOf(47);
                        if (idx == -1) {
                            continue;
                        } else {
                            String filePath = line.substring(idx);
                            boolean isRelevant = false;
                            if (!filePath.contains(StringDecoder.decode("")) && !filePath.contains(CrashInfoManager.appPackageName)) {
                                isRelevant = false;
                            } else {
                                isRelevant = true;
                            }
                            if (isRelevant && !seenPaths.contains(filePath)) {
                                seenPaths.add(filePath);
                                if (debugMode) {
                                    try {
                                        String sdkVer = StringDecoder.decode("");
                                        StringBuilder entry = new StringBuilder();
                                        entry.append(String.format(StringDecoder.decode(""), sdkVer, filePath)).append("\n");
                                        fos.write(entry.toString().getBytes(StringDecoder.decode("")));
                                    } catch (Throwable th2) {
                                        dumpThrowable(th2, fos);
                                    }
                                } else {
                                    String fileInfo = JNIBridge.nativeGet(3, 0L, filePath);
                                    String entry2 = String.format(Locale.US, StringDecoder.decode(""), filePath, fileInfo);
                                    fos.write(entry2.getBytes(StringDecoder.decode("")));
                                }
                            }
                        }
                    }
                }
                FileUtils.closeQuietly(fileReader);
                FileUtils.closeQuietly(bufferedReader);
                writeSectionEnd(fos);
            } catch (Throwable th3) {
                dumpThrowable(th3, fos);
                FileUtils.closeQuietly(fileReader);
                FileUtils.closeQuietly(bufferedReader);
                writeSectionEnd(fos);
            }
        } catch (Throwable th4) {
            FileUtils.closeQuietly(fileReader);
            FileUtils.closeQuietly(bufferedReader);
            throw th4;
        }
    }

    // Halves the buffer size on failure, giving up below 512
    private static BufferedReader createBufferedReader(InputStreamReader isr) {
        int size = 8192;
        BufferedReader reader = null;
        while (reader == null && size > 0) {
            try {
                reader = new BufferedReader(isr, size);
            } catch (Throwable th) {
                size /= 2;
                if (size < 512) {
                    break;
                }
            }
        }
        return reader;
    }

    public static boolean checkLibrary(String libName) {
        if (debugMode) {
            return true;
        }
        try {
            return shouldSample(libName);
        } catch (Throwable th) {
            FileUtils.logError(th);
            return true;
        }
    }

    private static void writeSectionEnd(OutputStream fos) {
        try {
            fos.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
        } catch (Throwable th) {
            dumpThrowable(th, fos);
        }
    }

    public static StringBuilder formatStackTrace(String header) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return buildStackTrace(stack, header);
    }

    // Tries the long-returning getter first, then falls back to the int-returning one
    private static long getStatFsValue(StatFs stat, String longMethod, String intMethod) {
        try {
            Method method = StatFs.class.getDeclaredMethod(longMethod);
            method.setAccessible(true);
            Object result = method.invoke(stat);
            if (result != null && (result instanceof Long)) {
                return ((Long) result).longValue();
            }
        } catch (Throwable th) {
        }
        try {
            Method method2 = StatFs.class.getDeclaredMethod(intMethod);
            method2.setAccessible(true);
            Object result2 = method2.invoke(stat);
            if (result2 != null && (result2 instanceof Integer)) {
                return ((Integer) result2).intValue();
            }
            return 0L;
        } catch (Throwable th2) {
            FileUtils.logError(th2);
            return 0L;
        }
    }

    private static void dumpProcessOutput(OutputStream fos) {
        BufferedReader reader = null;
        try {
            fos.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            if (CrashConfig.getMaxOutputLines() <= 0) {
                try {
                    fos.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, fos);
                }
                writeSectionEnd(fos);
                FileUtils.closeQuietly((Closeable) null);
                return;
            }
            int maxLines = CrashConfig.getMaxOutputLines();
            Process process = Runtime.getRuntime().exec(new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    String.valueOf(maxLines)});
            reader = createBufferedReader(new InputStreamReader(process.getInputStream()));
            if (reader == null) {
                try {
                    fos.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable th) {
                    dumpThrowable(th, fos);
                }
                writeSectionEnd(fos);
                FileUtils.closeQuietly(reader);
                return;
            }
            writing = false;
            int totalLines = 0;
            int writtenLines = 0;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                totalLines++;
                if (writtenLines < maxLines && !line.contains(StringDecoder.decode(""))
                        && !line.contains(StringDecoder.decode(""))) {
                    fos.write(line.getBytes(StringDecoder.decode("")));
                    fos.write("\n".getBytes(StringDecoder.decode("")));
                    writtenLines++;
                }
            }
            try {
                fos.write(String.format(Locale.US, StringDecoder.decode(""),
                        Integer.valueOf(totalLines), Integer.valueOf(writtenLines)).getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                dumpThrowable(th, fos);
            }
            writing = true;
        } catch (Throwable th) {
            try {
                writing = true;
                dumpThrowable(th, fos);
            } catch (Throwable th2) {
                FileUtils.closeQuietly(reader);
                throw th2;
            }
        }
        FileUtils.closeQuietly(reader);
        writeSectionEnd(fos);
    }

    private static void writeInfo(LogStream ls) {
        try {
            String timestamp = getTimestamp();
            ls.writeString(String.format(Locale.US, StringDecoder.decode(""), timestamp));
        } catch (Throwable th) {
            dumpThrowable(th, ls);
        }
    }

    public static boolean loadNativeLibrary(String name) {
        try {
            if (!FileUtils.notEmpty(name) || !name.startsWith(StringDecoder.decode("")) || !name.endsWith(StringDecoder.decode(""))) {
                return false;
            }
            System.loadLibrary(name.substring(3, name.length() - 3));
            return true;
        } catch (Throwable th) {
            FileUtils.logError(th);
            return false;
        }
    }

    // Re-posts the check task with a 3 second delay
    public static void scheduleCheck(boolean state) {
        boolean conditionOk = !(invertFlag ? state && CrashConfig.isPeriodicCheckEnabled() : !state || !CrashConfig.isPeriodicCheckEnabled());
        if (conditionOk) {
            TaskRunnable task = checkTask;
            if (HandlerDispatcher.isPending(task)) {
                HandlerDispatcher.remove(task);
            }
            HandlerDispatcher.postDelayed(0, task, 3000);
        }
    }

    // Writes at most maxLen characters unless the text is only slightly longer; returns the count written
    public static int writeLimitedString(OutputStream outputStream, String path, int maxLen) {
        int written = 0;
        if (path == null) {
            writeSectionEnd(outputStream);
            return 0;
        }
        try {
            String content = XorFileUtil.readTextFile(path);
            if (content == null) {
                StringBuilder fallback = new StringBuilder(StringDecoder.decode(""));
                fallback.append(path).append(StringDecoder.decode(""));
                content = fallback.toString();
            }
            int totalLen = content.length();
            if (totalLen > maxLen + 32) {
                written = maxLen;
            } else {
                written = totalLen;
            }
            if (written > 0) {
                outputStream.write(content.getBytes(StringDecoder.decode("")), 0, written);
                StringBuilder nlStr = new StringBuilder("\n");
                outputStream.write(nlStr.toString().getBytes(StringDecoder.decode("")));
            }
            if (written < content.length()) {
                StringBuilder suffix = new StringBuilder(String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(content.length() - written)));
                outputStream.write(suffix.toString().getBytes(StringDecoder.decode("")));
            }
        } catch (Throwable th) {
            dumpThrowable(th, outputStream);
        }
        writeSectionEnd(outputStream);
        return written;
    }

    public static String readProcFile(int pid) {
        try {
            String content = FileUtils.readPrefix(new File(String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(pid))), 128, false);
            if (FileUtils.notEmpty(content)) {
                return trimNullTerminated(content);
            }
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        return StringDecoder.decode("");
    }

    public static String pickLabel(boolean isNative) {
        if (isNative) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    public static String readLogcat(String pid, String tag) {
        try {
            String[] cmd = Build.VERSION.SDK_INT < 26 ? new String[]{StringDecoder.decode("")} : new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            boolean hasPid = FileUtils.notEmpty(pid);
            boolean hasTag = FileUtils.notEmpty(tag);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                boolean matches = false;
                if ((hasPid && line.contains(pid)) || ((hasTag && line.contains(tag)) || (line.indexOf(47) < 0 && line.indexOf(46) > 0))) {
                    matches = true;
                }
                if (matches) {
                    baos.write(line.getBytes(StringDecoder.decode("")));
                    baos.write("\n".getBytes(StringDecoder.decode("")));
                }
            }
            return baos.toString(StringDecoder.decode(""));
        } catch (Throwable th) {
            FileUtils.logError(th);
            return StringDecoder.decode("");
        }
    }

    public static int getResourceCount(boolean outputEnabled) {
        int deleted = 0;
        if (outputEnabled) {
            if (CrashStatsStore.deleteFile(CrashStateManager.getLockFilePath())) {
                deleted = 1 + 0;
            }
        } else {
            deleted = 0 + CrashStatsStore.deleteAllPending();
        }
        int count = CrashStatsStore.discardPending(outputEnabled);
        return count > deleted ? count : deleted;
    }

    private static void writeHeaderLine(LogStream ls) {
        writing = false;
        try {
            String label = formatTag(StringDecoder.decode(""));
            StringBuilder line = new StringBuilder(label + "\n");
            ls.write(line.toString().getBytes(StringDecoder.decode("")));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        writing = true;
    }

    private static String getCanonicalPathOrPath(File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (Throwable th) {
        }
        return FileUtils.isEmpty(path) ? file.getPath() : path;
    }
}
