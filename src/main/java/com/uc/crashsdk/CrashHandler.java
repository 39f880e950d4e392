package com.uc.crashsdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.os.StrictMode;
import app.text.StringAppender;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.CrashRecoveryHelper;
import com.uc.crashsdk.util.CryptoUploader;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.XorFileUtil;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static long lastCrashTime;

    /**
     * Holds the installation UUID once loadOrCreateUuid has run; getUuid returns it and
     * writeReportHeader prints it, so it stays null until that loader is called.
     */
    private static String lastMessage;

    /**
     * Set by the first handleCrash call and never cleared here; a second crashing thread that
     * finds it true waits for finished and kills the process, generateLog refuses new logs while
     * it is set, and isCrashing reports it.
     */
    private static final AtomicBoolean crashInProgress = new AtomicBoolean(false);

    /**
     * Written by setEnabled from ConfigReceiver's toggle actions and forced true by
     * waitForCrashDump; getLibraryStateTag and isRunning read it, and writeCrashLog turns it false
     * and back to true around its debug-mode placeholder writes.
     */
    private static boolean enabled = false;

    /**
     * Three-state cache for isFlagSet: 0 means the property has not been read, 1 means it read as
     * 1, and 2 means any other value, so the reflective lookup happens at most once per process.
     */
    private static long checkResult = 0L;

    /**
     * Cache for getFlagValue where -1 means not yet loaded; a property whose stored value is
     * itself -1 is therefore read again on every call.
     */
    private static long cachedFlagValue = -1L;

    /**
     * Returned by isEnabled; while it is true and isActive holds, LimitedOutputStream also copies
     * written text to the native error log. Report code sets it false before bulky or placeholder
     * sections and back to true afterwards, which suppresses that copy for them.
     */
    private static boolean writing = true;

    private static String currentProcessName = "";

    /**
     * ABI text built lazily by getCpuAbiInfo and reused once non-empty; readCpuInfo also assigns
     * it the hardware value it reads, so whichever runs first decides what later calls return.
     */
    private static String cpuAbi = null;

    /**
     * Second value collected by readCpuInfo; writeReportHeader calls readCpuInfo only while this
     * is still empty, so the file is scanned at most once after a successful read.
     */
    private static String buildId = null;

    private static String appVersion = null;

    private static final Object stateLock = new Object();

    /**
     * Monitor that guards cachedValue in getCachedValue and setLastInfo, so a reload from the
     * value file cannot interleave with a write to it.
     */
    private static final Object fileLock = new Object();

    /**
     * Monitor held for a whole processCrashDirectory run and the one waitForCrashDump waits on;
     * uploads therefore never run concurrently, and a notify from the upload wakes a waiting
     * caller.
     */
    private static final Object uploadLock = new Object();

    private static final Object recordLock = new Object();

    /**
     * Paths of the last finished logs, trimmed to three by writeLogFile. The list also serves as
     * the monitor that guards currentLog and counter, and writeSection prints its contents while
     * holding it.
     */
    private static final ArrayList<String> pendingFiles = new ArrayList<>();

    private static int pendingCount = 0;

    private static String lastLogPath = null;

    private static boolean logsChecked = false;

    private static String savedProcessName = null;

    private static String savedTimeTag = null;

    private static String savedCrashInfo = null;

    private static final Object infoLock = new Object();

    private static final Object countLock = new Object();

    private static Map<String, Integer> logTypeCounts = null;

    private static String lastLogType = null;

    /**
     * Extras delivered by ConfigReceiver's first action, each -1 when the extra is absent;
     * buildDebugReport prints them, and the next six fields, with their labels.
     */
    private static int exitCode = -1;

    private static int exitSignal = -1;

    private static int memState = -1;

    private static int crashType = -1;

    private static int nativeCount = -1;

    private static int batteryState = -1;

    private static int sessionCount = -1;

    /**
     * Text set by setVersion from a broadcast extra and printed as the last-but-one line of
     * buildDebugReport.
     */
    private static String currentTag = StringDecoder.decode("");

    private static boolean debugFlag = false;

    /**
     * Set by markReadyAndFlush and consumed by postPendingTask, so each mark yields at most one
     * posted flush of the debug report.
     */
    private static boolean exitClearFlag = false;

    /**
     * Counts broadcasts of ConfigReceiver's first action; on the second one the receiver calls
     * markReadyAndFlush and sets it back to zero.
     */
    private static int crashCount = 0;

    private static int reportCount = 0;

    /**
     * Set when hasProcessErrorState finds this process in the system's error list; from then on
     * sendCmdIfIdle no longer sends native command 18.
     */
    private static boolean debugFlag2 = false;

    /**
     * Single shared task with code 405; postPendingTask posts this same instance, so
     * HandlerDispatcher.isPending can tell whether a flush is already queued.
     */
    private static TaskRunnable flushTask = new TaskRunnable(405);

    /**
     * Shared receiver instance that case 412 of handleMessage registers and unregisters, with
     * receiverRegistered recording which happened last.
     */
    private static ConfigReceiver receiver = new ConfigReceiver((byte) 0);

    private static boolean receiverRegistered = false;

    /**
     * Task with code 412, re-posted by scheduleCheck(boolean) and handleContextAction to decide
     * whether the receiver should be registered.
     */
    private static final TaskRunnable checkTask = new TaskRunnable(412);

    /**
     * Handler that was installed before installHandler replaced it; handleCrash forwards the crash
     * to it when allowed, and restoreDefaultHandler puts it back.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler = null;

    /**
     * Last throwable handed to handleCrash, stored before any report is written so
     * getLastThrowable can return it even if writing fails later.
     */
    private static Throwable pendingThrowable = null;

    private static boolean handlingCrash = false;

    private static boolean crashHandled = false;

    private static Runnable exitRunnable = null;

    private static final Object exitLock = new Object();

    private static int exitStatus = 101;

    private static Runnable delayedTask = new TaskRunnable(407);

    /**
     * Monitor for case 408 of handleMessage, which sets isInitialized only once all its start-up
     * scheduling is done; scheduleCheck skips posting while isInitialized is true.
     */
    private static final Object lockInit = new Object();

    private static boolean isInitialized = false;

    /**
     * Descriptor either adopted from native command 14 by getNativeDescriptor or passed in through
     * setDumpFd; the first call that fills it keeps it for later calls.
     */
    private static ParcelFileDescriptor dumpFd = null;

    /**
     * Set when getNativeDescriptor adopts a native descriptor; setDumpFd refuses any
     * caller-supplied descriptor afterwards.
     */
    private static boolean disabled = false;

    /**
     * True when native command 13 accepted the descriptor given to setDumpFd. Many report sections
     * then write formatTag placeholders instead of device details, checkLibrary allows every
     * category, and archiving and compression of crash logs are skipped.
     */
    private static boolean debugMode = false;

    /**
     * Streams the constructor opens, their number taken from configuration; handleCrash closes
     * them before writing a report, which releases their file descriptors for the report itself.
     */
    private final List<FileInputStream> openStreams = new ArrayList<>();

   /**
    * Log name cached by getLogName and cleared by resetLogName, so every file built with
    * buildFileName shares one name until it is reset.
    */
   private static String logName;
    private static long cachedFileSize = 0L;
   private static String cachedInfo;
   private static final Object logLock = new Object();
    private static final Object cacheLock = new Object();
   private static final Object cacheLock3 = new Object();
    private static final Object cacheLock2 = new Object();
    /**
     * Number of logs writeLogFile has finished, guarded by pendingFiles; it is sent to native key
     * 25 and printed by writeSection.
     */
    private static int counter = 0;
    private static String fileName = null;
    /**
     * True only while writeLogFile runs its flag-8 thread dump; writeSection prints it so a report
     * can show it was produced in that state.
     */
    private static boolean inStackDump = false;
    /**
     * Name of the thread whose dump writeLogFile is producing, null otherwise; writeSection prints
     * it when set.
     */
    private static String javaMessage = null;
    /**
     * Value cached by getCachedValue and setLastInfo; getFileLabel treats it as the upload
     * address.
     */
    private static String cachedValue = null;
   /**
    * Fallback handed to readValueOrDefault when getCachedValue reloads; setLastInfo with immediate
    * true only changes this field.
    */
   private static String defaultCachedValue;
   /**
    * Sampling rates parsed once by shouldSample from the tomb file and kept for the life of the
    * process.
    */
   private static Map<String, Integer> counters;
    /**
     * Set under taskLock when task 402 starts running, after which cancelScheduled can no longer
     * remove it.
     */
    private static boolean cancelled = false;
    /**
     * The 402 task posted by scheduleTasks; null when none is queued, when it has finished, or
     * after cancelScheduled removed it.
     */
    private static Runnable pendingTask = null;
    private static final Object taskLock = new Object();
    /**
     * Result code that task 402 chooses from the native unexpected-exit bits; getMaxCount returns
     * it while the state code is 5.
     */
    private static int crashType2 = 0;
    private static Runnable checkTask2 = null;
    /**
     * Path writeLogFile is writing, guarded by pendingFiles; non-null only between the start of a
     * write and its bookkeeping at the end.
     */
    private static String currentLog = null;
    /**
     * Set true by case 401 and false by case 405 of handleMessage.
     */
    private static boolean isCrashing = false;
    /**
     * Set at the end of handleCrash; a second crashing thread polls it for up to four seconds,
     * checkPendingLogs reports start-up only while it is false, and scheduleInitCheck sets it back
     * to false.
     */
    private static boolean finished = false;
    /**
     * Number of error-state checks made by task 414; reset by scheduleInitCheck, and the checks
     * stop once it reaches ten.
     */
    private static int retryCount = 0;
    /**
     * Time recorded by markStartTime and printed, formatted as a date, in the report header.
     */
    private static long lastCheckTime = 0;
    /**
     * Inverts the condition in scheduleCheck(boolean): when true the check is posted unless both
     * the state and periodic checking are on.
     */
    private static boolean invertFlag = false;
    private static boolean sessionFlag;
    private static String cachedLabel;
    private static final Object appendLock = new Object();
    private static Map<String, Integer> nameCounts;
    private static String extraInfo;
    private static boolean enabledState;
    private static long timestampValue;
    private static String savedText;
    private static final Object initLock = new Object();
    private static final Object fileLockGuard = new Object();
    private static final Object logWriteLock = new Object();
    private static int crashTypeValue;
    /**
     * When true, generateLog always takes the native client path, and dumpThreads neither treats a
     * short reply as a file path nor copies and deletes a dump file.
     */
    private static boolean forceNativeClient;
	private static boolean reportPending;

    private static long lastTimestamp;
    private static String cachedName;
    private static long recordTime;
    private static long updateTime;
    private static boolean stateFlag;
    private static int stateCount;
    private static final Object writeLock = new Object();
    private static String lastVersion;

    /**
     * Opens the reserve streams; a failure is only logged, so the handler is created even when no
     * stream could be opened.
     */
    public CrashHandler() {
        try {
            openLogStreams();
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    /**
     * Posts task 408 on queue 1 after one second, unless it already completed or
     * CrashStateManager.isMainProcess() is true, in which case start-up statistics are not
     * scheduled from here.
     */
    public static void scheduleCheck() {
        if (isInitialized) {
            return;
        }
        if (CrashStateManager.isMainProcess()) {
            return;
        }
        HandlerDispatcher.postDelayed(1, new TaskRunnable(408), 1000L);
    }

    /**
     * Posts task 409, which loads and counts pending statistics, seven seconds later on queue 1.
     */
    public static void scheduleSecondaryWork() {
        HandlerDispatcher.postDelayed(1, new TaskRunnable(409), 7000L);
    }

    /**
     * Chooses whether to send native command 8 according to the configured sample mode and API
     * level, and always sends command 7 with the main-process flag first on this thread.
     */
    public static void sendNativeState() {
        boolean shouldSend = true;
        int sampleMode = CrashConfig.getSampleMode();
        // Mode 1 never sends; other modes outside 0, 3 and 4 always send. On API 25 and below mode
        // 0 never sends, mode 3 sends when the clock in milliseconds is divisible by 10 and mode 4
        // when divisible by 3; on newer APIs these modes all send. For example at 1700 ms mode 3
        // sends, at 1701 ms it does not.
        if (sampleMode != 0 && sampleMode != 3 && sampleMode != 4) {
            if (sampleMode == 1) {
                shouldSend = false;
            }
        } else if (Build.VERSION.SDK_INT <= 25) {
            shouldSend = (sampleMode != 0);
            if (sampleMode == 3) {
                shouldSend = (System.currentTimeMillis() % 10L == 0L);
            }
            if (sampleMode == 4) {
                shouldSend = (System.currentTimeMillis() % 3L == 0L);
            }
        }
        if (!shouldSend) {
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        int isMainProcess = CrashStateManager.isMainProcess() ? 1 : 0;
        boolean sendNow = false;
        // Off the main thread the send is handed to a posted task instead
        if (Looper.getMainLooper() != Looper.myLooper() && shouldSend) {
            HandlerDispatcher.post(2, new TaskRunnable(413));
        } else {
            sendNow = shouldSend;
        }
        // Command 7 goes out in every case, so the native side learns the process flag even when
        // sampling skips command 8.
        JNIBridge.nativeCmd(7, isMainProcess, null, null);
        if (sendNow) {
            JNIBridge.cmd(8);
        }
    }

    /**
     * Returns the cached descriptor or adopts the one native command 14 returns; -1 from native
     * yields null and leaves nothing cached, so a later call asks again. Without native mode it
     * logs and returns null.
     */
    public static ParcelFileDescriptor getNativeDescriptor() {
        if (!CrashStateManager.nativeMode) {
            CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        } else if (dumpFd != null) {
            return dumpFd;
        } else {
            int nativeFd = (int) JNIBridge.cmd(14);
            if (nativeFd == -1) {
                return null;
            }

            dumpFd = ParcelFileDescriptor.adoptFd(nativeFd);
            // Once a native descriptor is adopted, setDumpFd refuses any descriptor supplied by a
            // caller.
            disabled = true;
        }
        return dumpFd;
    }

    public static boolean isDumpReady() {
        return debugMode;
    }

    /**
     * Looks in the dump directory for regular files whose names contain a marker; the first match
     * triggers one asynchronous upload run and ends the scan. A missing directory does nothing,
     * and an unlistable one is only logged.
     */
    public static void checkLeftoverDump() {
        String dumpPath = CrashConfig.getDumpDirPath();
        File dumpDir = new File(dumpPath);
        if (!dumpDir.exists() || !dumpDir.isDirectory()) {
            return;
        }
        File[] files = dumpDir.listFiles();
        if (files == null) {
            CrashLog.logWarn(StringDecoder.decode("") + dumpPath);
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().contains(StringDecoder.decode(""))) {
                waitForCrashDump(false, false);
                return;
            }
        }
    }

    public static boolean isEnabled() {
        return writing;
    }

    public static boolean isActive() {
        return checkEnabled();
    }

    /**
     * Pre-increment, so the first call returns 1 and ConfigReceiver's check of at least 2 is met
     * on the second broadcast.
     */
    public static int incrementCrashCount() {
        return ++crashCount;
    }

    /**
     * Pushes the current debug report to native key 125 when in native mode, then arms
     * exitClearFlag so postPendingTask can queue the delayed flush that writes the same report to
     * a file.
     */
    public static void markReadyAndFlush() {
        // 如果启用了 Native 模式
        if (CrashStateManager.nativeMode) {
            StringBuilder stringBuilder = buildDebugReport();
            if (stringBuilder != null) {
                JNIBridge.set(125, stringBuilder.toString());
            }
        }

        exitClearFlag = true;

        postPendingTask();
    }

    public static int resetCrashCount() {
        crashCount = 0;
        return 0;
    }

    /**
     * Opens up to the configured number of streams on one path and stops at the first failure, so
     * fewer streams than configured may be open afterwards.
     */
    private void openLogStreams() {
        int streamCount = CrashConfig.getStreamCount();
        for (int i = 0; i < streamCount; i++) {
            try {
                FileInputStream stream = new FileInputStream(StringDecoder.decode(""));
                openStreams.add(stream);
            } catch (Exception e) {
                FileUtils.logError(e);
                break;
            }
        }
    }

    /**
     * Closes every reserve stream and empties the list, so a second call does nothing.
     */
    private void closeLogStreams() {
        for (FileInputStream stream : openStreams) {
            FileUtils.closeQuietly(stream);
        }
        openStreams.clear();
    }

    /**
     * Forced on by configuration, otherwise decided once by the cached system property in
     * isFlagSet.
     */
    private static boolean checkEnabled() {
        if (CrashConfig.isForceEnabled()) {
            return true;
        }
        return isFlagSet();
    }

    private static String getCrashDirPath() {
        return CrashConfig.getBaseDir() + StringDecoder.decode("");
    }

    private static String getProcessTypeTag() {
        return StringDecoder.decode(CrashConfig.isAlternateMode() ? "" : "");
    }

    // Halves the size on allocation failure until it drops below 16 bytes
    private static byte[] allocateBuffer() {
        // Sizes tried are 1024, 512, 256, 128, 64, 32 and 16; after a failure at 16 the size drops
        // to 8 and the loop stops, so null means every size failed, and copyFileLimited then
        // writes a note and copies nothing.
        byte[] buffer = null;
        int size = 1024;
        while (buffer == null && size > 0) {
            try {
                buffer = new byte[size];
            } catch (Throwable t) {
                size /= 2;
                if (size < 16) {
                    break;
                }
            }
        }
        return buffer;
    }

    private static String getLibraryStateTag() {
        if (CrashStateManager.isTargetProcessCheck() && !enabled) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    /**
     * Starts from Build.HARDWARE and an empty second value, then overrides them from the first two
     * matching prefixed lines of a system file. The counter rises for either prefix and the scan
     * stops after two matches; a read failure keeps the defaults, and both fields are always
     * assigned at the end.
     */
    private static void readCpuInfo() {
        String cpuModel = StringDecoder.decode("");
        String buildVariant = StringDecoder.decode("");

        try {
            cpuModel = Build.HARDWARE;
        } catch (Throwable e) {
            FileUtils.logError(e);
        }

        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(new File(StringDecoder.decode("")));
            reader = new BufferedReader(fileReader, 512);
            int count = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(StringDecoder.decode(""))) {
                    // Takes the text after the first separator; if the separator is absent indexOf
                    // gives -1, so substring(0) keeps the whole line before trimming.
                    cpuModel = line.substring(line.indexOf(StringDecoder.decode("")) + 1).trim();
                    count++;
                } else if (line.startsWith(StringDecoder.decode(""))) {
                    buildVariant = line.substring(line.indexOf(StringDecoder.decode("")) + 1).trim();
                    count++;
                }
                if (count >= 2) {
                    break;
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        } finally {
            FileUtils.closeQuietly(fileReader);
            FileUtils.closeQuietly(reader);
        }
        cpuAbi = cpuModel;
        buildId = buildVariant;
    }

    private static String getSdkDirPath() {
        return CrashConfig.getSdkBasePath() + StringDecoder.decode("");
    }

    /**
     * True below API 29; scheduleInitCheck starts the error-state polling only when this is false.
     */
    private static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < 29;
    }

    /**
     * Sends native command 18 only before any error state was seen for this process and when
     * neither process check in CrashStateManager holds.
     */
    private static void sendCmdIfIdle() {
        if (!debugFlag2 && !CrashStateManager.isTargetProcessCheck() && !CrashStateManager.isMainProcess()) {
            JNIBridge.cmd(18);
        }
    }

    /**
     * Posts a new task 414 on queue 3 one second later; task 414 calls back here to poll again
     * until it gives up.
     */
    private static void scheduleFlush() {
        HandlerDispatcher.postDelayed(3, new TaskRunnable(414), 1000L);
    }

    /**
     * Builds one line per value received by ConfigReceiver, appending a label chosen by switch for
     * the coded fields; codes outside each switch keep the default label. Any exception is logged
     * and null returned, which callers test before writing.
     */
    private static StringBuilder buildDebugReport() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(exitCode);
            stringBuilder.append("\n");
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(exitSignal);
            stringBuilder.append("\n");

            String label = StringDecoder.decode("");

            switch (crashType) {
                case 1:
                    label = StringDecoder.decode("");
                    break;

                case 2:
                    label = StringDecoder.decode("");
                    break;

                case 3:
                    label = StringDecoder.decode("");
                    break;

                case 4:
                    label = StringDecoder.decode("");
                    break;

                case 5:
                    label = StringDecoder.decode("");
                    break;

                case 6:
                    label = StringDecoder.decode("");
                    break;
                case 7:
                    label = StringDecoder.decode("");
                    break;
                default:
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(crashType);
            stringBuilder.append(label);
            stringBuilder.append("\n");
            label = StringDecoder.decode("");
            switch (nativeCount) {

                case 0 :
                    label = StringDecoder.decode("");
                    break;
                case 1 :
                    label = StringDecoder.decode("");
                    break;
                case 2 :
                    label = StringDecoder.decode("");
                    break;
                case 4 :
                    label = StringDecoder.decode("");
                    break;
                default :
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(nativeCount);
            stringBuilder.append(label);
            stringBuilder.append("\n");
            label = StringDecoder.decode("");
            switch ( batteryState) {
                case 1:
                    label = StringDecoder.decode("");
                    break;
                case 2 :
                    label = StringDecoder.decode("");
                    break;
                case 3 :
                    label = StringDecoder.decode("");
                    break;
                case 4 :
                    label = StringDecoder.decode("");
                    break;
                case 5 :
                    label = StringDecoder.decode("");
                    break;
                default :
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(batteryState);
            stringBuilder.append(label);
            stringBuilder.append("\n");
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(memState);
            stringBuilder.append("\n");

            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(sessionCount);
            stringBuilder.append("\n");

            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(currentTag);
            stringBuilder.append("\n");
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(debugFlag);
            stringBuilder.append("\n");
            return stringBuilder;
        } catch (Throwable throwable) {
            FileUtils.logError(throwable);
            return null;
        }
    }

    /**
     * Posts the shared flushTask two seconds later only when the process is suspended, startup has
     * completed and a mark is pending. The mark is cleared before posting, so later calls wait for
     * another markReadyAndFlush, and isPending stops a second copy of the same task being queued.
     */
    private static void postPendingTask() {
        if (CrashStateManager.isSuspended && exitClearFlag && CrashInfoManager.startupCompleted) {
            // 防止重复执行
            exitClearFlag = false;
            if (!HandlerDispatcher.isPending(flushTask)) {
                HandlerDispatcher.postDelayed(0, flushTask, 2000L);
            }
        }
    }

    private static boolean isNativeCrashing() {
        return CrashStateManager.nativeMode && JNIBridge.nativeIsCrashing();
    }

    /**
     * Reads the tagged property once; only a stored value of 1 enables, and any read failure gives
     * 0 from getLongProperty, which caches the disabled answer.
     */
    public static boolean isFlagSet() {
        if (checkResult == 0L) {
            checkResult = 2L;
            long flag = getLongProperty(CrashStateManager.prefixWithTag(StringDecoder.decode("")));
            if (flag == 1L) {
                checkResult = 1L;
            }
        }
        return checkResult == 1L;
    }

    /**
     * Trims the archive directory once it holds more than 150 files. Sorted oldest first, the
     * surplus beyond 150 is deleted regardless of age, then deletion goes on while files are at
     * least five days old (432000000 ms) and stops at the first younger one. Example: 160 files
     * remove the oldest 10, then the 11th only if it is five days old. Three thrown failures in a
     * row also end the loop.
     */
    private static void cleanupOldFiles() {
        String archivePath = CrashConfig.getArchiveDirPath();
        File archiveDir = new File(archivePath);
        if (!archiveDir.isDirectory()) {
            return;
        }
        try {
            File[] files = archiveDir.listFiles();
            if (files == null) {
                return;
            }
            int maxFiles = 150;
            long maxAge = 432000000L;

            if (files.length <= maxFiles) {
                return;
            }
            // Oldest first
            Arrays.sort(files, new FileTimeComparator((byte) 0));

            // Despite its name, this is the number of oldest files removed regardless of age; the
            // earlier check on files.length keeps it positive.
            int keepCount = files.length - maxFiles;
            if (keepCount < 0) {
                keepCount = 0;
            }

            long now = System.currentTimeMillis();
            int consecutiveFailures = 0;
            int deletedCount = 0;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                boolean shouldDelete = (i < keepCount) || ((now - file.lastModified()) >= maxAge);
                if (!shouldDelete) {
                    break;
                }
                try {
                    file.delete();
                    deletedCount++;
                    consecutiveFailures = 0;
                } catch (Throwable t) {
                    consecutiveFailures++;
                    FileUtils.logError(t);
                }

                if (consecutiveFailures >= 3) {
                    break;
                }
            }
            CrashLog.logDebug(StringDecoder.decode("") + deletedCount + StringDecoder.decode("") + archivePath);
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    /**
     * Reads the tagged long property once and caches it; 0 comes back when the reflective lookup
     * fails.
     */
    public static long getFlagValue() {
        if (cachedFlagValue == -1L) {
            cachedFlagValue = getLongProperty(CrashStateManager.prefixWithTag(StringDecoder.decode("")));
        }
        return cachedFlagValue;
    }

    /**
     * This and the following setters store a broadcast value for buildDebugReport and return it
     * unchanged.
     */
    public static int setExitCode(int code) {
        exitCode = code;
        return code;
    }

    public static int setExitSignal(int signal) {
        exitSignal = signal;
        return signal;
    }

    public static int setMemState(int state) {
        memState = state;
        return state;
    }

    public static int setCrashType(int type) {
        crashType = type;
        return type;
    }

    /**
     * Stores into nativeCount, the field buildDebugReport prints with the labels of its second
     * switch.
     */
    public static int setNetType(int type) {
        nativeCount = type;
        return type;
    }

    public static int setBatteryState(int state) {
        batteryState = state;
        return state;
    }

    public static int setUptimeSeconds(int seconds) {
        sessionCount = seconds;
        return seconds;
    }

    /**
     * Combines the cached log name, the current timestamp, the process type tag and the caller's
     * suffix into one file name, so logs written before resetLogName share the same name part.
     */
    private static String buildFileName(String suffix) {
        return String.format(Locale.US, StringDecoder.decode(""), getLogName(), getTimestamp(), getProcessTypeTag(), suffix);
    }

    // Cuts the text at the first NUL character
    private static String trimAtNull(String text) {
        // Text that FileUtils.notEmpty rejects yields an empty string; otherwise everything from
        // the first NUL character on is dropped and the rest trimmed.
        if (FileUtils.notEmpty(text)) {
            int nullIndex = text.indexOf(0);
            return (nullIndex >= 0 ? text.substring(0, nullIndex) : text).trim();
        }
        return "";
    }

    // Replaces the original file when compressing produced a new one
    private static String compressLogFile(String path) {
        // XorFileUtil.compressFile gets the configured suffix and encryption flag; when the
        // returned path differs, the uncompressed file is deleted so only the new file remains.
        String result = XorFileUtil.compressFile(path, CrashConfig.getFileSuffix(), CrashConfig.isEncryptEnabled());
        if (!path.equals(result)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        return result;
    }

    // Decides from the file name which of the two processing flags still apply
    private static boolean[] getFileFlags(String path) {
        // Both flags start from configuration and can only be turned off here. Names ending with
        // or containing either of two markers are left as they are, and only names with exactly
        // eight underscores after the last separator keep any flag; for example a_b_c_d_e_f_g_h_i
        // has eight. Element 0 becomes processPath's compress flag and element 1 its encrypt flag.
        boolean encrypt = CrashConfig.isEncryptEnabled();
        boolean pack = CrashConfig.isPackEnabled();
        if (encrypt || pack) {
            if (!path.endsWith(StringDecoder.decode("")) && !path.contains(StringDecoder.decode(""))) {
                int index = path.lastIndexOf(File.separatorChar);
                if (index < 0) {
                    index = 0;
                }
                int underscoreCount = 0;
                // Counts underscores from the last path separator onward, so underscores in
                // directory names are ignored.
                do {
                    index = path.indexOf('_', index);
                    if (index >= 0) {
                        underscoreCount++;
                        index++;
                    }
                } while (index >= 0);
                if (underscoreCount == 8) {
                    String suffix = CrashConfig.getFileSuffix();
                    if (!path.endsWith(StringDecoder.decode(""))) {
                        if (FileUtils.isEmpty(suffix) || !path.endsWith(suffix)) {
                            encrypt = false;
                            pack = false;
                        } else {
                            encrypt = false;
                        }
                    } else if (!FileUtils.isEmpty(suffix)) {
                        int lastUnderscore = path.lastIndexOf('_');
                        // With a suffix configured, the first flag stays on only when the first
                        // marker after the last underscore is also the last marker in the path.
                        if (path.indexOf(StringDecoder.decode(""), lastUnderscore)
                                != path.lastIndexOf(StringDecoder.decode(""))) {
                            encrypt = false;
                        }
                    } else {
                        encrypt = false;
                    }
                } else {
                    encrypt = false;
                    pack = false;
                }
            } else {
                encrypt = false;
                pack = false;
            }
        }
        return new boolean[]{encrypt, pack};
    }

    /**
     * Orders files by last-modified time, oldest first; cleanupOldFiles and cleanOldFiles both
     * rely on this order to delete the oldest files.
     */
    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {
        }

        @Override
        public final int compare(Object first, Object second) {
            File firstFile = (File) first;
            File secondFile = (File) second;
            if (firstFile.lastModified() > secondFile.lastModified()) {
                return 1;
            }
            if (firstFile.lastModified() < secondFile.lastModified()) {
                return -1;
            }
            return 0;
        }

        public FileTimeComparator(byte marker) {
            this();
        }
    }

    /**
     * Per-day upload totals for one stats file: startTime is when the day's record began, endTime
     * holds the bytes uploaded, count the known report files and errorCount the others; the three
     * flags record which limit stopped an upload.
     */
    public static final class CrashStats {
        public long startTime = 0L;
        public long endTime = 0L;
        public int count = 0;
        public int errorCount =  0;
        public boolean enabled = false;
        public boolean otherLimitReached = false;
        public boolean countLimitReached = false;


        private CrashStats() {
        }

        public CrashStats(byte marker) {
            this();
        }
    }


   // Updates the daily counter stored for the key and returns whether its limit was already reached.
   private static boolean checkAndCount(String key) {
      // Holding cacheLock2, the whole counter file is read (first 1024 characters), updated and
      // rewritten, so two threads cannot lose each other's increments within this process.
      synchronized (cacheLock2) {
         String path = CrashConfig.getStatsDirPath() + StringDecoder.decode("");
         File file = new File(path);
         String content = FileUtils.readPrefix(file, 1024, false);
         long now = System.currentTimeMillis();
         StringBuffer buffer = new StringBuffer();
         boolean limitReached = false;
         boolean found = false;
         if (content != null) {
            buffer.append(content);
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(buffer);
            int start = 0;
            while (matcher.find(start)) {
               if (!key.equals(matcher.group(1))) {
                  start = matcher.end();
                  continue;
               }
               // Groups are key, first time and count; a record older than 24 hours (86400000 ms)
               // restarts at count 0 with the current time as its start.
               long firstTime = Long.parseLong(matcher.group(2));
               int count;
               if (now - firstTime < 86400000L) {
                  try {
                     count = Integer.parseInt(matcher.group(3));
                  } catch (Exception e) {
                     FileUtils.logError(e);
                     count = 0;
                  }
               } else {
                  count = 0;
                  firstTime = now;
               }
               int dailyLimit = CrashConfig.getDailyLimit();
               // The limit is tested on the count before this call is added; a negative limit
               // never blocks. Example: limit 3 and a stored count of 3 within the day return true
               // and store 4.
               limitReached = dailyLimit >= 0 && count >= dailyLimit;
               String entry = String.format(Locale.US, StringDecoder.decode(""), key,
                       Long.valueOf(firstTime), Integer.valueOf(count + 1));
               buffer.replace(matcher.start(), matcher.end(), entry);
               found = true;
               break;
            }
         }

         if (!found) {
            // A key with no record gets a new entry starting now, formatted without a count
            // argument.
            buffer.append(String.format(Locale.US, StringDecoder.decode(""), key, Long.valueOf(now)));
         }

         FileWriter writer = null;
         try {
            writer = new FileWriter(file);
            String text = buffer.toString();
            writer.write(text, 0, text.length());
         } catch (Exception e) {
            FileUtils.logError(e);
         } finally {
            FileUtils.closeQuietly(writer);
         }
         return limitReached;
      }
   }

   // Negative rates scale the sampling interval with the days since the last update.
   private static boolean shouldSample(String type) {
      // Resolves one rate: a global key wins, then the exact type, then a group key for four
      // listed type names or a separate key for every other name, then a fallback key, else 1.
      // Rate 0 never samples; 1 or any value that ends up at or below 0 always samples; n above 1
      // samples when the clock in milliseconds is divisible by n, about one call in n.
      synchronized (countLock) {
         boolean sample = false;
         if (counters == null) {
            counters = parseCounts(FileUtils.readValueOrDefault(CrashStateManager.getTombDirPath(), StringDecoder.decode(""), false));
         }

         int rate;
         if (counters.containsKey(StringDecoder.decode(""))) {
            rate = counters.get(StringDecoder.decode(""));
         } else if (counters.containsKey(type)) {
            rate = counters.get(type);
         } else {
            boolean grouped = StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type)
                    || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type);
            if (grouped && counters.containsKey(StringDecoder.decode(""))) {
               rate = counters.get(StringDecoder.decode(""));
            } else if (!grouped && counters.containsKey(StringDecoder.decode(""))) {
               rate = counters.get(StringDecoder.decode(""));
            } else if (!counters.containsKey(StringDecoder.decode(""))) {
               rate = 1;
            } else {
               rate = counters.get(StringDecoder.decode(""));
            }
         }

         if (rate != 0) {
            long interval = rate;
            if (interval < 0L) {
               // Negative rates give grace days: -2 is 7, -3 is 15, -4 is 60 and any other
               // negative 30. Inside the grace period every call samples; after it the interval is
               // the excess days, so -2 with a last update ten days ago gives interval 3. An
               // unknown update time (0) gives -1 days and always samples.
               long graceDays = 30L;
               if (interval == -2L) {
                  graceDays = 7L;
               } else if (interval == -3L) {
                  graceDays = 15L;
               } else if (interval == -4L) {
                  graceDays = 60L;
               }

               long lastUpdate = CrashInfoManager.getLastUpdateTime();
               long days;
               if (lastUpdate == 0L) {
                  days = -1L;
               } else {
                  days = (System.currentTimeMillis() - lastUpdate) / 86400000L;
               }

               if (days <= graceDays) {
                  interval = 1L;
               } else {
                  interval = days - graceDays;
               }
            }

            if (interval == 1L || interval <= 0L || System.currentTimeMillis() % interval == 0L) {
               sample = true;
            }
         }
         return sample;
      }
   }

   /**
    * Splits the text into at most 30 entries and each entry into at most three parts, keeping only
    * entries with exactly two parts and a non-empty key; a value that fails to parse is stored as
    * 1.
    */
   private static Map<String, Integer> parseCounts(String text) {
      HashMap<String, Integer> result = new HashMap<>();
      String[] entries = text.split(StringDecoder.decode(""), 30);
      for (String entry : entries) {
         String[] parts = entry.split(StringDecoder.decode(""), 3);
         if (parts.length == 2) {
            String key = parts[0].trim();
            if (!FileUtils.isEmpty(key)) {
               int value = 1;
               try {
                  value = Integer.parseInt(parts[1].trim(), 10);
               } catch (Throwable t) {
                  FileUtils.logError(t);
               }
               result.put(key, value);
            }
         }
      }
      return result;
   }

   /**
    * Does nothing unless backups are enabled; otherwise trims the archive first, then copies the
    * given file into the backup directory, creating it when needed. Each step logs its own
    * failure, so a failed trim still lets the copy run.
    */
   private static void archiveFile(String path) {
      if (!CrashConfig.isBackupEnabled()) {
         return;
      }
      try {
         cleanupOldFiles();
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      if (path != null && !"".equals(path)) {
         try {
            String dirPath = CrashStateManager.getBackupDirPath();
            File dir = new File(dirPath);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            String message = new StringBuilder(StringDecoder.decode("")).append(dir).toString();
            CrashLog.logInfo(StringDecoder.decode(""), message);
            FileUtils.copyFile(new File(path), dir);
         } catch (Throwable t) {
            FileUtils.logError(t);
         }
      }
   }

   /**
    * Wraps the given name in the configured placeholder format used for debug-mode sections.
    */
   private static String formatTag(String tag) {
      return String.format(StringDecoder.decode(""), tag);
   }

   public static void restoreDefaultHandler() {
      Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
   }

   /**
    * True while a Java crash is being handled or when native mode reports a native crash in
    * progress.
    */
   public static boolean isCrashing() {
      return crashInProgress.get() || isNativeCrashing();
   }

   public static Throwable getLastThrowable() {
      return pendingThrowable;
   }

   /**
    * Returns the code task 402 chose while the state code is 5, and 100 otherwise.
    */
   public static int getMaxCount() {
      if (CrashStateManager.getStateCode() == 5) {
         return crashType2;
      }
      return 100;
   }

   /**
    * A negative configured delay disables both tasks. Otherwise task 401 is posted at once, and
    * only in state 5 task 402 is also posted after the delay and remembered in pendingTask so
    * cancelScheduled can remove it before it starts.
    */
   public static void scheduleTasks() {
      long delay = CrashConfig.getCheckDelay();
      if (delay < 0L) {
         return;
      }
      boolean delayedCheck = CrashStateManager.getStateCode() == 5;
      HandlerDispatcher.post(0, new TaskRunnable(401));
      if (!delayedCheck) {
         return;
      }
      pendingTask = new TaskRunnable(402);
      HandlerDispatcher.postDelayed(0, pendingTask, delay);
   }

   /**
    * Posts checkTask2 on queue 0 one second later once the process is suspended and startup has
    * completed, unless it is already queued.
    */
   public static void scheduleCheck2() {
      if (CrashStateManager.isSuspended && CrashInfoManager.startupCompleted && !HandlerDispatcher.isPending(checkTask2)) {
         HandlerDispatcher.postDelayed(0, checkTask2, 1000L);
      }
   }

   public static boolean cancelScheduled() {
      // Returns true only when the 402 task was still queued and had not begun; once case 402 sets
      // cancelled, removal is refused and false is returned.
      synchronized (taskLock) {
         Runnable task = pendingTask;
         if (task != null && !cancelled) {
            HandlerDispatcher.remove(task);
            pendingTask = null;
            return true;
         }
         return false;
      }
   }

   /**
    * When backups are enabled, posts task 403, which trims the archive directory, ten seconds
    * later.
    */
   public static void scheduleDelayed() {
      if (!CrashConfig.isBackupEnabled()) {
         return;
      }
      HandlerDispatcher.postDelayed(0, new TaskRunnable(403), 10000L);
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      // The system entry point; handOver false means handleCrash will not run a synchronous upload
      // before forwarding the crash.
      handleCrash(thread, throwable, false);
   }

   public static boolean isSupported(Context context) {
      return hasProcessErrorState(context);
   }

   /**
    * Builds the name once from the current time plus a random number and caches it; resetLogName
    * forces a new one on the next call.
    */
   public static String getLogName() {
      String name = logName;
      if (name != null) {
         return name;
      }
      return logName = buildLogName(null);
   }

   /**
    * Returns the cached value once non-empty. Otherwise it joins a string-array field read
    * reflectively from Build, falls back to CPU_ABI and CPU_ABI2, then appends two system
    * properties read reflectively, each only when the text does not already contain it. Failures
    * along the way are logged or ignored, and the result is cached for later calls.
    */
   public static String getCpuAbiInfo() {
      if (!FileUtils.isEmpty(cpuAbi)) {
         return cpuAbi;
      }
      String firstProperty = null;
      try {
         Field abisField = Build.class.getDeclaredField(StringDecoder.decode(""));
         abisField.setAccessible(true);
         Object value = abisField.get(null);
         if (value != null && value instanceof String[]) {
            String[] abis = (String[]) value;
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String abi : abis) {
               if (!first) {
                  builder.append(StringDecoder.decode(""));
               }
               builder.append(abi);
               first = false;
            }
            cpuAbi = builder.toString();
         }
      } catch (Throwable ignored) {
      }

      if (FileUtils.isEmpty(cpuAbi)) {
         String primaryAbi = null;
         String secondaryAbi;
         try {
            primaryAbi = Build.CPU_ABI;
            secondaryAbi = Build.CPU_ABI2;
         } catch (Throwable t) {
            secondaryAbi = null;
         }
         boolean hasPrimary = !FileUtils.isEmpty(primaryAbi);
         if (hasPrimary) {
            cpuAbi = primaryAbi;
         }
         if (!FileUtils.isEmpty(secondaryAbi)) {
            if (hasPrimary) {
               cpuAbi = StringAppender.appendSeparator(new StringBuilder(), cpuAbi, "");
               cpuAbi = StringAppender.appendValue(new StringBuilder(), cpuAbi, secondaryAbi);
            } else {
               cpuAbi = secondaryAbi;
            }
         }
      }

      String secondProperty;
      try {
         Method getMethod = Class.forName(StringDecoder.decode(""))
                 .getDeclaredMethod(StringDecoder.decode(""), String.class, String.class);
         if (getMethod != null) {
            getMethod.setAccessible(true);
            firstProperty = (String) getMethod.invoke(null, StringDecoder.decode(""), null);
            secondProperty = (String) getMethod.invoke(null, StringDecoder.decode(""), null);
         } else {
            secondProperty = null;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
         secondProperty = null;
      }

      try {
         if (!FileUtils.isEmpty(firstProperty) && !cpuAbi.contains(firstProperty)) {
            cpuAbi = cpuAbi + StringDecoder.decode("");
            cpuAbi = cpuAbi + firstProperty;
         }
         if (!FileUtils.isEmpty(secondProperty) && !cpuAbi.contains(secondProperty)) {
            cpuAbi = cpuAbi + StringDecoder.decode("");
            cpuAbi = cpuAbi + secondProperty;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      return cpuAbi;
   }

   public static String setVersion(String version) {
      currentTag = version;
      return version;
   }

   /**
    * Invokes a static getter found by reflection with 0 as its default, so a missing class or
    * method, or any other failure, also yields 0 after being logged.
    */
   private static long getLongProperty(String key) {
      try {
         Method getMethod = Class.forName(StringDecoder.decode(""))
                 .getDeclaredMethod(StringDecoder.decode(""), String.class, long.class);
         if (getMethod != null) {
            getMethod.setAccessible(true);
            return (Long) getMethod.invoke(null, key, 0L);
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      return 0L;
   }

   /**
    * Applies a configured replaceAll to device text before it goes into file names; an exception
    * yields a fixed fallback string instead.
    */
   private static String sanitize(String text) {
      String result;
      try {
         result = text.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
      } catch (Throwable t) {
         result = StringDecoder.decode("");
      }
      return result;
   }

   private static String buildLogName(String suffix) {
      // With no suffix, the unique part is the current time in milliseconds followed by a random
      // number below 65536, e.g. 123456789 and 42 give 12345678942; processCrashDirectory passes a
      // group from an existing name instead so that part carries over.
      String uniquePart = suffix == null
              ? StringAppender.builderOf(String.valueOf(System.currentTimeMillis())).append(new Random().nextInt(65536)).toString()
              : suffix;
      return String.format(Locale.US, StringDecoder.decode(""), getLogNamePrefix(), CrashConfig.getVersion(),
              CrashConfig.getSubVersion(), sanitize(Build.MODEL), sanitize(Build.VERSION.RELEASE), uniquePart);
   }

   /**
    * Saves the current default handler before installing a new CrashHandler, so handleCrash can
    * forward crashes to it and restoreDefaultHandler can reinstate it.
    */
   public static void installHandler() {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
   }

   public static void resetLogName() {
      logName = null;
   }

   public static boolean setEnabled(boolean value) {
      enabled = value;
      return value;
   }

   /**
    * Task codes run through runWithFileLock: 451 reads a stats record into the CrashStats and 452
    * writes its start time, bytes and both counts back; any other code returns false.
    */
   public static boolean dispatch(int what, Object[] args) {
      if (what != 451) {
         if (what != 452) {
            assert false;
            return false;
         }
         assert args != null;
         String path = (String) args[0];
         CrashStats stats = (CrashStats) args[1];
         String content = String.format(Locale.US, StringDecoder.decode(""), Long.valueOf(stats.startTime),
                 Long.valueOf(stats.endTime), Integer.valueOf(stats.count), Integer.valueOf(stats.errorCount));
         return FileUtils.writeBytes(new File(path), content.getBytes());
      }
      assert args != null;
      return readRecordInfo((String) args[0], (CrashStats) args[1]);
   }

   /**
    * In native mode, command 17 writes a listing to a temporary path that is copied into the
    * stream and then deleted, with writing off meanwhile; the section end follows only when the
    * command returned 1. Otherwise entries of a directory are counted against a limit (900 if
    * configuration fails), and at or above the limit every name and canonical path is listed.
    */
   private static void writeLogFiles(OutputStream stream) {
      if (CrashStateManager.nativeMode) {
         String path = CrashStateManager.getTempDirPath();
         writing = false;
         if (1L == JNIBridge.cmd(17, path)) {
            File file = new File(path);
            try {
               byte[] bytes = FileUtils.readBytes(file);
               if (bytes != null) {
                  stream.write(bytes);
               }
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            try {
               file.delete();
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            writing = true;
            writeSectionEnd(stream);
         }
         writing = true;
         return;
      }

      File[] files = null;
      int limit = 900;
      try {
         limit = CrashConfig.getFileCountLimit();
         files = new File(StringDecoder.decode("")).listFiles();
         if (files != null) {
            stream.write(String.format(Locale.US, StringDecoder.decode(""),
                    Integer.valueOf(files.length), Integer.valueOf(limit)).getBytes(StringDecoder.decode("")));
         } else {
            stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }

      try {
         if (files != null && files.length >= limit) {
            stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            StringBuilder builder = new StringBuilder();
            try {
               for (File file : files) {
                  builder.append(file.getName());
                  builder.append(StringDecoder.decode(""));
                  builder.append(file.getCanonicalPath());
                  builder.append("\n");
               }
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            stream.write(builder.toString().getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }
      writeSectionEnd(stream);
   }

   /**
    * Loads launch info from CrashInfoManager when the cache is empty and returns whatever that
    * produced.
    */
   public static String getCachedInfo() {
      if (FileUtils.isEmpty(cachedInfo)) {
         loadCachedInfo();
      }
      return cachedInfo;
   }

   public static String getCurrentProcessName() {
      String name = currentProcessName;
      if (name != null) {
         return name;
      }
      return currentProcessName = readProcFile(android.os.Process.myPid());
   }

   /**
    * Writes a section only when a directory holds at least the configured number of entries (300
    * if configuration fails), then prints each entry's name with up to 128 characters read from a
    * file inside it, cut at the first NUL. Below the limit or when listing fails, nothing is
    * written, not even a section end.
    */
   private static void writeFileSamples(OutputStream stream) {
      File[] dirs = null;
      int limit = 300;
      int count;
      try {
         limit = CrashConfig.getDirCountLimit();
         dirs = new File(StringDecoder.decode("")).listFiles();
         if (dirs == null) {
            return;
         }
         count = dirs.length;
         if (count < limit) {
            return;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
         count = 0;
      }
      if (dirs == null) {
         return;
      }

      try {
         stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         stream.write(String.format(Locale.US, StringDecoder.decode(""),
                 Integer.valueOf(count), Integer.valueOf(limit)).getBytes(StringDecoder.decode("")));
         stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         for (File dir : dirs) {
            String name = trimAtNull(FileUtils.readPrefix(new File(dir.getPath(), StringDecoder.decode("")), 128, false));
            stream.write(String.format(Locale.US, StringDecoder.decode(""), dir.getName(), name)
                    .getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }
      writeSectionEnd(stream);
   }

   /**
    * Adds network permission to the current thread's StrictMode policy; reportPendingCrash calls
    * it before uploading on the calling thread.
    */
   public static void allowNetworkOnThread() {
      try {
         StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
         StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitNetwork().build());
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
   }

   /**
    * While the cache is empty, every call reloads from the value file under fileLock with
    * defaultCachedValue as the fallback, so a setLastInfo made earlier is seen without a restart.
    */
   public static String getCachedValue() {
      if (FileUtils.isEmpty(cachedValue)) {
         synchronized (fileLock) {
            cachedValue = FileUtils.readValueOrDefault(CrashStateManager.getValueFilePath(), defaultCachedValue, true);
         }
      }
      return cachedValue;
   }

    /** Dispatches the scheduled task codes; only 415 and 416 end in {@link #sendCmdIfIdle()}. */
    public static void handleMessage(int what, Object[] args) {
        switch (what) {
            // Tells native code whether the state code is 5, marks startup complete, schedules a
            // dump and then posts the pending flush and the check, both of which require
            // startupCompleted to be set first.
            case 401:
                JNIBridge.nativeCmd(10, CrashStateManager.getStateCode() == 5 ? 1L : 0L, null, null);
                CrashInfoManager.startupCompleted = true;
                CrashInfoManager.scheduleDump(false);
                isCrashing = true;
                postPendingTask();
                scheduleCheck2();
                return;
            case 402:
                // Returns if the task was cancelled; otherwise marks it started so cancelScheduled
                // can no longer remove it.
                synchronized (taskLock) {
                    if (pendingTask == null) return;
                    cancelled = true;
                }
                if (CrashStateManager.isStateResetFlag()) return;
                if (!CrashRecoveryHelper.isEnabled()) {
                    CrashLog.logWarnNative(StringDecoder.decode(""), CrashRecoveryHelper.buildHeader());
                    return;
                }
                if (!checkLibrary(StringDecoder.decode(""))) {
                    CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
                // A non-zero native result is classified by testing masks in order, the first
                // match choosing the code and event; for example 0x2000 alone misses 4352 and
                // matches 8448, giving 104. Any non-zero result also trims Java logs.
                int result = JNIBridge.nativeGenerateUnexpLog(CrashConfig.getUnexpLogMode(), CrashConfig.getUnexpLogMaxSize());
                if (result != 0) {
                    CrashStatsStore.recordEvent(11);
                    if ((result & 4352) != 0) {
                        crashType2 = 105;
                        CrashStatsStore.recordEvent(30);
                    } else if ((result & 8448) != 0) {
                        crashType2 = 104;
                        CrashStatsStore.recordEvent(31);
                    } else if ((result & 16640) != 0) {
                        crashType2 = 106;
                        CrashStatsStore.recordEvent(32);
                    } else if ((result & 1280) != 0) {
                        crashType2 = 103;
                        CrashStatsStore.recordEvent(10);
                    } else if ((result & 2304) != 0) {
                        crashType2 = 107;
                        CrashStatsStore.recordEvent(29);
                    } else {
                        crashType2 = 102;
                    }
                    cleanOldFiles(true);
                }
                // Clearing the reference afterwards makes later cancelScheduled calls return
                // false.
                synchronized (taskLock) {
                    pendingTask = null;
                }
                return;
            case 403:
                cleanupOldFiles();
                return;
            // Writes the debug report built from the broadcast values to the report file and marks
            // that the flush has run.
            case 405:
                isCrashing = false;
                StringBuilder buf = buildDebugReport();
                String reportPath = CrashStateManager.getReportDirPath();
                if (buf != null) FileUtils.writeString(new File(reportPath), buf.toString());
                return;
            case 406:
                assert args != null;
                // Argument layout comes from waitForCrashDump: upload label, skip-recent flag, and
                // whether a waiting caller must be notified.
                processCrashDirectory((String) args[0], ((Boolean) args[1]).booleanValue(), ((Boolean) args[2]).booleanValue());
                return;
            case 407:
                try {
                    CrashInfoManager.appendHeaderInfoToLog();
                } catch (Throwable t) {
                    FileUtils.logError(t);
                }
                return;
            case 408:
                // Runs at most once: it starts daily statistics only when enabled and allowed,
                // then sets isInitialized inside the same lock, so a concurrent second run finds
                // it done.
                synchronized (lockInit) {
                    if (isInitialized || !CrashConfig.isDailyStatsEnabled() || !CrashStateManager.shouldStartCleanup()) return;
                    CrashStateManager.isStateFlagA();
                    StatsStore.scheduleFirstFlush();
                    CrashStatsStore.scheduleReport();
                    if (CrashStateManager.isTargetProcessCheck()) scheduleSecondaryWork();
                    if (CrashConfig.isDailyStatsEnabled()) scheduleNextDayTask(Calendar.getInstance());
                    isInitialized = true;
                }
                return;
            case 409:
                checkPendingLogs(false, false);
                return;
            case 410:
                waitForCrashDump(false, true);
                return;
            case 411:
                // Tells native code, through keys 28 and 29, whether two categories pass sampling
                // in checkLibrary.
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(28, checkLibrary(StringDecoder.decode("")));
                    JNIBridge.set(29, checkLibrary(StringDecoder.decode("")));
                }
                return;
            case 412:
                // Registers when registration is wanted and not yet done, unregisters when it is
                // done and no longer wanted; receiverRegistered changes only after the call
                // succeeds.
                if (!receiverRegistered && CrashStateManager.isForegroundDirty() && CrashConfig.isReceiverEnabled()) {
                    registerCrashReceiver(FileUtils.getAppContext());
                } else if (receiverRegistered && (!CrashStateManager.isForegroundDirty() || !CrashConfig.isReceiverEnabled())) {
                    Context appCtx = FileUtils.getAppContext();
                    try {
                        appCtx.unregisterReceiver(receiver);
                        receiverRegistered = false;
                    } catch (Throwable t) {
                        FileUtils.logError(t);
                    }
                }
                return;
            case 413:
                JNIBridge.cmd(8);
                return;
            case 414:
                try {
                    // Each run that finds no error state for this process polls again one second
                    // later; on the tenth miss in a row it stops and tells native key 130 instead.
                    // Finding an error state also stops the polling, because no new task is
                    // posted.
                    if (!hasProcessErrorState(FileUtils.getAppContext())) {
                        retryCount++;
                        if (retryCount >= 10) {
                            if (CrashStateManager.nativeMode) {
                                JNIBridge.set(130, StringDecoder.decode(""));
                            }
                        } else {
                            scheduleFlush();
                        }
                    }
                } catch (Throwable t) {
                    FileUtils.logError(t);
                }
                return;
            case 415:
                assert args != null;
                // The argument is the midnight computed by scheduleNextDayTask. If that time has
                // passed, the day's statistics are flushed and pending logs checked; an earlier
                // hourly wake-up only runs periodic flushes. Either way the next task is
                // scheduled, and control then falls through to sendCmdIfIdle.
                long expectedTime = ((Long) args[0]).longValue();
                Calendar nextCal = Calendar.getInstance();
                if (nextCal.getTimeInMillis() >= expectedTime) {
                    StatsStore.scheduleFlushEventThree();
                    CrashStatsStore.recordEvent(100);
                    checkPendingLogs(true, true);
                    StatsStore.scheduleSlowFlush();
                } else {
                    StatsStore.schedulePeriodicFlush();
                    StatsStore.scheduleFlushEventTwo();
                    StatsStore.requestRecordUpdate();
                }
                scheduleNextDayTask(nextCal);
                break;
            case 416:
                break;
            default:
                assert false;
                return;
        }
        sendCmdIfIdle();
    }

    /**
     * Writes the recent-log state section: a marker line, then either a debug placeholder or the
     * cached launch info, then, under the pendingFiles lock, the log being written, the
     * finished-log counter and the recent paths, followed by the stack-dump flag and the dumped
     * thread name.
     */
    private static void writeSection(OutputStream out) {
        String sep = StringDecoder.decode("");
        try {
            out.write(sep.getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        if (debugMode) {
            try {
                String s = formatTag(StringDecoder.decode(""));
                out.write(String.format(Locale.US, StringDecoder.decode(""), s).getBytes(StringDecoder.decode("")));
            } catch (Throwable t) {
                dumpThrowable(t, out);
            }
        } else {
            try {
                String launchInfo = CrashInfoManager.getCachedLaunchInfo();
                out.write(String.format(Locale.US, StringDecoder.decode(""), launchInfo).getBytes(StringDecoder.decode("")));
            } catch (Throwable t) {
                dumpThrowable(t, out);
            }
        }

        try {
            ArrayList<String> list = pendingFiles;
            synchronized (list) {
                if (currentLog != null) {
                    out.write(String.format(Locale.US, StringDecoder.decode(""), currentLog).getBytes(StringDecoder.decode("")));
                }
                // The counter and list are printed together only when at least one log has
                // finished or a path is queued.
                if (counter > 0 || list.size() > 0) {
                    out.write(String.format(Locale.US, StringDecoder.decode(""), counter).getBytes(StringDecoder.decode("")));
                    Iterator<String> it = list.iterator();
                    while (it.hasNext()) {
                        String name = it.next();
                        out.write(String.format(Locale.US, StringDecoder.decode(""), name).getBytes(StringDecoder.decode("")));
                    }
                }
            }
            out.write(String.format(Locale.US, StringDecoder.decode(""), inStackDump).getBytes(StringDecoder.decode("")));
            if (javaMessage != null) {
                out.write(String.format(Locale.US, StringDecoder.decode(""), javaMessage).getBytes(StringDecoder.decode("")));
            }
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }
        writeSectionEnd(out);
    }

    /**
     * Reports memory in KiB, each value divided by 1024: Java heap maximum, total and free, native
     * heap size, allocated and free, then the system's available memory, threshold and low-memory
     * flag when the ActivityManager is available. A failure in the system part keeps the heap
     * lines; any other failure returns an empty string.
     */
    public static String getMemoryInfo() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            String nl = StringDecoder.decode(""), mid = StringDecoder.decode(""), suffix = StringDecoder.decode("");
            sb.append(Runtime.getRuntime().maxMemory() / 1024L);
            sb.append(nl); sb.append(mid); sb.append(Runtime.getRuntime().totalMemory() / 1024L); sb.append(nl);
            sb.append(mid); sb.append(Runtime.getRuntime().freeMemory() / 1024L); sb.append(nl);
            sb.append(mid); sb.append(Debug.getNativeHeapSize() / 1024L); sb.append(nl);
            sb.append(mid); sb.append(Debug.getNativeHeapAllocatedSize() / 1024L); sb.append(nl);
            sb.append(mid); sb.append(Debug.getNativeHeapFreeSize() / 1024L); sb.append(suffix);
            try {
                ActivityManager am = (ActivityManager) FileUtils.getAppContext().getSystemService(StringDecoder.decode(""));
                ActivityManager.MemoryInfo mi;
                if (am != null) {
                    mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    sb.append(StringDecoder.decode("")); sb.append(mi.availMem / 1024L);
                    sb.append(nl); sb.append(mid); sb.append(mi.threshold / 1024L);
                    sb.append(nl); sb.append(mid); sb.append(mi.lowMemory); sb.append("\n");
                }
            } catch (Throwable t) {
                FileUtils.logError(t);
            }
            return sb.toString();
        } catch (Throwable t) {
            FileUtils.logError(t);
            return "";
        }
    }

    /**
     * Skipped in debug mode; otherwise posts task 411 one second later to send the sampling
     * decisions to native code.
     */
    public static void postLogSetup() {
        if (debugMode) return;
        HandlerDispatcher.postDelayed(1, new TaskRunnable(411), 1000L);
    }

    public static boolean isRunning() {
        return enabled;
    }

    /** Reads the stored UUID (kept only when it is 36 characters long) or creates and stores a new one. */
    public static void loadOrCreateUuid() {
        // Returns early once a UUID is loaded. A stored value is used only when it is exactly 36
        // characters; otherwise a new random UUID is generated and written back, so the same value
        // is returned on later starts.
        if (!FileUtils.isEmpty(lastMessage)) return;
        String uuid = null;
        try {
            String fileName = CrashConfig.getDataDir() + StringDecoder.decode("");
            File f = new File(fileName);
            if (f.exists()) {
                String content = FileUtils.readPrefix(f, 48, false);
                if (content != null) {
                    try {
                        if (content.length() == 36) {
                            String dash = StringDecoder.decode("");
                            uuid = content.replaceAll(dash, StringDecoder.decode(""));
                        }
                    } catch (Exception e) {
                        FileUtils.logError(e);
                        uuid = content;
                    }
                }
            }
            if (FileUtils.isEmpty(uuid)) {
                CrashStateManager.markSetupDone();
                uuid = UUID.randomUUID().toString();
                if (!FileUtils.isEmpty(uuid)) {
                    FileUtils.writeBytes(f, uuid.getBytes());
                }
            }
        } catch (Throwable t) {
            FileUtils.logError(t);
        }
        lastMessage = uuid;
    }

    public static String getUuid() {
        return lastMessage;
    }

    /**
     * Resets finished, posts task 416 after eleven seconds unless the foreground state is dirty,
     * and on API 29 and later restarts the error-state polling from zero.
     */
    public static void scheduleInitCheck() {
        finished = false;
        if (!CrashStateManager.isForegroundDirty()) {
            HandlerDispatcher.postDelayed(3, new TaskRunnable(416), 11000L);
        }
        if (isLegacyAndroid()) return;
        retryCount = 0;
        scheduleFlush();
    }

    /**
     * Writes the report header as several independent try blocks, so a failure in one only adds a
     * stack trace to the stream and the rest still follows. It covers process and thread ids with
     * the time, ABI and CPU data, device and build data, app and native versions, the log file
     * name, the UUID, custom data, and finally CrashInfoManager's header info.
     */
    private static void writeReportHeader(OutputStream out, String logDir, String subFile) {
        try {
            String sep = StringDecoder.decode("");
            out.write(sep.getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            out.write(String.format(Locale.US, StringDecoder.decode(""),
                    android.os.Process.myPid(), android.os.Process.myTid(), getTimestamp()).getBytes(StringDecoder.decode("")));
            String fmt = StringDecoder.decode("");
            Object[] args = new Object[3];
            args[0] = getCpuAbiInfo();
            if (FileUtils.isEmpty(buildId)) readCpuInfo();
            args[1] = buildId;
            args[2] = getCurrentProcessName();
            out.write(String.format(Locale.US, fmt, args).getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            out.write(String.format(Locale.US, StringDecoder.decode(""),
                    Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT).getBytes(StringDecoder.decode("")));
            out.write(new StringBuilder(StringDecoder.decode(""))
                    .append(Build.FINGERPRINT).append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
            out.write(String.format(Locale.US, StringDecoder.decode(""),
                    formatDate(new Date(lastCheckTime)),
                    Runtime.getRuntime().maxMemory(),
                    FileUtils.getAppInfoValue(),
                    StringDecoder.decode(CrashStateManager.isForegroundDirty() ? "" : "")).getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            out.write(String.format(Locale.US, StringDecoder.decode(""),
                    CrashConfig.getAppVersion(), CrashConfig.getAppSubVersion(), CrashConfig.getBuildSeq(),
                    CrashInfoManager.getVersionCode()).getBytes(StringDecoder.decode("")));
            String native_version = StringDecoder.decode("");
            String native_bid = "";
            if (CrashStateManager.nativeMode) {
                native_version = JNIBridge.nativeGet(1, 0L, null);
                native_bid = JNIBridge.nativeGet(2, 0L, null);
            }
            out.write(String.format(Locale.US, StringDecoder.decode(""),
                    StringDecoder.decode(""), native_version,
                    StringDecoder.decode(""), native_bid,
                    StringDecoder.decode("")).getBytes(StringDecoder.decode("")));
            String logName = logDir == null ? "" : logDir;
            // 47 is the character '/', so the display name is the part after the last slash; a
            // null path becomes an empty name.
            int idx = logName.lastIndexOf(47);
            String displayName = logName.substring(idx + 1);
            out.write(new StringBuilder(StringDecoder.decode(""))
                    .append(displayName).append("\n").toString().getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            String logDir2 = lastMessage;
            // In debug mode a placeholder replaces the UUID.
            if (debugMode) logDir2 = formatTag(StringDecoder.decode(""));
            out.write(String.format(StringDecoder.decode(""), logDir2).getBytes(StringDecoder.decode("")));
            out.write(new StringBuilder(StringDecoder.decode(""))
                    .append(subFile).append("\n").toString().getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            String custom = CrashStateManager.getCustomData();
            if (FileUtils.isEmpty(custom)) {
                custom = StringDecoder.decode("");
            }
            out.write(new StringBuilder(StringDecoder.decode(""))
                    .append(custom).append("\n").toString().getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        writeSectionEnd(out);

        try {
            CrashInfoManager.writeHeaderInfo(out, StringDecoder.decode(""));
            if (debugMode) {
                writing = false;
                String end = StringDecoder.decode("");
                out.write(formatTag(end).getBytes(StringDecoder.decode("")));
                writing = true;
            }
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }
        writeSectionEnd(out);
    }

    /**
     * Formats the current local time with formatDate.
     */
    public static String getTimestamp() {
        return formatDate(new Date());
    }

    /**
     * Looks up this process's pid among processes the system reports in error state. A match sets
     * debugFlag2, logs when active and hands the long message to native key 130; no match in
     * native mode sends command 18 through sendCmdIfIdle. A missing service or list returns false.
     */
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
        return hasErrorState;
    }

    /**
     * Counts known report files against the rest and deletes the oldest of one kind only: Java
     * reports when isJava is true, the others otherwise. Enough are removed to leave one below the
     * maximum, so the new log brings the total back to it. Nothing happens when the directory
     * holds fewer files than the smaller maximum.
     */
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
            // Example: a Java maximum of 10 with 12 Java reports deletes 12 - 10 + 1 = 3, leaving
            // 9.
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
            // Event 16 records the total requested, and events 22 and 23 record each kind
            // separately.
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

    /**
     * Only in native mode: reads a system file line by line, takes lines ending with a marker,
     * cuts the path from the first '/', and keeps paths containing a marker or the app package
     * name, each path once. Debug mode prints a placeholder per path; otherwise native code
     * supplies details through nativeGet 3. A section end is written whether reading succeeded or
     * failed.
     */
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
        // The sizes tried are 8192, 4096, 2048, 1024 and 512; null comes back when all fail, and
        // dumpProcessOutput then writes a note instead of output.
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

    /**
     * Debug mode allows every category, and an exception also allows it, so logs are not lost when
     * the sampling file cannot be read.
     */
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

    /**
     * Formats the current thread's stack; with a header name, only the frames after the last frame
     * whose method contains it are kept.
     */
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
            // Both getters failing or returning an unexpected type gives 0, which makes the
            // storage section in writeCrashLog treat the volume as too small to report.
            return 0L;
        } catch (Throwable th2) {
            FileUtils.logError(th2);
            return 0L;
        }
    }

    /**
     * Runs an external command whose last argument is the configured line limit. A limit of 0 or
     * less writes a note only. Every output line counts toward the total, but only lines without
     * either of two markers are written, until the limit is reached. A summary of total and
     * written lines follows with writing off during the copy.
     */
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

    /**
     * Adds a timestamp line through writeString, which bypasses the stream's size limit.
     */
    private static void writeInfo(LimitedOutputStream ls) {
        try {
            String timestamp = getTimestamp();
            ls.writeString(String.format(Locale.US, StringDecoder.decode(""), timestamp));
        } catch (Throwable th) {
            dumpThrowable(th, ls);
        }
    }

    /**
     * Accepts a name with a required prefix and suffix and loads the library named by what is left
     * after cutting three characters from each end; any failure returns false.
     */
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
        // Without invertFlag the check is posted when state is true and periodic checks are
        // enabled; with it, unless both hold. A queued copy is removed first, so each call
        // restarts the three-second delay.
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
        // A null path writes only a section end. Text up to 32 characters over the limit is
        // written whole: with maxLen 100, a 130-character file goes in full, while a 140-character
        // one gives 100 characters and a note that 40 were left out. An unreadable file is
        // replaced by a message naming the path.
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

    /**
     * Reads up to 128 characters from a per-pid path and cuts them at the first NUL; a read
     * failure or empty content returns a fixed fallback.
     */
    public static String readProcFile(int pid) {
        try {
            String content = FileUtils.readPrefix(new File(String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(pid))), 128, false);
            if (FileUtils.notEmpty(content)) {
                return trimAtNull(content);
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

    /**
     * Runs one of two commands depending on API 26 and keeps lines that contain the pid or the
     * tag, or that hold no '/' but a '.' after the first character. The matching lines are
     * returned joined with newlines; any failure returns a fixed fallback.
     */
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

    /**
     * With output enabled, deleting the lock file counts as 1; otherwise all pending files are
     * deleted and counted. The larger of that number and the count of discarded pending entries is
     * returned.
     */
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

    /**
     * Writes a placeholder line with writing off so it is not echoed to the native log.
     */
    private static void writeHeaderLine(LimitedOutputStream ls) {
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

    /**
     * Falls back to the plain path when canonicalisation throws or gives an empty result.
     */
    private static String getCanonicalPathOrPath(File file) {
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (Throwable th) {
        }
        return FileUtils.isEmpty(path) ? file.getPath() : path;
    }

    /**
     * Writes a complete Java crash report. limit becomes the LimitedOutputStream's native handle:
     * 0 means the report goes to the file at path, non-zero that it goes through the native client
     * connection. After closing, the file is archived and compressed and encrypted unless in debug
     * mode, then announced to callbacks. path is always returned.
     */
    private static String writeCrashLog(Throwable throwable, String path, long limit, boolean forceFlush) {
        LimitedOutputStream out = null;
        try {
            if (!CrashStateManager.isMainProcess()) {
                // Outside the main process, configuration is loaded and old Java reports trimmed
                // before the new one is created.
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
            writeReportHeader(out, path, pickLabel(false));
            // forceFlush, set for out-of-memory crashes, adds flushes after the header and after
            // the thread info so what was written already reaches the output.
            if (forceFlush) {
                try {
                    out.flush();
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
            }
            try {
                out.write(new StringBuilder(StringDecoder.decode("")).append(getCurrentProcessName())
                        .append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
                out.write(new StringBuilder(StringDecoder.decode("")).append(Thread.currentThread().getName())
                        .append(StringDecoder.decode("")).toString().getBytes(StringDecoder.decode("")));
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                try {
                    // Rewrites a private Throwable field, replacing every newline-tab pair, before
                    // the message is read and the stack trace printed.
                    Field declaredField = Throwable.class.getDeclaredField(StringDecoder.decode(""));
                    declaredField.setAccessible(true);
                    Object fieldValue = declaredField.get(throwable);
                    if (fieldValue != null) {
                        declaredField.set(throwable, ((String) fieldValue).replaceAll("\n\t", StringDecoder.decode("")));
                    }
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
                String message = throwable.getMessage();
                // A separate message line is written only when getMessage differs from
                // getLocalizedMessage.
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
                // Copies at most 10240 bytes of the file, plus the 32-byte tolerance of
                // copyFileLimited.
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
            writeSection(out);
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
            dumpThreads(out, null, 0L);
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
                    // Reports storage only for a usable data path, not for the excluded value.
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
                            // Reported only when (blockCount / 1024) * blockSize reaches 10240.
                            // Example: 2048 blocks of 4096 bytes give 2 * 4096 = 8192 and are
                            // skipped; 4096 blocks give 16384 and are written. The sizes printed
                            // are blocks times block size divided by 1024, i.e. KiB.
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
                            Boolean.valueOf(FileUtils.hasEnvironmentMarker())).getBytes(StringDecoder.decode("")));
                    String tags = Build.TAGS;
                    if (tags == null) {
                        tags = "";
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder.decode(""));
                    sb.append(tags);
                    if (FileUtils.hasBuildTagMarker()) {
                        sb.append(StringDecoder.decode(""));
                    }
                    sb.append("\n");
                    out.write(sb.toString().getBytes(StringDecoder.decode("")));
                    String binPath = FileUtils.getResolvedPath();
                    if (FileUtils.notEmpty(binPath)) {
                        out.write(String.format(Locale.US, StringDecoder.decode(""), binPath)
                                .getBytes(StringDecoder.decode("")));
                        sb = new StringBuilder();
                        sb.append(StringDecoder.decode(""));
                        sb.append(FileUtils.hasProcessInfoMarker() ? StringDecoder.decode("") : StringDecoder.decode(""));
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
            // The truncation summary comes after every section, so its totals cover the whole
            // report.
            out.writeSummary();
            writeInfo(out);
            try {
                out.flush();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
        } catch (Throwable th) {
            dumpThrowable(th, out);
        } finally {
            // The placeholder line is written only when output goes through a native connection.
            if (limit != 0) {
                writeHeaderLine(out);
            }
            FileUtils.closeQuietly(out);
        }
        if (!debugMode) {
            archiveFile(path);
        }
        try {
            // In debug mode the raw path is announced unchanged; otherwise the compressed, then
            // encrypted, path is announced.
            saveReport(!debugMode ? encryptLogFile(compressLogFile(path)) : path, StringDecoder.decode(""));
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        return path;
    }

    /**
     * Copies a file into the stream up to limit bytes, still reading to the end so the total is
     * known, and returns the bytes copied. A chunk that ends within 32 bytes past the limit is
     * copied whole; otherwise only the remainder is written and copying stops. Example: limit
     * 10240 with 1024-byte chunks stops after ten chunks. A missing file writes a message.
     */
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
            // The note of bytes left out appears only when the file was longer than what was
            // copied.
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

    /**
     * Proceeds only when configuration is ready, the target-process check holds and writing is
     * off, or when configuration reports it is blocked. With processLabel the upload runs on this
     * thread with network allowed; otherwise waitForCrashDump posts it and waits for it to finish.
     */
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

    /**
     * Extracts the text between the last '_' and the next '.', e.g. a_b_TYPE.log gives TYPE, and
     * accepts six known types. Names without an underscore after the first character, or without a
     * dot after it, are not report files.
     */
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

    /**
     * Compresses first and then encrypts the compressed result; a failing step keeps the previous
     * path. With both flags false the same String instance comes back, which processCrashDirectory
     * checks by reference.
     */
    private static String processPath(String path, boolean compress, boolean encrypt) {
        String result = path;
        if (compress) {
            try {
                result = compressLogFile(path);
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
        }

        if (encrypt) {
            try {
                result = encryptLogFile(result);
            } catch (Throwable e) {
                FileUtils.logError(e);
            }
        }

        return result;
    }

    /**
     * Records a log written for the process and category through StatsStore, with the limit flag
     * false.
     */
    public static void appendLog(String key, String value, boolean flag) {
        StatsStore.scheduleWrite(key, value, false, flag);
    }

    /**
     * Appends one line to the tomb file under appendLock, so concurrent calls do not interleave
     * their writes.
     */
    public static void appendLine(String line) {
        synchronized (appendLock) {
            XorFileUtil.writeTextFile(CrashStateManager.getTombDirPath(), line + "\n");
        }
    }

    /**
     * Announces the finished log to CrashCallbackHub with the process name and type; a failure in
     * a callback is only logged.
     */
    private static void saveReport(String path, String type) {
        try {
            CrashCallbackHub.notifyLogGenerated(path, getCurrentProcessName(), type);
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    /**
     * Registers the shared receiver for three actions, delivered on queue 1's handler thread;
     * receiverRegistered is set only when registration succeeds.
     */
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

    /**
     * Posts task 410, a non-waiting upload run that skips recent files, after the given number of
     * seconds, multiplied in int arithmetic.
     */
    public static void scheduleDelayedCheck(int delaySeconds) {
        HandlerDispatcher.postDelayed(0, new TaskRunnable(410), delaySeconds * 1000);
    }

    /**
     * When log encryption is on, derives a key from a digest of a fixed prefix plus the name parts
     * before the first and between the first and second underscore: /d/abc_123_x.log uses abc and
     * 123. The first 16 hex characters become the key. The result is written to a temporary file,
     * renamed into place and the source deleted; any failure returns the unchanged path.
     */
    public static String encryptLogFile(String path) {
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
                    String keyHash = FileUtils.digestHex((new StringBuilder(StringDecoder.decode(""))).append(path.substring(slashIndex + 1, firstUnderscore)).append(path.substring(secondStart, secondUnderscore)).toString());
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

    /**
     * With flush set, start-up is reported while no crash has finished. fromLockFile loads only
     * the lock file and yields 1 when it loaded, else every pending file is loaded and counted. A
     * record update is requested either way, and with flush the flushPending result is returned
     * instead of the count.
     */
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

    /**
     * Writes a marker, the stack trace and a blank line into the report when a stream is given,
     * and always logs the throwable as well, so errors inside a report stay visible in it.
     */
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

    /**
     * Uploads every pending crash log in the log directory under uploadLock. Non-files are
     * deleted, stale temporary files and empty files removed, recent files optionally skipped,
     * names optionally rebuilt, files compressed or encrypted and prepared by callbacks. Files
     * over the size cap are dropped, the rest uploaded within the daily totals kept in the stats
     * file. Counts are recorded as events afterwards.
     */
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
                                int compressedCount = 0;
                                int encryptedCount = 0;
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
                                            // Files with a temporary marker are deleted only once
                                            // they are more than 30 seconds old; younger ones may
                                            // still be written.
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
                                                    // With skipRecent, a file younger than 2 seconds, or
                                                    // younger than 5 seconds with a marker suffix, is
                                                    // left for a later run; a 3-second-old file with
                                                    // that suffix is skipped, any other is uploaded. A
                                                    // negative age, from a clock set back, counts as old
                                                    // enough.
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
                                                        // A matching name is rebuilt with a fresh log name
                                                        // that keeps group 2, the current time, the process
                                                        // tag and groups 1 and 3; a failed rename still
                                                        // points logFile at the new name.
                                                        if (matcher.matches()) {
                                                            String firstGroup = matcher.group(1);
                                                            String secondGroup = matcher.group(2);
                                                            String thirdGroup = matcher.group(3);
                                                            Locale locale = Locale.US;
                                                            String nameFormat = StringDecoder.decode("");
                                                            Object[] formatArgs = new Object[]{buildLogName(secondGroup), getTimestamp(), getProcessTypeTag(), firstGroup, thirdGroup};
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
                                                boolean[] pathFlags = getFileFlags(path);
                                                String processedPath = processPath(path, pathFlags[0], pathFlags[1]);
                                                // processPath returns the same instance when nothing was changed
                                                if (path != processedPath) {
                                                    if (pathFlags[0]) {
                                                        ++compressedCount;
                                                    }

                                                    if (pathFlags[1]) {
                                                        ++encryptedCount;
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
                                                            // The stats record is read under an exclusive file
                                                            // lock; a record older than a day leaves endTime,
                                                            // count and errorCount at zero.
                                                            runWithFileLock(statsPath, new TaskRunnable(451, readArgs));
                                                        }

                                                        long maxTotalSize = CrashConfig.getMaxTotalSize();
                                                        int maxReportCount = CrashConfig.getMaxReportCount();
                                                        int maxOtherCount = CrashConfig.getMaxOtherCount();
                                                        // Example: a limit of 1000000 bytes, 900000 already
                                                        // uploaded today and a 200000-byte file exceed the
                                                        // limit, so the file is kept for a later day. Count
                                                        // limits are checked only when they are enabled,
                                                        // against count for known reports and errorCount for
                                                        // the rest.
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
                                                            // A tag is taken only from names that start with the
                                                            // crash directory prefix and split into exactly nine
                                                            // parts; a matching tag adds the current-version
                                                            // events 13 or 14.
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

                                                                // A successful upload adds the file's size and one
                                                                // to the matching count, writes the record back
                                                                // under the file lock and deletes the file.
                                                                stats.endTime += uploadFile.length();
                                                                if (isKnownReportFile(uploadFile)) {
                                                                    ++stats.count;
                                                                } else {
                                                                    ++stats.errorCount;
                                                                }

                                                                statsPath = getSdkDirPath();
                                                                Object[] writeArgs = new Object[]{statsPath, stats};
                                                                runWithFileLock(statsPath, new TaskRunnable(452, writeArgs));
                                                                uploadFile.delete();
                                                                // Success resets the streak, so only three failures
                                                                // in a row end the run; files after that wait for
                                                                // the next run.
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
                                    CrashStatsStore.recordEvent(200, eliminatedNonReportFiles);
                                }

                                if (emptyFileCount > 0) {
                                    CrashStatsStore.recordEvent(15, emptyFileCount);
                                }

                                if (oversizedCount > 0) {
                                    CrashStatsStore.recordEvent(17, oversizedCount);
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

                                if (compressedCount > 0) {
                                    CrashStatsStore.recordEvent(24, compressedCount);
                                }

                                if (encryptedCount > 0) {
                                    CrashStatsStore.recordEvent(201, encryptedCount);
                                }

                                if (renamedCount > 0) {
                                    CrashStatsStore.recordEvent(25, renamedCount);
                                }

                                if (skippedRecentCount > 0) {
                                    CrashStatsStore.recordEvent(26, skippedRecentCount);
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
                    // Wakes the caller of waitForCrashDump only for runs that a waiting caller
                    // posted; the loop above may end early, but this still runs.
                    if (notifyWhenDone) {
                        uploadLock.notify();
                    }
                }

            }
        } catch (Throwable e) {
            // Any failure outside the inner handler is rethrown unchecked.
            throw rethrowUnchecked(e);
        }
    }

    public static boolean waitForCrashDump(boolean waitForResult, boolean skipRecent) {
        // The first call sets enabled and, in native mode, native key 1, before checking whether
        // there is anywhere to upload.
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

            // uploadLock is held across posting and waiting, and processCrashDirectory
            // synchronizes on it too, so the task cannot reach its notify before wait has released
            // the monitor. A waiting caller uses queue 1, otherwise queue 0, and true is returned
            // even when posting failed.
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

    /** Runs the task while holding an exclusive lock on the given file. */
    private static boolean runWithFileLock(String path, TaskRunnable task) {
        boolean result;
        // fileLockGuard serializes threads in this process and FileChannel.lock serializes
        // processes. If the file cannot be created, opened or locked, the task still runs, without
        // the lock, and the channel is always closed.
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
                    result = task.execute();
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

    /**
     * Reads up to 64 characters and fills the stats only when the record is less than a day old;
     * groups are start time, bytes, report count and other count. true is returned whenever the
     * file could be read, even when nothing matched, and false only when it could not.
     */
    private static boolean readRecordInfo(String path, CrashStats info) {
        String text = FileUtils.readPrefix(new File(path), 64, false);
        if (text == null) {
            return false;
        }
        try {
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(text);
            if (matcher.find()) {
                long time = Long.parseLong(matcher.group(1));
                // only records from the last day are taken
                if (System.currentTimeMillis() - time < 86400000L) {
                    info.endTime = Long.parseLong(matcher.group(2));
                    info.count = Integer.parseInt(matcher.group(3));
                    info.errorCount = Integer.parseInt(matcher.group(4));
                    info.startTime = time;
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        return true;
    }

    /**
     * Writes a custom log for a category. It refuses during a crash, when recovery or sampling
     * disallow, or after a state reset. The native path needs a client connection; the Java path
     * checks the daily limit and trims old non-report logs. Flag 1 writes the header, 4 the
     * recent-log section, 8 a thread dump, 16 library maps, 2 process output and 0x20 an immediate
     * upload.
     */
    public static boolean generateLog(StringBuffer content, String category, long flags, ArrayList<String> lines,
            ArrayList<String> files, ArrayList<String> fileContents, String threadName) {
        if (crashInProgress.get()) {
            CrashLog.logDebug(new StringBuilder(StringDecoder.decode(""))
                    .append(category).toString());
            return false;
        }
        boolean useNative = forceNativeClient || CrashStateManager.isMainProcess();
        if (!useNative && !CrashRecoveryHelper.isEnabled()) {
            CrashLog.logWarnNative(StringDecoder.decode(""), CrashRecoveryHelper.buildHeader());
            return false;
        }
        if (!checkLibrary(category)) {
            CrashLog.logErrorNative(StringDecoder.decode(""),
                    new StringBuilder(StringDecoder.decode("")).append(category).toString());
            return false;
        }
        if (CrashStateManager.isStateResetFlag()) {
            CrashLog.logDebug(new StringBuilder(StringDecoder.decode(""))
                    .append(category).toString());
            return false;
        }
        if (content != null && category != null) {
            String logPath = CrashConfig.getCrashLogDir() + buildFileName(category);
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
                    CrashLog.logErrorNative(StringDecoder.decode(""),
                            new StringBuilder(StringDecoder.decode("")).append(category).toString());
                    return false;
                }
            } else {
                // The Java path refuses once the category's daily limit is reached; checkLogLimit
                // has then already recorded the refusal.
                if (checkLogLimit(getCurrentProcessName(), category, immediateFlag != 0)) {
                    return false;
                }
                CrashConfig.ensureLoaded();
                cleanOldFiles(false);
                connection = 0L;
            }
            boolean written;
            // logWriteLock makes writes from different threads follow one another, so currentLog
            // and the recent-log list describe one file at a time.
            synchronized (logWriteLock) {
                written = writeLogFile(logPath, connection, content, category, flags, lines, files, fileContents,
                        threadName);
            }
            if (written && !useNative) {
                appendLog(getCurrentProcessName(), category, immediateFlag != 0);
            }
            if (connection != 0L) {
                JNIBridge.nativeClientCloseConnection(connection);
            }
            if (!written) {
                return false;
            }
            if (!useNative) {
                archiveFile(logPath);
            }
            saveReport(!useNative ? encryptLogFile(compressLogFile(logPath)) : logPath, category);
            // An immediate log on the Java path is uploaded at once, with this thread waiting
            // until the run ends.
            if (immediateFlag != 0 && !useNative) {
                try {
                    waitForCrashDump(true, false);
                } catch (Throwable e) {
                    FileUtils.logError(e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Counts the category's log and, when the daily limit was already reached, records the refusal
     * with StatsStore and returns true.
     */
    public static boolean checkLogLimit(String processName, String category, boolean immediate) {
        if (checkAndCount(category)) {
            StatsStore.scheduleWrite(processName, category, true, immediate);
            CrashLog.logDebug(String.format(Locale.US,
                    StringDecoder.decode(""), category));
            return true;
        }
        return false;
    }

    /**
     * In native mode the dump comes from native code; a short single-line reply starting with a
     * marker is a file path, unless forceNativeClient is set. A missing file is reported by a
     * message; an existing one is copied up to 1 MiB (1048576 bytes) and deleted. Outside native
     * mode a fixed placeholder is written.
     */
    private static void dumpThreads(LimitedOutputStream out, String threadName, long connection) {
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
            writeSectionEnd((OutputStream) out);
        } else if (dumpPath != null && !forceNativeClient) {
            copyFileLimited(out, dumpPath, 1048576);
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

    /**
     * Opens the file only when there is no native connection, then records the path as currentLog
     * and tells native key 126. Sections follow the flag bits, each guarded so a failure only adds
     * a stack trace. Bookkeeping afterwards runs whenever a stream was created, so true is
     * returned even after a write failed.
     */
    private static boolean writeLogFile(String logPath, long connection, StringBuffer content, String category,
            long flags, ArrayList<String> lines, ArrayList<String> files, ArrayList<String> fileContents,
            String threadName) {
        FileOutputStream stream = null;
        LimitedOutputStream out = null;
        try {
            // without a native connection the log is written to the file directly
            if (connection == 0L) {
                stream = new FileOutputStream(logPath);
            }
            out = new LimitedOutputStream(connection, stream);
            synchronized (pendingFiles) {
                currentLog = logPath;
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(126, currentLog);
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
                writeReportHeader(out, logPath, category);
            }
            try {
                out.write(content.toString().getBytes());
                out.write("\n".getBytes(StringDecoder.decode("")));
                out.flush();
            } catch (Throwable e) {
                dumpThrowable(e, out);
            }
            writeSectionEnd((OutputStream) out);
            if ((flags & 4L) != 0L) {
                writeSection((OutputStream) out);
                try {
                    out.flush();
                } catch (Throwable e) {
                    FileUtils.logError(e);
                }
            }
            if (lines != null && lines.size() > 0) {
                CrashInfoManager.writeDumpFiles(out, StringDecoder.decode(""), lines);
            }
            if (files != null && files.size() > 0) {
                CrashInfoManager.writeCachedInfo(out, StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        files);
            }
            if (fileContents != null && fileContents.size() > 0) {
                CrashInfoManager.writeCallbackInfo(out, StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        fileContents);
            }
            if (threadName != null) {
                try {
                    out.flush();
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                try {
                    out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                // The thread dump runs with writing off and javaMessage set, so writeSection, if
                // it runs meanwhile, shows which thread is being dumped.
                writing = false;
                javaMessage = threadName;
                try {
                    dumpThreads(out, threadName, connection);
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                javaMessage = null;
                writing = true;
            }
            // The flag-8 dump runs only on the file path and sets inStackDump while it runs.
            if ((flags & 8L) != 0L && connection == 0L) {
                try {
                    out.flush();
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                try {
                    out.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                inStackDump = true;
                try {
                    dumpThreads(out, StringDecoder.decode(""), 0L);
                } catch (Throwable e) {
                    dumpThrowable(e, out);
                }
                inStackDump = false;
            }
            if ((flags & 0x10L) != 0L) {
                dumpLibraryMaps(out);
            }
            if ((flags & 2L) != 0L) {
                out.flush();
                dumpProcessOutput(out);
            }
            // Over a native connection a timestamp line closes the log.
            if (connection != 0L) {
                writeInfo(out);
            }
        } catch (Throwable e) {
            dumpThrowable(e, out);
        } finally {
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(stream);
        }
        try {
            synchronized (pendingFiles) {
                // The counter rises even when currentLog is null; the recent list keeps the newest
                // three paths and native keys 127 and 25 are updated.
                counter++;
                String path = currentLog;
                if (path != null) {
                    // keep only the three most recent logs
                    pendingFiles.add(path);
                    if (pendingFiles.size() > 3) {
                        pendingFiles.remove(0);
                    }
                    if (CrashStateManager.nativeMode) {
                        JNIBridge.set(127, currentLog);
                    }
                    currentLog = null;
                }
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(25, counter);
                }
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        return true;
    }

    /**
     * With immediate true only the in-memory fallback changes, and the value file is untouched;
     * otherwise the value is cached and appended to the value file under fileLock.
     */
    public static void setLastInfo(String info, boolean immediate) {
        if (immediate) {
            defaultCachedValue = info;
            return;
        }
        synchronized (fileLock) {
            cachedValue = info;
            String line = info + "\n";
            XorFileUtil.writeTextFile(CrashStateManager.getValueFilePath(), line);
        }
    }

    /**
     * Uses Date's local-time getters: getYear counts from 1900 and getMonth from 0, hence the
     * +1900 and +1.
     */
    private static String formatDate(Date date) {
        return String.format(Locale.US, StringDecoder.decode(""),
                Integer.valueOf(date.getYear() + 1900), Integer.valueOf(date.getMonth() + 1),
                Integer.valueOf(date.getDate()), Integer.valueOf(date.getHours()), Integer.valueOf(date.getMinutes()),
                Integer.valueOf(date.getSeconds()));
    }

    /**
     * Writes one formatted entry with its two flags as 1 or 0, with writing off so it is not
     * echoed, then a section end.
     */
    public static void writeStateEntry(OutputStream stream, String name, String value, int number, boolean first,
            boolean second) {
        writing = false;
        try {
            stream.write(String.format(Locale.US, StringDecoder.decode(""), name, value, Integer.valueOf(number),
                    Integer.valueOf(first ? 1 : 0), Integer.valueOf(second ? 1 : 0))
                    .getBytes(StringDecoder.decode("")));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        writing = true;
        writeSectionEnd(stream);
    }

    /**
     * Like writeStateEntry but without flags and without a section end, so the caller decides
     * where the section closes.
     */
    public static void writeEntry(OutputStream stream, String name, String value) {
        writing = false;
        try {
            stream.write(String.format(Locale.US, StringDecoder.decode(""), name, value)
                    .getBytes(StringDecoder.decode("")));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        writing = true;
    }

    /**
     * Registers a new receiver per call for one action, delivered on queue 3's handler thread; it
     * is never stored, so it is not unregistered here.
     */
    public static void registerEventReceiver(Context context) {
        try {
            if (!CrashConfig.isReceiverEnabled()) {
                return;
            }
            context.registerReceiver(new ConfigReceiver((byte) 0),
                    new IntentFilter(StringDecoder.decode("")), null,
                    HandlerDispatcher.getHandler(3));
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

	public final void handleCrash(Thread thread, Throwable th, boolean handOver) {
		// Work is left to native code in debug mode with native support, and when
		// CrashStateManager.isMainProcess() is true.
		boolean nativeOnly = (debugMode && CrashStateManager.nativeMode) || CrashStateManager.isMainProcess();
		long nativeClientCreateConnection = 0L;
		boolean originalLogged = false;
		try {
			// Only the first crash writes a report; a later one logs its trace, waits up to four
			// seconds for finished, then kills the process.
			if (crashInProgress.getAndSet(true) && android.os.Process.myPid() > 0) {
				// Another crash is already being handled: give it a few seconds, then kill the process.
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				logThrowable(th);
				int waited = 0;
				while (!finished) {
					try {
						Thread.sleep(1000L);
					} catch (Throwable e) {
						FileUtils.logError(e);
					}
					if (++waited >= 4) {
						break;
					}
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
			// Every return from here on still passes through the finally block, which forwards the
			// crash and ends by killing the process.
			pendingThrowable = th;
			// With recovery disabled, this return leads the finally block to forward the crash to
			// the previous handler, since isDefaultHandlerAllowed is then forced true.
			if (!nativeOnly && !CrashRecoveryHelper.isEnabled()) {
				CrashLog.logWarnNative(StringDecoder.decode(""), CrashRecoveryHelper.buildHeader());
				return;
			}
			CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(CrashConfig.getCrashSummary()).append(StringDecoder.decode("")).append(CrashConfig.getCrashSummary()).toString());
			if (CrashConfig.fallbackThrowable != null) {
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashConfig.fallbackThrowable.printStackTrace();
			}
			if (CrashConfig.fallbackCause != null) {
				CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				CrashConfig.fallbackCause.printStackTrace();
			}
			CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
			try {
				closeLogStreams();
			} catch (Throwable th6) {
				FileUtils.logError(th6);
			}
			boolean isLinked = false;
			String logPath;
			try {
				isLinked = CrashConfig.isDumpEnabled();
				String customProcessName = CrashConfig.getCustomProcessName();
				String formatReport;
				// The report name is the configured custom name, or one built by formatReport from
				// the process name.
				if (customProcessName == null || customProcessName.equals("")) {
					formatReport = formatReport(getDefaultProcessName());
				} else {
					formatReport = customProcessName;
				}
				logPath = new StringBuilder().append(CrashConfig.getLogDirPrefix()).append(formatReport).toString();
			} catch (Throwable th7) {
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th7).toString());
				logThrowable(th7);
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th).toString());
				logThrowable(th);
				originalLogged = true;
				logPath = null;
			}
			if (!nativeOnly) {
				try {
					CrashConfig.prepareCrashState();
					try {
						if (CrashStateManager.isForegroundDirty()) {
							CrashStatsStore.recordEvent(3);
						} else {
							CrashStatsStore.recordEvent(4);
						}
					} catch (Throwable th9) {
						FileUtils.logError(th9);
					}
				} catch (Throwable th10) {
					FileUtils.logError(th10);
				}
				try {
					new File(CrashStateManager.getPrimaryStatePath()).createNewFile();
				} catch (Throwable th11) {
					FileUtils.logError(th11);
				}
				// On the Java path, with dumps enabled, no report is written here; the state file
				// and the event above are still recorded.
				if (isLinked) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					return;
				}
				if (!checkLibrary(StringDecoder.decode(""))) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					return;
				}
				// Without a native client connection the report is written from Java.
				nativeClientCreateConnection = 0L;
			} else {
				if (isLinked) {
					logPath = StringDecoder.decode("");
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				// The native path needs a client connection; without one the trace goes to the log
				// and no report is written.
				if (CrashStateManager.nativeMode) {
					nativeClientCreateConnection = JNIBridge.nativeClientCreateConnection(logPath, StringDecoder.decode(""), null, 0);
				} else {
					nativeClientCreateConnection = 0L;
				}
				if (nativeClientCreateConnection == 0L) {
					CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
					logThrowable(th);
					return;
				}
				if (isLinked) {
					return;
				}
			}
			boolean outOfMemory = th instanceof OutOfMemoryError;
			// The connection is passed as writeCrashLog's limit, so 0 writes the report to logPath
			// and non-zero sends it through native code.
			writeCrashLog(th, logPath, nativeClientCreateConnection, outOfMemory);
			CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
			// Outside the main process, an out-of-memory crash can also dump the heap into the
			// hprof directory under the log file's name, and the time the dump took is logged.
			if (!CrashStateManager.isMainProcess() && outOfMemory && CrashConfig.shouldDumpHeap()) {
				String name = new File(logPath).getName();
				String hprofDirPath = CrashConfig.getHprofDirPath();
				File file = new File(hprofDirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				String format = String.format(Locale.US, StringDecoder.decode(""), hprofDirPath, name);
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(format).toString());
				long currentTimeMillis = System.currentTimeMillis();
				try {
					Debug.dumpHprofData(format);
				} catch (Throwable th14) {
					FileUtils.logError(th14);
				}
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(System.currentTimeMillis() - currentTimeMillis).append(StringDecoder.decode("")).toString());
			}
		} catch (Throwable th24) {
			CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th24).toString());
			logThrowable(th24);
			if (!originalLogged) {
				CrashLog.logErrorNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(th).toString());
				logThrowable(th);
			}
		} finally {
			if (nativeClientCreateConnection != 0L && CrashStateManager.nativeMode) {
				JNIBridge.nativeClientCloseConnection(nativeClientCreateConnection);
			}
			boolean lockedForDebug = false;
			// With handOver and restart configured on the Java path, an upload runs and is waited
			// for; otherwise reportPendingCrash decides whether to upload.
			if (handOver) {
				try {
					if (CrashConfig.shouldRestartOnCrash() && !nativeOnly) {
						lockedForDebug = true;
						waitForCrashDump(true, false);
					}
				} catch (Throwable th2) {
					FileUtils.logError(th2);
				}
			}
			if (!lockedForDebug && !nativeOnly) {
				reportPendingCrash(false);
			}
			try {
				CrashStatsStore.flushAll(false);
			} catch (Throwable th3) {
				FileUtils.logError(th3);
			}
			try {
				boolean isDefaultHandlerAllowed = CrashConfig.isDefaultHandlerAllowed();
				if (!CrashRecoveryHelper.isEnabled()) {
					isDefaultHandlerAllowed = true;
				}
				String message = new StringBuilder(StringDecoder.decode("")).append(isDefaultHandlerAllowed).toString();
				CrashLog.logInfo(StringDecoder.decode(""), message);
				// The previous handler runs only when configuration allows it or recovery is
				// disabled; finished is set just before the process is killed.
				if (isDefaultHandlerAllowed) {
					Thread.UncaughtExceptionHandler handler = defaultHandler;
					if (handler != null) {
						handler.uncaughtException(thread, th);
					}
				}
				if (CrashStateManager.isForegroundDirty() && !nativeOnly) {
					CrashStateManager.checkRestartInterval(FileUtils.getAppContext());
				}
			} catch (Throwable th4) {
				FileUtils.logError(th4);
			}
			finished = true;
			if (android.os.Process.myPid() > 0) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}

    /**
     * Logs every frame, since a null method name keeps the whole stack; a failure here is
     * swallowed so the crash path continues.
     */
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
        // Example: frames a, b, handleX, c, d with the name handle keep c and d. With no match
        // every frame stays; when nothing is kept, for an empty stack or a match on the last
        // frame, a placeholder line is written.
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

    /**
     * Refused after getNativeDescriptor adopted one, and outside native mode. A previous
     * descriptor is replaced with a warning, and native command 13 gets the new fd; debugMode
     * records whether it was accepted. The return value is true when accepted or when the fd is
     * -1.
     */
    public static boolean setDumpFd(ParcelFileDescriptor fileDescriptor) {
        if (disabled) {
            CrashLog.logErrorNative(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return false;
        }
        if (!CrashStateManager.nativeMode) {
            CrashLog.logErrorNative(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        }
        if (dumpFd != null) {
            CrashLog.logWarnNative(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        dumpFd = fileDescriptor;
        int fd = fileDescriptor.getFd();
        int result = (int) JNIBridge.nativeCmd(13, fd, null, null);
        debugMode = result != -1;
        return fd == -1 || result != -1;
    }

    // Posts task 415 to run just after the next midnight, or in an hour if midnight is further away.
    private static void scheduleNextDayTask(Calendar calendar) {
        // Calendar fields 5, 11, 12 and 13 are DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND;
        // milliseconds are kept, and the caller's calendar is changed. At 23:30 the delay is 30
        // minutes plus a second; at 10:00 it is one hour, and that early run reschedules.
        if (!CrashConfig.isDailyStatsEnabled()) {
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
        HandlerDispatcher.postDelayed(0, new TaskRunnable(415,
                new Object[]{Long.valueOf(nextDayStart)}), delay);
    }

    /**
     * Counts every byte offered in totalCount and the bytes passed on in limitedCount. Once the
     * configured maximum file size is reached, later bulk writes are only counted; a native handle
     * sends text to the client connection instead of the target stream.
     */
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

        /**
         * A limit of 0 or less means no cap. Example: limit 1000, 900 already written and 200
         * offered write 100 and mark the stream truncated, after which writes are only counted. On
         * the native path the bytes are turned into a String with the default charset.
         */
        private int writeLimited(byte[] buf, int offset, int len) throws IOException {
            totalCount += len;
            if (truncated) {
                return 0;
            }
            int limit = CrashConfig.getMaxFileSize();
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

        private void writeNative(String text) {
            if (CrashStateManager.nativeMode) {
                JNIBridge.nativeClientWriteData(nativeHandle, text);
            }
        }

        @Override
        public final void write(int oneByte) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                CrashLog.logErrorNative(StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(oneByte)));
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
            // Echoes the text to the native log when enabled and active, except for a lone newline
            // (byte 10), before the limited write.
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                byte[] temp = new byte[length];
                System.arraycopy(buffer, offset, temp, 0, length);
                if (length != 1 || temp[0] != 10) {
                    try {
                        CrashLog.logErrorNative(StringDecoder.decode(""), new String(temp));
                    } catch (Throwable e1) {
                    }
                }
            }
            writeLimited(buffer, offset, length);
        }

        /**
         * Writes through writeString, which skips the limit, so the summary appears even after
         * truncation. Example: 1200 bytes offered and 1000 written give a note and a figure of 200
         * left out.
         */
        public final void writeSummary() {
            try {
                if (totalCount - limitedCount > 0) {
                    writeString("\n");
                    writeString(StringDecoder.decode(""));
                }
                int limit = CrashConfig.getMaxFileSize();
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
                    CrashLog.logErrorNative(StringDecoder.decode(""), new String(buffer));
                } catch (Throwable e) {
                }
            }
            writeLimited(buffer, 0, buffer.length);
        }

        /**
         * Skips the limit and both counters, so text written here is not part of the summary's
         * totals.
         */
        public final void writeString(String text) throws IOException {
            if (CrashHandler.isEnabled() && CrashHandler.isActive()) {
                CrashLog.logErrorNative(StringDecoder.decode(""), text);
            }
            if (nativeHandle != 0L) {
                writeNative(text);
                return;
            }
            target.write(text.getBytes(StringDecoder.decode("")));
        }
    }

    /**
     * Handles three kinds of broadcast: the first copies its extras into the report fields and, on
     * every second such broadcast, flushes and resets the count; two toggle actions set enabled to
     * whether the first of them arrived and flush; the last posts the receiver check task.
     */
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

    // The crash logs' upload address: the one the licence reply stored, else this machine's server_url setting.
    private static String getFileLabel() {
        String url = getCachedValue();
        if (FileUtils.isEmpty(url) && FileUtils.getAppContext() != null) {
            url = FileUtils.getAppContext().getString(com.orange.widget.weibo.R.string.server_url) + "crash/upload";
        }
        return url;
    }

    private static void loadCachedInfo() {
        cachedInfo = CrashInfoManager.getCachedLaunchInfo();
    }

    private static String getLogNamePrefix() {
        return CrashConfig.getProductId();
    }

    /**
     * Falls back to the package name when the process name is empty.
     */
    private static String getDefaultProcessName() {
        String name = getCurrentProcessName();
        return FileUtils.isEmpty(name) ? FileUtils.getAppContext().getPackageName() : name;
    }

    // A Java crash log's file name: process, time and the Java label.
    private static String formatReport(String processName) {
        return String.format(Locale.US, "%s_%d_%s.log", processName, System.currentTimeMillis(), pickLabel(false));
    }

    /**
     * Returns unchecked throwables as they are and wraps the rest in a RuntimeException for the
     * caller to throw.
     */
    private static RuntimeException rethrowUnchecked(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    // The receiver's third action: check again whether the receiver should stay registered.
    public static void handleContextAction(Context context) {
        HandlerDispatcher.post(0, checkTask);
    }
}
