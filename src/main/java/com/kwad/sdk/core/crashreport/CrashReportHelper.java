/*
 * Sets up the crash-reporting core and forwards caught exceptions to it, but only while
 * SdkConfigManager.isSplashSkipEnabled() returns true. init checks that flag and then builds a
 * CrashConfig from the application context and the SdkConfig. The config holds a log directory
 * from StoragePaths, version and identity fields, a message factory, an empty callback, and two
 * package lists taken from class names. reportException checks the same flag on each call, so
 * while it is false nothing reaches CrashCore.
 */
package com.kwad.sdk.core.crashreport;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.ksad.download.DownloadTask;
import com.kuaishou.aegon.Aegon;
import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.SdkBuildInfo;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.core.config.SdkConfigManager;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.ReportParams;
import com.kwad.sdk.crash.CrashCallback;
import com.kwad.sdk.crash.CrashConfig;
import com.kwad.sdk.crash.CrashCore;
import com.kwad.sdk.crash.CrashMessageFactory;
import com.kwad.sdk.crash.CrashReporterEntry;
import com.kwad.sdk.crash.model.message.CrashMessage;
import com.kwad.sdk.crash.model.message.ExceptionMessage;
import com.kwad.sdk.utils.AppUtils;
import com.kwai.CpuMemoryProfiler;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;

public class CrashReportHelper {
    /**
     * Returns the class name cut before its second dot, e.g. "com.kwad.sdk.KsAdSDKImpl" gives i=3,
     * index=8, so "com.kwad". A name with fewer than two dots gives index -1 and returns null. A
     * null name throws, the error is logged and null is returned.
     */
    private static String getTopDomain(String aPkg) {
        try {
            int i = aPkg.indexOf('.');
            int index = aPkg.indexOf('.', i + 1);
            if (index > 0) {
                return aPkg.substring(0, index);
            }
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return null;
    }

    /**
     * The flag is read again for each log line and for the guard. Any Throwable from building the
     * config, such as a class that cannot load, is logged here and does not reach the caller.
     */
    public static void init(Context context, SdkConfig config) {
        try {
            Logger.logWithTag(StringDecoder.decode(""), StringDecoder.decode("") + SdkConfigManager.isSplashSkipEnabled());
            Logger.log(StringDecoder.decode("") + SdkConfigManager.isSplashSkipEnabled());
            if (SdkConfigManager.isSplashSkipEnabled()) {
                CrashCore.init(buildCrashConfig(context, config));
            }
        } catch (Throwable t) {
            Logger.logError(t);
        }
    }

    /**
     * The throwable is dropped silently when the flag is false, matching the guard in init.
     */
    public static void reportException(Throwable throwable) {
        if (SdkConfigManager.isSplashSkipEnabled()) {
            CrashCore.handleException(throwable);
        }
    }

    /**
     * Two try blocks keep the first pair of entries if a class in the second pair fails to load.
     * Within a block, a failure drops the entry after it. Entries can be null, because
     * getTopDomain returns null on failure, and duplicates are not removed.
     */
    private static String[] getWhitelistPackages() {
        ArrayList<String> pkgs = new ArrayList<>();
        try {
            pkgs.add(getTopDomain(KsAdSDKImpl.class.getName()));
            pkgs.add(getTopDomain(DownloadTask.class.getName()));
        } catch (Throwable thr) {
            /* ignore */
        }
        try {
            pkgs.add(getTopDomain(CpuMemoryProfiler.class.getName()));
            pkgs.add(getTopDomain(Aegon.class.getName()));
        } catch (Throwable thr) {
            /* ignore */
        }

        return pkgs.toArray(new String[pkgs.size()]);
    }

    @NonNull
    private static CrashConfig buildCrashConfig(@NonNull Context context, @NonNull SdkConfig config) {
        // The application context is kept instead of the given one, so the config handed to
        // CrashCore does not keep a shorter-lived context alive.
        final Context appContext = context.getApplicationContext();
        // getDirPath also creates the log directory if it is missing, so calling this has a side
        // effect on disk.
        String dirPath = StoragePaths.getDirPath(appContext);

        // setDeviceId receives config.appId, the same value as setAppId. The version code 3030900
        // is repeated in the message factory, and both must change together or config and messages
        // will disagree.
        return new CrashConfig.Builder()
                .setContext(appContext) // 上下文
                .setSdkVersion(StringDecoder.decode("")) // SDK 版本名
                .setSdkVersionCode(3030900) // SDK 版本号
                .setApiVersion(KsAdSDKImpl.get().getApiVersion()) // API 版本名
                .setApiVersionCode(KsAdSDKImpl.get().getApiVersionCode()) // API 版本号
                .setFlavor(SdkBuildInfo.flavor) // API flavor
                .setSource(StringDecoder.decode("")) // 来源
                .setAppId(config.appId)
                .setAppName(config.appName)
                .setPackageName(appContext.getPackageName())
                .setAppVersion(AppUtils.getAppVersion(appContext))
                .setOsVersion(AppUtils.getOsVersion())
                .setAppKey(StringDecoder.decode(""))
                .setDeviceId(config.appId)
                .setLogDirPath(dirPath)
                .setMessageFactory(new CrashMessageFactory() {
                    // The type argument is not read, so every kind of crash message carries the
                    // same fields. The common report params go in first, then the app and version
                    // fields captured from init's arguments.
                    @Override
                    public CrashMessage createMessage(int type) {
                        CrashMessage message = new CrashMessage();
                        message.putAll(ReportParams.buildCommonParams());
                        message.putString(StringDecoder.decode(""), config.appId);
                        message.putString(StringDecoder.decode(""), config.appName);
                        message.putString(StringDecoder.decode(""), appContext.getPackageName());
                        message.putString(StringDecoder.decode(""), AppUtils.getAppVersion(appContext));
                        message.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                        message.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                        message.putInt(StringDecoder.decode(""), 3030900);
                        message.putString(StringDecoder.decode(""), KsAdSDKImpl.get().getApiVersion());
                        message.putInt(StringDecoder.decode(""), KsAdSDKImpl.get().getApiVersionCode());
                        message.putInt(StringDecoder.decode(""), SdkBuildInfo.flavor);
                        return message;
                    }
                })
                .setCallback(new CrashCallback() {
                    // Exceptions noticed by CrashCore trigger no extra action here.
                    @Override
                    public void onException(int type, ExceptionMessage message) {

                    }
                })
                .setWhitelistPackages(getWhitelistPackages())
                .setCrashPackagePrefixes(getCrashPackagePrefixes()).build();
    }

    /**
     * Cuts CrashReporterEntry's class name at the last occurrence of a decoded separator. If the
     * separator is absent, lastIndexOf returns -1 and substring throws. The error is then logged
     * and the single element stays null.
     */
    private static String[] getCrashPackagePrefixes() {
        String[] pkgs = new String[1];
        try {
            pkgs[0] = CrashReporterEntry.class.getName()
                    .substring(0, CrashReporterEntry.class.getName().lastIndexOf(StringDecoder.decode("")));
        } catch (Throwable t) {
            Logger.logThrowable(t);
        }
        return pkgs;
    }


    /**
     * Resolves the app's private data directory and a crash-log subdirectory inside it.
     */
    public static class StoragePaths {
        public static String getDirPath(Context context) {
            // mkdir creates only the last level, so the parent from resolveDataDir must already
            // exist. The absolute path is returned whether or not creation succeeded.
            File targetFile = new File(resolveDataDir(context), StringDecoder.decode(""));
            if (!targetFile.exists()) {
                targetFile.mkdir();
            }
            return targetFile.getAbsolutePath();
        }

        /**
         * On API 24 and later Context.getDataDir is used. Below that, or if it returned null, the
         * path is built from Environment.getDataDirectory and the package name. If that path does
         * not exist, a second constructed path is returned without an existence check.
         */
        private static File resolveDataDir(Context context) {
            File dataDir = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataDir = context.getDataDir();
            }
            if (dataDir == null) {
                dataDir = new File(Environment.getDataDirectory().getPath() + StringDecoder.decode("")
                        + context.getPackageName());
                if (!dataDir.exists()) {
                    dataDir = new File(StringDecoder.decode("") + context.getPackageName());
                }
            }
            return dataDir;
        }
    }
}
