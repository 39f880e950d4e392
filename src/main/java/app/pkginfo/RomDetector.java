/*
 * Works out which ROM the device runs, once per process, and keeps the result in static fields so
 * later checks are plain string comparisons. initPaths first builds a vendor property key and a
 * hint from AppInfo, then isDeviceType tries a fixed chain of system properties, read by
 * reflection or else by running a process, before falling back to Build.MANUFACTURER and
 * Build.DISPLAY. The first probe that gives a non-empty value sets cachedType, cachedInfo and
 * lastOutput. getCachedInfo and the isXxx wrappers all start this detection the first time they
 * run.
 */
package app.pkginfo;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.constants2.AppInfo;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import app.download.file2.IntKeyMap;
import app.download3.CoroutineUtils;
import app.text.StringAppender;
import download.settings.DownloadSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomDetector {
    public static String pathPrefix = "";
    public static String pathHint = "";
    /**
     * Acts as the init flag: initPaths does its work only while this is null or empty, so an empty
     * AppInfo.romName makes it run again on every call.
     */
    public static String basePath;
    /**
     * Null until isDeviceType first runs; nothing shown resets it, so detection runs at most once
     * per process.
     */
    public static String cachedType;
    public static String cachedOutput;
    /**
     * Raw value of the most recent probe, overwritten as the chain goes on.
     */
    public static String lastOutput;
    public static String cachedInfo;

    @NonNull
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER can be null; an empty string lets callers call toUpperCase without
        // checking.
        return manufacturer != null ? manufacturer.trim() : "";
    }

    public static void initPaths() {
        if (TextUtils.isEmpty(basePath)) {
            // Device info must be loaded before the AppInfo fields below are read.
            DownloadManager2.initDeviceInfo();
            basePath = AppInfo.romName;
            pathPrefix = StringAppender.appendToString(new StringBuilder().append(StringDecoder.decode("")), AppInfo.romKey, "");
            pathHint = StringAppender.appendToString(new StringBuilder().append(StringDecoder.decode("")), AppInfo.romKey, "");
        }
    }

    /**
     * Uses reflection while the app setting (default true) allows it; any value that call returns,
     * even an empty one, goes straight back, and only a thrown error or a disabled setting falls
     * through to execCommand.
     */
    public static String getSystemProperty(String key) {
        IntKeyMap<Integer, DownloadSettings> intKeyMap = DownloadSettings.cache;
        if (DownloadManager2.getAppSettings().optBoolean(StringDecoder.decode(""), true)) {
            try {
                return (String) Class.forName(StringDecoder.decode("")).getMethod(StringDecoder.decode(""), String.class).invoke(null, key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return execCommand(key);
    }

    public static String execCommand(String command) {
        BufferedReader bufferedReader = null;
        String line;
        try {
            // A fixed prefix is placed before the command; the process is not waited on, so
            // readLine blocks until it prints a line or closes its output.
            Process process = Runtime.getRuntime().exec(new StringBuilder().append(StringDecoder.decode("")).append(command).toString());
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line of output is kept; no output gives null from readLine, and any
            // error gives null as well.
            line = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Throwable th) {
            DownloadUtils.closeQuietly(bufferedReader);
            return null;
        }
        DownloadUtils.closeQuietly(bufferedReader);
        return line;
    }

    // Detects the ROM once, caching its type, info and version, then compares the type.
    public static boolean isDeviceType(String match) {
        // pathPrefix, pathHint and basePath are used further down the chain, so they must be set
        // first.
        initPaths();
        if (cachedType != null) {
            return cachedType.equals(match);
        }
        // The first non-empty probe wins; only this first branch also fills cachedOutput.
        lastOutput = getSystemProperty(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(lastOutput)) {
            cachedType = StringDecoder.decode("");
            cachedInfo = StringDecoder.decode("");
            cachedOutput = lastOutput;
        } else {
            lastOutput = getSystemProperty(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(lastOutput)) {
                cachedType = StringDecoder.decode("");
                cachedInfo = StringDecoder.decode("");
            } else {
                // A match on the vendor key sets the type to basePath, which is what
                // isBasePathType checks.
                lastOutput = getSystemProperty(pathPrefix);
                if (!TextUtils.isEmpty(lastOutput)) {
                    cachedType = basePath;
                    // pathHint becomes the info only when getVersionCode gives 0 or more for it;
                    // -1 picks a fixed string instead.
                    if (CoroutineUtils.getVersionCode(pathHint) > -1) {
                        cachedInfo = pathHint;
                    } else {
                        cachedInfo = StringDecoder.decode("");
                    }
                } else {
                    lastOutput = getSystemProperty(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(lastOutput)) {
                        cachedType = StringDecoder.decode("");
                        cachedInfo = StringDecoder.decode("");
                    } else {
                        lastOutput = getSystemProperty(StringDecoder.decode(""));
                        if (!TextUtils.isEmpty(lastOutput)) {
                            cachedType = StringDecoder.decode("");
                            cachedInfo = StringDecoder.decode("");
                        } else {
                            lastOutput = getSystemProperty(StringDecoder.decode(""));
                            if (!TextUtils.isEmpty(lastOutput)) {
                                cachedType = StringDecoder.decode("");
                                cachedInfo = StringDecoder.decode("");
                            } else {
                                lastOutput = getSystemProperty(StringDecoder.decode(""));
                                if (!TextUtils.isEmpty(lastOutput)) {
                                    cachedType = StringDecoder.decode("");
                                    cachedInfo = StringDecoder.decode("");
                                } else if (getManufacturer().toUpperCase().contains(StringDecoder.decode(""))) {
                                    cachedType = StringDecoder.decode("");
                                    cachedInfo = StringDecoder.decode("");
                                } else if (getManufacturer().toUpperCase().contains(StringDecoder.decode(""))) {
                                    cachedType = StringDecoder.decode("");
                                    cachedInfo = StringDecoder.decode("");
                                } else if (getManufacturer().toUpperCase().contains(StringDecoder.decode(""))) {
                                    cachedType = StringDecoder.decode("");
                                    cachedInfo = StringDecoder.decode("");
                                } else {
                                    String display = Build.DISPLAY;
                                    // The display string is trimmed and upper-cased only for the
                                    // match; lastOutput gets the trimmed, original-case value.
                                    if ((display != null ? display.trim() : "").toUpperCase().contains(StringDecoder.decode(""))) {
                                        cachedType = StringDecoder.decode("");
                                        cachedInfo = StringDecoder.decode("");
                                        lastOutput = display != null ? display.trim() : "";
                                    } else if (getManufacturer().toUpperCase().contains(StringDecoder.decode(""))) {
                                        cachedType = StringDecoder.decode("");
                                        // Here the type comes from the manufacturer, but
                                        // lastOutput still comes from a property read, so it may
                                        // be null or empty.
                                        lastOutput = getSystemProperty(StringDecoder.decode(""));
                                        if (CoroutineUtils.getVersionCode(pathHint) > -1) {
                                            cachedInfo = pathHint;
                                        } else {
                                            cachedInfo = StringDecoder.decode("");
                                        }
                                    } else {
                                        // Last fallback: a manufacturer of " foo " gives type
                                        // "FOO" with empty info and output, so getCachedInfo does
                                        // not run detection again.
                                        cachedType = getManufacturer().toUpperCase();
                                        cachedInfo = "";
                                        lastOutput = "";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return cachedType.equals(match);
    }

    /**
     * Runs detection with an empty match only to fill the caches; the boolean it returns is
     * ignored.
     */
    public static String getCachedInfo() {
        if (cachedInfo == null) {
            isDeviceType("");
        }
        return cachedInfo;
    }

    public static void initCachedOutput() {
        // Only the first probe branch in isDeviceType sets cachedOutput, so this fills it in for
        // the other cases.
        if (cachedOutput == null) {
            try {
                cachedOutput = getSystemProperty(StringDecoder.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null read is stored as an empty string, so the null check above lets this run only
            // once.
            String str = cachedOutput;
            if (str == null) {
                str = "";
            }
            cachedOutput = str;
        }
    }

    /**
     * Each of the three wrappers compares against its own fixed type name, and the first call of
     * any of them starts full detection.
     */
    public static boolean isFirstDeviceType() {
        return isDeviceType(StringDecoder.decode(""));
    }

    public static boolean isSecondDeviceType() {
        return isDeviceType(StringDecoder.decode(""));
    }

    public static boolean isThirdDeviceType() {
        return isDeviceType(StringDecoder.decode(""));
    }

    public static boolean isBasePathType() {
        // basePath is read as the argument before isDeviceType runs its own initPaths, so it must
        // be set here first.
        initPaths();
        return isDeviceType(basePath);
    }
}
