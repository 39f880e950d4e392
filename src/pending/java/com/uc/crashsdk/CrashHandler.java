package com.uc.crashsdk;

import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.XorFileUtil;

import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static long lastCrashTime;

    private static String lastMessage;

    private static final AtomicBoolean crashInProgress = new AtomicBoolean(false);

    private static boolean enabled = false;

    private static long checkResult = 0L;

    private static long cachedFlagValue = -1L;

    private static boolean writing = true;

    private static String currentProcessName = "";

    private static String cpuAbi = null;

    private static String buildId = null;

    private static String appVersion = null;

    private static final Object stateLock = new Object();

    private static final Object fileLock = new Object();

    private static final Object uploadLock = new Object();

    private static final Object recordLock = new Object();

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

    private static int exitCode = -1;

    private static int exitSignal = -1;

    private static int memState = -1;

    private static int crashType = -1;

    private static int nativeCount = -1;

    private static int batteryState = -1;

    private static int sessionCount = -1;

    private static String currentTag = StringDecoder.decode("");

    private static boolean debugFlag = false;

    private static boolean exitClearFlag = false;

    private static int crashCount = 0;

    private static int reportCount = 0;

    private static boolean debugFlag2 = false;

    private static TaskRunnable flushTask = new TaskRunnable(405);

    private static ConfigReceiver receiver = new ConfigReceiver((byte) 0);

    private static boolean receiverRegistered = false;

    private static final TaskRunnable checkTask = new TaskRunnable(412);

    private static Thread.UncaughtExceptionHandler defaultHandler = null;

    private static Throwable pendingThrowable = null;

    private static boolean handlingCrash = false;

    private static boolean crashHandled = false;

    private static Runnable exitRunnable = null;

    private static final Object exitLock = new Object();

    private static int exitStatus = 101;

    private static Runnable delayedTask = new TaskRunnable(407);

    private static final Object lockInit = new Object();

    private static boolean isInitialized = false;

    private static ParcelFileDescriptor dumpFd = null;

    private static boolean disabled = false;

    private static boolean debugMode = false;

    private final List<FileInputStream> openStreams = new ArrayList<>();

    public CrashHandler() {
        try {
            openLogStreams();
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
    }

    public static void scheduleCheck() {
        if (isInitialized) {
            return;
        }
        if (CrashStateManager.isMainProcess()) {
            return;
        }
        HandlerDispatcher.postDelayed(1, new TaskRunnable(408), 1000L);
    }

    public static void scheduleSecondaryWork() {
        HandlerDispatcher.postDelayed(1, new TaskRunnable(409), 7000L);
    }

    public static void sendNativeState() {
        boolean shouldSend = true;
        int sampleMode = CrashConfig.getSampleMode();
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
        JNIBridge.nativeCmd(7, isMainProcess, null, null);
        if (sendNow) {
            JNIBridge.cmd(8);
        }
    }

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
            disabled = true;
        }
        return dumpFd;
    }

    public static boolean isDumpReady() {
        return debugMode;
    }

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

    public static int incrementCrashCount() {
        return ++crashCount;
    }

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

    private void closeLogStreams() {
        for (FileInputStream stream : openStreams) {
            FileUtils.closeQuietly(stream);
        }
        openStreams.clear();
    }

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
        return StringDecoder.decode(CrashStateManager.useAlternateTag() ? "" : "");
    }

    // Halves the size on allocation failure until it drops below 16 bytes
    private static byte[] allocateBuffer() {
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

    private static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < 29;
    }

    private static void sendCmdIfIdle() {
        if (!debugFlag2 && !CrashStateManager.isTargetProcessCheck() && !CrashStateManager.isMainProcess()) {
            JNIBridge.cmd(18);
        }
    }

    private static void scheduleFlush() {
        HandlerDispatcher.postDelayed(3, new TaskRunnable(414), 1000L);
    }

    private static StringBuilder buildDebugReport() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(exitCode);
            stringBuilder.append("\n");
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(exitSignal);
            stringBuilder.append("\n");

            String str = StringDecoder.decode("");

            switch (crashType) {
                case 1:
                    str = StringDecoder.decode("");
                    break;

                case 2:
                    str = StringDecoder.decode("");
                    break;

                case 3:
                    str = StringDecoder.decode("");
                    break;

                case 4:
                    str = StringDecoder.decode("");
                    break;

                case 5:
                    str = StringDecoder.decode("");
                    break;

                case 6:
                    str = StringDecoder.decode("");
                    break;
                case 7:
                    str = StringDecoder.decode("");
                    break;
                default:
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(crashType);
            stringBuilder.append(str);
            stringBuilder.append("\n");
            str = StringDecoder.decode("");
            switch (nativeCount) {

                case 0 :
                    str = StringDecoder.decode("");
                    break;
                case 1 :
                    str = StringDecoder.decode("");
                    break;
                case 2 :
                    str = StringDecoder.decode("");
                    break;
                case 4 :
                    str = StringDecoder.decode("");
                    break;
                default :
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(nativeCount);
            stringBuilder.append(str);
            stringBuilder.append("\n");
            str = StringDecoder.decode("");
            switch ( batteryState) {
                case 1:
                    str = StringDecoder.decode("");
                    break;
                case 2 :
                    str = StringDecoder.decode("");
                    break;
                case 3 :
                    str = StringDecoder.decode("");
                    break;
                case 4 :
                    str = StringDecoder.decode("");
                    break;
                case 5 :
                    str = StringDecoder.decode("");
                    break;
                default :
                    break;
            }
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(batteryState);
            stringBuilder.append(str);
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

    public static long getFlagValue() {
        if (cachedFlagValue == -1L) {
            cachedFlagValue = getLongProperty(CrashStateManager.prefixWithTag(StringDecoder.decode("")));
        }
        return cachedFlagValue;
    }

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

    private static String buildFileName(String suffix) {
        return String.format(Locale.US, StringDecoder.decode(""), getFilePrefix(), getTimeTag(), getProcessTypeTag(), suffix);
    }

    // Cuts the text at the first NUL character
    private static String trimAtNull(String text) {
        if (FileUtils.notEmpty(text)) {
            int nullIndex = text.indexOf(0);
            return (nullIndex >= 0 ? text.substring(0, nullIndex) : text).trim();
        }
        return "";
    }

    // Replaces the original file when encoding produced a new one
    private static String encodeLogFile(String path) {
        String result = XorFileUtil.encodeFile(path, CrashConfig.getFileSuffix(), CrashConfig.isEncryptEnabled());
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
        boolean encrypt = CrashConfig.isEncryptEnabled();
        boolean pack = CrashConfig.isPackEnabled();
        if (encrypt || pack) {
            if (!path.endsWith(StringDecoder.decode("")) && !path.contains(StringDecoder.decode(""))) {
                int index = path.lastIndexOf(File.separatorChar);
                if (index < 0) {
                    index = 0;
                }
                int underscoreCount = 0;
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

    public static final class FileTimeComparator implements Comparator {
        private FileTimeComparator() {
        }

        @Override
        public final int compare(Object obj, Object obj2) {
            File file = (File) obj;
            File file2 = (File) obj2;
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

    public static final class CrashStats {
        public long startTime = 0L;
        public long endTime = 0L;
        public int count = 0;
        public int errorCount =  0;
        public boolean enabled = false;
        public boolean finished = false;
        public boolean countLimitReached = false;


        private CrashStats() {
        }

        public CrashStats(byte marker) {
            this();
        }
    }

}
