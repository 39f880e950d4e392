package com.uc.crashsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.CrashRecoveryHelper;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static boolean debugMode;
    private static boolean debugFlag2;
    private static final Object lockInit = new Object();
    private static boolean isInitialized = false;
    private static boolean enabled = false;
    private static boolean registered = false;
    private static final TaskRunnable checkTask = new TaskRunnable(416);
    private static final Object countLock = new Object();
    private static int counter = 0;
    private static final Object cacheLock = new Object();
    private static String javaMessage = null;
    private static final Object cacheLock2 = new Object();
    private static String currentLog = null;
    private static final ArrayList<String> pendingFiles = new ArrayList<String>();
    private static boolean inStackDump = false;
    private static long cachedFileSize = 0L;
    private static long checkResult = 0L;
    private static String lastMessage = null;
    private static String appVersion = null;
    private static String currentProcessName = null;
    private static ConfigReceiver receiver = null;
    private static final Object taskLock = new Object();
    private static Runnable pendingTask = null;
    private static boolean isCrashing = false;
    private static boolean cancelled = false;
    private static int crashType2 = 0;
    private static Throwable pendingThrowable = null;
    private static String fileName = null;
    private static boolean finished = false;
    private static int retryCount = 0;
    private static Runnable checkTask2 = null;
    private static long lastCheckTime;
    private static String buildId = null;
    private static boolean writing = false;

    /** Dispatches the scheduled task codes; only 415 and 416 end in {@link #sendCmdIfIdle()}. */
    public static void handleMessage(int what, Object[] args) {
        switch (what) {
            case 401:
                JNIBridge.nativeCmd(10, CrashStateManager.getStateCode() == 5 ? 1L : 0L, null, null);
                CrashInfoManager.startupCompleted = true;
                CrashInfoManager.scheduleDump(false);
                isCrashing = true;
                postPendingTask();
                scheduleCheck2();
                return;
            case 402:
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
                synchronized (taskLock) {
                    pendingTask = null;
                }
                return;
            case 403:
                cleanupOldFiles();
                return;
            case 405:
                isCrashing = false;
                StringBuilder buf = buildDebugReport();
                String reportPath = CrashStateManager.getReportDirPath();
                if (buf != null) FileUtils.writeString(new File(reportPath), buf.toString());
                return;
            case 406:
                assert args != null;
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
                synchronized (lockInit) {
                    if (isInitialized || !CrashConfig.isDailyStatsEnabled() || !CrashStateManager.shouldStartCleanup()) return;
                    CrashStateManager.isStateFlagA();
                    StatsStore.loadStats();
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
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(28, checkLibrary(StringDecoder.decode("")));
                    JNIBridge.set(29, checkLibrary(StringDecoder.decode("")));
                }
                return;
            case 412:
                if (!registered && CrashStateManager.isForegroundDirty() && CrashConfig.isReceiverEnabled()) {
                    registerCrashReceiver(FileUtils.getAppContext());
                } else if (registered && (!CrashStateManager.isForegroundDirty() || !CrashConfig.isReceiverEnabled())) {
                    Context appCtx = FileUtils.getAppContext();
                    try {
                        appCtx.unregisterReceiver(receiver);
                        registered = false;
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
                long expectedTime = ((Long) args[0]).longValue();
                Calendar nextCal = Calendar.getInstance();
                if (nextCal.getTimeInMillis() >= expectedTime) {
                    StatsStore.resetDailyStats();
                    CrashStatsStore.recordEvent(100);
                    checkPendingLogs(true, true);
                    StatsStore.reportStats();
                } else {
                    StatsStore.updateStats();
                    StatsStore.saveStats();
                    StatsStore.flushStats();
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

    public static void postLogSetup() {
        if (debugMode) return;
        HandlerDispatcher.postDelayed(1, new TaskRunnable(411), 1000L);
    }

    public static boolean isRunning() {
        return enabled;
    }

    /** Reads the stored UUID (kept only when it is 36 characters long) or creates and stores a new one. */
    public static void loadOrCreateUuid() {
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

    public static void scheduleInitCheck() {
        finished = false;
        if (!CrashStateManager.isForegroundDirty()) {
            HandlerDispatcher.postDelayed(3, new TaskRunnable(416), 11000L);
        }
        if (isLegacyAndroid()) return;
        retryCount = 0;
        scheduleFlush();
    }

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
            args[0] = getCpuAbi();
            if (FileUtils.isEmpty(buildId)) readCpuInfo();
            args[1] = buildId;
            args[2] = getProcessName();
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
            int idx = logName.lastIndexOf(47);
            String displayName = logName.substring(idx + 1);
            out.write(new StringBuilder(StringDecoder.decode(""))
                    .append(displayName).append("\n").toString().getBytes(StringDecoder.decode("")));
        } catch (Throwable t) {
            dumpThrowable(t, out);
        }

        try {
            String logDir2 = lastMessage;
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

    public static String getTimestamp() {
        return formatDate(new Date());
    }

    public static final class CrashStats {
        public long startTime;
        public long endTime;
        public int count;
        public int errorCount;
        public boolean enabled;
        public boolean flagF;
        public boolean countLimitReached;

        private CrashStats() {
            startTime = 0L;
            endTime = 0L;
            count = 0;
            errorCount = 0;
            enabled = false;
            flagF = false;
            countLimitReached = false;
        }

        public CrashStats(byte b) {
            this();
        }
    }

    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {
        }

        @Override // java.util.Comparator
        public final int compare(Object obj, Object obj2) {
            File file = (File) obj;
            File file2 = (File) obj2;
            if (file.lastModified() > file2.lastModified()) {
                return 1;
            }
            return file.lastModified() < file2.lastModified() ? -1 : 0;
        }

        public FileTimeComparator(byte b) {
            this();
        }
    }


}
