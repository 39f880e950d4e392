/*
 * Keeps the process-wide registries that crash reports draw on: header key/value pairs, dump-file
 * aliases, callbacks, bounded value caches and registered threads. Each registry pairs a map with
 * a list that keeps the order in which names were first added, and both are guarded by the map's
 * monitor. Registration methods merge a type bitmask per name and apply per-type quotas. In native
 * mode they also forward the entry through JNIBridge and keep only the type bits the native side
 * accepts, while the sync*ToNative methods replay entries already recorded. The write* methods
 * stream entries into a report OutputStream in list order, either those tagged for Java or only
 * the names in a given field list, and handleTask drives launch-info checks (202) and periodic
 * sync (201).
 */
package com.uc.crashsdk;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.TaskRunnable;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.XorFileUtil;
import com.uc.crashsdk.export.LogType;

import java.io.File;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class CrashInfoManager {
    /**
     * Package name looked up by loadPackageInfo; while it is empty the lookup is made with an
     * empty name.
     */
    public static String appPackageName = "";
    public static String extraInfo = "";
    // Assertions are compiled out, so the checks guarded by this flag never fire.
    private static final boolean assertionsDisabled = true;
    /**
     * lastUpdateTime, versionCode and versionName are filled together by loadPackageInfo. A
     * versionCode of -1 and a null versionName mean no lookup has succeeded yet.
     */
    private static long lastUpdateTime = 0;
    private static int versionCode = -1;
    private static String versionName = null;
    /**
     * Header values by key. headerKeys holds each key once, in first-put order, and both are only
     * touched while holding the headerInfo monitor.
     */
    private static final Map<String, String> headerInfo = new HashMap();
    private static final List<String> headerKeys = new ArrayList();
    /**
     * Per-alias record: [0] Integer type bits, [1] path, [2] supportAppendProperty, [3] notJava
     * (when true, the alias line is written before the content), [4] deleteAfter. dumpFileKeys
     * gives report order.
     */
    private static final HashMap<String, Object[]> dumpFileInfos = new HashMap<>();
    private static final List<String> dumpFileKeys = new ArrayList();
    /**
     * Number of aliases that have claimed each type bit. addDumpFile stops granting a bit once its
     * count reaches 10, and nothing here lowers these counts.
     */
    private static int javaDumpFileCount = 0;
    private static int nativeDumpFileCount = 0;
    private static int unexpDumpFileCount = 0;
    private static int anrDumpFileCount = 0;
    /**
     * Per-name record: [0] Integer type bits, [1] Callable giving Java-side content, [2] Long
     * native callback handle (0 when none), [3] dataFromNative passed back to the native getter.
     */
    private static final HashMap<String, Object[]> callbackInfos = new HashMap<>();
    private static final List<String> callbackKeys = new ArrayList();
    /**
     * Quota counters for addCallbackInfo. The burst counters count only registrations made with a
     * nonzero native handle, so total minus burst gives the registrations made without one.
     */
    private static int javaCallbackCount = 0;
    private static int nativeCallbackCount = 0;
    private static int unexpCallbackCount = 0;
    private static int anrCallbackCount = 0;
    private static int javaCallbackBurstCount = 0;
    private static int nativeCallbackBurstCount = 0;
    /**
     * Thread id (narrowed to int) -> [WeakReference<Thread>, category]. The weak reference lets a
     * registered thread be collected; threadIds keeps first-registration order.
     */
    private static final SparseArray<Object[]> threadInfos = new SparseArray<>();
    private static final List<Integer> threadIds = new ArrayList();
    /**
     * Per-name record: [0] Integer max value count, [1] Integer type bits, [2] List<String> of
     * values, oldest first.
     */
    private static final HashMap<String, Object[]> cachedInfos = new HashMap<>();
    private static final List<String> cachedKeys = new ArrayList();
    /**
     * Each counter is capped at 8 by addCachedInfo.
     */
    private static int javaCachedInfoCount = 0;
    private static int nativeCachedInfoCount = 0;
    private static int anrCachedInfoCount = 0;
    /**
     * Launch info from the previous run, read from disk once by getCachedLaunchInfo;
     * launchInfoLoaded guards that read.
     */
    private static String cachedLaunchInfo = "";
    /**
     * Set by the first refreshStartupState call, so task 202 is posted at most once.
     */
    private static boolean startupInfoRefreshed = false;
    /**
     * Set once writeStartupInfoOnce has logged the startup lines, so they are logged only once.
     */
    private static boolean headerInfoWritten = false;
    public static boolean startupCompleted = false;
    /**
     * A single reusable instance, so scheduleDump can ask whether it is pending and cancel it.
     */
    private static Runnable scheduledTask = new TaskRunnable(201);
    private static boolean launchInfoLoaded = false;

    /**
     * Returns the cached name, or loads package data on first use. If the load fails, versionName
     * stays null, "" is returned and the next call tries again.
     */
    public static String getVersionName() {
        String name = versionName;
        if (name != null) {
            return name;
        }
        if (loadPackageInfo()) {
            return versionName;
        }
        return "";
    }

    /**
     * Does not trigger a load; returns 0 until getVersionName or getVersionCode has loaded package
     * data.
     */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Loads on demand and returns -1 if the package lookup fails.
     */
    public static int getVersionCode() {
        if (versionCode == -1) {
            loadPackageInfo();
        }
        return versionCode;
    }

    /**
     * Renders every header as key, separator and value on its own line, in insertion order. A null
     * value leaves just the key and separator. It then adds a line with the crash log name and
     * writes the text to the header-info file.
     */
    public static void appendHeaderInfoToLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (headerInfo) {
            for (String key : headerKeys) {
                String value = headerInfo.get(key);
                sb.append(key);
                // Separator placed between key and value.
                sb.append(StringDecoder.decode(""));
                if (value != null) {
                    sb.append(value);
                }
                sb.append("\n");
            }
        }
        sb.append(String.format(Locale.US, StringDecoder.decode(""), CrashHandler.getLogName()));
        XorFileUtil.writeTextFile(CrashStateManager.getHeaderInfoPath(), sb.toString());
    }

    /**
     * Replays all recorded headers to native in insertion order, including keys whose value is
     * null. It is used after native mode comes up, because putHeaderInfo forwards only while
     * native mode is already on.
     */
    public static void syncHeaderInfoToNative() {
        if (!assertionsDisabled && !CrashStateManager.nativeMode) {
            throw new AssertionError();
        }
        synchronized (headerInfo) {
            for (String key : headerKeys) {
                JNIBridge.nativeAddHeaderInfo(key, headerInfo.get(key));
            }
        }
    }

    public static byte[] getEmptyByteArray() {
        return new byte[0];
    }

    /**
     * Replays dump-file aliases to native, but only those carrying a native, unexp or ANR bit.
     * Aliases tagged only for Java stay on the Java side.
     */
    public static void syncDumpFilesToNative() {
        if (!assertionsDisabled && !CrashStateManager.nativeMode) {
            throw new AssertionError();
        }
        synchronized (dumpFileInfos) {
            for (String pathName : dumpFileKeys) {
                Object[] dumpFileInfo = dumpFileInfos.get(pathName);
                int types = ((Integer) dumpFileInfo[0]).intValue();
                // 0x100101 combines the ANR (0x100000), unexp (256) and native (1) bits, the same
                // bits addDumpFile removes when the native side rejects them.
                if ((0x100101 & types) != 0) {
                    JNIBridge.nativeAddDumpFile(pathName, (String) dumpFileInfo[1], ((Boolean) dumpFileInfo[2]).booleanValue(), ((Boolean) dumpFileInfo[3]).booleanValue(), types, ((Boolean) dumpFileInfo[4]).booleanValue());
                }
            }
        }
    }

    /**
     * Joins the aliases tagged for Java with a separator, in registration order. It returns an
     * empty string when there are none.
     */
    public static String getJavaDumpFileNames() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        synchronized (dumpFileInfos) {
            for (String pathName : dumpFileKeys) {
                if (LogType.isForJava(((Integer) dumpFileInfos.get(pathName)[0]).intValue())) {
                    if (!first) {
                        sb.append(StringDecoder.decode(""));
                    }
                    sb.append(pathName);
                    first = false;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Replays callbacks carrying a native, unexp or ANR bit, passing the stored native handle and
     * dataFromNative. Callables registered only for Java are not sent.
     */
    public static void syncCallbackInfoToNative() {
        if (!assertionsDisabled && !CrashStateManager.nativeMode) {
            throw new AssertionError();
        }
        synchronized (callbackInfos) {
            for (String name : callbackKeys) {
                Object[] callbackInfo = callbackInfos.get(name);
                int types = ((Integer) callbackInfo[0]).intValue();
                int dataFromNative = ((Integer) callbackInfo[3]).intValue();
                if ((0x100101 & types) != 0) {
                    JNIBridge.nativeAddCallbackInfo(name, types, ((Long) callbackInfo[2]).longValue(), dataFromNative);
                }
            }
        }
    }

    /**
     * Same join as getJavaDumpFileNames, over callback names tagged for Java.
     */
    public static String getJavaCallbackNames() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        synchronized (callbackInfos) {
            List<String> list = callbackKeys;
            synchronized (list) {
                for (String name : list) {
                    if (LogType.isForJava(((Integer) callbackInfos.get(name)[0]).intValue())) {
                        if (!first) {
                            sb.append(StringDecoder.decode(""));
                        }
                        sb.append(name);
                        first = false;
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * For each cache with a native or ANR bit (0x100001), asks native to create a buffer of the
     * same max size. Then it replays the stored values oldest first, so the native copy ends up
     * holding the same values in the same order.
     */
    public static void syncCachedInfoToNative() {
        if (!assertionsDisabled && !CrashStateManager.nativeMode) {
            throw new AssertionError();
        }
        synchronized (cachedInfos) {
            for (String key : cachedKeys) {
                Object[] cachedInfo = cachedInfos.get(key);
                int max = ((Integer) cachedInfo[0]).intValue();
                int types = ((Integer) cachedInfo[1]).intValue();
                List<String> values = (List) cachedInfo[2];
                // The && ensures values are replayed only when native creation returned nonzero.
                if ((0x100001 & types) != 0 && JNIBridge.nativeCreateCachedInfo(key, max, types) != 0) {
                    Iterator<String> it = values.iterator();
                    // Stops at the first value the native side refuses.
                    while (it.hasNext() && JNIBridge.nativeAddCachedInfo(key, it.next())) {
                    }
                }
            }
        }
    }

    /**
     * Joins the cache names tagged for Java (type bits sit at index 1 here, not 0), in
     * registration order.
     */
    public static String getJavaCachedNames() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        synchronized (cachedInfos) {
            for (String key : cachedKeys) {
                if (LogType.isForJava(((Integer) cachedInfos.get(key)[1]).intValue())) {
                    if (!first) {
                        sb.append(StringDecoder.decode(""));
                    }
                    sb.append(key);
                    first = false;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reads the stored launch info once per process, and a missing or unreadable file yields "".
     * Later writes by handleTask(202) do not update this value, so it keeps describing the
     * previous launch.
     */
    public static String getCachedLaunchInfo() {
        if (!launchInfoLoaded) {
            cachedLaunchInfo = XorFileUtil.readTextFile(CrashStateManager.getLaunchInfoPath());
            launchInfoLoaded = true;
            if (cachedLaunchInfo == null) {
                cachedLaunchInfo = "";
            }
        }
        return cachedLaunchInfo;
    }

    /**
     * The first call posts task 202 to do the launch-info work off the caller. Later calls only
     * push the cached launch info to native, when native mode is on.
     */
    public static void refreshStartupState() {
        writeStartupInfoOnce();
        if (!startupInfoRefreshed) {
            startupInfoRefreshed = true;
            HandlerDispatcher.post(0, new TaskRunnable(202));
        } else if (CrashStateManager.nativeMode) {
            JNIBridge.set(128, cachedLaunchInfo);
        }
    }

    /**
     * Fills all three package fields from one PackageManager lookup. Any Throwable, such as an
     * unknown package or missing context, is logged and reported as false, and the previous field
     * values are kept.
     */
    private static boolean loadPackageInfo() {
        try {
            PackageInfo info = FileUtils.getAppContext().getPackageManager().getPackageInfo(appPackageName, 0);
            versionName = info.versionName;
            lastUpdateTime = info.lastUpdateTime;
            versionCode = info.versionCode;
            return true;
        } catch (Throwable e) {
            FileUtils.logThrowable(e);
            return false;
        }
    }

    /**
     * Logs the crash log name, a ROM version string and the CPU ABI once. It does nothing until
     * CrashHandler.isFlagSet() is true, and if native mode is off and the app is ready the flag
     * stays unset, so a later call can still log.
     */
    private static void writeStartupInfoOnce() {
        if (headerInfoWritten) {
            return;
        }
        if (!CrashHandler.isFlagSet()) {
            return;
        }
        if (CrashStateManager.nativeMode || !CrashStateManager.isAppReady) {
            String romVersionString = String.format(Locale.US, StringDecoder.decode(""), CrashConfig.getRomVersionA(), CrashConfig.getRomVersionB(), CrashConfig.getRomVersionC());
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + CrashHandler.getLogName());
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + romVersionString);
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + CrashHandler.getCpuAbiInfo());
            headerInfoWritten = true;
        }
    }

    /**
     * Builds the text for one callback from one of three sources: an unknown name yields a prefix
     * plus the name, a stored Callable is called, and otherwise CrashCallbackHub supplies the
     * content. A throwing callback becomes a prefix plus its stack trace, and an empty result
     * becomes a fixed placeholder. It takes no lock itself; both callers hold callbackInfos.
     */
    private static StringBuilder buildCallbackContent(String name, boolean notFromSignal) {
        String content;
        StringBuilder sb = new StringBuilder();
        try {
            Object[] callbackInfo = callbackInfos.get(name);
            try {
                if (callbackInfo == null) {
                    content = StringDecoder.decode("") + name;
                } else {
                    Callable<String> callback = (Callable) callbackInfo[1];
                    if (callback != null) {
                        content = callback.call();
                    } else {
                        String callbackContent = CrashCallbackHub.getCallbackInfo(name, notFromSignal);
                        content = callbackContent;
                    }
                }
                if (content != null) {
                    sb.append(content);
                }
            } catch (Throwable e) {
                sb.append(StringDecoder.decode(""));
                sb.append(Log.getStackTraceString(e));
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        try {
            if (sb.length() == 0) {
                sb.append(StringDecoder.decode(""));
            }
        } catch (Throwable e) {
            FileUtils.logError(e);
        }
        return sb;
    }

    /**
     * Re-putting an existing name replaces its value but keeps its original position. In native
     * mode the pair is forwarded at once, and every put ends with CrashHandler.scheduleCheck2().
     */
    public static void putHeaderInfo(String name, String value) {
        synchronized (headerInfo) {
            if (!headerInfo.containsKey(name)) {
                headerKeys.add(name);
            }
            headerInfo.put(name, value);
            if (CrashStateManager.nativeMode) {
                JNIBridge.nativeAddHeaderInfo(name, value);
            }
            CrashHandler.scheduleCheck2();
        }
    }

    /**
     * Returns null for empty input, and write* methods treat a null field list as "all Java-tagged
     * entries".
     */
    public static ArrayList<String> splitFields(String text) {
        if (FileUtils.isEmpty(text)) {
            return null;
        }
        // The limit of 20 caps the pieces. Past 19 separators, the rest of the text stays in the
        // 20th piece.
        String[] fields = text.split(StringDecoder.decode(""), 20);
        ArrayList<String> fieldList = new ArrayList<>();
        // Empty pieces are dropped, so "x", two separators, then "y" gives [x, y].
        for (String field : fields) {
            if (!FileUtils.isEmpty(field)) {
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    /**
     * Same line format as appendHeaderInfoToLog, but encoded and written straight to the stream.
     * Each key has its own try, so one failing write is dumped into the stream and the remaining
     * keys are still written.
     */
    public static void writeHeaderInfo(OutputStream outputStream, String encoding) {
        synchronized (headerInfo) {
            for (String key : headerKeys) {
                try {
                    StringBuilder sb = new StringBuilder(11);
                    sb.append(key);
                    sb.append(StringDecoder.decode(""));
                    String value = headerInfo.get(key);
                    if (value != null) {
                        sb.append(value);
                    }
                    outputStream.write(sb.append("\n").toString().getBytes(encoding));
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, outputStream);
                }
            }
        }
    }

    /**
     * Appends one value to a registered cache, truncated to 2048 chars. The returned bits include
     * the Java bit for Java caches. Native and ANR bits come from the stored types when native
     * mode is off, or only when the native add succeeds when it is on. A name never registered is
     * not stored on the Java side and returns 0.
     */
    public static int addCachedInfoEntry(String name, String value) {
        Object[] cacheInfo;
        if (name == null || value == null) {
            return 0;
        }
        int length = 2048;
        String limitedValue = value.length() > length ? value.substring(0, length) : value;
        synchronized (cachedInfos) {
            int types = 0;
            int oldTypes = 0;
            cacheInfo = cachedInfos.get(name);
            if (cacheInfo != null) {
                int max = ((Integer) cacheInfo[0]).intValue();
                oldTypes = ((Integer) cacheInfo[1]).intValue();
                List<String> values = (List) cacheInfo[2];
                // Acts as a ring of size max: with max 3 and [a, b, c], adding d drops a and
                // leaves [b, c, d].
                if (values.size() >= max) {
                    values.remove(0);
                }
                values.add(limitedValue);
                if (LogType.isForJava(oldTypes)) {
                    types = LogType.addType(0, 16);
                }
                if (!CrashStateManager.nativeMode) {
                    if (LogType.isForNative(oldTypes)) {
                        types = LogType.addType(types, 1);
                    }
                    if (LogType.isForANR(oldTypes)) {
                        types = LogType.addType(types, 1048576);
                    }
                }
            }
            // In native mode the value is forwarded even for names unknown on the Java side. The
            // success result still only adds bits that the stored types already carried.
            if (CrashStateManager.nativeMode && JNIBridge.nativeAddCachedInfo(name, limitedValue)) {
                if (LogType.isForNative(oldTypes)) {
                    types = LogType.addType(types, 1);
                }
                if (LogType.isForANR(oldTypes)) {
                    types = LogType.addType(types, 1048576);
                }
            }
            return types;
        }
    }

    /**
     * Registers or extends a dump-file alias of at most 256 chars. Requested bits are merged with
     * any existing ones, and each newly claimed bit needs a free slot in its quota of 10 or it is
     * dropped. For example, with 10 Java aliases already, types 16|1 yields only 1 if native has
     * room.
     */
    public static int addDumpFile(String alias, String path, boolean supportAppendProperty, boolean notJava, int types, boolean deleteAfter) {
        if (alias == null || path == null) {
            return 0;
        }
        if (alias.length() > 256) {
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), null);
            return 0;
        }
        synchronized (dumpFileInfos) {
            int newTypes = 0;
            int addedTypes = types;
            if (dumpFileInfos.containsKey(alias)) {
                Object[] oldDumpFileInfo = dumpFileInfos.get(alias);
                newTypes = ((Integer) oldDumpFileInfo[0]).intValue();
                addedTypes = LogType.addType(newTypes, types);
            }
            if (LogType.isForJava(addedTypes) && !LogType.isForJava(newTypes)) {
                if (javaDumpFileCount >= 10) {
                    addedTypes = LogType.removeType(addedTypes, 16);
                } else {
                    javaDumpFileCount++;
                }
            }
            if (LogType.isForNative(addedTypes) && !LogType.isForNative(newTypes)) {
                if (nativeDumpFileCount >= 10) {
                    addedTypes = LogType.removeType(addedTypes, 1);
                } else {
                    nativeDumpFileCount++;
                }
            }
            if (LogType.isForUnexp(addedTypes) && !LogType.isForUnexp(newTypes)) {
                if (unexpDumpFileCount >= 10) {
                    addedTypes = LogType.removeType(addedTypes, 256);
                } else {
                    unexpDumpFileCount++;
                }
            }
            if (LogType.isForANR(addedTypes) && !LogType.isForANR(newTypes)) {
                if (anrDumpFileCount >= 10) {
                    addedTypes = LogType.removeType(addedTypes, 1048576);
                } else {
                    anrDumpFileCount++;
                }
            }
            // 0x100111 is the union of the ANR, unexp, Java (16) and native bits. With none left
            // after quotas, nothing is stored and the reduced bits are returned.
            boolean hasValidTypes = (0x100111 & addedTypes) != 0;
            boolean isNewKey = hasValidTypes && newTypes == 0;
            if (isNewKey) {
                dumpFileKeys.add(alias);
            }
            if (!hasValidTypes) {
                return addedTypes;
            }
            // Native receives the caller's requested types rather than the merged ones, and any
            // native, unexp or ANR bit it does not echo back is removed from what is stored.
            if (CrashStateManager.nativeMode && (0x100101 & types) != 0) {
                int nativeTypes = JNIBridge.nativeAddDumpFile(alias, path, supportAppendProperty, notJava, types, deleteAfter);
                if (!LogType.isForNative(nativeTypes)) {
                    addedTypes = LogType.removeType(addedTypes, 1);
                }
                if (!LogType.isForUnexp(nativeTypes)) {
                    addedTypes = LogType.removeType(addedTypes, 256);
                }
                if (!LogType.isForANR(nativeTypes)) {
                    addedTypes = LogType.removeType(addedTypes, 1048576);
                }
            }
            // A re-registration overwrites the path and flags with the latest arguments while
            // keeping the alias's list position.
            dumpFileInfos.put(alias, new Object[]{Integer.valueOf(addedTypes), path, Boolean.valueOf(supportAppendProperty), Boolean.valueOf(notJava), Boolean.valueOf(deleteAfter)});
            return addedTypes;
        }
    }

    /**
     * With fields null, writes every Java-tagged cache; otherwise writes only the named caches, in
     * registration order. Each block is a formatted head (name, current count, max), one line per
     * value, then a newline and the caller's newLine. The three steps have separate try blocks, so
     * a failed value write still leaves the block terminated.
     */
    public static void writeCachedInfo(OutputStream os, String charset, String newLine, ArrayList<String> fields) {
        synchronized (cachedInfos) {
            for (String key : cachedKeys) {
                Object[] cacheInfo = cachedInfos.get(key);
                int max = ((Integer) cacheInfo[0]).intValue();
                int types = ((Integer) cacheInfo[1]).intValue();
                List<String> values = (List) cacheInfo[2];
                if (!(fields == null ? LogType.isForJava(types) : listContains(fields, key))) {
                    continue;
                } else {
                    try {
                        String head = String.format(Locale.US, StringDecoder.decode(""), key, Integer.valueOf(values.size()), Integer.valueOf(max));
                        os.write(head.getBytes(charset));
                    } catch (Throwable e) {
                        CrashHandler.dumpThrowable(e, os);
                    }
                    try {
                        for (String value : values) {
                            os.write(value.getBytes(charset));
                            os.write("\n".getBytes(charset));
                        }
                    } catch (Throwable e) {
                        CrashHandler.dumpThrowable(e, os);
                    }
                    try {
                        os.write("\n".getBytes(charset));
                        os.write(newLine.getBytes(charset));
                    } catch (Throwable e) {
                        CrashHandler.dumpThrowable(e, os);
                    }
                }
            }
            // In the dump-ready state, each requested field with no registered cache still gets an
            // entry naming it.
            if (fields != null && CrashHandler.isDumpReady()) {
                for (String field : fields) {
                    if (!listContains(cachedKeys, field)) {
                        CrashHandler.writeEntry(os, StringDecoder.decode(""), field);
                    }
                }
            }
        }
    }

    /**
     * Writes dump-file contents with a 153600-char total budget and at most 20480 per file. For
     * example, after 140000 chars the next file gets min(20480, 13600) = 13600; the clamp keeps
     * the remainder from going negative once the total passes the budget.
     */
    public static void writeDumpFiles(OutputStream os, String charset, ArrayList<String> fields) {
        boolean isJava = fields == null;
        boolean needsSeparator = CrashHandler.isDumpReady();
        int totalLength = 0;
        synchronized (dumpFileInfos) {
            for (String key : dumpFileKeys) {
                try {
                    Object[] dumpFileInfo = dumpFileInfos.get(key);
                    if (!(fields == null ? LogType.isForJava(((Integer) dumpFileInfo[0]).intValue()) : listContains(fields, key))) {
                        continue;
                    } else {
                        if (((Boolean) dumpFileInfo[3]).booleanValue()) {
                            os.write((key + "\n").getBytes(charset));
                        }
                        if (totalLength > 153600) {
                            totalLength = 153600;
                        }
                        int maxLength = Math.min(20480, 153600 - totalLength);
                        boolean supportPropertyAppend = ((Boolean) dumpFileInfo[2]).booleanValue();
                        String path = (String) dumpFileInfo[1];
                        boolean deleteAfter = ((Boolean) dumpFileInfo[4]).booleanValue();
                        // Content is written inline when not dump-ready or when the path has the
                        // decoded prefix, and only inline writes count against the budget.
                        // Otherwise writeStateEntry records the path, limit and flags for later
                        // handling.
                        if (!needsSeparator || path.startsWith(StringDecoder.decode(""))) {
                            // supportPropertyAppend picks writeLimitedString, which writes the
                            // path string itself, over copyFileLimited, which copies the file's
                            // bytes.
                            totalLength += supportPropertyAppend ? CrashHandler.writeLimitedString(os, path, maxLength) : CrashHandler.copyFileLimited(os, path, maxLength);
                        } else {
                            CrashHandler.writeStateEntry(os, StringDecoder.decode(""), path, maxLength, supportPropertyAppend, deleteAfter);
                        }
                        // Files are deleted only after an inline write for a Java report (fields
                        // null). Deferred entries keep their files.
                        if (deleteAfter && isJava && !needsSeparator) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
            }
            if (fields != null && needsSeparator) {
                for (String field : fields) {
                    if (!listContains(dumpFileKeys, field)) {
                        CrashHandler.writeEntry(os, StringDecoder.decode(""), field);
                    }
                }
            }
        }
    }

    /**
     * Same head-and-values format as writeCachedInfo, without the trailing separator lines. It
     * expects name to be registered.
     */
    public static String getCachedInfoText(String name) {
        StringBuilder sb = new StringBuilder();
        synchronized (cachedInfos) {
            Object[] cacheInfo = cachedInfos.get(name);
            int max = ((Integer) cacheInfo[0]).intValue();
            List<String> values = (List) cacheInfo[2];
            String head = String.format(Locale.US, StringDecoder.decode(""), name, Integer.valueOf(values.size()), Integer.valueOf(max));
            sb.append(head);
            for (String value : values) {
                sb.append(value);
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for unknown aliases. Otherwise it formats the path and the two flags, each
     * written as 1 or 0.
     */
    public static String getDumpFileInfo(String name) {
        synchronized (dumpFileInfos) {
            Object[] dumpFileInfo = dumpFileInfos.get(name);
            if (dumpFileInfo == null) {
                return null;
            }
            String path = (String) dumpFileInfo[1];
            boolean supportAppendProperty = ((Boolean) dumpFileInfo[2]).booleanValue();
            boolean init = ((Boolean) dumpFileInfo[3]).booleanValue();
            return String.format(Locale.US, StringDecoder.decode(""), path, StringDecoder.decode(""), Integer.valueOf(supportAppendProperty ? 1 : 0), Integer.valueOf(init ? 1 : 0));
        }
    }

    /**
     * Linear equals scan; a null or empty name never matches.
     */
    private static boolean listContains(List<String> list, String name) {
        if (FileUtils.isEmpty(name)) {
            return false;
        }
        for (String item : list) {
            if (name.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers or extends a callback. If the merge adds no new bit, the existing types are
     * returned and nothing is replaced, including the Callable and handle. Quotas apply only to
     * newly claimed bits, and the native, unexp and ANR counts are rolled back when native rejects
     * the bit.
     */
    public static int addCallbackInfo(String name, int types, Callable<String> obtainCallback, long obtainCallbackForNative, int dataFromNative) {
        if (name == null) {
            return 0;
        }
        synchronized (callbackInfos) {
            int mergedTypes = types;
            int oldTypes = 0;
            if (callbackInfos.containsKey(name)) {
                Object[] oldCallbackInfo = callbackInfos.get(name);
                oldTypes = ((Integer) oldCallbackInfo[0]).intValue();
                mergedTypes = LogType.addType(oldTypes, types);
                if (oldTypes == mergedTypes) {
                    return oldTypes;
                }
            }
            int newTypes = mergedTypes;
            // Java quota: 8 in total, at most 6 of them with a nonzero native handle and at most 6
            // without. For example, after 6 handle-less ones (count 6, burst 0), a seventh
            // handle-less one is refused, but one with a handle is accepted (count 7, burst 1).
            if (LogType.isForJava(newTypes) && !LogType.isForJava(oldTypes)) {
                boolean limited = false;
                if (javaCallbackCount >= 8) {
                    limited = true;
                } else if (obtainCallbackForNative != 0) {
                    if (javaCallbackBurstCount >= 6) {
                        limited = true;
                    } else {
                        javaCallbackBurstCount++;
                        javaCallbackCount++;
                    }
                } else if (javaCallbackCount - javaCallbackBurstCount >= 6) {
                    limited = true;
                } else {
                    javaCallbackCount++;
                }
                if (limited) {
                    newTypes = LogType.removeType(newTypes, 16);
                }
            }
            boolean nativeCountUpdated = false;
            boolean burstCountUpdated = false;
            // Native quota follows the same split: 6 in total, at most 4 of either kind. The two
            // flags record which counters moved, so a native rejection below can undo exactly
            // those.
            if (LogType.isForNative(newTypes) && !LogType.isForNative(oldTypes)) {
                boolean nativeLimited = false;
                if (nativeCallbackCount >= 6) {
                    nativeLimited = true;
                } else if (obtainCallbackForNative != 0) {
                    if (nativeCallbackBurstCount >= 4) {
                        nativeLimited = true;
                    } else {
                        nativeCallbackBurstCount++;
                        burstCountUpdated = true;
                        nativeCallbackCount++;
                        nativeCountUpdated = true;
                    }
                } else if (nativeCallbackCount - nativeCallbackBurstCount >= 4) {
                    nativeLimited = true;
                } else {
                    nativeCallbackCount++;
                    nativeCountUpdated = true;
                }
                if (nativeLimited) {
                    newTypes = LogType.removeType(newTypes, 1);
                }
            }
            boolean anrCountUpdated = false;
            if (LogType.isForANR(newTypes) && !LogType.isForANR(oldTypes)) {
                if (anrCallbackCount >= 6) {
                    newTypes = LogType.removeType(newTypes, 1048576);
                } else {
                    anrCountUpdated = true;
                    anrCallbackCount++;
                }
            }
            boolean unexpCountUpdated = false;
            if (LogType.isForUnexp(newTypes) && !LogType.isForUnexp(oldTypes)) {
                if (unexpCallbackCount >= 6) {
                    newTypes = LogType.removeType(newTypes, 256);
                } else {
                    unexpCountUpdated = true;
                    unexpCallbackCount++;
                }
            }
            // A name whose bits were all refused by quotas is neither listed nor stored, and the
            // reduced bits are returned.
            boolean hasValidTypes = (0x100111 & newTypes) != 0;
            boolean isNewKey = hasValidTypes && oldTypes == 0;
            if (isNewKey) {
                callbackKeys.add(name);
            }
            if (!hasValidTypes) {
                return newTypes;
            }
            int outputTypes = newTypes;
            // As in addDumpFile, native gets the caller's requested types. The Java bit is never
            // sent, so its count is not rolled back.
            if (CrashStateManager.nativeMode && (0x100101 & types) != 0) {
                int nativeTypes = JNIBridge.nativeAddCallbackInfo(name, types, obtainCallbackForNative, dataFromNative);
                // Give back the quota taken above for types the native side rejected.
                if (!LogType.isForNative(nativeTypes)) {
                    outputTypes = LogType.removeType(outputTypes, 1);
                    if (nativeCountUpdated) {
                        nativeCallbackCount--;
                    }
                    if (burstCountUpdated) {
                        nativeCallbackBurstCount--;
                    }
                }
                if (!LogType.isForANR(nativeTypes)) {
                    outputTypes = LogType.removeType(outputTypes, 1048576);
                    if (anrCountUpdated) {
                        anrCallbackCount--;
                    }
                }
                if (!LogType.isForUnexp(nativeTypes)) {
                    outputTypes = LogType.removeType(outputTypes, 256);
                    if (unexpCountUpdated) {
                        unexpCallbackCount--;
                    }
                }
            }
            callbackInfos.put(name, new Object[]{Integer.valueOf(outputTypes), obtainCallback, Long.valueOf(obtainCallbackForNative), Integer.valueOf(dataFromNative)});
            return outputTypes;
        }
    }

    /**
     * For each selected callback, writes the name line and then its content. A nonzero native
     * handle gets the content from JNIBridge, and otherwise buildCallbackContent is used. Empty or
     * null content is replaced by a placeholder. A skipped entry jumps past the terminator, so
     * only written or failed entries get the trailing newline and newLine.
     */
    public static void writeCallbackInfo(OutputStream os, String charset, String newLine, ArrayList<String> fields) {
        synchronized (callbackInfos) {
            for (String key : callbackKeys) {
                try {
                    Object[] callbackInfo = callbackInfos.get(key);
                    int types = ((Integer) callbackInfo[0]).intValue();
                    if (!(fields == null ? LogType.isForJava(types) : listContains(fields, key))) {
                        continue;
                    } else {
                        os.write((key + "\n").getBytes(charset));
                        String value = null;
                        long obtainCallbackForNative = ((Long) callbackInfo[2]).longValue();
                        if (obtainCallbackForNative != 0) {
                            value = JNIBridge.nativeGetCallbackInfo(key, obtainCallbackForNative, ((Integer) callbackInfo[3]).intValue(), false);
                        } else {
                            value = buildCallbackContent(key, false).toString();
                        }
                        if (value != null && value.length() > 0) {
                            os.write(value.getBytes(charset));
                        } else {
                            os.write(StringDecoder.decode("").getBytes(charset));
                        }
                    }
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
                try {
                    os.write("\n".getBytes(charset));
                    os.write(newLine.getBytes(charset));
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
            }
            // As with caches, requested fields that name no registered callback are still reported
            // in the dump-ready state.
            if (fields != null && CrashHandler.isDumpReady()) {
                for (String field : fields) {
                    if (!listContains(callbackKeys, field)) {
                        CrashHandler.writeEntry(os, StringDecoder.decode(""), field);
                    }
                }
            }
        }
    }

    /**
     * Returns one callback's text, choosing between the native getter and buildCallbackContent on
     * whether a native handle is stored. notFromSignal is passed through to either.
     */
    public static String getCallbackInfo(String name, boolean notFromSignal) {
        synchronized (callbackInfos) {
            Object[] callbackInfo = callbackInfos.get(name);
            long obtainCallbackForNative = ((Long) callbackInfo[2]).longValue();
            if (obtainCallbackForNative != 0) {
                int dataFromNative = ((Integer) callbackInfo[3]).intValue();
                return JNIBridge.nativeGetCallbackInfo(name, obtainCallbackForNative, dataFromNative, notFromSignal);
            }
            StringBuilder sb = buildCallbackContent(name, notFromSignal);
            return sb.toString();
        }
    }

    /**
     * Re-recording a thread id replaces its category and reference but keeps its place in
     * threadIds; a null thread records nothing.
     */
    private static boolean recordThreadInfo(String category, Thread thread) {
        if (thread == null) {
            return false;
        }
        synchronized (threadInfos) {
            int id = (int) thread.getId();
            if (threadInfos.get(id) == null) {
                threadIds.add(Integer.valueOf(id));
            }
            threadInfos.put(id, new Object[]{new WeakReference(thread), category});
        }
        return true;
    }

    /**
     * Dumps every recorded thread except collected ones, which are logged as a warning, and the
     * calling thread, which is skipped. Each block has a category head, then a line with name,
     * daemon marker, priority, id and state. It then writes the stack frames one per line, or a
     * placeholder when the stack is empty, and ends with the terminator lines.
     */
    public static void writeThreadInfo(OutputStream os, String charset, String newLine) {
        synchronized (threadInfos) {
            Thread curThread = Thread.currentThread();
            for (Integer id : threadIds) {
                int tid = id.intValue();
                String category = null;
                Thread thread = null;
                try {
                    Object[] threadInfo = threadInfos.get(tid);
                    if (threadInfo == null) {
                        continue;
                    }
                    thread = (Thread) ((WeakReference) threadInfo[0]).get();
                    category = (String) threadInfo[1];
                    if (thread == null) {
                        CrashLog.logWarn(StringDecoder.decode("") + category + StringDecoder.decode("") + tid + StringDecoder.decode(""));
                        continue;
                    }
                    if (curThread == thread) {
                        continue;
                    }
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
                try {
                    String head = String.format(Locale.US, StringDecoder.decode(""), category);
                    os.write(head.getBytes(charset));
                    String dameon = "";
                    if (thread.isDaemon()) {
                        dameon = StringDecoder.decode("");
                    }
                    String head2 = String.format(Locale.US, StringDecoder.decode(""), thread.getName(), dameon, Integer.valueOf(thread.getPriority()), Integer.valueOf(tid), thread.getState().toString());
                    os.write(head2.getBytes(charset));
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
                try {
                    StackTraceElement[] bts = thread.getStackTrace();
                    boolean first = true;
                    if (bts.length == 0) {
                        os.write(StringDecoder.decode("").getBytes(charset));
                    }
                    int length = bts.length;
                    int i = 0;
                    while (i < length) {
                        StackTraceElement bt = bts[i];
                        if (!first) {
                            os.write("\n".getBytes(charset));
                        }
                        String btString = String.format(Locale.US, StringDecoder.decode(""), bt.toString());
                        os.write(btString.getBytes(charset));
                        first = false;
                        i++;
                    }
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
                try {
                    os.write("\n".getBytes(charset));
                    os.write(newLine.getBytes(charset));
                } catch (Throwable e) {
                    CrashHandler.dumpThrowable(e, os);
                }
            }
        }
    }

    /**
     * Registers a bounded cache holding 1 to 1500 values; other sizes return 0. Java, native and
     * ANR bits each have a quota of 8 new claims. Registering an existing name again stores a
     * fresh empty list and the new max, so its earlier values are dropped.
     */
    public static int addCachedInfo(String name, int max, int types) {
        if (name == null || max <= 0) {
            return 0;
        }
        int length = 1500;
        if (max > length) {
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), null);
            return 0;
        }
        synchronized (cachedInfos) {
            int mergedTypes = types;
            int oldTypes = 0;
            if (cachedInfos.containsKey(name)) {
                Object[] oldCacheInfo = cachedInfos.get(name);
                oldTypes = ((Integer) oldCacheInfo[1]).intValue();
                mergedTypes = LogType.addType(oldTypes, types);
            }
            if (LogType.isForJava(mergedTypes) && !LogType.isForJava(oldTypes)) {
                if (javaCachedInfoCount >= 8) {
                    mergedTypes = LogType.removeType(mergedTypes, 16);
                } else {
                    javaCachedInfoCount++;
                }
            }
            if (LogType.isForNative(mergedTypes) && !LogType.isForNative(oldTypes)) {
                if (nativeCachedInfoCount >= 8) {
                    mergedTypes = LogType.removeType(mergedTypes, 1);
                } else {
                    nativeCachedInfoCount++;
                }
            }
            if (LogType.isForANR(mergedTypes) && !LogType.isForANR(oldTypes)) {
                if (anrCachedInfoCount >= 8) {
                    mergedTypes = LogType.removeType(mergedTypes, 1048576);
                } else {
                    anrCachedInfoCount++;
                }
            }
            // The unexp bit has no cache quota but still counts as valid here, so an unexp-only
            // cache is kept.
            boolean hasValidTypes = (0x100111 & mergedTypes) != 0;
            boolean isNewKey = hasValidTypes && oldTypes == 0;
            if (isNewKey) {
                cachedKeys.add(name);
            }
            if (!hasValidTypes) {
                return mergedTypes;
            }
            int outputTypes = mergedTypes;
            // Unlike the other registrations, native creation receives the merged types, not just
            // the requested ones.
            if (CrashStateManager.nativeMode && (types & 0x100001) != 0) {
                int nativeTypes = JNIBridge.nativeCreateCachedInfo(name, max, mergedTypes);
                if (!LogType.isForNative(nativeTypes)) {
                    outputTypes = LogType.removeType(outputTypes, 1);
                }
                if (!LogType.isForANR(nativeTypes)) {
                    outputTypes = LogType.removeType(outputTypes, 1048576);
                }
            }
            cachedInfos.put(name, new Object[]{Integer.valueOf(max), Integer.valueOf(outputTypes), new ArrayList()});
            return outputTypes;
        }
    }

    /**
     * Requests a dump of the given types, using the current thread's name when category is empty.
     * The native and ANR bits in the result report that the command was sent in native mode, not
     * what the native side produced. Without native mode those bits are only logged as an error.
     * The Java bit registers the calling thread so writeThreadInfo can later dump it.
     */
    public static int triggerNativeDump(int types, String category) {
        if (FileUtils.isEmpty(category)) {
            category = Thread.currentThread().getName();
        }
        int fakeFinalTypes = 0;
        if (LogType.isForNative(types) || LogType.isForANR(types)) {
            if (CrashStateManager.nativeMode) {
                // Holding the threadInfos monitor keeps recordThreadInfo and writeThreadInfo from
                // running during the native command.
                synchronized (threadInfos) {
                    JNIBridge.nativeCmd(4, types, category, null);
                }
                if (LogType.isForNative(types)) {
                    fakeFinalTypes = 0 | 1;
                }
                if (LogType.isForANR(types)) {
                    fakeFinalTypes |= 0x100000;
                }
            } else {
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), null);
            }
        }
        if (LogType.isForJava(types)) {
            recordThreadInfo(category, Thread.currentThread());
            return fakeFinalTypes | 16;
        }
        return fakeFinalTypes;
    }

    /**
     * Returns false, scheduling nothing, before initialization, in the dump-ready state or while
     * suspended. Immediate requests cancel any pending run and post with no delay. Otherwise it
     * needs a dirty foreground state and a positive sync interval, and it returns true without
     * rescheduling if a run is already pending.
     */
    public static boolean scheduleDump(boolean immediate) {
        if (!CrashStateManager.isInitialized) {
            CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
            return false;
        } else if (CrashHandler.isDumpReady() || CrashStateManager.isSuspendedCheck()) {
            return false;
        } else {
            int deltaTime = 0;
            if (!immediate) {
                if (!CrashStateManager.isForegroundDirty()) {
                    CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
                    return false;
                } else if (CrashConfig.getSyncIntervalSeconds() <= 0) {
                    return false;
                } else {
                    if (HandlerDispatcher.isPending(scheduledTask)) {
                        return true;
                    }
                    // Seconds to milliseconds: an interval of 30 gives a 30000 ms delay.
                    deltaTime = CrashConfig.getSyncIntervalSeconds() * 1000;
                }
            } else {
                HandlerDispatcher.remove(scheduledTask);
            }
            HandlerDispatcher.postDelayed(0, scheduledTask, deltaTime);
            return true;
        }
    }

    /**
     * Task 202 compares the current ROM version string with the one stored at the previous launch.
     * It pushes the old value to native and writes the new one when they differ, and a differing
     * value with reporting enabled is logged and triggers an immediate stats flush. Task 201 runs
     * the native sync command and then re-arms itself.
     */
    public static void handleTask(int what) {
        if (what != 201) {
            if (what == 202) {
                writeStartupInfoOnce();
                String info = String.format(Locale.US, StringDecoder.decode(""), CrashConfig.getRomVersionA(), CrashConfig.getRomVersionB(), CrashConfig.getRomVersionC());
                cachedLaunchInfo = getCachedLaunchInfo();
                if (CrashStateManager.nativeMode) {
                    JNIBridge.set(128, cachedLaunchInfo);
                }
                boolean updated = !info.equals(cachedLaunchInfo);
                if (updated) {
                    XorFileUtil.writeTextFile(CrashStateManager.getLaunchInfoPath(), info);
                }
                if (updated && CrashConfig.isLaunchInfoReportEnabled()) {
                    CrashLog.logInfo(StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), cachedLaunchInfo, info));
                    StatsStore.scheduleFlushNow(false);
                    return;
                }
                return;
            } else if (!assertionsDisabled) {
                throw new AssertionError();
            } else {
                return;
            }
        }
        CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
        long cur = System.currentTimeMillis();
        // The sync command goes to native only after startup is complete, passing the sync
        // interval and parameter.
        if (CrashStateManager.nativeMode && startupCompleted) {
            JNIBridge.nativeCmd(11, CrashConfig.getSyncIntervalSeconds(), String.valueOf(CrashConfig.getSyncParameter()), null);
        }
        CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + (System.currentTimeMillis() - cur) + StringDecoder.decode(""));
        // Re-arming through scheduleDump(false) makes task 201 periodic for as long as
        // scheduleDump's conditions keep holding.
        scheduleDump(false);
    }
}
