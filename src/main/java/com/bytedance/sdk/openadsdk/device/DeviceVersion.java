/*
 * Works out a ROM version string for the device and caches it. getRomVersion returns the in-memory
 * value, then a stored value up to seven days old, and only then runs resolveVersion.
 * resolveVersion tests brand, build-field and class-presence checks in a fixed order, and the
 * first one that matches picks how the string is built from Build fields and looked-up properties.
 * Each property lookup goes through fetchVersion. It reads a per-process or cross-process store
 * first, and on a miss it runs VersionTask on a pooled thread. VersionTask runs a shell command,
 * stores a non-empty first line of output and returns it. Static flags remember the brand and
 * class checks so that each check does its work once.
 */
package com.bytedance.sdk.openadsdk.device;

import android.os.Build;
import android.text.TextUtils;

import app.threadpool.FutureTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.util3.PrefsStore;
import app.text.StringAppender;
import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.store.CrossProcessStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DeviceVersion {
    private static final CharSequence keywordOne = StringDecoder.decode("");
    /**
     * Decoded once at class load, then searched for in the lower-cased Build.DISPLAY by
     * isDisplayKeyword.
     */
    private static final CharSequence keywordTwo = StringDecoder.decode("");
    /**
     * Searched for in the lower-cased result of one property lookup by hasVersionKeyword.
     */
    private static final CharSequence keywordThree = StringDecoder.decode("");
    /**
     * In-memory copy of the resolved version; while it is null or empty, getRomVersion goes back
     * to the string store and, failing that, to resolveVersion.
     */
    private static String romVersion = null;
    /**
     * Result of the class lookup in hasMarkerClass; it is only meaningful once classChecked is
     * true.
     */
    public static boolean classFound = false;
    /**
     * Set after the first lookup whether it succeeded or not, so later calls reuse classFound
     * without calling Class.forName again.
     */
    public static boolean classChecked = false;
    /**
     * Three-state memo for isBrandOf: Integer.MAX_VALUE means not yet computed, 1 means matched
     * and 0 means not matched.
     */
    private static int brandState = Integer.MAX_VALUE;

    public static String getRomVersion() {
        if (!TextUtils.isEmpty(romVersion)) {
            return romVersion;
        }
        // Cached value stays valid for seven days.
        romVersion = AdSdkManager.getCachedString(StringDecoder.decode(""), 604800000L);
        if (TextUtils.isEmpty(romVersion)) {
            // An empty result is stored too, but because emptiness is what triggers resolution, a
            // later call in a new process will resolve again.
            romVersion = resolveVersion();
            AdSdkManager.putString(StringDecoder.decode(""), romVersion);
        }
        return romVersion;
    }

    public static String readShellOutput(String propertyName) {
        // Public entry point that VersionTask uses to run the shell lookup for one property name.
        return execShell(propertyName);
    }

    public static String getDisplayVersion() {
        StringBuilder sb = new StringBuilder();
        // The looked-up property goes in front of Build.DISPLAY, so an empty property leaves a
        // string that is mostly the display id.
        StringAppender.appendPart(sb, fetchVersion(StringDecoder.decode("")), "");
        return sb.append(Build.DISPLAY).toString();
    }

    public static boolean isBrandMatched() {
        // Manufacturer and brand are joined so that one lower-cased contains check covers both
        // fields.
        String makerAndBrand = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(makerAndBrand)) {
            return false;
        }
        String lowerCase = makerAndBrand.toLowerCase();
        return lowerCase.contains(StringDecoder.decode("")) || lowerCase.contains(StringDecoder.decode(""));
    }

    public static boolean hasMarkerClass() {
        if (!classChecked) {
            try {
                Class.forName(StringDecoder.decode(""));
                classFound = true;
                classChecked = true;
            } catch (Exception unused) {
                classChecked = true;
            }
        }
        return classFound;
    }

    public static String getCombinedVersion() {
        // Makes two separate property lookups, and each can wait up to a second when its value is
        // not yet stored.
        return fetchVersion(StringDecoder.decode("")) + StringDecoder.decode("") + fetchVersion(StringDecoder.decode(""));
    }

    public static boolean hasVersionKeyword() {
        String version = fetchVersion(StringDecoder.decode(""));
        // Guarding on emptiness first means an unreadable property counts as no match instead of
        // failing.
        return !TextUtils.isEmpty(version) && version.toLowerCase().contains(keywordThree);
    }

    public static boolean isDisplayKeyword() {
        String display = Build.DISPLAY;
        return !TextUtils.isEmpty(display) && display.toLowerCase().contains(keywordTwo);
    }

    public static String getDisplayWithSuffix() {
        return Build.DISPLAY + StringDecoder.decode("") + fetchVersion(StringDecoder.decode(""));
    }

    public static String getIncrementalVersion() {
        // hasPropValue makes one lookup, and a successful branch then makes another, so a cold
        // call can block twice.
        if (hasPropValue()) {
            StringBuilder sb = new StringBuilder();
            StringAppender.appendPart(sb, fetchVersion(StringAppender.buildPart("", sb, "")), "");
            return sb.append(Build.DISPLAY).toString();
        }
        return "";
    }

    public static boolean hasPropValue() {
        return !TextUtils.isEmpty(fetchVersion(StringDecoder.decode("")));
    }

    public static String getMarkerIncrementalVersion() {
        // Only devices where the marker class loads get a version; the rest get an empty string,
        // and the caller must handle that.
        if (hasMarkerClass()) {
            StringBuilder sb = new StringBuilder();
            StringAppender.appendPart(sb, fetchVersion(StringAppender.buildPart("", sb, "")), "");
            return sb.append(Build.VERSION.INCREMENTAL).toString();
        }
        return "";
    }

    public static String getPropKeywordVersion() {
        String versionProp = getVersionProp();
        // Matching is case-insensitive because the property value is lower-cased before contains.
        if (versionProp != null && versionProp.toLowerCase().contains(StringDecoder.decode(""))) {
            // Joins the raw property value, a separator and Build.DISPLAY.
            return StringAppender.newBuilder(versionProp).append(StringDecoder.decode("")).append(Build.DISPLAY).toString();
        }
        return "";
    }

    public static String getVersionProp() {
        return fetchVersion(StringDecoder.decode(""));
    }

    public static boolean isTargetManufacturer() {
        // equalsIgnoreCase on the decoded constant means a null MANUFACTURER or BRAND simply fails
        // that half of the test.
        return StringDecoder.decode("").equalsIgnoreCase(Build.MANUFACTURER) || StringDecoder.decode("").equalsIgnoreCase(Build.BRAND);
    }

    public static String getManufacturerVersion() {
        if (isTargetManufacturer()) {
            try {
                String version = fetchVersion(StringDecoder.decode(""));
                return StringDecoder.decode("") + version;
            } catch (Throwable unused) {
            }
        }
        // Devices that fail the manufacturer check get the plain display id.
        return Build.DISPLAY;
    }

    public static String getDisplayIfMatched() {
        String display = Build.DISPLAY;
        // A null or non-matching display gives an empty string, not null.
        return (display == null || !display.toLowerCase().contains(StringDecoder.decode(""))) ? "" : display;
    }

    public static boolean isBrandOf() {
        if (brandState == Integer.MAX_VALUE) {
            String manufacturer = Build.MANUFACTURER;
            String normalizeString = AdCommonUtils.normalizeString(StringDecoder.decode(""));
            // An empty manufacturer is recorded as 0, so the check is not redone.
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(normalizeString)) {
                brandState = 1;
            } else {
                brandState = 0;
            }
        }
        return brandState == 1;
    }

    public static String getBrandVersion() {
        if (isBrandOf()) {
            String normalizeString = AdCommonUtils.normalizeString(StringDecoder.decode(""));
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            // A normalized property name is looked up and its value placed between a decoded
            // prefix and Build.DISPLAY.
            StringAppender.appendPart(sb, fetchVersion(normalizeString), "");
            return sb.append(Build.DISPLAY).toString();
        }
        return "";
    }

    public static boolean isBrandPrefix() {
        boolean matched = false;
        try {
            String brand = Build.BRAND;
            // Brand and manufacturer are each tested by lower-cased prefix; either one matching is
            // enough, and any exception leaves the result false.
            if ((!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith(StringDecoder.decode(""))) || (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith(StringDecoder.decode("")))) {
                matched = true;
            }
        } catch (Throwable unused) {
        }
        return matched;
    }

    /**
     * The checks run in priority order and the first match wins, so a device that passes both
     * isTargetManufacturer and hasMarkerClass always gets getManufacturerVersion; only the
     * property-keyword and incremental branches are tested for emptiness and fall through, and
     * Build.DISPLAY is the last resort.
     */
    private static String resolveVersion() {
        if (isTargetManufacturer()) {
            return getManufacturerVersion();
        }
        if (hasMarkerClass()) {
            return getMarkerIncrementalVersion();
        }
        if (isDisplayMatch()) {
            return getDisplayIfMatched();
        }
        if (isBrandOf()) {
            return getBrandVersion();
        }
        String propKeywordVersion = getPropKeywordVersion();
        if (!TextUtils.isEmpty(propKeywordVersion)) {
            return propKeywordVersion;
        }
        if (hasVersionKeyword()) {
            return getCombinedVersion();
        }
        if (isDisplayKeyword()) {
            return getDisplayWithSuffix();
        }
        if (isBrandMatched()) {
            return getDisplayVersion();
        }
        String incrementalVersion = getIncrementalVersion();
        if (!TextUtils.isEmpty(incrementalVersion)) {
            return incrementalVersion;
        }
        return Build.DISPLAY;
    }

    private static String loadCachedVersion(String propertyName) {
        String string;
        try {
            if (MultiProcessUtils.isMultiProcess()) {
                // The store is chosen by process mode, the key is a decoded prefix plus the
                // property name, and a missing entry gives an empty default.
                string = CrossProcessStore.getString(StringDecoder.decode(""), StringDecoder.decode("") + propertyName, "");
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + string);
            } else {
                string = PrefsStore.getInstance(StringDecoder.decode(""), AppContextHolder.get()).getStringWithDefault(StringDecoder.decode("") + propertyName, "");
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + string);
            }
            return string;
        } catch (Throwable unused) {
            // Any failure in either store counts as a cache miss, which makes fetchVersion run the
            // shell lookup.
            return "";
        }
    }

    public static boolean isDisplayMatch() {
        // Matches on a display substring or on an exact build-user value.
        return Build.DISPLAY.contains(StringDecoder.decode("")) || Build.USER.equals(StringDecoder.decode(""));
    }

    // Runs the command and returns the first line of its output.
    private static String execShell(String propertyName) {
        String firstLine = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            // The command is a decoded prefix followed by the property name; only standard output
            // is read, through a 1024-char buffer.
            process = Runtime.getRuntime().exec(StringDecoder.decode("") + propertyName);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line is kept, and it is null if the output is empty, which
            // fetchVersion later turns into an empty string.
            firstLine = bufferedReader.readLine();
            // exitValue throws IllegalThreadStateException if the process is still running; the
            // line already read in firstLine is still returned.
            process.exitValue();
        } catch (IllegalThreadStateException unused) {
            // The process has not finished yet.
            try {
                // process is non-null here because only calls after exec can throw this exception.
                process.destroy();
            } catch (Throwable unused2) {
            }
        } catch (Throwable th) {
            // Other failures are logged with the property name, and firstLine keeps whatever was
            // read before the error.
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode("") + propertyName, th);
        } finally {
            if (bufferedReader != null) {
                try {
                    // Closing the reader in finally covers every path, including the early destroy
                    // branch.
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
                }
            }
        }
        return firstLine;
    }

    /**
     * Callable wrapped in a FutureTask by fetchVersion, so the shell lookup runs off the calling
     * thread.
     */
    public static class VersionTask implements Callable {
        private String key;

        public VersionTask(String key) {
            this.key = key;
        }

        public String loadVersion() throws Exception {
            // Start time used to log how many milliseconds the shell lookup took.
            long currentTimeMillis = System.currentTimeMillis();
            String systemProperty = DeviceVersion.readShellOutput(this.key);
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + systemProperty + StringDecoder.decode("") + (System.currentTimeMillis() - currentTimeMillis));
            // Empty or null output is not stored, so the next fetchVersion for this key runs the
            // command again.
            if (!TextUtils.isEmpty(systemProperty)) {
                try {
                    boolean isMultiProcess = MultiProcessUtils.isMultiProcess();
                    if (isMultiProcess) {
                        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + systemProperty);
                        // Writes to the same kind of store that loadCachedVersion reads in
                        // multi-process mode.
                        CrossProcessStore.putString(StringDecoder.decode(""), StringDecoder.decode("") + this.key, systemProperty);
                    } else {
                        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + systemProperty);
                        PrefsStore.getInstance(StringDecoder.decode(""), AppContextHolder.get()).putString(StringDecoder.decode("") + this.key, systemProperty);
                    }
                } catch (Throwable unused) {
                }
            }
            return systemProperty;
        }

        @Override
        public Object call() throws Exception {
            return loadVersion();
        }
    }

    // Uses the cached value if present, otherwise runs the lookup on a worker thread and waits up to one second.
    private static String fetchVersion(String propertyName) {
        String version = "";
        try {
            // A stored value skips the thread pool entirely.
            version = loadCachedVersion(propertyName);
            if (TextUtils.isEmpty(version)) {
                VersionTask versionTask = new VersionTask(propertyName);
                FutureTask futureTask = new FutureTask<>(versionTask, 5, 2);
                // The FutureTask runs inside a named PriorityTask on the cached pool.
                ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
                    @Override
                    public void run() {
                        futureTask.run();
                    }
                });
                // If the task needs longer than one second, get throws; the catch below keeps
                // version empty, while the task goes on and may store its value for a later call.
                version = (String) futureTask.get(1L, TimeUnit.SECONDS);
            }
        } catch (Throwable unused) {
        }
        // Null from a blank shell output is mapped to an empty string, so callers never see null.
        if (version == null) {
            return "";
        }
        return version;
    }

    public static boolean isSpecificRom(String version) {
        if (TextUtils.isEmpty(version)) {
            version = getVersionProp();
        }
        // && binds before ||, so a matching brand prefix alone returns true even when the version
        // is empty; an empty argument first falls back to getVersionProp.
        return !TextUtils.isEmpty(version) && version.toLowerCase().startsWith(StringDecoder.decode("")) || isBrandPrefix();
    }
}
