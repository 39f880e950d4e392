// Stand-in for the crash SDK's settings holder (its CrashApi init arguments and server-pushed switches are
// not in the tree): the directories under the app's data folder, the limits and the switches the SDK reads.
// Values are plain fields so that the app (or a test) can set them; the defaults are the SDK's usual ones.
package com.uc.crashsdk;

import com.uc.crashsdk.util.FileUtils;

import java.io.File;

public final class CrashConfig {
    public static Throwable fallbackThrowable;
    public static Throwable fallbackCause;

    public static String productId = "";
    public static String version = "";
    public static String subVersion = "";
    public static String buildSeq = "";
    public static String channel = "";
    public static String customLogName;
    public static boolean configured;
    public static boolean enabled = true;
    public static boolean logEnabled;
    public static boolean debugEnabled;
    public static boolean compressLogs = true;
    public static boolean encryptLogs;
    public static boolean backupLogs;
    public static boolean statsEnabled;
    public static boolean receiverEnabled;
    public static boolean uploadAfterCrash;
    public static boolean callDefaultHandler = true;
    public static int maxLogBytes = 1024 * 1024;
    public static int maxJavaLogs = 20;
    public static int maxNativeLogs = 20;
    public static int maxUploadsPerDay = 30;
    public static long maxUploadBytesPerDay = 50L * 1024 * 1024;
    public static int logcatLines = 0;
    public static int restartIntervalSeconds = -1;

    private CrashConfig() {
    }

    public static void ensureLoaded() {
        new File(getCrashLogDir()).mkdirs();
    }

    public static void prepareCrashState() {
        new File(getBaseDir()).mkdirs();
    }

    public static String getSdkBasePath() {
        return FileUtils.getDataDir() + "/crashsdk/";
    }

    public static String getBaseDir() {
        return getSdkBasePath() + "state/";
    }

    public static String getTempBaseDir() {
        return getSdkBasePath() + "tmp/";
    }

    public static String getDataDir() {
        return getSdkBasePath();
    }

    public static String getCrashLogDir() {
        return getSdkBasePath() + "logs/";
    }

    public static String getLogDirPrefix() {
        return getCrashLogDir();
    }

    public static String getLogDirectory() {
        return getCrashLogDir();
    }

    public static String getArchiveDirPath() {
        return getSdkBasePath() + "backup/";
    }

    public static String getDumpDirPath() {
        return getSdkBasePath() + "dump/";
    }

    public static String getHprofDirPath() {
        return getSdkBasePath() + "hprof/";
    }

    public static String getStatsDir() {
        return getSdkBasePath() + "stats/";
    }

    public static String getStatsDirPath() {
        return getStatsDir();
    }

    public static String getFileSuffix() {
        return ".gz";
    }

    public static String getProductId() {
        return productId;
    }

    public static String getClientId() {
        return productId;
    }

    public static String getVersion() {
        return version;
    }

    public static String getAppVersion() {
        return version;
    }

    public static String getSubVersion() {
        return subVersion;
    }

    public static String getAppSubVersion() {
        return subVersion;
    }

    public static String getBuildSeq() {
        return buildSeq;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getCurrentTag() {
        return version;
    }

    public static String getCrashSummary() {
        return productId + " " + version;
    }

    public static String getCustomProcessName() {
        return customLogName;
    }

    public static String getRomVersionA() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getRomVersionB() {
        return android.os.Build.DISPLAY;
    }

    public static String getRomVersionC() {
        return android.os.Build.FINGERPRINT;
    }

    public static boolean isConfigured() {
        return configured;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isReady() {
        return configured;
    }

    public static boolean isBlocked() {
        return uploadAfterCrash;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugLogEnabled() {
        return debugEnabled;
    }

    public static boolean isForceEnabled() {
        return debugEnabled;
    }

    public static boolean isEncryptEnabled() {
        return compressLogs;
    }

    public static boolean isPackEnabled() {
        return encryptLogs;
    }

    public static boolean isLogCryptEnabled() {
        return encryptLogs;
    }

    public static boolean isBackupEnabled() {
        return backupLogs;
    }

    public static boolean isStatsEnabled() {
        return statsEnabled;
    }

    public static boolean isDailyStatsEnabled() {
        return statsEnabled;
    }

    public static boolean isLaunchInfoReportEnabled() {
        return statsEnabled;
    }

    public static boolean isReceiverEnabled() {
        return receiverEnabled;
    }

    public static boolean isPeriodicCheckEnabled() {
        return receiverEnabled;
    }

    public static boolean isDefaultHandlerAllowed() {
        return callDefaultHandler;
    }

    public static boolean isRenameEnabled() {
        return false;
    }

    public static boolean isCountLimitDisabled() {
        return false;
    }

    public static boolean isDumpEnabled() {
        return false;
    }

    public static boolean shouldDumpHeap() {
        return false;
    }

    public static boolean shouldRestartOnCrash() {
        return false;
    }

    public static boolean isRestartEnabled() {
        return restartIntervalSeconds >= 0;
    }

    public static boolean isAlternateMode() {
        return false;
    }

    public static boolean useAlternateEndpoint() {
        return false;
    }

    public static int getMaxFileSize() {
        return maxLogBytes;
    }

    public static long getMaxTotalSize() {
        return maxUploadBytesPerDay;
    }

    public static int getMaxReportCount() {
        return maxUploadsPerDay;
    }

    public static int getMaxOtherCount() {
        return maxUploadsPerDay;
    }

    public static int getDailyLimit() {
        return maxUploadsPerDay;
    }

    public static int getMaxJavaLogCount() {
        return maxJavaLogs;
    }

    public static int getMaxNativeLogCount() {
        return maxNativeLogs;
    }

    public static int getMaxOutputLines() {
        return logcatLines;
    }

    public static int getFileCountLimit() {
        return 900;
    }

    public static int getDirCountLimit() {
        return 300;
    }

    public static int getStreamCount() {
        return 0;
    }

    public static int getSampleMode() {
        return 0;
    }

    public static long getCheckDelay() {
        return -1L;
    }

    public static int getRestartInterval() {
        return restartIntervalSeconds;
    }

    public static int getSyncIntervalSeconds() {
        return 0;
    }

    public static int getSyncParameter() {
        return 0;
    }

    public static long getUnexpLogMode() {
        return 0L;
    }

    public static int getUnexpLogMaxSize() {
        return 0;
    }
}
