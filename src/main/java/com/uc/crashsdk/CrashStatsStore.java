/*
 * Keeps per-process counters of numbered stats events in a small text file, then folds those
 * counts into in-memory totals keyed by the process label stored in each file's header.
 * recordEvent wraps task 751 and sends it through dispatch, which hands it to
 * CrashStateManager.runWithFileLock with countLock and the file path; handleMessage then calls
 * saveCount to read the file, change one name-and-count line and write the file back.
 * loadPendingFile and loadAllPending send task 752 so loadFile can move every positive count into
 * pendingCounts and StatsStore and reset those lines to zero. flushPending passes pendingCounts to
 * CrashCallbackHub, while discardPending drops them without notifying. initCodeNames fills the
 * code-to-name table on first use, and both getCodeName and loadFile call it first.
 */
package com.uc.crashsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.StatsStore;
import com.uc.crashsdk.util.TaskRunnable;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrashStatsStore {
    private static final boolean assertionsDisabled = true;
    /**
     * Maps the process label read from a file header to per-code totals; loadFile adds to it,
     * while flushPending and discardPending remove entries, and all of them synchronize on this
     * map.
     */
    private static final Map<String, SparseIntArray> pendingCounts = new HashMap();
    /**
     * Passed to runWithFileLock on every dispatch; nothing else in this class locks on it.
     */
    private static final Object countLock = new Object();
    /**
     * Code-to-line-name table, filled once by initCodeNames and always read or written while
     * synchronized on itself.
     */
    private static final SparseArray<String> codeNames = new SparseArray<>();
    private static final Object flagLock = new Object();
    /**
     * Becomes true only after reportStartup has recorded its events; it is checked once without
     * flagLock as a fast path and again inside the lock.
     */
    private static boolean reported = false;

    /**
     * Adds delta to one code's stored count and returns whether the file write succeeded. Example:
     * if the file holds the code's line with 3 and delta is 2, the line is rewritten as 5.
     * Example: with a stored 1 and a delta of -3, -2 is written, and parseCount reads it back as
     * 0. Failures are logged and turned into false rather than thrown.
     */
    private static boolean saveCount(int code, int delta) {
        try {
            CrashStateManager.ensureRootDir();
        } catch (Throwable th) {
            FileUtils.logError(th);
        }
        try {
            String name = getCodeName(code);
            // Codes missing from the initCodeNames table have no line name, so they are logged and
            // cannot be stored.
            if (name == null) {
                String value = new StringBuilder(StringDecoder.decode("")).append(code).toString();
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), value, null);
                return false;
            }
            File lockFile = new File(CrashStateManager.getLockFilePath());
            try {
                if (!lockFile.exists()) {
                    // A failed create is only logged; readFile then returns null for the missing
                    // file, and the buffer is rebuilt from scratch below.
                    lockFile.createNewFile();
                }
            } catch (Throwable th2) {
                FileUtils.logError(th2);
            }
            StringBuffer buffer = readFile(lockFile);
            // A new or empty file gets a header first: the current process name between two
            // decoded markers, which loadFile later searches for from the start of the buffer to
            // get the label.
            if (FileUtils.isEmpty(buffer)) {
                if (buffer == null) {
                    buffer = new StringBuffer();
                }
                buffer.append(StringDecoder.decode(""));
                buffer.append(CrashHandler.getCurrentProcessName());
                buffer.append(StringDecoder.decode(""));
            }
            int count = parseCount(buffer, name);
            int count2 = count + delta;
            // writeCount replaces an existing line, or appends a new one only when count2 is above
            // zero.
            writeCount(buffer, name, count2);
            return writeFile(lockFile, buffer);
        } catch (Throwable th3) {
            FileUtils.logError(th3);
            return false;
        }
    }

    /**
     * Replaces the whole file with the buffer's text, because FileWriter is opened without append.
     * It returns true only if the write finished without an exception, and it closes the writer on
     * every path.
     */
    private static boolean writeFile(File file, StringBuffer buffer) {
        FileWriter writer = null;
        boolean result = false;
        try {
            writer = new FileWriter(file);
            String value = buffer.toString();
            writer.write(value, 0, value.length());
            result = true;
        } catch (Exception e) {
            FileUtils.logError(e);
        } finally {
            FileUtils.closeQuietly(writer);
        }
        return result;
    }

    /**
     * Returns null when the file is missing or no buffer could be allocated, and otherwise returns
     * a StringBuffer. That buffer is empty if the read fails. It makes a single read() call, so it
     * holds at most one buffer's worth of characters (1024, or 512 after the fallback).
     */
    private static StringBuffer readFile(File file) {
        FileReader fileReader = null;
        if (!file.exists()) {
            return null;
        }
        char[] buffer = allocBuffer();
        if (buffer == null) {
            String value2 = StringDecoder.decode("");
            CrashLog.logErrorWithThrowable(StringDecoder.decode(""), value2, null);
            return null;
        }
        StringBuffer swapper = new StringBuffer();
        try {
            fileReader = new FileReader(file);
            int nread = fileReader.read(buffer);
            // A read of -1 or 0 leaves the returned buffer empty.
            if (nread > 0) {
                swapper.append(buffer, 0, nread);
            }
        } catch (Exception e) {
            FileUtils.logError(e);
        } finally {
            FileUtils.closeQuietly(fileReader);
        }
        return swapper;
    }

    /**
     * With isRecord, only the current process's entry is sent to CrashCallbackHub and removed, and
     * the method returns 1 if that entry existed. Otherwise every label is sent and the map is
     * cleared. Example: two labels pending gives a result of 2. The callbacks run while the map's
     * lock is held.
     */
    public static int flushPending(boolean isRecord) {
        int count;
        Map<String, SparseIntArray> map = pendingCounts;
        synchronized (map) {
            if (isRecord) {
                String key = CrashHandler.getCurrentProcessName();
                count = flushCounts(key) ? 1 : 0;
                map.remove(key);
            } else {
                int count2 = 0;
                for (String key2 : map.keySet()) {
                    if (flushCounts(key2)) {
                        count2++;
                    }
                }
                pendingCounts.clear();
                count = count2;
            }
        }
        return count;
    }

    public static void recordEvent(int code) {
        recordEvent(code, 1);
    }

    /**
     * A delta of zero only logs a warning and never touches the file. Any other delta is packed as
     * two Integers for task 751 on the lock file path.
     */
    public static void recordEvent(int code, int delta) {
        if (delta == 0) {
            CrashLog.logWarn(new StringBuilder(StringDecoder.decode("")).append(code).append(StringDecoder.decode("")).toString());
        } else {
            dispatch(CrashStateManager.getLockFilePath(), new TaskRunnable(751, new Object[]{Integer.valueOf(code), Integer.valueOf(delta)}));
        }
    }

    public static void scheduleReport() {
        // Timer id 700 matches the id that handleTimer answers with reportStartup(false), and it
        // is posted 3000 ms later.
        HandlerDispatcher.postDelayed(1, new TaskRunnable(700), 3000L);
    }

    /**
     * Records the startup events at most once per process, using double-checked locking on
     * flagLock. Example: if isStateFlagA and checkNativeStateFile both return true, codes 2, 42, 1
     * and 100 each get +1. If neither state holds, only code 100 is recorded.
     */
    public static void reportStartup(boolean checkProcess) {
        if (reported) {
            return;
        }
        synchronized (flagLock) {
            if (reported) {
                return;
            }
            boolean hasRuntime = false;
            // Returning here leaves reported false, so a later call can still record the startup
            // events.
            if (StatsStore.skipWhileCrashing(checkProcess, StringDecoder.decode(""))) {
                return;
            }
            if (CrashStateManager.isStateFlagA()) {
                hasRuntime = true;
                recordEvent(2, 1);
                if (CrashStateManager.checkNativeStateFile()) {
                    recordEvent(42, 1);
                }
            } else if (CrashStateManager.isRestartState()) {
                hasRuntime = true;
                recordEvent(101, 1);
                if (CrashStateManager.checkNativeStateFile()) {
                    recordEvent(43, 1);
                }
            }
            if (hasRuntime) {
                recordEvent(1, 1);
            }
            // Code 100 is recorded on every successful pass, whatever the state checks return.
            recordEvent(100, 1);
            reported = true;
        }
    }

    /**
     * Does nothing when CrashConfig is disabled or isMainProcess returns true. Otherwise it allows
     * network use on this thread and starts StatsStore if needed. Only when isTargetProcessCheck
     * passes does it record startup events, load this process's lock file and request a record
     * flush, in that order.
     */
    public static void flushAll(boolean checkProcess) {
        if (!CrashConfig.isEnabled()) {
            return;
        }
        if (CrashStateManager.isMainProcess()) {
            return;
        }
        CrashHandler.allowNetworkOnThread();
        if (!StatsStore.isStarted()) {
            StatsStore.scheduleFlushNow(checkProcess);
        }
        if (CrashStateManager.isTargetProcessCheck()) {
            reportStartup(checkProcess);
            loadPendingFile(CrashStateManager.getLockFilePath(), checkProcess);
            StatsStore.requestRecordFlush(checkProcess);
        }
    }

    /**
     * Loads each matching file in the stats directory with checkProcess false and returns how many
     * loads reported success; it returns 0 if the directory cannot be listed.
     */
    public static int loadAllPending() {
        int count = 0;
        File[] files = listPendingFiles();
        if (files != null) {
            for (File file : files) {
                if (loadPendingFile(file.getAbsolutePath(), false)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Deletes each matching file through the same locked dispatch path, counting the deletions
     * that report success.
     */
    public static int deleteAllPending() {
        int count = 0;
        File[] files = listPendingFiles();
        if (files != null) {
            for (File file : files) {
                if (deleteFile(file.getAbsolutePath())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Uses the same selection as flushPending but drops the totals without notifying anyone. It
     * returns 1 or 0 for the current process, or the number of labels removed.
     */
    public static int discardPending(boolean isRecord) {
        int count;
        Map<String, SparseIntArray> map = pendingCounts;
        synchronized (map) {
            if (isRecord) {
                String key = CrashHandler.getCurrentProcessName();
                if (map.containsKey(key)) {
                    map.remove(key);
                    count = 0 + 1;
                } else {
                    count = 0;
                }
            } else {
                count = 0 + pendingCounts.size();
                pendingCounts.clear();
            }
        }
        return count;
    }

    public static void handleTimer(int timerId) {
        if (timerId == 700) {
            reportStartup(false);
        }
    }

    /**
     * Every file operation in this class goes through here, so reads and writes of a file path all
     * run through runWithFileLock with countLock.
     */
    private static boolean dispatch(String filePath, TaskRunnable runnable) {
        return CrashStateManager.runWithFileLock(countLock, filePath, runnable);
    }

    /**
     * Runs a queued task by its code: 751 saves a count, 752 loads a file and 753 deletes one. Any
     * other code returns false.
     */
    public static boolean handleMessage(int msgCode, Object[] params) {
        switch (msgCode) {
            case 751:
                if (assertionsDisabled || params != null) {
                    // The parameters are the two Integers that recordEvent packed: event code
                    // first, then delta.
                    int eventCode = ((Integer) params[0]).intValue();
                    int delta = ((Integer) params[1]).intValue();
                    return saveCount(eventCode, delta);
                }
                throw new AssertionError();
            case 752:
                if (assertionsDisabled || params != null) {
                    String filePath = (String) params[0];
                    return loadFile(filePath);
                }
                throw new AssertionError();
            case 753:
                if (assertionsDisabled || params != null) {
                    String filePath2 = (String) params[0];
                    File file = new File(filePath2);
                    // Returns true whenever the file existed, without checking the result of
                    // delete().
                    if (file.exists()) {
                        file.delete();
                        return true;
                    }
                    return false;
                }
                throw new AssertionError();
            default:
                return false;
        }
    }

    /**
     * The crash-time check comes before locking, so a skipped load returns false without touching
     * the file.
     */
    public static boolean loadPendingFile(String filePath, boolean checkProcess) {
        if (StatsStore.skipWhileCrashing(checkProcess, StringDecoder.decode(""))) {
            return false;
        }
        return dispatch(filePath, new TaskRunnable(752, new Object[]{filePath}));
    }

    public static boolean deleteFile(String filePath) {
        return dispatch(filePath, new TaskRunnable(753, new Object[]{filePath}));
    }

    /**
     * Moves every positive count in a file into StatsStore and pendingCounts, then sets that line
     * to 0 so the same counts are not loaded twice. Example: if the file has label p with 4 for a
     * code and pendingCounts holds 2 for p and that code, the total becomes 6 and the line becomes
     * 0.
     */
    private static boolean loadFile(String filePath) {
        initCodeNames();
        synchronized (codeNames) {
            File file = new File(filePath);
            StringBuffer buffer = readFile(file);
            if (FileUtils.isEmpty(buffer)) {
                return false;
            }
            int pos = buffer.indexOf(StringDecoder.decode(""));
            if (pos < 0) {
                String value = StringDecoder.decode("");
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), value, null);
                return false;
            }
            // The label starts one character past the first marker and runs up to the next marker.
            int start = pos + 1;
            int pos2 = buffer.indexOf(StringDecoder.decode(""), start);
            if (pos2 < 0) {
                String value = StringDecoder.decode("");
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), value, null);
                return false;
            }
            String pidInfo = buffer.substring(start, pos2);
            boolean deleted = false;
            try {
                for (int i = 0; i < codeNames.size(); i++) {
                    int code = codeNames.keyAt(i);
                    String codeName = codeNames.get(code);
                    int count = parseCount(buffer, codeName);
                    if (count > 0) {
                        StatsStore.recordEventCount(pidInfo, code, count);
                        synchronized (pendingCounts) {
                            SparseIntArray eventCounts = pendingCounts.get(pidInfo);
                            if (eventCounts == null) {
                                eventCounts = new SparseIntArray();
                                pendingCounts.put(pidInfo, eventCounts);
                            }
                            int oldCount = eventCounts.get(code, 0);
                            eventCounts.put(code, oldCount + count);
                        }
                        // The line is zeroed, not removed, so saveCount can later rewrite the same
                        // line in place.
                        writeCount(buffer, codeName, 0);
                        deleted = true;
                    }
                }
                // Returns true whenever the header parses, even if no count was positive.
                return true;
            } finally {
                // The file is rewritten only if a count moved. If an exception interrupts the
                // loop, the lines zeroed so far are still saved.
                if (deleted) {
                    writeFile(file, buffer);
                }
            }
        }
    }

    /**
     * Returns the stats-directory entries whose path ends with the decoded suffix, an empty array
     * if none match, or null if the directory cannot be listed.
     */
    private static File[] listPendingFiles() {
        String dirPath = CrashConfig.getStatsDirPath();
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null) {
            ArrayList<File> result = new ArrayList<>();
            for (File file : files) {
                String path = file.getPath();
                if (path.endsWith(StringDecoder.decode(""))) {
                    result.add(file);
                }
            }
            File[] objs = new File[result.size()];
            return (File[]) result.toArray(objs);
        }
        return null;
    }

    /**
     * Callers hold the pendingCounts lock. It returns false only when the label has no entry, and
     * sends each code's total to CrashCallbackHub.
     */
    private static boolean flushCounts(String pidInfo) {
        SparseIntArray eventCounts = pendingCounts.get(pidInfo);
        if (eventCounts == null) {
            return false;
        }
        for (int i = 0; i < eventCounts.size(); i++) {
            int code = eventCounts.keyAt(i);
            int count = eventCounts.get(code);
            CrashCallbackHub.notifyStatsAdded(pidInfo, code, count);
        }
        return true;
    }

    /**
     * The size check means the table is filled once. Because the whole fill runs under the same
     * lock that readers take, no reader ever sees a partly filled table.
     */
    private static void initCodeNames() {
        SparseArray<String> sparseArray = codeNames;
        synchronized (sparseArray) {
            if (sparseArray.size() != 0) {
                return;
            }
            sparseArray.put(100, StringDecoder.decode(""));
            sparseArray.put(102, StringDecoder.decode(""));
            sparseArray.put(1, StringDecoder.decode(""));
            sparseArray.put(2, StringDecoder.decode(""));
            sparseArray.put(101, StringDecoder.decode(""));
            sparseArray.put(3, StringDecoder.decode(""));
            sparseArray.put(4, StringDecoder.decode(""));
            sparseArray.put(7, StringDecoder.decode(""));
            sparseArray.put(8, StringDecoder.decode(""));
            sparseArray.put(27, StringDecoder.decode(""));
            sparseArray.put(28, StringDecoder.decode(""));
            sparseArray.put(9, StringDecoder.decode(""));
            sparseArray.put(10, StringDecoder.decode(""));
            sparseArray.put(29, StringDecoder.decode(""));
            sparseArray.put(30, StringDecoder.decode(""));
            sparseArray.put(31, StringDecoder.decode(""));
            sparseArray.put(32, StringDecoder.decode(""));
            sparseArray.put(11, StringDecoder.decode(""));
            sparseArray.put(12, StringDecoder.decode(""));
            sparseArray.put(40, StringDecoder.decode(""));
            sparseArray.put(41, StringDecoder.decode(""));
            sparseArray.put(42, StringDecoder.decode(""));
            sparseArray.put(43, StringDecoder.decode(""));
            sparseArray.put(13, StringDecoder.decode(""));
            sparseArray.put(14, StringDecoder.decode(""));
            sparseArray.put(15, StringDecoder.decode(""));
            sparseArray.put(200, StringDecoder.decode(""));
            sparseArray.put(16, StringDecoder.decode(""));
            sparseArray.put(22, StringDecoder.decode(""));
            sparseArray.put(23, StringDecoder.decode(""));
            sparseArray.put(17, StringDecoder.decode(""));
            sparseArray.put(18, StringDecoder.decode(""));
            sparseArray.put(19, StringDecoder.decode(""));
            sparseArray.put(20, StringDecoder.decode(""));
            sparseArray.put(21, StringDecoder.decode(""));
            sparseArray.put(24, StringDecoder.decode(""));
            sparseArray.put(201, StringDecoder.decode(""));
            sparseArray.put(25, StringDecoder.decode(""));
            sparseArray.put(26, StringDecoder.decode(""));
        }
    }

    /**
     * Reads the number after the separator that follows the first occurrence of codeName, up to
     * the next newline or the end of the buffer. Example: for a line with 12, it returns 12. A
     * missing separator or a non-numeric value gives 0 and a log entry, and a negative value is
     * clamped to 0.
     */
    private static int parseCount(StringBuffer buffer, String codeName) {
        int pos = buffer.indexOf(codeName);
        if (pos < 0) {
            return 0;
        }
        int pos2 = pos + codeName.length();
        int pos3 = buffer.indexOf(StringDecoder.decode(""), pos2);
        if (pos3 < 0) {
            CrashLog.logWarn(StringAppender.of(codeName).append(StringDecoder.decode("")).toString());
            return 0;
        }
        int count_start = pos3 + 1;
        int count_end = buffer.indexOf("\n", count_start);
        if (count_end < 0) {
            count_end = buffer.length();
        }
        String value = buffer.substring(count_start, count_end);
        int ret = 0;
        try {
            ret = Integer.parseInt(value);
            if (ret < 0) {
                ret = 0;
            }
        } catch (NumberFormatException e) {
            FileUtils.logError(e);
        }
        return ret;
    }

    /**
     * Replaces the text from the first occurrence of codeName up to the next newline, keeping the
     * newline, with the name, separator and count. If the name is absent, it appends a
     * newline-terminated line only for positive counts. Example: a line holding 3 with count 0
     * becomes a line holding 0.
     */
    private static void writeCount(StringBuffer buffer, String codeName, int count) {
        int pos = buffer.indexOf(codeName);
        if (pos < 0) {
            if (count > 0) {
                buffer.append(codeName);
                buffer.append(StringDecoder.decode(""));
                buffer.append(count);
                buffer.append("\n");
                return;
            }
            return;
        }
        int end_pos = buffer.indexOf("\n", pos);
        if (end_pos < 0) {
            end_pos = buffer.length();
        }
        String newline = StringAppender.of(codeName).append(StringDecoder.decode("")).append(String.valueOf(count)).toString();
        buffer.replace(pos, end_pos, newline);
    }

    // Tries a 1024-char buffer and falls back to 512 chars once if allocation fails.
    private static char[] allocBuffer() {
        char[] ret = null;
        int size = 1024;
        while (ret == null && size > 0) {
            try {
                ret = new char[size];
                break;
            } catch (Throwable th) {
                size /= 2;
                // The loop stops once the size falls below 512, so it makes at most two attempts,
                // and readFile treats a null result as failure.
                if (size < 512) {
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for codes that are not in the table, and saveCount then refuses them.
     */
    private static String getCodeName(int code) {
        String name;
        initCodeNames();
        synchronized (codeNames) {
            name = codeNames.get(code);
        }
        return name;
    }
}
