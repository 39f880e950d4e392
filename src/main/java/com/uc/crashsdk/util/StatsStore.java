/*
 * Collects usage statistics as key-value records, keeps them in small files under the stats
 * directory and posts them to a server, encrypted when CryptoUploader succeeds. The public
 * schedule and record methods post TaskRunnable tasks whose codes match the cases of dispatchTask
 * (301–303) and handleFileTask (351–354). Those tasks load records with loadRecords, change them
 * and send them with writeEncryptedRecord, then clear the file on success or write the records
 * back. Pairs stored by putPendingValue are copied into each newly built record. Event counts stay
 * in memory in eventRecords until flushRecordsFile uploads or saves them, and Record parses and
 * renders one line of pairs and keeps its counters.
 */
package com.uc.crashsdk.util;

import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashHandler;
import com.uc.crashsdk.CrashInfoManager;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.JNIBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StatsStore {
    /**
     * This is the constant true, so every `!assertionsDisabled && ...` check below is false and
     * never throws; a null argument array fails later, at the array access.
     */
    private static final boolean assertionsDisabled = true;
    private static final Object recordLock;
    /**
     * Extra pairs copied into each newly built record, guarded by synchronizing on the map itself;
     * pendingCount counts its distinct keys for the cap in putPendingValue.
     */
    private static final Map<String, String> pendingValues;
    private static int pendingCount;
    /**
     * Per-tag records filled by recordEventCount and drained by flushRecordsFile; an entry stays
     * here until an upload or a file rewrite succeeds.
     */
    private static final Map<String, Record> eventRecords;
    /**
     * Handed to runWithFileLock for the event-count file and also taken by recordEventCount;
     * writeLock plays the same role for the secondary path.
     */
    private static final Object eventLock;
    private static final Object writeLock;
    /**
     * Maps event ids to value keys; filled on the first recordEventCount call.
     */
    private static final SparseArray<String> eventNames;
    /**
     * Makes event 0 of task 302 run at most once per process.
     */
    private static boolean initialFlushDone;
    /**
     * Set by the first 351 task with event 1, so later event-1 tasks return false; isStarted
     * reports it.
     */
    private static boolean started;
    private static final Object tagLock;
    /**
     * Cached tag that starts each upload URL; loaded lazily by getProcessTag and replaced by
     * setProcessTag.
     */
    private static String processTag;

    static {
        recordLock = new Object();
        pendingValues = new HashMap();
        pendingCount = 0;
        eventRecords = new HashMap();
        eventLock = new Object();
        writeLock = new Object();
        eventNames = new SparseArray();
        initialFlushDone = false;
        started = false;
        tagLock = new Object();
        processTag = null;
    }

    /**
     * Rounds a byte count to whole MiB: size/1024 gives KiB, and adding 512 before the second
     * division rounds to nearest. Example: 1,572,864 bytes is 1536 KiB, and (1536+512)/1024 = 2.
     * Below 524288 bytes (half a MiB) the rounded value would be 0, so a fixed decoded string is
     * returned instead.
     */
    public static String formatSize(long size) {
        if (size < 524288) {
            return StringDecoder.decode("");
        }
        return String.format(Locale.US, StringDecoder.decode(""), Long.valueOf((((size / 1024) + 512) / 1024)));
    }

    /**
     * Every record line is built from these pairs; a null value is appended as the text "null" by
     * StringBuilder.
     */
    private static void appendPair(StringBuilder sb, String key, String value) {
        sb.append(key);
        sb.append(StringDecoder.decode(""));
        sb.append(value);
        sb.append(StringDecoder.decode(""));
    }

    /**
     * Splits content into entries, then each entry into at most three parts. Only entries with
     * exactly two parts are kept, so an entry with no inner separator, or with two of them, is
     * dropped, as is any entry one character long or shorter. A repeated key keeps its last value.
     */
    public static Map parseKeyValues(String content) {
        Map hashMap = new HashMap();
        for (String entry : content.split(StringDecoder.decode(""))) {
            if (entry.length() > 1) {
                String[] split = entry.split(StringDecoder.decode(""), 3);
                if (split.length == 2) {
                    hashMap.put(split[0], split[1]);
                }
            }
        }
        return hashMap;
    }

    public static byte[] emptyBytes() {
        return new byte[0];
    }

    public static void appendLongPair(StringBuilder sb, String key, long value) {
        appendPair(sb, key, String.valueOf(value));
    }

    public static void appendEntry(StringBuilder sb, String key, String value) {
        appendPair(sb, key, value);
    }

    /**
     * Entries follow the map's own iteration order, which for a HashMap is not insertion order.
     */
    public static void appendMap(StringBuilder sb, Map map) {
        for (String key : (Set<String>) map.keySet()) {
            appendPair(sb, key, (String) map.get(key));
        }
    }

    /**
     * Runs the file tasks started through runWithFileLock. 351 adds a fresh record to a file and
     * uploads it, 352 merges and uploads the event-count file, 353 bumps counters in the secondary
     * file, and 354 uploads the secondary file; unknown codes return false.
     */
    public static boolean handleFileTask(int what, Object[] objArr) {
        switch (what) {
            case 351: {
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                // objArr holds the path and event id built by scheduleRecordTask.
                String path = (String) objArr[0];
                int eventId = ((Integer) objArr[1]).intValue();
                // Event 1 is handled once per process; a second call returns false without
                // touching the file.
                if (eventId == 1) {
                    if (started) {
                        return false;
                    }
                    started = true;
                }
                File file = new File(path);
                // Stored lines are loaded with the limit 100; lines that fail parseLine are
                // dropped.
                ArrayList<Record> loadRecords = loadRecords(file, StringDecoder.decode(""), 100);
                // Event 4 (schedulePeriodicFlush) only resends what is stored; the other events
                // also add a new record describing this moment.
                if (eventId != 4) {
                    Record record = new Record(StringDecoder.decode(""), false, false);
                    String decode;
                    if (eventId == 1) {
                        // Event 1 records both state codes from CrashStateManager.
                        record.put(StringDecoder.decode(""), String.valueOf(CrashStateManager.getStateCode()));
                        decode = StringDecoder.decode("");
                        record.put(decode, String.valueOf(CrashStateManager.getDetailedStateCode()));
                    } else if (eventId == 3) {
                        record.put(StringDecoder.decode(""), StringDecoder.decode(""));
                        decode = StringDecoder.decode("");
                        record.put(decode, StringDecoder.decode(""));
                    } else if (eventId == 2) {
                        decode = StringDecoder.decode("");
                        record.put(decode, StringDecoder.decode(""));
                    }
                    // Every new record gets the process name and a marker chosen by whether this
                    // is the main process.
                    record.put(StringDecoder.decode(""), CrashHandler.getCurrentProcessName());
                    String decode2 = StringDecoder.decode("");
                    if (CrashStateManager.isMainProcess()) {
                        decode = StringDecoder.decode("");
                    } else {
                        decode = StringDecoder.decode("");
                    }
                    record.put(decode2, decode);
                    // Pending pairs are merged last, so a pending key overrides a field of the
                    // same name set above.
                    mergePendingInto(record);
                    // The new record goes first, so it is the one that carries the header line in
                    // joinRecords.
                    loadRecords.add(0, record);
                }
                if (!loadRecords.isEmpty()) {
                    StringBuilder joinRecords = joinRecords(loadRecords, true, false);
                    boolean writeEncryptedRecord = writeEncryptedRecord(CrashHandler.getUuid(), joinRecords.toString());
                    // The file is cleared whatever the result; on failure all records, the new one
                    // included, are written back without the header, so the next run resends them.
                    FileUtils.clearFile(file);
                    if (!writeEncryptedRecord) {
                        FileUtils.writeString(file, joinRecords(loadRecords, false, true).toString());
                    }
                }
                return true;
            }
            case 352:
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                // 352 folds the event-count file into eventRecords and uploads the result.
                return flushRecordsFile((String) objArr[0]);
            case 353:
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                // 353 carries subTag, eventType and the two flags from scheduleWrite.
                return writeRecord((String) objArr[0], (String) objArr[1], ((Boolean) objArr[2]).booleanValue(), ((Boolean) objArr[3]).booleanValue());
            case 354: {
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                String path = (String) objArr[0];
                File file = new File(path);
                // Up to 30 records are sent. Unlike 351, the file is kept when the upload fails,
                // and an empty file counts as sent because writeEncryptedRecord returns true for
                // empty data.
                StringBuilder joinRecords2 = joinRecords(loadRecords(file, StringDecoder.decode(""), 30), true, false);
                boolean sent = writeEncryptedRecord(CrashHandler.getUuid(), joinRecords2.toString());
                if (sent) {
                    FileUtils.clearFile(file);
                }
                return sent;
            }
            default:
                return false;
        }
    }

    /**
     * Handles posted tasks that don't need a file lock: 301 forwards to scheduleRecordTask, 302
     * updates and may upload the single timed record in the primary file, and 303 starts
     * requestRecordFlush.
     */
    public static void dispatchTask(int what, Object[] objArr) {
        switch (what) {
            case 301:
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                scheduleRecordTask(((Integer) objArr[0]).intValue(), false);
                return;
            case 302:
                if (!assertionsDisabled && objArr == null) {
                    throw new AssertionError();
                }
                // recordLock also guards recordStartup, so within this process the
                // read-modify-write of the primary file here cannot interleave with it.
                synchronized (recordLock) {
                    int eventId = ((Integer) objArr[0]).intValue();
                    // Event 0 comes from scheduleInitialFlush and is applied at most once per
                    // process.
                    if (eventId == 0) {
                        if (initialFlushDone) {
                            return;
                        }
                        initialFlushDone = true;
                    }
                    // The work is skipped only when extraInfo equals the decoded string and flag
                    // 268435456 is set, both together.
                    if (!CrashInfoManager.extraInfo.equals(StringDecoder.decode("")) || !CrashStateManager.hasFlag(268435456)) {
                        File file = new File(getPrimaryPath());
                        String readText = FileUtils.readText(file);
                        // This record keeps time and pid as separate fields, and parseLine
                        // replaces its contents only when the stored type matches.
                        Record record = new Record(StringDecoder.decode(""), true, true);
                        if (!FileUtils.isEmpty(readText)) {
                            record.parseLine(readText);
                        }
                        // Event 0 is skipped when the stored pid equals this process's pid, which
                        // is the case once an earlier 302 task in this process has written the
                        // file.
                        if (eventId != 0 || record.pid != Process.myPid()) {
                            if (eventId == 0) {
                                record.addToCounter(StringDecoder.decode(""), 1);
                                record.addToCounter(StringDecoder.decode(""), 1);
                            } else if (eventId == 1) {
                                record.addToCounter(StringDecoder.decode(""), 1);
                            } else if (eventId == 2) {
                                record.addToCounter(StringDecoder.decode(""), 1);
                                record.addToCounter(StringDecoder.decode(""), 1);
                            }
                            String uuid = CrashHandler.getUuid();
                            // time moves only on a successful upload, so the window counts from
                            // the last upload, and a time of 0, as in a new or unparsed file,
                            // allows an immediate try. Example: an upload 3 hours ago gives
                            // 10,800,000 ms < 28,800,000 ms, so nothing is sent and the counters
                            // keep growing.
                            long time = record.time;
                            // Upload at most once every 8 hours
                            boolean sent = time != 0 && System.currentTimeMillis() - time < 28800000L
                                    ? false : writeEncryptedRecord(uuid, record.toText(true, true, false));
                            // After an upload the counters start over, and the record is stamped
                            // with the current time and pid.
                            if (sent) {
                                record.values = new HashMap<>();
                                record.time = System.currentTimeMillis();
                                record.pid = Process.myPid();
                            }
                            // Written back in every case without the header, with the time and
                            // this process's pid, which the event-0 pid check reads later.
                            FileUtils.writeString(file, record.toText(false, false, true));
                        }
                    }
                    return;
                }
            case 303:
                requestRecordFlush(false);
                return;
            default:
                // Because assertionsDisabled is true, unknown codes are ignored.
                if (!assertionsDisabled) {
                    throw new AssertionError();
                }
                return;
        }
    }

    /**
     * Writes the tag plus a newline to the tag file, which getProcessTag reads when its cache is
     * empty.
     */
    public static void setProcessTag(String tag) {
        synchronized (tagLock) {
            processTag = tag;
            XorFileUtil.writeTextFile(CrashStateManager.getTagFilePath(), processTag + "\n");
        }
    }

    private static String getPrimaryPath() {
        return CrashConfig.getStatsDir() + StringDecoder.decode("");
    }

    private static String getSecondaryPath() {
        return CrashConfig.getStatsDir() + StringDecoder.decode("");
    }

    /**
     * The int parameter is the limit handed to FileUtils.readLines (100 or 30 at the call sites).
     * Each line becomes a non-timed, non-mergeable record of type defaultTag, and lines that are
     * empty or carry another type are dropped by parseLine.
     */
    private static ArrayList<Record> loadRecords(File logFile, String defaultTag, int type) {
        ArrayList<String> readLines = FileUtils.readLines(logFile, type);
        ArrayList<Record> arrayList = new ArrayList<>();
        for (String line : readLines) {
            Record record = new Record(defaultTag, false, false);
            if (record.parseLine(line)) {
                arrayList.add(record);
            }
        }
        return arrayList;
    }

    /**
     * Only the first record may carry the header line. withPid follows includeHeader for every
     * record, so timed records lose their time and pid fields in the upload copy.
     */
    private static StringBuilder joinRecords(Iterable<Record> recordList, boolean includeHeader, boolean includeExtra) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Record record : recordList) {
            if (first) {
                first = false;
                sb.append(record.toText(includeHeader, includeHeader, includeExtra));
            } else {
                sb.append(record.toText(false, includeHeader, includeExtra));
            }
        }
        return sb;
    }

    public static void scheduleFlushEventTwo() {
        scheduleFlushEvent(2, 0);
    }

    public static void scheduleFlushEventThree() {
        scheduleFlushEvent(3, 0);
    }

    public static void schedulePeriodicFlush() {
        scheduleEvent(4, 0);
    }

    /**
     * Does nothing when stats are off; otherwise posts task 301 on dispatcher channel 1, which
     * reaches scheduleRecordTask with urgent false.
     */
    private static void scheduleEvent(int eventId, long delayMs) {
        if (!CrashConfig.isStatsEnabled()) {
            return;
        }
        HandlerDispatcher.postDelayed(1, new TaskRunnable(301, new Object[]{Integer.valueOf(eventId)}), delayMs);
    }

    public static void scheduleFlushNow(boolean immediate) {
        scheduleRecordTask(1, immediate);
    }

    /**
     * While the native side reports a crash in progress, non-urgent runs are skipped; otherwise
     * task 351 is handed to runWithFileLock with recordLock and the file path.
     */
    private static void scheduleRecordTask(int eventId, boolean urgent) {
        if (skipWhileCrashing(urgent, StringDecoder.decode(""))) {
            return;
        }
        String path = CrashConfig.getStatsDir() + StringDecoder.decode("");
        CrashStateManager.runWithFileLock(recordLock, path, new TaskRunnable(351, new Object[]{path, Integer.valueOf(eventId)}));
    }

    /**
     * Copies under the pending map's own lock; a pending key overwrites any field of the same name
     * already in the record.
     */
    private static void mergePendingInto(Record record) {
        synchronized (pendingValues) {
            for (String key : pendingValues.keySet()) {
                record.put(key, pendingValues.get(key));
            }
        }
    }

    /**
     * Returns true only when native mode is on, force is false and JNIBridge reports a crash in
     * progress; the log line then names context.
     */
    public static boolean skipWhileCrashing(boolean force, String context) {
        if (!CrashStateManager.nativeMode || force || !JNIBridge.nativeIsCrashing()) {
            return false;
        }
        CrashLog.logInfoNative(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(context).toString());
        return true;
    }

    /**
     * Prefixes and sanitizes the key and cleans the value, with null or empty becoming "", then
     * stores the pair for later records. Any exception while cleaning, such as a
     * NullPointerException from a null key, returns false and stores nothing.
     */
    public static boolean putPendingValue(String key, String value) {
        String cleanValue;
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(key.replaceAll(StringDecoder.decode(""), StringDecoder.decode("")));
            key = stringBuilder.toString();
            cleanValue = FileUtils.isEmpty(value) ? "" : value.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Throwable th) {
            FileUtils.logError(th);
            return false;
        }
        synchronized (pendingValues) {
            // pendingCount counts distinct keys: a new key is refused once 20 are stored, but an
            // existing key can still be replaced. Example: with 20 keys present, a 21st returns
            // false, while updating the 5th returns true.
            if (pendingValues.get(key) == null) {
                // At most 20 distinct keys are kept
                if (pendingCount >= 20) {
                    return false;
                }
                pendingCount++;
            }
            pendingValues.put(key, cleanValue);
            return true;
        }
    }

    /**
     * Sets, not adds, the count for eventId in the record for eventTag. The record is created on
     * first use with allowMerge true, so flushRecordsFile can fold stored lines into it, and it
     * receives pending pairs only at creation.
     */
    public static void recordEventCount(String eventTag, int eventId, int count) {
        if (!CrashConfig.isStatsEnabled()) {
            return;
        }
        synchronized (eventLock) {
            Record record = eventRecords.get(eventTag);
            if (record == null) {
                record = new Record(StringDecoder.decode(""), false, true);
                eventRecords.put(eventTag, record);
                mergePendingInto(record);
            }
            synchronized (eventNames) {
                // The id-to-key table is filled once, on the first call, under its own lock.
                if (eventNames.size() == 0) {
                    putEventName(100, StringDecoder.decode(""));
                    putEventName(102, StringDecoder.decode(""));
                    putEventName(1, StringDecoder.decode(""));
                    putEventName(2, StringDecoder.decode(""));
                    putEventName(101, StringDecoder.decode(""));
                    putEventName(3, StringDecoder.decode(""));
                    putEventName(4, StringDecoder.decode(""));
                    putEventName(7, StringDecoder.decode(""));
                    putEventName(8, StringDecoder.decode(""));
                    putEventName(27, StringDecoder.decode(""));
                    putEventName(28, StringDecoder.decode(""));
                    putEventName(9, StringDecoder.decode(""));
                    putEventName(10, StringDecoder.decode(""));
                    putEventName(29, StringDecoder.decode(""));
                    putEventName(30, StringDecoder.decode(""));
                    putEventName(31, StringDecoder.decode(""));
                    putEventName(32, StringDecoder.decode(""));
                    putEventName(11, StringDecoder.decode(""));
                    putEventName(12, StringDecoder.decode(""));
                    putEventName(40, StringDecoder.decode(""));
                    putEventName(41, StringDecoder.decode(""));
                    putEventName(42, StringDecoder.decode(""));
                    putEventName(43, StringDecoder.decode(""));
                    putEventName(13, StringDecoder.decode(""));
                    putEventName(14, StringDecoder.decode(""));
                    putEventName(15, StringDecoder.decode(""));
                    putEventName(200, StringDecoder.decode(""));
                    putEventName(16, StringDecoder.decode(""));
                    putEventName(22, StringDecoder.decode(""));
                    putEventName(23, StringDecoder.decode(""));
                    putEventName(17, StringDecoder.decode(""));
                    putEventName(18, StringDecoder.decode(""));
                    putEventName(19, StringDecoder.decode(""));
                    putEventName(20, StringDecoder.decode(""));
                    putEventName(21, StringDecoder.decode(""));
                    putEventName(24, StringDecoder.decode(""));
                    putEventName(201, StringDecoder.decode(""));
                    putEventName(25, StringDecoder.decode(""));
                    putEventName(26, StringDecoder.decode(""));
                }
            }
            String eventName = eventNames.get(eventId);
            // An unknown id is logged and its count dropped, but the tag field is still written.
            if (eventName == null) {
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), new StringBuilder(StringDecoder.decode("")).append(eventId).toString(), null);
            }
            record.put(StringDecoder.decode(""), eventTag);
            if (eventName != null) {
                record.put(eventName, String.valueOf(count));
            }
        }
    }

    private static void putEventName(int eventId, String eventName) {
        eventNames.put(eventId, eventName);
    }

    /**
     * Unless skipped for a native crash, starts two file tasks: 352 on the event-count file under
     * eventLock, then 354 on the secondary file under writeLock.
     */
    public static void requestRecordFlush(boolean immediate) {
        if (!skipWhileCrashing(immediate, StringDecoder.decode(""))) {
            String path = CrashConfig.getStatsDir() + StringDecoder.decode("");
            CrashStateManager.runWithFileLock(eventLock, path, new TaskRunnable(352, new Object[]{path}));
            path = getSecondaryPath();
            CrashStateManager.runWithFileLock(writeLock, path, new TaskRunnable(354, new Object[]{path}));
        }
    }

    /**
     * Posts task 303 on channel 1 when stats are on; dispatchTask turns it into
     * requestRecordFlush(false).
     */
    public static void requestRecordUpdate() {
        if (CrashConfig.isStatsEnabled()) {
            HandlerDispatcher.post(1, new TaskRunnable(303));
        }
    }

    /**
     * Folds up to 30 stored lines into eventRecords by their key field. A tag already in memory
     * takes the stored counts through mergeFrom, a new tag is inserted as the stored record, and
     * lines without the key are dropped. A record taken from the file has allowMerge false, so a
     * later line with the same key in the same file only logs.
     */
    private static boolean flushRecordsFile(String filePath) {
        File file = new File(filePath);
        for (Record record : loadRecords(file, StringDecoder.decode(""), 30)) {
            String eventKey = record.get(StringDecoder.decode(""));
            if (!FileUtils.isEmpty(eventKey)) {
                Record record2 = eventRecords.get(eventKey);
                if (record2 != null) {
                    record2.mergeFrom(record);
                    continue;
                }
                eventRecords.put(eventKey, record);
            }
        }
        // All records go out in one post, and the file is cleared first. Memory is emptied only
        // when the upload or the rewrite succeeds, so a failed rewrite keeps the counts in
        // eventRecords for the next flush.
        StringBuilder joinRecords = joinRecords(eventRecords.values(), true, false);
        boolean writeEncryptedRecord = writeEncryptedRecord(CrashHandler.getUuid(), joinRecords.toString());
        FileUtils.clearFile(file);
        if (writeEncryptedRecord || FileUtils.writeString(file, joinRecords(eventRecords.values(), false, true).toString())) {
            eventRecords.clear();
        }
        return true;
    }

    /**
     * Reads the tag file only while the cache is empty, falling back to a default that depends on
     * useAlternateEndpoint.
     */
    private static String getProcessTag() {
        if (FileUtils.isEmpty(processTag)) {
            synchronized (tagLock) {
                String subTag = StringDecoder.decode("");
                if (CrashConfig.useAlternateEndpoint()) {
                    subTag = StringDecoder.decode("");
                }
                processTag = FileUtils.readValueOrDefault(CrashStateManager.getTagFilePath(), subTag, true);
            }
        }
        return processTag;
    }

    /**
     * Returns false when stats are off; otherwise returns what runWithFileLock returns for task
     * 353 on the secondary file under writeLock.
     */
    public static boolean scheduleWrite(String subTag, String eventType, boolean isFlush, boolean isCrash) {
        if (!CrashConfig.isStatsEnabled()) {
            return false;
        }
        String secondaryPath = getSecondaryPath();
        return CrashStateManager.runWithFileLock(writeLock, secondaryPath, new TaskRunnable(353, new Object[]{subTag, eventType, Boolean.valueOf(isFlush), Boolean.valueOf(isCrash)}));
    }

    /**
     * Read-modify-write of the secondary file. It finds the first stored record whose two
     * identifying fields, joined, equal subTag+eventType, or appends a new one holding those
     * fields and the pending pairs. Then it bumps that record's counters and rewrites all loaded
     * records.
     */
    private static boolean writeRecord(String subTag, String eventType, boolean isFlush, boolean isCrash) {
        String secondaryPath = getSecondaryPath();
        File file = new File(secondaryPath);
        ArrayList<Record> records = loadRecords(file, StringDecoder.decode(""), 30);
        String key = StringAppender.concat(subTag, eventType);
        Iterator<Record> iterator = records.iterator();
        Record record;
        // The do-while leaves record null when no stored record matches.
        do {
            if (!iterator.hasNext()) {
                record = null;
                break;
            }
            record = iterator.next();
        } while (!key.equals(record.getOrEmpty(StringDecoder.decode("")) + record.getOrEmpty(StringDecoder.decode(""))));
        if (record == null) {
            record = new Record(StringDecoder.decode(""), false, true);
            record.put(StringDecoder.decode(""), subTag);
            record.put(StringDecoder.decode(""), eventType);
            mergePendingInto(record);
            records.add(record);
        }
        // Each call adds 1 to the base counter; isFlush and isCrash each add 1 to a further
        // counter.
        record.addToCounter(StringDecoder.decode(""), 1);
        if (isFlush) {
            record.addToCounter(StringDecoder.decode(""), 1);
        }
        if (isCrash) {
            record.addToCounter(StringDecoder.decode(""), 1);
        }
        // Rewrites the file without the header and returns whether FileUtils.writeString
        // succeeded.
        return FileUtils.writeString(file, joinRecords(records, false, false).toString());
    }

    /**
     * Under recordLock, like task 302, adds 1 to the counter named by tag and to a fixed counter
     * in the primary file. toText(false, false, false) writes back the stored time and pid, so the
     * 302 throttle and pid check see the values they saw before.
     */
    public static void recordStartup(String tag) {
        synchronized (recordLock) {
            File file = new File(getPrimaryPath());
            Record record = new Record(StringDecoder.decode(""), true, true);
            String readText = FileUtils.readText(file);
            if (!FileUtils.isEmpty(readText)) {
                record.parseLine(readText);
            }
            record.addToCounter(tag, 1);
            record.addToCounter(StringDecoder.decode(""), 1);
            String toText = record.toText(false, false, false);
            FileUtils.writeString(file, toText);
        }
    }

    /**
     * Returns true at once for empty data. Otherwise it tries to encrypt the bytes with a 16-byte
     * key built from four 4-byte pieces. If encryption throws or returns null, the plain bytes are
     * sent and the URL lacks the encrypted marker.
     */
    private static boolean writeEncryptedRecord(String uuid, String data) {
        if (FileUtils.isEmpty(data)) {
            return true;
        }
        // getBytes uses the platform default charset, which on Android is UTF-8.
        byte[] bytes = data.getBytes();
        boolean encrypted;
        try {
            byte[] key = new byte[16];
            CryptoUploader.copyFourBytes(key, 0, CryptoUploader.emptyBytes());
            CryptoUploader.copyFourBytes(key, 4, emptyBytes());
            CryptoUploader.copyFourBytes(key, 8, CrashInfoManager.getEmptyByteArray());
            CryptoUploader.copyFourBytes(key, 12, CrashRecoveryHelper.getKeyBytes());
            byte[] encryptedBytes = CryptoUploader.encryptWithHeader(bytes, key);
            if (encryptedBytes != null) {
                bytes = encryptedBytes;
                encrypted = true;
            } else {
                encrypted = false;
            }
        } catch (Throwable th) {
            FileUtils.logError(th);
            encrypted = false;
        }
        // A null uuid is replaced by a decoded default, so the digest and URL can still be built.
        String uuidText = uuid == null ? StringDecoder.decode("") : uuid;
        String appKey = StringDecoder.decode("");
        if (CrashConfig.useAlternateEndpoint()) {
            appKey = StringDecoder.decode("");
        }
        // The same timestamp string goes into the digest input and into the URL.
        String valueOf = String.valueOf(System.currentTimeMillis());
        String hash = FileUtils.digestHex(appKey + uuidText + valueOf + StringDecoder.decode(""));
        String url;
        if (hash == null) {
            url = null;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getProcessTag());
            stringBuilder.append(StringDecoder.decode(""));
            // Only the last 8 characters of the hex digest go into the URL.
            stringBuilder.append(hash.substring(hash.length() - 8, hash.length()));
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(valueOf);
            stringBuilder.append(StringDecoder.decode(""));
            stringBuilder.append(uuidText);
            StringAppender.appendTo("", stringBuilder, appKey);
            if (encrypted) {
                stringBuilder.append(StringDecoder.decode(""));
            }
            url = stringBuilder.toString();
        }
        if (url == null) {
            return false;
        }
        // Success needs a non-null response whose text contains a decoded marker; anything else
        // gives false, and callers then keep their file or rewrite it.
        byte[] response = CryptoUploader.httpPost(url, bytes);
        if (response == null) {
            return false;
        }
        return new String(response).contains(StringDecoder.decode(""));
    }

    public static void scheduleFirstFlush() {
        // Event 1 after 2 s; task 351 treats event 1 as once per process.
        scheduleEvent(1, 2000);
    }

    public static void scheduleSlowFlush() {
        scheduleEvent(3, 0);
    }

    public static void scheduleInitialFlush() {
        // Event 0 waits 700,000 ms (about 11.7 minutes) when setup is done, else 70,000 ms.
        scheduleFlushEvent(0, CrashStateManager.isSetupDone() ? 700000 : 70000);
    }

    public static boolean isStarted() {
        return started;
    }

    public static void scheduleFlushCycle() {
        // Posts file-task event 2 after 2 s and primary-file event 1 after 70 s.
        scheduleEvent(2, 2000);
        scheduleFlushEvent(1, 70000);
    }

    /**
     * Only the main process posts 302 tasks, on channel 0; in other processes these calls do
     * nothing.
     */
    private static void scheduleFlushEvent(int eventId, long delayMs) {
        if (!CrashStateManager.isMainProcess()) {
            return;
        }
        HandlerDispatcher.postDelayed(0, new TaskRunnable(302, new Object[]{Integer.valueOf(eventId)}), delayMs);
    }

    /**
     * Reads lines with limit 2 from a fixed file and parses the first line that contains a marker,
     * after stripping a pattern. It returns 0 when no line matches or parsing fails, and a failed
     * parse ends the search.
     */
    private static long readFirstNumber() {
        for (String str : FileUtils.readLines(new File(StringDecoder.decode("")), 2)) {
            if (!str.contains(StringDecoder.decode(""))) {
                continue;
            }
            try {
                return Long.parseLong(str.replaceAll(StringDecoder.decode(""), ""));
            } catch (NumberFormatException ex) {
                FileUtils.logError(ex);
            }
            break;
        }
        return 0;
    }

    public static long readStoredNumber() {
        return readFirstNumber();
    }

    /**
     * One line of key-value pairs with a type. With trackTiming it also keeps time and pid as
     * separate fields, and allowMerge permits mergeFrom.
     */
    public static final class Record {
        /**
         * Milliseconds of the last upload for timed records; 0 means none, which lets task 302
         * upload at once.
         */
        public long time = 0;
        public int pid = 0;
        /**
         * A non-null type from the constructor acts as a filter in parseLine; a null type makes
         * toText return null.
         */
        private String eventType = null;
        private boolean trackTiming = false;
        private boolean allowMerge = false;
        public Map<String, String> values = new HashMap();

        public Record(String eventType, boolean trackTiming, boolean allowMerge) {
            this.eventType = eventType;
            this.trackTiming = trackTiming;
            this.allowMerge = allowMerge;
        }

        public final String getOrEmpty(String key) {
            String value = get(key);
            return value == null ? "" : value;
        }

        private long getLong(String key) {
            return FileUtils.parseLong(get(key));
        }

        public final void put(String key, String value) {
            this.values.put(key, value);
        }

        /**
         * Parses into locals and commits only at the end, so a line of the wrong type, or a line
         * with no type key when a type is required, leaves the record unchanged. Without
         * trackTiming, the time and pid keys stay ordinary values.
         */
        public final boolean parseLine(String content) {
            if (FileUtils.isEmpty(content)) {
                return false;
            }
            String type = null;
            int pid = 0;
            long time = 0;
            HashMap<String, String> hashMap = new HashMap<>();
            Map map = StatsStore.parseKeyValues(content);
            for (String key : (Set<String>) map.keySet()) {
                String value = (String) map.get(key);
                if (key.equals(StringDecoder.decode(""))) {
                    type = value;
                } else if (this.trackTiming && key.equals(StringDecoder.decode(""))) {
                    time = FileUtils.parseLong(value);
                } else if (this.trackTiming && key.equals(StringDecoder.decode(""))) {
                    pid = (int) FileUtils.parseLong(value);
                } else {
                    hashMap.put(key, value);
                }
            }
            if (this.eventType != null && !this.eventType.equals(type)) {
                return false;
            }
            this.time = time;
            this.pid = pid;
            this.eventType = type;
            this.values = hashMap;
            return true;
        }

        /**
         * Counters stay in 0..100 while the sum is at most 100, and a negative sum stores 0. When
         * the sum passes 100, delta itself is stored: stored 100 plus 1 gives 1, and stored 99
         * plus 5 gives 5.
         */
        public final void addToCounter(String key, long delta) {
            long sum = getLong(key) + delta;
            if (sum <= 100) {
                delta = sum < 0 ? 0 : sum;
            }
            put(key, String.valueOf(delta));
        }

        /**
         * Returns false and logs when allowMerge is off. Keys with a decoded prefix are copied as
         * text. Other keys are added as counts when their value parses to a nonzero number below
         * 100, negative values included and clamped by addToCounter; they are skipped at 100 or
         * more and copied as text when they parse to 0.
         */
        public final boolean mergeFrom(Record other) {
            if (!this.allowMerge) {
                String message = String.format(Locale.US, StringDecoder.decode(""), this.eventType);
                CrashLog.logErrorWithThrowable(StringDecoder.decode(""), message, null);
                return false;
            }
            for (String key : other.values.keySet()) {
                if (key.startsWith(StringDecoder.decode(""))) {
                    put(key, other.get(key));
                    continue;
                }
                long count = other.getLong(key);
                if (count != 0) {
                    if (count < 100) {
                        addToCounter(key, count);
                    }
                    continue;
                }
                put(key, other.get(key));
            }
            return true;
        }

        public final String get(String key) {
            return this.values.get(key);
        }

        /**
         * With includeMeta, a header line comes first, carrying product id, package, OS release
         * and SDK level, brand, model, CPU ABI, process name, the stored number and its MiB form,
         * version fields, channel and report mode. Then come the type and all values. Timed
         * records with withPid false add the time (if nonzero) and a pid: this process's pid when
         * encrypted is true, else the stored pid if nonzero. Each line ends with a newline.
         */
        public final String toText(boolean includeMeta, boolean withPid, boolean encrypted) {
            if (this.eventType == null) {
                return null;
            }
            String reportMode;
            StringBuilder sb = new StringBuilder();
            if (includeMeta) {
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StringDecoder.decode(""));
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashConfig.getProductId());
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashInfoManager.appPackageName);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), Build.VERSION.RELEASE);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), Build.BRAND);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), Build.MODEL);
                StatsStore.appendLongPair(sb, StringDecoder.decode(""), (long) Build.VERSION.SDK_INT);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashHandler.getCpuAbiInfo());
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashHandler.getCurrentProcessName());
                long readStoredNumber = StatsStore.readStoredNumber();
                StatsStore.appendLongPair(sb, StringDecoder.decode(""), readStoredNumber);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StatsStore.formatSize(readStoredNumber));
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StringDecoder.decode(""));
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StringDecoder.decode(""));
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StringDecoder.decode(""));
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashInfoManager.getVersionName());
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashConfig.getBuildSeq());
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashConfig.getSubVersion());
                StatsStore.appendEntry(sb, StringDecoder.decode(""), CrashConfig.getChannel());
                String decode = StringDecoder.decode("");
                if (CrashStateManager.shouldReportNow()) {
                    reportMode = StringDecoder.decode("");
                } else {
                    reportMode = StringDecoder.decode("");
                }
                StatsStore.appendEntry(sb, decode, reportMode);
                StatsStore.appendEntry(sb, StringDecoder.decode(""), StringDecoder.decode(""));
                sb.append("\n");
            }
            StatsStore.appendEntry(sb, StringDecoder.decode(""), this.eventType);
            StatsStore.appendMap(sb, this.values);
            if (this.trackTiming && !withPid) {
                if (this.time != 0) {
                    StatsStore.appendEntry(sb, StringDecoder.decode(""), String.valueOf(this.time));
                }
                if (encrypted) {
                    StatsStore.appendEntry(sb, StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(Process.myPid())));
                } else if (this.pid != 0) {
                    StatsStore.appendEntry(sb, StringDecoder.decode(""), String.format(Locale.US, StringDecoder.decode(""), Integer.valueOf(this.pid)));
                }
            }
            sb.append("\n");
            return sb.toString();
        }
    }
}
