package com.uc.crashsdk;

import android.content.Context;
import android.content.IntentFilter;

import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.CryptoUploader;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.XorFileUtil;
import app.crypto2.StringDecoder;
import app.text.StringAppender;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashHandler implements java.lang.Thread.UncaughtExceptionHandler
{
    private static String currentProcessName;
    private static boolean enabled;
    private static long cachedFileSize;
    private static long checkResult;
    private static boolean writing;
    private static String cachedLabel;
    private static String lastMessage;
    private static String cachedValue;
    private static final Object uploadLock = new Object();
    private static final Object stateLock = new Object();
    private static int exitCode;
    private static final Object appendLock = new Object();
    private static Map<String, Integer> nameCounts;
    private static String extraInfo;
    private static int counter;
    private static boolean debugFlag2;
    private static TaskRunnable pendingTask;
    private static ConfigReceiver receiver;
    private static boolean receiverRegistered;
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private static boolean isInitialized;
    private static boolean finished;

    public static final class CrashStats
    {
        public long endTime;
        public int count;
        public boolean enabled;
        public int errorCount;
        public boolean countLimitReached;
        public long startTime;
        public boolean otherLimitReached;

        private CrashStats()
        {
            this.endTime = 0L;
            this.count = 0;
            this.errorCount = 0;
            this.enabled = false;
            this.countLimitReached = false;
            this.otherLimitReached = false;
            this.startTime = 0L;
        }
    }

    public static final class FileTimeComparator implements Comparator
    {
        private FileTimeComparator() {}

        @Override
        public final int compare(Object first, Object second) {
            File firstFile = (File) first;
            File secondFile = (File) second;
            return firstFile.lastModified() > secondFile.lastModified() ? 1 : (firstFile.lastModified() < secondFile.lastModified() ? -1 : 0);
        }
    }

    private static boolean isKnownReportFile(File file) {
        String name = file.getName();
        int underscoreIndex = name.lastIndexOf('_');
        if (underscoreIndex <= 0) {
            return false;
        } else {
            int dotIndex = name.indexOf(46, underscoreIndex);
            if (dotIndex <= 0) {
                return false;
            } else {
                String type = name.substring(underscoreIndex + 1, dotIndex);
                return StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type);
            }
        }
    }

    private static String processPath(String path, boolean sanitize, boolean decrypt) {
        String result = path;
        if (sanitize) {
            try {
                result = sanitizeFile(path);
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
        }

        if (decrypt) {
            try {
                result = decryptLogFile(result);
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
        }

        return result;
    }

    public static void appendLog(String key, String value, boolean flag) {
        StatsStore.scheduleWrite(key, value, false, flag);
    }

    public static void appendLine(String line) {
        synchronized (appendLock) {
            XorFileUtil.writeTextFile(CrashStateManager.getTombDirPath(), line + "\n");
        }
    }

    private static void saveReport(String path, String type) {
        try {
            CrashCallbackHub.notifyLogGenerated(path, getPidInfo(), type);
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    public static void registerCrashReceiver(Context context) {
        if (!CrashConfig.isReceiverEnabled()) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            filter.addAction(StringDecoder.decode(""));
            context.registerReceiver(receiver, filter, null, HandlerDispatcher.getHandler(1));
            receiverRegistered = true;
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    public static void scheduleDelayedCheck(int delaySeconds) {
        HandlerDispatcher.postDelayed(0, new TaskRunnable(410), delaySeconds * 1000);
    }

    public static String decryptLogFile(String path) {
        if (!CrashConfig.isLogCryptEnabled()) {
            return path;
        } else {
            int slashIndex = path.lastIndexOf(47);
            if (slashIndex <= 0) {
                return path;
            }
            int firstUnderscore = path.indexOf(95, slashIndex);
            if (firstUnderscore <= slashIndex) {
                return path;
            } else {
                int secondStart = firstUnderscore + 1;
                int secondUnderscore = path.indexOf(95, secondStart);
                if (secondUnderscore <= firstUnderscore) {
                    return path;
                } else {
                    // The key is derived from two segments of the file name
                    String keyHash = FileUtils.md5Hex((new StringBuilder(StringDecoder.decode(""))).append(path.substring(slashIndex + 1, firstUnderscore)).append(path.substring(secondStart, secondUnderscore)).toString());
                    if (keyHash == null) {
                        return path;
                    } else {
                        File sourceFile = new File(path);
                        byte[] content = FileUtils.readBytes(sourceFile);
                        if (content != null && content.length > 0) {
                            byte[] converted = null;
                            try {
                                converted = CryptoUploader.encryptRaw(content, keyHash.substring(0, 16).getBytes());
                            } catch (Throwable e) {
                                FileUtils.logError(e);
                            }

                            if (converted == null) {
                                return path;
                            } else {
                                String targetPath = StringAppender.appendToString("", StringAppender.newBuilder(path));
                                File tempFile = new File(StringAppender.appendToString("", StringAppender.newBuilder(targetPath)));
                                if (!FileUtils.writeBytes(tempFile, converted)) {
                                    return path;
                                } else if (!tempFile.renameTo(new File(targetPath))) {
                                    tempFile.delete();
                                    return path;
                                } else {
                                    sourceFile.delete();
                                    return targetPath;
                                }
                            }
                        } else {
                            return path;
                        }
                    }
                }
            }
        }
    }

    public static int checkPendingLogs(boolean fromLockFile, boolean flush) {
        if (flush && !finished) {
            CrashStatsStore.reportStartup(false);
        }

        int result = 0;
        if (fromLockFile) {
            if (CrashStatsStore.loadPendingFile(CrashStateManager.getLockFilePath(), false)) {
                result = 1;
            }

            StatsStore.requestRecordUpdate();
        } else {
            result = CrashStatsStore.loadAllPending();
            StatsStore.requestRecordUpdate();
        }

        return flush ? CrashStatsStore.flushPending(fromLockFile) : result;
    }

    public static void dumpThrowable(Throwable throwable, OutputStream stream) {
        if (stream != null) {
            try {
                stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                PrintStream printStream = new PrintStream(stream);
                throwable.printStackTrace(printStream);
                stream.write("\n\n".getBytes(StringDecoder.decode("")));
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
        }

        FileUtils.logError(throwable);
    }

    private static void processCrashDirectory(String label, boolean skipRecent, boolean notifyWhenDone) {
        try {
            String message = StringDecoder.decode("");
            CrashLog.logInfo(StringDecoder.decode(""), message);
            synchronized (uploadLock) {
                try {
                    if (FileUtils.notEmpty(label)) {

                        String dirPath = CrashConfig.getCrashLogDir();
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            message = (new StringBuilder(StringDecoder.decode(""))).append(dirPath).toString();
                            CrashLog.logInfo(StringDecoder.decode(""), message);
                        } else {
                            File[] files = dir.listFiles();
                            int fileCount;
                            if (files != null) {
                                fileCount = files.length;
                            } else {
                                fileCount = 0;
                            }

                            if (files != null)
                            {
                                int eliminatedNonReportFiles = 0;
                                int emptyFileCount = 0;
                                int oversizedCount = 0;
                                int renamedCount = 0;
                                int failedUploads = 0;
                                int skippedRecentCount = 0;
                                int sanitizedCount = 0;
                                int decryptedCount = 0;
                                boolean totalSizeLimitHit = false;
                                boolean reportCountLimitHit = false;
                                boolean otherCountLimitHit = false;


                                for (int index = 0; index < fileCount; ++index)
                                {
                                    File logFile = files[index];
                                    if (!logFile.isFile())
                                    {
                                        FileUtils.deleteRecursive(logFile);
                                    }
                                    else
                                    {
                                        String fileName = logFile.getName();

                                        if (fileName.endsWith(StringDecoder.decode(""))) {
                                            long ageSeconds = (System.currentTimeMillis() - logFile.lastModified()) / 1000L;
                                            if (ageSeconds > 30L) {
                                                CrashLog.logWarn((new StringBuilder(StringDecoder.decode(""))).append(fileName).toString());
                                                ++eliminatedNonReportFiles;
                                                FileUtils.deleteRecursive(logFile);
                                            }
                                        }
                                        else {
                                            if (logFile.length() == 0L) {
                                                // Empty file: delete it.
                                                ++emptyFileCount;
                                                FileUtils.deleteRecursive(logFile);
                                            }
                                            else {
                                                // Skip files that are still too recent.
                                                if (skipRecent) {
                                                    long ageSeconds = (System.currentTimeMillis() - logFile.lastModified()) / 1000L;
                                                    boolean oldEnough;
                                                    if (ageSeconds >= 0L && (ageSeconds < 2L || ageSeconds < 5L && logFile.getName().endsWith(StringDecoder.decode("")))) {
                                                        oldEnough = false;
                                                    } else {
                                                        oldEnough = true;
                                                    }

                                                    CrashLog.logDebug(String.format(Locale.US, StringDecoder.decode(""), logFile.getName(), ageSeconds, Boolean.valueOf(oldEnough)));
                                                    if (!oldEnough) {
                                                        ++skippedRecentCount;
                                                        continue;
                                                    }
                                                }

                                                try {
                                                    File renamedFile = logFile;
                                                    if (CrashConfig.isRenameEnabled()) {
                                                        String originalName = logFile.getName();
                                                        Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                                                        Matcher matcher = pattern.matcher(originalName);
                                                        if (matcher.matches()) {
                                                            String firstGroup = matcher.group(1);
                                                            String secondGroup = matcher.group(2);
                                                            String thirdGroup = matcher.group(3);
                                                            Locale locale = Locale.US;
                                                            String nameFormat = StringDecoder.decode("");
                                                            Object[] formatArgs = new Object[]{buildInfo(secondGroup), getTimestamp(), getTempPath(), firstGroup, thirdGroup};
                                                            renamedFile = new File(CrashConfig.getCrashLogDir() + String.format(locale, nameFormat, formatArgs));
                                                            message = (new StringBuilder(StringDecoder.decode("")))
                                                                    .append(logFile.getPath())
                                                                    .append(StringDecoder.decode(""))
                                                                    .append(renamedFile.getPath()).toString();
                                                            CrashLog.logInfo(StringDecoder.decode(""), message);
                                                            logFile.renameTo(renamedFile);
                                                        }
                                                    }

                                                    if (renamedFile != logFile) {
                                                        ++renamedCount;
                                                    }
                                                    logFile = renamedFile;
                                                } catch (Throwable e) {
                                                    FileUtils.logError(e);
                                                }

                                                String path = logFile.getPath();
                                                boolean[] pathFlags = validatePathFlags(path);
                                                String processedPath = processPath(path, pathFlags[0], pathFlags[1]);
                                                // processPath returns the same instance when nothing was changed
                                                if (path != processedPath) {
                                                    if (pathFlags[0]) {
                                                        ++sanitizedCount;
                                                    }

                                                    if (pathFlags[1]) {
                                                        ++decryptedCount;
                                                    }

                                                    logFile = new File(processedPath);
                                                }

                                                File preparedFile = CrashCallbackHub.prepareForUpload(logFile);
                                                if (preparedFile == null) {
                                                    preparedFile = null;
                                                } else if (logFile != preparedFile && !logFile.getName().equals(preparedFile.getName()) && logFile.exists()) {
                                                    logFile.delete();
                                                }

                                                File uploadFile = preparedFile;
                                                if (preparedFile == null) {
                                                    CrashLog.logWarn((new StringBuilder(StringDecoder.decode("")))
                                                            .append(logFile.getAbsolutePath()).toString());
                                                } else {
                                                    int maxFileSize = CrashConfig.getMaxFileSize();
                                                    if (maxFileSize > 0 && uploadFile.length() >= (long) maxFileSize) {
                                                        ++oversizedCount;
                                                        FileUtils.deleteRecursive(uploadFile);
                                                    } else {
                                                        CrashStats stats = new CrashStats();
                                                        stats.endTime = 0L;
                                                        stats.startTime = System.currentTimeMillis();
                                                        String statsPath = getSdkDirPath();
                                                        if ((new File(statsPath)).exists()) {
                                                            Object[] readArgs = new Object[]{statsPath, stats};
                                                            tryLockedWrite(statsPath, new TaskRunnable(451, readArgs));
                                                        }

                                                        long maxTotalSize = CrashConfig.getMaxTotalSize();
                                                        int maxReportCount = CrashConfig.getMaxReportCount();
                                                        int maxOtherCount = CrashConfig.getMaxOtherCount();
                                                        if (maxTotalSize >= 0L && stats.endTime + uploadFile.length() > maxTotalSize) {
                                                            stats.enabled = true;
                                                            message = (new StringBuilder(StringDecoder.decode(""))).append(maxTotalSize).toString();
                                                            CrashLog.logWarn(message);
                                                        } else if (!CrashConfig.isCountLimitDisabled()) {
                                                            if (isKnownReportFile(uploadFile)) {
                                                                if (maxReportCount >= 0 && stats.count >= maxReportCount) {
                                                                    stats.countLimitReached = true;
                                                                    message = (new StringBuilder(StringDecoder.decode("")))
                                                                            .append(maxReportCount).toString();
                                                                    CrashLog.logWarn(message);
                                                                }
                                                            } else if (maxOtherCount >= 0 && stats.errorCount >= maxOtherCount) {
                                                                stats.otherLimitReached = true;
                                                                message = (new StringBuilder(StringDecoder.decode(""))).append(maxOtherCount).toString();
                                                                CrashLog.logWarn(message);
                                                            }
                                                        }

                                                        if (stats.enabled) {
                                                            totalSizeLimitHit = true;
                                                        } else if (stats.countLimitReached) {
                                                            reportCountLimitHit = true;
                                                        } else if (stats.otherLimitReached) {
                                                            otherCountLimitHit = true;
                                                        } else {
                                                            String uploadName = uploadFile.getName();
                                                            String nameTag = null;
                                                            if (uploadName.startsWith(getCrashDirPath())) {
                                                                String[] nameParts = uploadName.split(StringDecoder.decode(""), 10);
                                                                if (nameParts.length == 9) {
                                                                    nameTag = nameParts[1];
                                                                }
                                                            }

                                                            boolean matchesCurrent = false;
                                                            if (nameTag != null && nameTag.equals(CrashConfig.getCurrentTag())) {
                                                                matchesCurrent = true;
                                                            }

                                                            boolean uploaded = CryptoUploader.uploadWithRetry(uploadFile, uploadFile.getName(), label);
                                                            if (uploaded) {
                                                                message = (new StringBuilder(StringDecoder.decode(""))).append(uploadFile.getName()).toString();
                                                                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, null);
                                                                if (matchesCurrent) {
                                                                    CrashStatsStore.recordEvent(13);
                                                                }

                                                                stats.endTime += uploadFile.length();
                                                                if (isKnownReportFile(uploadFile)) {
                                                                    ++stats.count;
                                                                } else {
                                                                    ++stats.errorCount;
                                                                }

                                                                statsPath = getSdkDirPath();
                                                                Object[] writeArgs = new Object[]{statsPath, stats};
                                                                tryLockedWrite(statsPath, new TaskRunnable(452, writeArgs));
                                                                uploadFile.delete();
                                                                failedUploads = 0;
                                                            } else {
                                                                ++failedUploads;
                                                                if (matchesCurrent) {
                                                                    CrashStatsStore.recordEvent(14);
                                                                }
                                                            }

                                                            // Stop after three failed uploads in a row
                                                            if (failedUploads >= 3) {
                                                                message = StringDecoder.decode("");
                                                                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, null);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (eliminatedNonReportFiles > 0) {
                                    CrashStatsStore.recordEventCount(200, eliminatedNonReportFiles);
                                }

                                if (emptyFileCount > 0) {
                                    CrashStatsStore.recordEventCount(15, emptyFileCount);
                                }

                                if (oversizedCount > 0) {
                                    CrashStatsStore.recordEventCount(17, oversizedCount);
                                }

                                if (totalSizeLimitHit) {
                                    CrashStatsStore.recordEvent(19);
                                }

                                if (reportCountLimitHit) {
                                    CrashStatsStore.recordEvent(20);
                                }

                                if (otherCountLimitHit) {
                                    CrashStatsStore.recordEvent(21);
                                }

                                if (totalSizeLimitHit || reportCountLimitHit || otherCountLimitHit) {
                                    CrashStatsStore.recordEvent(18);
                                }

                                if (sanitizedCount > 0) {
                                    CrashStatsStore.recordEventCount(24, sanitizedCount);
                                }

                                if (decryptedCount > 0) {
                                    CrashStatsStore.recordEventCount(201, decryptedCount);
                                }

                                if (renamedCount > 0) {
                                    CrashStatsStore.recordEventCount(25, renamedCount);
                                }

                                if (skippedRecentCount > 0) {
                                    CrashStatsStore.recordEventCount(26, skippedRecentCount);
                                }
                            } else {
                                CrashLog.logWarn(new StringBuilder(StringDecoder.decode("")).append(dirPath).toString());
                            }
                        }
                    } else {
                        message = StringDecoder.decode("");
                        CrashLog.logInfo(StringDecoder.decode(""), message);
                    }
                } catch (Throwable e) {
                    FileUtils.logError(e);
                } finally {
                    if (notifyWhenDone) {
                        uploadLock.notify();
                    }
                }

            }
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    public static boolean waitForCrashDump(boolean waitForResult, boolean skipRecent) {
        if (!enabled) {
            if (CrashStateManager.nativeMode) {
                JNIBridge.set(1, true);
            }

            enabled = true;
        }

        try {
            String fileLabel = getFileLabel();
            if (FileUtils.isEmpty(fileLabel)) {
                String message = StringDecoder.decode("");
                CrashLog.logInfo(StringDecoder.decode(""), message);
                return false;
            }

            synchronized (uploadLock) {
                Object[] taskArgs = new Object[]{fileLabel, skipRecent, waitForResult};

                if (HandlerDispatcher.post(waitForResult ? 1 : 0, new TaskRunnable(406, taskArgs))) {
                    if (waitForResult) {
                        try {
                            uploadLock.wait();
                        } catch (InterruptedException e) {
                            FileUtils.logError(e);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
            return false;
        }

        return true;
    }
}
