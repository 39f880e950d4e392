/*
 * Collects diagnostic reports for each session and keeps them in an encrypted preference cache
 * until a network send succeeds. The logging methods append lines to the session's ReportBuilder.
 * saveLog turns those lines into a report and caches it, while persistLog also starts a
 * LogFlushTask thread that sends it and drains the cache. Cache access shares the LogStore class
 * monitor, and sends share the LogWriter class monitor.
 */
package app.diag;

import android.content.Context;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.net.strategy.EncryptedRequestStrategy;
import app.net.strategy.SignedRequestStrategy;
import app.payload.PayloadBuilder;
import app.session.SessionInfo;
import app.text.StringAppender;
import app.token.TokenConfig;
import app.util.LogUtil;
import app.util.SecureStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;

/**
 * 日志工具类
 */
public class LogHelper {

    /**
     * 写入日志结果通知
     */
    public static synchronized void saveLog(Context context, SessionInfo sessionInfo, String statusCode, String message) {
        // A missing context or session is silently ignored, and nothing is built or cached.
        if (context == null || sessionInfo == null) {
            return;
        }
        try {
            ReportBuilder tracker = sessionInfo.tracker;
            // The built report is stored as the cache value and the message as its key, so two
            // reports saved with the same message keep only the later one.
            String report = tracker.buildReport(statusCode);
            LogStore.putEntry(context, report, message);
        } catch (Throwable th) {
            LogUtil.logError(th);
        }
    }

    /**
     * 记录信息日志
     */
    public static void logInfo(SessionInfo sessionInfo, String statusCode, String message) {
        if (sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        // Appends to the session tracker only; this method itself neither caches nor sends.
        tracker.appendLog("", statusCode, message);
    }

    /**
     * 记录信息日志（带详细信息）
     */
    public static void logInfoWithDetail(SessionInfo sessionInfo, String statusCode, String message, String detail) {
        if (sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        Objects.requireNonNull(tracker);
        tracker.appendLog("", statusCode, message + StringDecoder.decode("") + detail);
    }

    /**
     * 记录错误日志
     */
    public static void logError(SessionInfo sessionInfo, String statusCode, String message, Throwable ex) {
        if (sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        Objects.requireNonNull(tracker);
        tracker.appendErrorLog(statusCode, message, ReportBuilder.stackTraceToString(ex));
    }

    /**
     * 记录带详细信息的错误日志
     */
    public static void logErrorWithMessage(SessionInfo sessionInfo, String statusCode, String message, Throwable ex, String extraInfo) {
        if (sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        Objects.requireNonNull(tracker);
        String stackTrace = ReportBuilder.stackTraceToString(ex);
        String content = StringAppender.wrap(extraInfo).append(StringDecoder.decode("")).append(stackTrace).toString();
        tracker.appendErrorLog(statusCode, message, content);
    }

    /**
     * 记录异常日志
     */
    public static void logThrowable(SessionInfo sessionInfo, String statusCode, Throwable throwable) {
        if (sessionInfo == null || throwable.getClass() == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        Objects.requireNonNull(tracker);
        // Uses the exception's simple class name as the message, e.g. IllegalStateException, and
        // its stack trace as the content.
        tracker.appendErrorLog(statusCode, throwable.getClass().getSimpleName(), ReportBuilder.stackTraceToString(throwable));
    }

    /**
     * 写入日志并立即发送
     */
    public static synchronized void persistLog(Context context, SessionInfo sessionInfo, String statusCode, String message) {
        if (context == null || sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        // Unlike saveLog, this both caches and schedules a send, and the class-level lock
        // serializes it with saveLog.
        LogWriter.writeLog(context, tracker, statusCode, message);
    }

    /**
     * 记录错误日志（带额外信息）
     */
    public static void logRaw(SessionInfo sessionInfo, String statusCode, String message, String extra) {
        if (sessionInfo == null) {
            return;
        }
        ReportBuilder tracker = sessionInfo.tracker;
        tracker.appendErrorLog(statusCode, message, extra);
    }

    public static final class LogConstants {
        public static final String tag = StringDecoder.decode("");
    }

    /**
     * Encrypted key-to-report cache: every method is static synchronized on LogStore.class, so
     * loads and saves from different threads do not interleave.
     */
    public static final class LogStore {
        public static final String logTag = StringDecoder.decode("");
        public static final String storageKey = StringDecoder.decode("");

        /**
         * Stores the second argument as the value under the third as key, with a random UUID key
         * when the third is empty, and returns the key; an empty value stores nothing and returns
         * null.
         */
        public static synchronized String putEntry(Context context, String message, String statusCode) {
            String key = statusCode;
            LogUtil.format(logTag, StringDecoder.decode("") + statusCode + StringDecoder.decode("") + message);
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            if (TextUtils.isEmpty(statusCode)) {
                key = UUID.randomUUID().toString();
            }
            CacheDocument cache = loadCache(context);
            // Above 20 entries the whole cache is dropped before the put: with 21 cached, only the
            // new entry remains, while 20 entries grow to 21.
            if (cache.entries.size() > 20) {
                cache.entries.clear();
            }
            cache.entries.put(key, message);
            saveCache(context, cache);
            return key;
        }

        /**
         * Removes every entry whose value equals the given report and returns the count; a null
         * context, an empty report or an empty cache returns 0 without saving.
         */
        public static synchronized int removeEntries(Context context, String statusCode) {
            LogUtil.format(logTag, StringDecoder.decode("") + statusCode);
            if (context == null || TextUtils.isEmpty(statusCode)) {
                return 0;
            }
            CacheDocument cache = loadCache(context);
            if (cache.entries.isEmpty()) {
                return 0;
            }
            try {
                // Keys are collected first and removed afterwards, because removing while
                // iterating the entry set would throw ConcurrentModificationException.
                ArrayList<String> removeKeys = new ArrayList<>();
                for (Map.Entry<String, String> entry : cache.entries.entrySet()) {
                    if (statusCode.equals(entry.getValue())) {
                        removeKeys.add(entry.getKey());
                    }
                }
                for (String key : removeKeys) {
                    cache.entries.remove(key);
                }
                saveCache(context, cache);
                return removeKeys.size();
            } catch (Throwable th) {
                LogUtil.logError(th);
                // On failure the stored cache is replaced by an empty one, and the entry count at
                // that point is returned.
                int previousSize = cache.entries.size();
                saveCache(context, new CacheDocument());
                return previousSize;
            }
        }

        public static synchronized void saveCache(Context context, CacheDocument cache) {
            try {
                String json = cache.toJson();
                SecureStore.putEncryptedPreference(null, context, storageKey, json);
            } catch (Throwable th) {
                LogUtil.logError(th);
            }
        }

        public static synchronized CacheDocument loadCache(Context context) {
            try {
                String json = SecureStore.getEncryptedPreference(null, context, storageKey, null);
                // An empty value, a missing value or any read failure yields an empty document, so
                // callers always get a non-null document.
                return TextUtils.isEmpty(json) ? new CacheDocument() : new CacheDocument(json);
            } catch (Throwable th) {
                LogUtil.logError(th);
                return new CacheDocument();
            }
        }

        /**
         * In-memory form of the cache; the LinkedHashMap keeps insertion order, which LogFlushTask
         * relies on to send the oldest report first.
         */
        public static final class CacheDocument {
            public final LinkedHashMap<String, String> entries;

            public CacheDocument() {
                this.entries = new LinkedHashMap<>();
            }

            /**
             * Parses pairs such as [["k1","r1"],["k2","r2"]] into two entries in that order; on a
             * malformed element, the pairs read before it are kept.
             */
            public CacheDocument(String json) {
                this.entries = new LinkedHashMap<>();
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray entrySet = array.getJSONArray(i);
                        entries.put(entrySet.getString(0), entrySet.getString(1));
                    }
                } catch (Throwable th) {
                    LogUtil.logError(th);
                }
            }

            /**
             * Produces the same array-of-pairs shape that the JSON constructor reads, so a save
             * followed by a load round-trips; a failure yields an empty array.
             */
            public String toJson() {
                try {
                    JSONArray array = new JSONArray();
                    for (Map.Entry<String, String> entry : entries.entrySet()) {
                        JSONArray entrySet = new JSONArray();
                        entrySet.put(entry.getKey()).put(entry.getValue());
                        array.put(entrySet);
                    }
                    return array.toString();
                } catch (Throwable th) {
                    LogUtil.logError(th);
                    return new JSONArray().toString();
                }
            }
        }
    }

    public static final class LogWriter {
        // 缓存报告后，在后台线程中发送该报告及其余缓存的报告
        public static void writeLog(Context context, ReportBuilder reportBuilder, String statusCode, String message) {
            Class<LogWriter> cls = LogWriter.class;
            synchronized (cls) {
                // A null builder or status code returns before any report is built or any thread
                // is started.
                if (reportBuilder == null || statusCode == null) {
                    return;
                }
                String report = reportBuilder.buildReport(statusCode);
                synchronized (cls) {
                    // An empty report is not cached, but a thread still starts, and LogFlushTask
                    // then goes straight to draining older cached reports.
                    if (!TextUtils.isEmpty(report)) {
                        LogStore.putEntry(context, report, message);
                    }
                    new Thread(new LogFlushTask(report, context)).start();
                }
            }
        }

        /**
         * Returns true only when the chosen strategy builds a non-null payload, after removing the
         * cached entries holding that report. A null payload or any thrown error returns false.
         */
        public static boolean flushPending(Context context, String report) {
            boolean sent;
            synchronized (LogWriter.class) {
                String logMessage = StringDecoder.decode("") + report;
                LogUtil.format(StringDecoder.decode(""), logMessage);
                PayloadBuilder endpoint = TokenConfig.config().signed ? new SignedRequestStrategy() : new EncryptedRequestStrategy();
                sent = false;
                try {
                    if (endpoint.createPayload(null, context, report) != null) {
                        LogStore.removeEntries(context, report);
                        sent = true;
                    }
                } catch (Throwable th) {
                    LogUtil.logError(th);
                }
            }
            return sent;
        }
    }
}
