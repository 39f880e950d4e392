/*
 * Tracks the app's lifecycle phase (foreground, background, suspended) for crash reporting and
 * persists it as a short token in a per-process state file, written either from Java or through
 * JNIBridge when nativeMode is set. On the next launch, ensureStateLoaded reads the token and the
 * leftover marker files before any new write replaces them, and getStateCode and
 * getDetailedStateCode turn what it found into numeric codes. Foreground changes arrive through
 * onForegroundChanged, either from the registered ActivityLifecycleTracker or from a reflective
 * scan of activity records (event 100). Each change builds a versioned snapshot that is written
 * directly or later through the shared stateTask (event 101); stale versions are dropped. The
 * class also supplies lazily cached paths under the CrashConfig base directory, a cross-process
 * file-lock helper and restart-alarm scheduling.
 */
package com.uc.crashsdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class CrashStateManager {
    /**
     * Kept true, so the default branch of handleEvent never throws.
     */
    private static final boolean ASSERTIONS_DISABLED = true;
    /**
     * Cache for getProcessKey; it stays null until the first call.
     */
    private static String processKey;
    /**
     * Bit mask tested by hasFlag and pushed to native code under key 27.
     */
    private static int filterMask;
    /**
     * Memo pair for checkNativeStateFile, so the native command or file check runs once per
     * process.
     */
    private static boolean stateChecked;
    private static boolean stateExists;
    /**
     * Forwarded to native code under key 30, both on change and in syncNativeConfig.
     */
    private static boolean isEnabled = true;
    /**
     * Java-side handle to the state file, kept open between writes in non-native mode and closed
     * whenever a native write takes over.
     */
    private static RandomAccessFile stateFileHandle;
    /**
     * Set by event 101 when the state file has vanished; forces the next write to reopen or
     * recreate the file, and while it is set onForegroundChanged does not schedule a write itself.
     */
    private static boolean needsRecreate;
    /**
     * Token of the last completed write; cleanupStaleState skips a direct write when the new token
     * equals it.
     */
    private static String lastWrittenState;
    /**
     * Set when cleanupStaleState could not write directly; event 101 then writes even though the
     * file still exists.
     */
    private static boolean pendingRetry;
    /**
     * Holds the snapshot being written by writeStateSnapshot; scheduleStateWrite compares against
     * it to decide whether a queued write is still current.
     */
    private static volatile Object[] pendingSnapshot;
    public static boolean isAppReady;
    public static boolean isInitialized;
    public static boolean isSuspended;
    public static boolean nativeMode;
    public static boolean isReportingEnabled;
    public static boolean isCollectEnabled = true;
    public static boolean isBlocked;
    private static String stateFilePath;
    private static String primaryStatePath;
    private static String backupStatePath;
    private static String markerFilePath;
    private static String lockFilePath;
    private static String timestampFilePath;
    private static String sessionDirPath;
    private static String tempDirPath;
    private static String dumpDirPath;
    private static String cacheDirPath;
    public static final Object lockMonitor = new Object();
    /**
     * Guards the double-checked load in ensureStateLoaded.
     */
    private static final Object stateLock = new Object();
    /**
     * Serialises writeStateSnapshot, so the version check and the file write happen as one step.
     */
    private static final Object writeLock = new Object();
    /**
     * A single reusable runnable for event 101, so scheduleStateWrite can ask the dispatcher
     * whether a write is already queued.
     */
    private static Runnable stateTask = new TaskRunnable(101);
    /**
     * Ensures the leftover primary, backup and marker files are deleted only once per process.
     */
    private static boolean isCleanupDone = false;
    /**
     * Despite its name, holds the version number of the last written snapshot, not a time.
     */
    private static long lastWrittenTimestamp = 0;
    private static final Object versionLock = new Object();
    /**
     * Incremented by every buildStateSnapshot call under versionLock.
     */
    private static long stateVersion = 0;
    private static boolean hasForegrounded = false;
    private static boolean isForeground = false;
    private static boolean hasStarted = false;
    /**
     * Time of the last foreground change in either direction; it is zero until the first change.
     */
    private static long lastForegroundTime = 0;
    /**
     * Weak keys let finished activities be collected; values are 1 for visible and 2 otherwise,
     * set by event 100.
     */
    private static final WeakHashMap<Activity, Integer> activityStates = new WeakHashMap<>();
    private static boolean isAliveMarked = false;
    private static String reportDirPath;
    private static String backupDirPath;
    private static String stateDirPath;
    private static String customData;
    private static boolean isTargetChecked = false;
    private static boolean isTargetProcess = false;
    private static boolean isSetupDone = false;
    private static boolean isMainProcess = false;
    private static boolean isUidChecked = false;
    private static final Object uidLock = new Object();
    private static PendingIntent restartIntent = null;
    /**
     * Set by onAppPaused and cleared by the next foreground change; it takes priority over every
     * other token in buildStateSnapshot.
     */
    private static boolean isSuspendedState;
    /**
     * After resetAll sets this, ensureStateLoaded never reads the old state file again.
     */
    private static boolean isStateReset;
    /**
     * Volatile so the unsynchronised first check in ensureStateLoaded sees a finished load.
     */
    private static volatile boolean isStateLoaded;
    /**
     * These flags describe what the previous run left behind; ensureStateLoaded fills them once.
     */
    private static boolean isLaunchState;
    private static boolean hasPrimaryFile;
    private static boolean hasSecondaryFile;
    private static boolean hasLegacyState;
    private static boolean hasStateFile;
    private static boolean isRecordedStateA;

    /**
     * True when the token read at load matches the first of the two tokens ensureStateLoaded
     * compares against.
     */
    public static boolean isStateFlagA() {
        ensureStateLoaded();
        return isLaunchState;
    }

    public static boolean isSuspendedCheck() {
        return isSuspendedState;
    }

    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (nativeMode) {
            JNIBridge.set(30, enabled);
        }
    }

    public static void setFilterMask(int mask) {
        filterMask = mask;
        syncNativeConfig();
    }

    /**
     * Resends the filter mask and the enabled flag, so values set before native mode was switched
     * on reach the native side.
     */
    public static void syncNativeConfig() {
        if (nativeMode) {
            JNIBridge.nativeSet(27, filterMask, StringDecoder.decode(""), null);
            JNIBridge.set(30, isEnabled);
        }
    }

    /**
     * Only stores the value; syncCustomData pushes it to native code under key 129.
     */
    public static String setCustomData(String data) {
        customData = data;
        return data;
    }

    public static void syncCustomData() {
        if (nativeMode && customData != null) {
            JNIBridge.set(129, customData);
        }
    }

    public static String getCustomData() {
        return customData == null ? "" : customData;
    }

    /**
     * Double-checked memo of checkUidRange, so the reflective call and UID math run at most once.
     */
    public static boolean isMainProcess() {
        if (!isUidChecked) {
            synchronized (uidLock) {
                if (!isUidChecked) {
                    isMainProcess = checkUidRange();
                    isUidChecked = true;
                }
            }
        }
        return isMainProcess;
    }

    /**
     * True only when the package name is non-empty and equals the current process name; the answer
     * is cached, and native code is told (key 2) only when it is true.
     */
    public static boolean isTargetProcessCheck() {
        if (!isTargetChecked) {
            boolean isTarget = false;
            if (!FileUtils.isEmpty(CrashInfoManager.appPackageName) && CrashInfoManager.appPackageName.equals(CrashHandler.getCurrentProcessName())) {
                isTarget = true;
            }
            if (isTarget) {
                isTargetProcess = true;
                if (nativeMode) {
                    JNIBridge.set(2, true);
                }
            }
            isTargetChecked = true;
        }
        return isTargetProcess;
    }

    public static void markSetupDone() {
        isSetupDone = true;
        if (nativeMode) {
            JNIBridge.set(34, true);
        }
    }

    public static boolean isSetupDone() {
        return isSetupDone;
    }

    private static boolean isStateFilePresent() {
        ensureStateLoaded();
        return hasStateFile;
    }

    private static boolean hasPrimaryFileState() {
        ensureStateLoaded();
        return hasPrimaryFile;
    }

    private static boolean hasSecondaryState() {
        ensureStateLoaded();
        return hasSecondaryFile;
    }

    private static boolean hasLegacyStateCheck() {
        ensureStateLoaded();
        return hasLegacyState;
    }

    /**
     * True when the token read at load matches the second compared token.
     */
    public static boolean isRestartState() {
        ensureStateLoaded();
        return isRecordedStateA;
    }

    /**
     * Maps the loaded flags to a code, checking isRestartState first: restart token gives 3 with a
     * state file and 6 without, the first token gives 2 or 5, and neither token gives 4 or 1.
     */
    public static int getStateCode() {
        boolean isStateFilePresent = isStateFilePresent();
        if (isRestartState()) {
            return isStateFilePresent ? 3 : 6;
        }
        if (isStateFlagA()) {
            return isStateFilePresent ? 2 : 5;
        }
        return isStateFilePresent ? 4 : 1;
    }

    /**
     * Prefers primary over secondary over legacy evidence: restart token gives 12, 14, 16 or 98
     * when none is found; the first token gives 11, 13, 15 or 97; any other state returns 1.
     */
    public static int getDetailedStateCode() {
        boolean hasPrimaryFileState = hasPrimaryFileState();
        boolean hasSecondaryState = hasSecondaryState();
        boolean hasLegacyStateCheck = hasLegacyStateCheck();
        if (isRestartState()) {
            if (hasPrimaryFileState) {
                return 12;
            }
            if (hasSecondaryState) {
                return 14;
            }
            return hasLegacyStateCheck ? 16 : 98;
        }
        if (isStateFlagA()) {
            if (hasPrimaryFileState) {
                return 11;
            }
            if (hasSecondaryState) {
                return 13;
            }
            return hasLegacyStateCheck ? 15 : 97;
        }
        return 1;
    }

    public static boolean isStateResetFlag() {
        return isStateReset;
    }

    /**
     * Wipes earlier-run files and forgets everything that was loaded, then writes a fresh snapshot
     * through cleanupStaleState.
     */
    public static void resetAll() {
        ensureDirectory(CrashConfig.getBaseDir());
        // Set before the flags are cleared, so a later ensureStateLoaded cannot reload them from
        // disk.
        isStateReset = true;
        isLaunchState = false;
        isRecordedStateA = false;
        hasStateFile = false;
        hasPrimaryFile = false;
        hasSecondaryFile = false;
        hasLegacyState = false;
        String[] stringArray = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")};
        String[] stringArray2 = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode("")};
        // listFiles returns null when the base path is not a readable directory; the deletion is
        // then skipped but a fresh snapshot is still written.
        File[] files = new File(CrashConfig.getBaseDir()).listFiles();
        if (files == null) {
            cleanupStaleState();
            return;
        }
        for (File file : files) {
            String name = file.getName();
            boolean matched = false;
            int i = 0;
            // A file is removed if its name ends with one of the seven suffixes or, failing that,
            // equals one of the four exact names.
            while (true) {
                if (i >= 7) {
                    break;
                }
                if (name.endsWith(stringArray2[i])) {
                    matched = true;
                    break;
                }
                i++;
            }
            if (!matched) {
                int i2 = 0;
                while (true) {
                    if (i2 >= 4) {
                        break;
                    }
                    if (name.equals(stringArray[i2])) {
                        matched = true;
                        break;
                    }
                    i2++;
                }
            }
            if (matched) {
                CrashLog.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + file.getPath());
                FileUtils.deleteRecursive(file);
            }
        }
        cleanupStaleState();
    }

    /**
     * In native mode the answer is native command 15 returning 1; otherwise it is whether the
     * marker file exists. The result is computed once.
     */
    public static boolean checkNativeStateFile() {
        if (!stateChecked) {
            if (nativeMode) {
                stateExists = JNIBridge.cmd(15) == 1;
            } else {
                stateExists = new File(getMarkerPath()).exists();
            }
            stateChecked = true;
        }
        return stateExists;
    }

    /**
     * Runs once per suspend until the next foreground change clears the flag; the flag is synced
     * and a snapshot written only when isMainProcess is false and no crash is being handled.
     */
    public static void onAppPaused() {
        if (!isSuspendedState) {
            isSuspendedState = true;
            if (!isMainProcess() && !CrashHandler.isCrashing()) {
                ensureDirectory(CrashConfig.getBaseDir());
                syncSuspendFlag();
                cleanupStaleState();
            }
        }
    }

    public static boolean ensureRootDir() {
        return ensureDirectory(CrashConfig.getBaseDir());
    }

    public static boolean ensureTempDir() {
        return ensureDirectory(CrashConfig.getTempBaseDir());
    }

    /**
     * True after the first foreground, or whenever isDebuggerAttached reports false.
     */
    public static boolean shouldStartCleanup() {
        return hasForegrounded || !isDebuggerAttached();
    }

    public static boolean shouldReportNow() {
        return isForeground || !isDebuggerAttached();
    }

    public static boolean isForegroundDirty() {
        return isForeground && !isSuspendedState;
    }

    /**
     * Posts event 100 to dispatcher queue 2, where handleEvent scans activity records.
     */
    public static void scheduleLifecycleCheck() {
        HandlerDispatcher.post(2, new TaskRunnable(100));
    }

    /**
     * Returns the live map; callers must synchronise on it, as handleEvent does.
     */
    public static WeakHashMap getActivityStates() {
        return activityStates;
    }

    /**
     * Central lifecycle hook: updates the foreground flags, informs native code, and when neither
     * suspended nor skipped, loads state, writes a snapshot and schedules follow-up work.
     */
    public static void onForegroundChanged(boolean foreground) {
        if (CrashHandler.isCrashing()) {
            return;
        }
        // Coming to the foreground ends a suspension before anything else, so the snapshots built
        // below no longer carry the suspended token.
        if (foreground && isSuspendedState) {
            String message = StringDecoder.decode("");
            String tag = StringDecoder.decode("");
            if (CrashConfig.isDebugLogEnabled()) {
                Log.v(tag, message);
            }
            isSuspendedState = false;
            syncSuspendFlag();
        }
        // When dump-ready or isMainProcess holds, only the flags and native notice are updated,
        // and the state file is left alone.
        boolean skip = CrashHandler.isDumpReady() || isMainProcess();
        long currentTimeMillis = System.currentTimeMillis();
        // Coming back to the foreground after more than 30 minutes in the background
        if (hasForegrounded && !isForeground && foreground) {
            long lastTime = lastForegroundTime;
            // The gap is measured from the last change in either direction, and a zero time skips
            // the very first change; for example, going to the background at T and returning at
            // T+1,860,000 ms exceeds 1,800,000 and posts event 104 one second later.
            if (lastTime != 0 && !skip && currentTimeMillis - lastTime > 1800000L) {
                HandlerDispatcher.postDelayed(1, new TaskRunnable(104), 1000L);
            }
        }
        lastForegroundTime = currentTimeMillis;
        isForeground = foreground;
        if (foreground) {
            hasForegrounded = true;
        }
        if (nativeMode) {
            JNIBridge.nativeSetForeground(foreground);
        }
        if (isSuspendedState) {
            return;
        }
        if (skip) {
            return;
        }
        // Loading must come before cleanupStaleState, because the cleanup writes a new token over
        // the one the previous run left.
        ensureStateLoaded();
        cleanupStaleState();
        if (foreground) {
            CrashInfoManager.scheduleDump(false);
            if (!hasStarted) {
                CrashHandler.scheduleInitCheck();
                hasStarted = true;
            }
        }
        // While needsRecreate is set, event 101 is already expected to rewrite the file.
        if (!needsRecreate) {
            scheduleStateWrite();
        }
        CrashHandler.scheduleCheck(foreground);
    }

    /**
     * Runs the work for event codes 100 to 104, the codes this class wraps in TaskRunnable
     * instances.
     */
    public static void handleEvent(int event) {
        switch (event) {
            case 100: {
                Object findActivityThreadMap = findActivityThreadMap();
                if (findActivityThreadMap != null) {
                    // The field read here holds a map whose values are per-activity records; each
                    // record yields an Activity and two boolean flags.
                    Object readField = readField(findActivityThreadMap, null, StringDecoder.decode(""));
                    if (readField != null) {
                        try {
                            boolean hasEntries = false;
                            boolean anyVisible = false;
                            Iterator iterator = ((Map) readField).entrySet().iterator();
                            while (iterator.hasNext()) {
                                Object value = ((Map.Entry) iterator.next()).getValue();
                                if (value != null) {
                                    Activity activity = (Activity) readField(value, null, StringDecoder.decode(""));
                                    if (activity != null) {
                                        // A missing flag unboxes as a NullPointerException, which
                                        // the catch below logs; the scan then ends without a
                                        // foreground change.
                                        boolean firstFlag = (Boolean) readField(value, null, StringDecoder.decode(""));
                                        boolean secondFlag = (Boolean) readField(value, null, StringDecoder.decode(""));
                                        synchronized (activityStates) {
                                            int state;
                                            // An activity counts as visible (1) only when both
                                            // flags are false; any visible activity makes the app
                                            // foreground.
                                            if (!firstFlag && !secondFlag) {
                                                state = 1;
                                                anyVisible = true;
                                            } else {
                                                state = 2;
                                            }
                                            activityStates.put(activity, state);
                                        }
                                    }
                                }
                                // Set even for null records, so a map with any entries reports a
                                // change, and that change is background if nothing was visible.
                                hasEntries = true;
                            }
                            if (hasEntries) {
                                onForegroundChanged(anyVisible);
                            }
                            return;
                        } catch (Throwable th) {
                            FileUtils.logError(th);
                        }
                    }
                }
                break;
            }
            case 101:
                try {
                    // A missing state file forces a recreate write; a pending retry from
                    // cleanupStaleState also forces a write with a freshly built snapshot.
                    needsRecreate = !new File(getStateFilePath()).exists();
                    if (needsRecreate || pendingRetry) {
                        writeStateSnapshot(buildStateSnapshot());
                        pendingRetry = false;
                    }
                } catch (Throwable th2) {
                    FileUtils.logError(th2);
                }
                return;
            case 102:
                // Defers marker deletion to dispatcher queue 1 as event 103.
                HandlerDispatcher.post(1, new TaskRunnable(103));
                return;
            case 103:
                try {
                    FileUtils.deleteRecursive(new File(getMarkerPath()));
                } catch (Throwable th3) {
                    FileUtils.logError(th3);
                }
                return;
            case 104:
                // Posted by onForegroundChanged after a long background gap; the secondary work
                // runs only in the target process.
                StatsStore.scheduleFlushCycle();
                CrashStatsStore.recordEvent(102);
                if (isTargetProcessCheck()) {
                    CrashHandler.scheduleSecondaryWork();
                    return;
                }
                break;
            default:
                if (!ASSERTIONS_DISABLED) {
                    throw new AssertionError();
                }
                break;
        }
    }

    public static boolean registerLifecycleCallbacks(Context context) {
        // The cast sits outside the try, so a context that is not an Application throws
        // ClassCastException instead of returning false.
        Application application = (Application) context;
        try {
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        } catch (Throwable th) {
            FileUtils.logError(th);
            return false;
        }
        if (CrashConfig.isRestartEnabled()) {
            scheduleLifecycleCheck();
        }
        return true;
    }

    /**
     * Returns the object that event 100 reads the activity map from: first through two field hops
     * starting at the Application, then through a static no-argument method looked up by class
     * name; it returns null when both fail.
     */
    private static Object findActivityThreadMap() {
        Object readField = readField((Application) FileUtils.getAppContext(), Application.class, StringDecoder.decode(""));
        if (readField != null) {
            Object readField2 = readField(readField, null, StringDecoder.decode(""));
            if (readField2 != null) {
                return readField2;
            }
        }
        try {
            Method declaredMethod = Class.forName(StringDecoder.decode("")).getDeclaredMethod(StringDecoder.decode(""), new Class[0]);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                return declaredMethod.invoke(null, new Object[0]);
            }
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        return null;
    }

    /**
     * With cls null the lookup uses the runtime class, and getDeclaredField only sees fields
     * declared on that exact class, which is why Application.class is passed explicitly for the
     * application object. Any failure is logged and yields null.
     */
    private static Object readField(Object target, Class<?> cls, String fieldName) {
        if (target == null) {
            return null;
        }
        Class<?> targetClass = cls == null ? target.getClass() : cls;
        try {
            Field declaredField = targetClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        } catch (Throwable th) {
            FileUtils.logError(th);
            return null;
        }
    }

    public static boolean markInitialized() {
        isAliveMarked = true;
        return true;
    }

    public static String getReportDirPath() {
        if (reportDirPath == null) {
            reportDirPath = buildPath(StringDecoder.decode(""));
        }
        return reportDirPath;
    }

    /**
     * Returns false only when the path still is not a directory after mkdirs and deleting whatever
     * is there fails.
     */
    private static boolean ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!file.isDirectory()) {
            String message = StringDecoder.decode("");
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, null);
            // A plain file is in the way: replace it with the directory
            if (file.delete()) {
                file.mkdirs();
                return true;
            }
            return false;
        }
        return true;
    }

    public static String getBackupDirPath() {
        if (backupDirPath == null) {
            backupDirPath = buildPath(StringDecoder.decode(""));
        }
        return backupDirPath;
    }

    /**
     * These directories are shared by all processes because they omit the process key; each path
     * is built once and cached.
     */
    public static String getLogDirPath() {
        if (sessionDirPath == null) {
            sessionDirPath = CrashConfig.getBaseDir() + StringDecoder.decode("");
        }
        return sessionDirPath;
    }

    public static String getCrashDirPath() {
        if (tempDirPath == null) {
            tempDirPath = CrashConfig.getBaseDir() + StringDecoder.decode("");
        }
        return tempDirPath;
    }

    public static String getAnrDirPath() {
        if (dumpDirPath == null) {
            dumpDirPath = CrashConfig.getBaseDir() + StringDecoder.decode("");
        }
        return dumpDirPath;
    }

    public static String getTombDirPath() {
        if (cacheDirPath == null) {
            cacheDirPath = CrashConfig.getBaseDir() + StringDecoder.decode("");
        }
        return cacheDirPath;
    }

    public static String getTraceDirPath() {
        if (stateDirPath == null) {
            stateDirPath = CrashConfig.getBaseDir() + StringDecoder.decode("");
        }
        return stateDirPath;
    }

    /**
     * Unlike the getters above, these two rebuild the path on every call.
     */
    public static String getRootDirPath() {
        return CrashConfig.getBaseDir() + StringDecoder.decode("");
    }

    public static String getTempDirPath() {
        return CrashConfig.getBaseDir() + StringDecoder.decode("");
    }

    // Files holding the crash-log upload address, the stats address, the header info and the launch info.
    public static String getValueFilePath() {
        return CrashConfig.getBaseDir() + "upload_url";
    }

    public static String getTagFilePath() {
        return CrashConfig.getBaseDir() + "stats_url";
    }

    public static String getHeaderInfoPath() {
        return CrashConfig.getBaseDir() + "header_info";
    }

    public static String getLaunchInfoPath() {
        return CrashConfig.getBaseDir() + "launch_info";
    }

    /**
     * Inserting the process key keeps each process's state, marker and lock files apart in the
     * shared base directory.
     */
    private static String buildPath(String fileName) {
        return CrashConfig.getBaseDir() + getProcessKey() + StringDecoder.decode("") + fileName;
    }

    private static String getStateFilePath() {
        if (stateFilePath == null) {
            stateFilePath = buildPath(StringDecoder.decode(""));
        }
        return stateFilePath;
    }

    public static String getPrimaryStatePath() {
        if (primaryStatePath == null) {
            primaryStatePath = buildPath(StringDecoder.decode(""));
        }
        return primaryStatePath;
    }

    private static String getBackupStatePath() {
        if (backupStatePath == null) {
            backupStatePath = buildPath(StringDecoder.decode(""));
        }
        return backupStatePath;
    }

    private static String getMarkerPath() {
        if (markerFilePath == null) {
            markerFilePath = buildPath(StringDecoder.decode(""));
        }
        return markerFilePath;
    }

    public static String getLockFilePath() {
        if (lockFilePath == null) {
            lockFilePath = buildPath(StringDecoder.decode(""));
        }
        return lockFilePath;
    }

    /**
     * Reads the head of the state file, with a limit of 8 passed to FileUtils.readPrefix, which is
     * enough for the short state tokens.
     */
    public static String readStateToken() {
        String stateFilePath2 = getStateFilePath();
        return FileUtils.readPrefix(new File(stateFilePath2), 8, false);
    }

    /**
     * Double-checked once-only load, skipped entirely after resetAll.
     */
    private static void ensureStateLoaded() {
        boolean stateFileFound;
        if (!isStateLoaded && !isStateReset) {
            synchronized (stateLock) {
                if (isStateLoaded) {
                    return;
                }
                ensureDirectory(CrashConfig.getBaseDir());
                // The token and the existence of the primary and backup files are read before
                // cleanupStaleState below deletes those files and overwrites the token.
                String readStateToken = readStateToken();
                File file = new File(getPrimaryStatePath());
                File file2 = new File(getBackupStatePath());
                boolean legacyStateFound = true;
                isLaunchState = StringDecoder.decode("").equals(readStateToken);
                isRecordedStateA = StringDecoder.decode("").equals(readStateToken);
                boolean exists = file.exists();
                hasPrimaryFile = exists;
                hasSecondaryFile = file2.exists();
                if (!exists && !hasSecondaryFile) {
                    stateFileFound = false;
                } else {
                    stateFileFound = true;
                }
                hasStateFile = stateFileFound;
                // Legacy evidence is consulted only when neither state file exists and a known
                // token was found.
                if (!stateFileFound && (isLaunchState || isRecordedStateA)) {
                    hasLegacyState = checkNativeStateFile();
                    if (!hasLegacyState) {
                        legacyStateFound = false;
                    }
                    hasStateFile = legacyStateFound;
                }
                try {
                    // When shouldStartCleanup is false, the cleanup waits for a later foreground
                    // change or pause.
                    if (shouldStartCleanup()) {
                        cleanupStaleState();
                    }
                } catch (Throwable th) {
                    FileUtils.logError(th);
                }
                isStateLoaded = true;
            }
        }
    }

    private static void syncSuspendFlag() {
        if (nativeMode) {
            JNIBridge.set(26, isSuspendedState);
        }
    }

    /**
     * The first call removes leftover files; every call then writes the current snapshot directly
     * or hands it to stateTask.
     */
    private static void cleanupStaleState() {
        if (!isCleanupDone) {
            isCleanupDone = true;
            try {
                new File(getPrimaryStatePath()).delete();
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
            try {
                new File(getBackupStatePath()).delete();
            } catch (Throwable th2) {
                FileUtils.logError(th2);
            }
            try {
                if (nativeMode) {
                    JNIBridge.cmd(16);
                } else {
                    new File(getMarkerPath()).delete();
                }
            } catch (Throwable th3) {
                FileUtils.logError(th3);
            }
        }
        Object[] buildStateSnapshot = buildStateSnapshot();
        // The write is direct only when the token changed and no other write is in progress;
        // otherwise pendingRetry makes event 101 write later.
        if (!buildStateSnapshot[0].equals(lastWrittenState) && pendingSnapshot == null) {
            writeStateSnapshot(buildStateSnapshot);
        } else {
            pendingRetry = true;
            scheduleStateWrite();
        }
    }

    /**
     * Posts stateTask if it is not queued; if it is queued, it re-posts only when no write is in
     * progress or the in-progress token differs from the current one. The comparison builds a
     * snapshot, which itself bumps the version.
     */
    private static void scheduleStateWrite() {
        if (!HandlerDispatcher.isPending(stateTask)) {
            HandlerDispatcher.post(1, stateTask);
            return;
        }
        Object[] objArr = pendingSnapshot;
        if (objArr == null || !buildStateSnapshot()[0].equals(objArr[0])) {
            HandlerDispatcher.remove(stateTask);
            HandlerDispatcher.post(1, stateTask);
        }
    }

    // Returns the current state token together with a growing version number
    private static Object[] buildStateSnapshot() {
        Object[] objArr;
        synchronized (versionLock) {
            stateVersion++;
            if (isSuspendedState) {
                objArr = new Object[]{StringDecoder.decode(""), Long.valueOf(stateVersion)};
            } else if (isForegroundDirty()) {
                objArr = new Object[]{StringDecoder.decode(""), Long.valueOf(stateVersion)};
            } else {
                objArr = new Object[]{StringDecoder.decode(""), Long.valueOf(stateVersion)};
            }
        }
        return objArr;
    }

    /**
     * Writes one snapshot unless a newer version was already written; equal versions are accepted.
     */
    private static void writeStateSnapshot(Object[] objArr) {
        pendingSnapshot = objArr;
        synchronized (writeLock) {
            String state = (String) objArr[0];
            long longValue = ((Long) objArr[1]).longValue();
            // Ignore snapshots older than the one already written
            if (longValue < lastWrittenTimestamp) {
                CrashLog.logWarnNative(StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), Long.valueOf(longValue), Long.valueOf(lastWrittenTimestamp)));
                return;
            }
            lastWrittenTimestamp = longValue;
            String stateFilePath2 = getStateFilePath();
            if (nativeMode) {
                // The Java handle is closed so native code alone touches the file; needsRecreate
                // is passed through and then cleared whatever the outcome.
                RandomAccessFile randomAccessFile = stateFileHandle;
                if (randomAccessFile != null) {
                    FileUtils.closeQuietly(randomAccessFile);
                    stateFileHandle = null;
                }
                boolean nativeChangeState = JNIBridge.nativeChangeState(stateFilePath2, state, needsRecreate);
                needsRecreate = false;
                if (!nativeChangeState) {
                    CrashLog.logWarn(StringDecoder.decode("") + state);
                }
            } else {
                RandomAccessFile randomAccessFile2 = stateFileHandle;
                // The file is reopened when no handle exists or a recreate was requested.
                if (randomAccessFile2 == null || needsRecreate) {
                    if (randomAccessFile2 != null) {
                        FileUtils.closeQuietly(randomAccessFile2);
                        stateFileHandle = null;
                    }
                    try {
                        stateFileHandle = new RandomAccessFile(stateFilePath2, StringDecoder.decode(""));
                        stateFileHandle.seek(0L);
                        needsRecreate = false;
                    } catch (Exception e) {
                        FileUtils.logError(e);
                    }
                }
                try {
                    // Seeking back to zero means each write starts at the beginning of the file.
                    stateFileHandle.write(state.getBytes());
                    stateFileHandle.seek(0L);
                } catch (Exception e2) {
                    FileUtils.logError(e2);
                }
            }
            lastWrittenState = state;
        }
        pendingSnapshot = null;
    }

    // Runs the task while holding an exclusive lock on the given file
    public static boolean runWithFileLock(Object monitor, String path, TaskRunnable taskRunnable) {
        synchronized (monitor) {
            if (nativeMode) {
                int nativeOpenFile = JNIBridge.nativeOpenFile(path);
                if (nativeOpenFile < 0) {
                    String message = StringDecoder.decode("") + path;
                    CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, null);
                    return false;
                }
                try {
                    boolean locked = JNIBridge.nativeLockFile(nativeOpenFile, true);
                    boolean execute;
                    try {
                        execute = taskRunnable.execute();
                    } finally {
                        // The lock is released only if it was taken, and the descriptor is closed
                        // in every case.
                        if (locked) {
                            JNIBridge.nativeLockFile(nativeOpenFile, false);
                        }
                    }
                    return execute;
                } finally {
                    JNIBridge.nativeCloseFile(nativeOpenFile);
                }
            }
            File file = new File(path);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {
                    FileUtils.logError(e);
                }
            }
            FileChannel channel = null;
            boolean execute = false;
            try {
                try {
                    channel = new RandomAccessFile(file, StringDecoder.decode("")).getChannel();
                } catch (Exception e2) {
                    FileUtils.logError(e2);
                    channel = null;
                }
                FileLock lock = null;
                // If the channel or the lock cannot be obtained, the task still runs, just without
                // the file lock.
                if (channel != null) {
                    try {
                        lock = channel.lock();
                    } catch (Exception e3) {
                        FileUtils.logError(e3);
                    }
                }
                try {
                    execute = taskRunnable.execute();
                } finally {
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (Exception e4) {
                            FileUtils.logError(e4);
                        }
                    }
                }
            } catch (Exception e5) {
                FileUtils.logError(e5);
            } finally {
                FileUtils.closeQuietly(channel);
            }
            return execute;
        }
    }

    /**
     * Reads up to 512 bytes from a fixed file and reports true if either of two markers appears;
     * an empty or unreadable file gives false.
     */
    private static boolean isDebuggerAttached() {
        String readPrefix = FileUtils.readPrefix(new File(StringDecoder.decode("")), 512, false);
        if (FileUtils.isEmpty(readPrefix)) {
            return false;
        }
        return readPrefix.contains(StringDecoder.decode("")) || readPrefix.contains(StringDecoder.decode(""));
    }

    /**
     * Builds the restart PendingIntent once, only outside dump-ready and isMainProcess cases and
     * when the restart interval is not negative. A missing launch intent throws inside the try, so
     * the intent stays null.
     */
    public static void scheduleRestartIntent() {
        if ((!CrashHandler.isDumpReady() && !isMainProcess()) && restartIntent == null && CrashConfig.getRestartInterval() >= 0) {
            try {
                Context appContext = FileUtils.getAppContext();
                Intent launchIntentForPackage = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                // NEW_TASK with CLEAR_TASK starts the app in a fresh task; FLAG_IMMUTABLE is
                // required for PendingIntents on recent Android.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                restartIntent = PendingIntent.getActivity(appContext, 0, launchIntentForPackage, PendingIntent.FLAG_IMMUTABLE);
            } catch (Throwable th) {
                FileUtils.logError(th);
            }
        }
    }

    /**
     * Needs scheduleRestartIntent to have run first; without an intent it logs and returns false.
     */
    public static boolean triggerRestartAlarm() {
        if (restartIntent == null) {
            CrashLog.logWarn(StringDecoder.decode(""));
            return false;
        }
        try {
            String decode = StringDecoder.decode("");
            CrashLog.logInfo(StringDecoder.decode(""), decode);
            ((AlarmManager) FileUtils.getAppContext().getSystemService(StringDecoder.decode(""))).set(1, 200 + System.currentTimeMillis(), restartIntent);
            return true;
        } catch (Throwable th) {
            FileUtils.logError(th);
            return false;
        }
    }

    // Encodes the process name reversed into a file-name-safe key
    public static String getProcessKey() {
        String key = processKey;
        if (key != null) {
            return key;
        }
        String pidInfo = CrashHandler.getCurrentProcessName();
        if (FileUtils.isEmpty(pidInfo)) {
            processKey = StringDecoder.decode("");
        } else {
            int i = 0;
            if (pidInfo.length() > 48) {
                i = pidInfo.length() - 48;
                pidInfo = pidInfo.substring(0, 48);
            }
            StringBuilder sb = new StringBuilder();
            // Walks the bytes backwards: '.' becomes 0, ':' becomes 1, letters are upper-cased,
            // digits are kept, and anything else becomes 2. For example, "com.app:remote" gives
            // ETOMER1PPA0MOC, and a 50-character name ends with 2.
            byte[] bytes = pidInfo.getBytes();
            for (int length = bytes.length - 1; length >= 0; length--) {
                if (bytes[length] == 46) {
                    sb.append('0');
                } else if (bytes[length] == 58) {
                    sb.append('1');
                } else if (bytes[length] >= 97 && bytes[length] <= 122) {
                    sb.append((char) ((bytes[length] + 65) - 97));
                } else if (bytes[length] >= 65 && bytes[length] <= 90) {
                    sb.append((char) bytes[length]);
                } else if (bytes[length] < 48 || bytes[length] > 57) {
                    sb.append('2');
                } else {
                    sb.append((char) bytes[length]);
                }
            }
            if (i > 0) {
                sb.append(String.valueOf(i));
            }
            processKey = sb.toString();
        }
        return processKey;
    }

    /**
     * Uses a reflective Boolean-returning method on Process when it exists. Otherwise it tests
     * whether the app id (uid mod 100000) falls in 99000 to 99999, the range Android uses for
     * isolated processes. For example, uid 10099123 gives 99123, which is true.
     */
    private static boolean checkUidRange() {
        try {
            Method declaredMethod = Process.class.getDeclaredMethod(StringDecoder.decode(""), new Class[0]);
            if (declaredMethod != null) {
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(null, new Object[0]);
                if (invoke != null && (invoke instanceof Boolean)) {
                    return ((Boolean) invoke).booleanValue();
                }
            }
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        int myUid = Process.myUid() % 100000;
        return myUid >= 99000 && myUid <= 99999;
    }

    /**
     * Restarts at most once per configured interval, counted in seconds, by recording the restart
     * time in a per-process file.
     */
    public static void checkRestartInterval(Context context) {
        CrashLog.logDebug(StringDecoder.decode(""));
        if (context == null) {
            return;
        }
        if (timestampFilePath == null) {
            timestampFilePath = buildPath(StringDecoder.decode(""));
        }
        File file = new File(timestampFilePath);
        // An absent or unparsable file leaves -1, which counts as no earlier restart.
        long lastRestart = -1;
        try {
            lastRestart = Long.parseLong(FileUtils.readHead(file));
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        boolean restart = false;
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // For example, with an interval of 60 and a last restart at 1000, a time of 1050 (50
        // elapsed) does nothing, while 1070 writes 1070 and restarts. The time is saved before the
        // alarm, so repeat calls inside the interval do not fire again.
        if (CrashConfig.getRestartInterval() >= 0 && (lastRestart <= 0 || currentTimeMillis - lastRestart > CrashConfig.getRestartInterval())) {
            ensureDirectory(CrashConfig.getBaseDir());
            FileUtils.writeString(file, String.valueOf(currentTimeMillis));
            restart = true;
        }
        CrashLog.logDebug(StringDecoder.decode("") + lastRestart + StringDecoder.decode("") + currentTimeMillis + StringDecoder.decode("") + restart);
        if (!restart) {
            return;
        }
        try {
            CrashCallbackHub.notifyCrashRestarting(true);
        } catch (Throwable th2) {
            FileUtils.logError(th2);
        }
        triggerRestartAlarm();
    }

    public static String prefixWithTag(String text) {
        return StringDecoder.decode("") + text;
    }

    /**
     * True when flag shares any bit with filterMask; for example, a mask of 6 with flag 4 is true,
     * and with flag 9 it is false.
     */
    public static boolean hasFlag(int flag) {
        return (flag & filterMask) != 0;
    }
}
