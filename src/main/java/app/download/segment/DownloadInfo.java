/*
 * Holds the full state of one download task (addresses, target directories, progress counters,
 * status and flags) and moves it between storage forms. The same fields are written to SQLite
 * either by bindTo (a prepared statement) or toContentValues, and read back by the Cursor
 * constructor. They also pass through a Parcel via writeToParcel and the Parcel constructor, which
 * must keep the same field order. Two JSON side stores hold extra values: memoryJson is saved as
 * text in one database column and in the parcel, while persistJson lives in SharedPreferences
 * under the task id. Progress and status sit in atomics so other threads can update them, and
 * Builder creates new tasks and resolves their directories.
 */
package app.download.segment;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import app.constants2.ConnectionType;
import app.constants2.NetworkPolicy;
import app.constants2.ReadyState;
import app.constants2.SaveMode;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.log.Logger;
import app.text.StringAppender;
import download.settings.DownloadSettings;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Parcelable {
    /**
     * Decoded once when the class loads; isDownloadedFileValid logs under this tag.
     */
    public static final String LOG_TAG = StringDecoder.decode("");
    /**
     * Rebuilds instances through the Parcel constructor, so that constructor must read values in
     * exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel parcel) {
            return new DownloadInfo(parcel);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
    /**
     * Loaded on first use by ensurePersistJson from SharedPreferences under the task id; each
     * persist setter writes the whole object back through savePersistJson.
     */
    public JSONObject persistJson;
    /**
     * Created lazily by ensureMemoryJson, from memoryJsonCache when that holds text; writers
     * synchronize on this object and then clear memoryJsonCache.
     */
    public JSONObject memoryJson;
    public ConcurrentHashMap<String, Object> extraObjects;
    public int reservedCode;
    public boolean persistCheckEnabled;
    public SoftReference<PackageInfo> packageInfoRef;
    /**
     * Uptime base for updateElapsedTime; while it is 0 that method does nothing.
     */
    public long startUptime;
    /**
     * Start mark of the interval updateCostTime measures; a value of 0 or less means no interval
     * is open.
     */
    public long startNanos;
    /**
     * Running placeholder counter that bindTo resets to 0 and pre-increments, so the first bound
     * value lands at index 1.
     */
    public int bindIndex;
    public String reservedText;
    public String reservedName;
    public AtomicLong accumulatedValue;
    public boolean resumable = true;
    public ConnectionType networkPolicy = ConnectionType.NONE;
    public boolean forceDirect = false;
    public ReadyState downloadStatus = ReadyState.NONE;
    public boolean enabled = true;
    public boolean cacheEnabled = true;
    public boolean acceptRanges = false;
    public boolean isCancelledFlag = false;
    public boolean isCancelled = false;
    public int threadCount = 1;
    public boolean checkExistence = true;
    public boolean allowSwitchNetwork = true;
    public SaveMode storageType = SaveMode.NORMAL;
    public NetworkPolicy sourceType = NetworkPolicy.DEFAULT;
    /**
     * Read by isUpdateIntervalElapsed; 0 means no update has been recorded.
     */
    public AtomicLong lastUpdateTime = new AtomicLong(0L);
    /**
     * Null until isExtraJsonFlagSet first parses extraJson; after that the stored answer is
     * returned even if extraJson changes, unless this is set back to null.
     */
    public Boolean cachedFlag = null;
    public int id;
    public String fileName;
    public String alias;
    public String url;
    public String directory;
    public String fallbackDirectory;
    /**
     * May be null until setStatus or a constructor creates it; getStatus and getRealStatus report
     * 0 in that case.
     */
    public AtomicInteger status;
    /**
     * May be null until setCurrentBytes or a constructor creates it; getCurrentBytes reports 0 in
     * that case.
     */
    public AtomicLong currentBytes;
    public long totalSize;
    public String eTag;
    public boolean wifiOnly;
    public boolean allowNotify;
    public int maxThreads;
    public String extraJson;
    public String filePath;
    public boolean chunked;
    public int retryCount;
    public boolean verified;
    public long elapsedMillis;
    public String md5;
    public String checksum;
    public String mimeType;
    public boolean needsFullDownload;
    public int remaining;
    public boolean inMemory;
    public String errorMessage;
    public boolean optionFlag;
    /**
     * Cached JSON array text of segmentUrls built by getSegmentsJson, or the raw column text set
     * by the Cursor constructor; changing segmentUrls later does not rebuild it.
     */
    public String segmentsJson;
    public List<String> segmentUrls;
    public int maxSegments;
    public long totalCostNanos;
    @Deprecated
    public int legacyCode;
    public boolean isOverwrite;
    /**
     * Has two roles: text that ensureMemoryJson parses when memoryJson is still null, and the
     * cached serialization that getMemoryJsonString returns; every memoryJson write sets it to
     * null.
     */
    public String memoryJsonCache;
    public String extraInfo;
    public int priority;
    public String extraHeaders;
    public List<ResourceKey> threadInfos;
    public int completedSegments;
    public String[] segmentHeaders;
    public int[] segmentIds;
    public boolean useCache;
    public int firstSegmentSize;
    public int subSegmentSize;
    public boolean multiConnection;
    public String groupName;
    /**
     * Index into segmentUrls, used only while isSegmented is true; moveToNextSegmentUrl advances
     * it and getConnectUrl and getRemainingTotal read it.
     */
    public int segmentIndex;
    public boolean isSegmented;
    public boolean useMirror;
    public StringBuffer logBuffer;
    public boolean isPaused;
    public boolean isFinishedRecord;
    public boolean isFailed;
    public List<String> mirrorUrls;
    public boolean batchMode;
    public int pendingCount;
    public String statusMessage;
    public volatile boolean isInitialized;
    public boolean invalidated;
    public boolean isDirty;
    public boolean isCompressed;
    public DownloadException attachment;
    public long startOffset;
    public String cacheKey;
    public int[] segmentRanges;

    public DownloadInfo() {
    }

    /**
     * Write errors from JSONObject.put, such as a non-finite number, are swallowed; the cache is
     * cleared in every case so the next getMemoryJsonString call serializes again.
     */
    public void putMemoryValue(String key, Object value) {
        ensureMemoryJson();
        synchronized (memoryJson) {
            try {
                memoryJson.put(key, value);
            }
            catch (Exception ignored) {
            }
            memoryJsonCache = null;
        }
    }

    /**
     * Stores the value under a fixed key and saves the whole persist object to SharedPreferences
     * at once; any failure is ignored and the value may then stay unsaved.
     */
    public void setPersistText(String value) {
        ensurePersistJson();
        try {
            persistJson.put(StringDecoder.decode(""), value);
            savePersistJson();
        }
        catch (Exception ignored) {
        }
    }

    public void setPersistTime(long value) {
        ensurePersistJson();
        try {
            persistJson.put(StringDecoder.decode(""), value);
            savePersistJson();
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Reuses the existing atomic when there is one, so a thread that already holds it keeps seeing
     * updates; the atomic is created only on the first call.
     */
    public void setCurrentBytes(long bytes) {
        AtomicLong current = currentBytes;
        if (current != null) {
            current.set(bytes);
        }
        else {
            currentBytes = new AtomicLong(bytes);
        }
    }

    /**
     * Without force the counter only grows: with 500 stored, a call with 300 keeps 500 and a call
     * with 700 stores 700; with force, 300 is stored.
     */
    public void updateCurrentBytes(long bytes, boolean force) {
        if (force) {
            setCurrentBytes(bytes);
        }
        else if (bytes > getCurrentBytes()) {
            setCurrentBytes(bytes);
        }
    }

    public void setMemoryLong(long value) {
        putMemoryValue(StringDecoder.decode(""), value);
    }

    public void setPersistExtra(String value) {
        ensurePersistJson();
        try {
            persistJson.put(StringDecoder.decode(""), value);
            savePersistJson();
        }
        catch (Exception ignored) {
        }
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMemoryInt(int value) {
        ensureMemoryJson();
        putMemoryValue(StringDecoder.decode(""), value);
    }

    /**
     * Unlike the other persist setters, a failure here prints its stack trace before the value is
     * dropped.
     */
    public void putPersistValue(String key, String value) {
        ensurePersistJson();
        try {
            persistJson.put(key, value);
            savePersistJson();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached text when it exists; otherwise it serializes memoryJson while holding its
     * lock, so the result never reflects half of a concurrent put.
     */
    public final String getMemoryJsonString() {
        String cache = memoryJsonCache;
        if (cache != null) {
            return cache;
        }
        ensureMemoryJson();
        synchronized (memoryJson) {
            return memoryJsonCache = memoryJson.toString();
        }
    }

    /**
     * Like setCurrentBytes, this keeps the existing atomic so holders of that reference see the
     * new value.
     */
    public void setStatus(int value) {
        AtomicInteger current = status;
        if (current != null) {
            current.set(value);
        }
        else {
            status = new AtomicInteger(value);
        }
    }

    public long getMemoryTimestamp() {
        ensureMemoryJson();
        return memoryJson.optLong(StringDecoder.decode(""));
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getMemoryText() {
        ensureMemoryJson();
        return memoryJson.optString(StringDecoder.decode(""));
    }

    /**
     * Treats the raw status -2 and -5 as paused; getRealStatus is used because getStatus folds -5
     * into -2.
     */
    public boolean isPauseStatus() {
        return getRealStatus() == -2 || getRealStatus() == -5;
    }

    /**
     * Returns an empty string rather than null when no log has been collected.
     */
    public String getLogText() {
        StringBuffer buffer = logBuffer;
        if (buffer != null && buffer.length() != 0) {
            return logBuffer.toString();
        }
        return "";
    }

    public void markPersistFlag() {
        ensurePersistJson();
        try {
            persistJson.put(StringDecoder.decode(""), 1);
            savePersistJson();
        }
        catch (Exception ignored) {
        }
    }

    /**
     * The default is 2 when the key is absent or its value is not a number.
     */
    public int getMemoryMode() {
        ensureMemoryJson();
        return memoryJson.optInt(StringDecoder.decode(""), 2);
    }

    /**
     * Fills the same 40 columns, in the same order, as bindTo; unlike bindTo, null strings are
     * stored as null and not as empty text.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Each helper call stores the value under the given key and returns the next key.
        String key = StringDecoder.decode("");
        values.put(StringAppender.putIntAndGetKey(id, values, key, ""), url);
        values.put(StringDecoder.decode(""), directory);
        values.put(StringDecoder.decode(""), fallbackDirectory);
        values.put(StringDecoder.decode(""), fileName);
        String key1 = StringDecoder.decode("");
        // getStatus is stored and not the raw value, so a raw -5 is saved as -2.
        values.put(StringAppender.putIntAndGetKey(threadCount, values, key1, ""), Integer.valueOf(getStatus()));
        values.put(StringDecoder.decode(""), Long.valueOf(getCurrentBytes()));
        String key2 = StringDecoder.decode("");
        values.put(StringAppender.putLongAndGetKey(totalSize, values, key2, ""), eTag);
        String key3 = StringDecoder.decode("");
        String key4 = StringAppender.putIntAndGetKey(wifiOnly ? 1 : 0, values, key3, "");
        String key5 = StringAppender.putIntAndGetKey(allowNotify ? 1 : 0, values, key4, "");
        values.put(StringAppender.putIntAndGetKey(maxThreads, values, key5, ""), extraJson);
        values.put(StringDecoder.decode(""), filePath);
        values.put(StringDecoder.decode(""), alias);
        String key6 = StringDecoder.decode("");
        String key7 = StringAppender.putIntAndGetKey(chunked ? 1 : 0, values, key6, "");
        String key8 = StringAppender.putIntAndGetKey(retryCount, values, key7, "");
        String key9 = StringAppender.putIntAndGetKey(checkExistence ? 1 : 0, values, key8, "");
        String key10 = StringAppender.putIntAndGetKey(allowSwitchNetwork ? 1 : 0, values, key9, "");
        String key11 = StringAppender.putIntAndGetKey(verified ? 1 : 0, values, key10, "");
        values.put(StringAppender.putLongAndGetKey(elapsedMillis, values, key11, ""), md5);
        values.put(StringDecoder.decode(""), checksum);
        String key12 = StringDecoder.decode("");
        String key13 = StringAppender.putIntAndGetKey(needsFullDownload ? 1 : 0, values, key12, "");
        // The enum is stored by ordinal; both constructors map only 1, 2 and 3 back to named
        // constants and fall back to the default for any other number.
        values.put(StringAppender.putIntAndGetKey(remaining, values, key13, ""), Integer.valueOf(networkPolicy.ordinal()));
        String key14 = StringDecoder.decode("");
        String key15 = StringAppender.putIntAndGetKey(resumable ? 1 : 0, values, key14, "");
        values.put(StringAppender.putIntAndGetKey(inMemory ? 1 : 0, values, key15, ""), errorMessage);
        String key16 = StringDecoder.decode("");
        // getSegmentsJson never returns null, so this column always gets text, possibly empty.
        values.put(StringAppender.putIntAndGetKey(optionFlag ? 1 : 0, values, key16, ""), getSegmentsJson());
        String key17 = StringDecoder.decode("");
        String key18 = StringAppender.putIntAndGetKey(maxSegments, values, key17, "");
        String key19 = StringAppender.putLongAndGetKey(totalCostNanos, values, key18, "");
        String key20 = StringAppender.putIntAndGetKey(legacyCode, values, key19, "");
        values.put(StringAppender.putIntAndGetKey(isOverwrite ? 1 : 0, values, key20, ""), getMemoryJsonString());
        values.put(StringDecoder.decode(""), extraInfo);
        String key21 = StringDecoder.decode("");
        values.put(StringAppender.putIntAndGetKey(priority, values, key21, ""), extraHeaders);
        return values;
    }

    public long getMemoryDuration() {
        ensureMemoryJson();
        return memoryJson.optLong(StringDecoder.decode(""));
    }

    /**
     * If segmenting is already active, this first moves past the current entry, then skips empty
     * entries. Example: with urls ["", "b"], index 0 and not segmented, index 0 is empty, index 1
     * is "b", isSegmented becomes true, and the call returns true. The next call moves to index 2
     * and returns false, but isSegmented stays true.
     */
    public boolean moveToNextSegmentUrl() {
        if (isSegmented) {
            segmentIndex++;
        }
        List<String> urls = segmentUrls;
        if (urls != null && urls.size() != 0 && segmentIndex >= 0) {
            while (segmentIndex < segmentUrls.size()) {
                if (!TextUtils.isEmpty(segmentUrls.get(segmentIndex))) {
                    isSegmented = true;
                    return true;
                }
                segmentIndex++;
            }
        }
        return false;
    }

    public int getPersistInt() {
        ensurePersistJson();
        return persistJson.optInt(StringDecoder.decode(""), 0);
    }

    /**
     * Example: with maxThreads 3 and 5 used, the result is -2, so remaining is clamped to 0. When
     * segmenting is active, maxSegments is the limit instead.
     */
    public void updateRemaining(int used) {
        if ((remaining = (isSegmented ? maxSegments : maxThreads) - used) < 0) {
            remaining = 0;
        }
    }

    /**
     * Asks DownloadManager2 for an id only while the field is 0 and stores the answer, so later
     * calls return the same id. Persist storage keys depend on this value.
     */
    public int getId() {
        if (id == 0) {
            id = DownloadManager2.generateId(this);
        }
        return id;
    }

    /**
     * Stores only a positive span since startUptime; a stored negative value is first reset to 0.
     * Example: start 1000, now 4000 gives 3000 ms.
     */
    public void updateElapsedTime() {
        if (startUptime == 0L) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startUptime;
        if (elapsedMillis < 0L) {
            elapsedMillis = 0L;
        }
        if (elapsed > 0L) {
            elapsedMillis = elapsed;
        }
    }

    public long getMemoryOffset() {
        ensureMemoryJson();
        return memoryJson.optLong(StringDecoder.decode(""), 0L);
    }

    /**
     * Adds the span since startNanos to totalCostNanos. Example: start 1000 and now 1500 add 500
     * ns. With restart, the next interval begins now; without it, the mark is cleared. When no
     * interval is open, restart only opens one and nothing is added.
     */
    public void updateCostTime(boolean restart) {
        long nanoTime = System.nanoTime();
        long start = startNanos;
        if (start <= 0L) {
            if (restart) {
                startNanos = nanoTime;
            }
            return;
        }
        long cost = nanoTime - start;
        if (restart) {
            startNanos = nanoTime;
        }
        else {
            startNanos = 0L;
        }
        if (cost > 0L) {
            totalCostNanos += cost;
        }
    }

    /**
     * Returns null, not an empty string, when the key is missing.
     */
    public String getPersistString() {
        ensurePersistJson();
        String value = null;
        try {
            value = persistJson.optString(StringDecoder.decode(""), null);
        }
        catch (Exception ignored) {
        }
        return value;
    }

    /**
     * Writes asynchronously through apply() under the id as text; nothing is saved when there is
     * no application context or the object was never loaded.
     */
    public void savePersistJson() {
        if (persistJson == null) {
            return;
        }
        Context context = DownloadManager2.getAppContext();
        if (context != null) {
            context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit()
                    .putString(Integer.toString(getId()), persistJson.toString()).apply();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Truncates: 1,500,000 ns gives 1 ms.
     */
    public long getTotalCostMillis() {
        return TimeUnit.NANOSECONDS.toMillis(totalCostNanos);
    }

    public int getRealStatus() {
        AtomicInteger current = status;
        if (current != null) {
            return current.get();
        }
        return 0;
    }

    /**
     * Folds raw status -5 into -2 (example: raw -5 gives -2, raw 3 gives 3); persistence uses this
     * value, while the parcel keeps the raw one through getRealStatus.
     */
    public int getStatus() {
        AtomicInteger current = status;
        if (current != null) {
            int value = current.get();
            return value == -5 ? -2 : value;
        }
        return 0;
    }

    /**
     * Joins directory, separator and name with a fixed format; returns null when either part is
     * empty.
     */
    public String getTargetFilePath() {
        String dir = directory;
        String name = fileName;
        String tag = DownloadUtils.TAG;
        return !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)
                ? String.format(StringDecoder.decode(""), dir, File.separator, name) : null;
    }

    /**
     * Clears earlier bindings, then binds 40 values to placeholders 1 to 40 in this order, so the
     * statement's column list must match it. Null strings become empty text because
     * SQLiteStatement.bindString rejects null, and booleans become 1 or 0.
     */
    public void bindTo(SQLiteStatement statement) {
        bindIndex = 0;
        statement.clearBindings();
        statement.bindLong(++bindIndex, id);
        statement.bindString(++bindIndex, url == null ? "" : url);
        statement.bindString(++bindIndex, directory == null ? "" : directory);
        statement.bindString(++bindIndex, fallbackDirectory == null ? "" : fallbackDirectory);
        statement.bindString(++bindIndex, fileName == null ? "" : fileName);
        statement.bindLong(++bindIndex, threadCount);
        statement.bindLong(++bindIndex, getStatus());
        statement.bindLong(++bindIndex, getCurrentBytes());
        statement.bindLong(++bindIndex, totalSize);
        statement.bindString(++bindIndex, eTag == null ? "" : eTag);
        statement.bindLong(++bindIndex, wifiOnly ? 1L : 0L);
        statement.bindLong(++bindIndex, allowNotify ? 1L : 0L);
        statement.bindLong(++bindIndex, maxThreads);
        statement.bindString(++bindIndex, extraJson == null ? "" : extraJson);
        statement.bindString(++bindIndex, filePath == null ? "" : filePath);
        statement.bindString(++bindIndex, alias == null ? "" : alias);
        statement.bindLong(++bindIndex, chunked ? 1L : 0L);
        statement.bindLong(++bindIndex, retryCount);
        statement.bindLong(++bindIndex, checkExistence ? 1L : 0L);
        statement.bindLong(++bindIndex, allowSwitchNetwork ? 1L : 0L);
        statement.bindLong(++bindIndex, verified ? 1L : 0L);
        statement.bindLong(++bindIndex, elapsedMillis);
        statement.bindString(++bindIndex, md5 == null ? "" : md5);
        statement.bindString(++bindIndex, checksum == null ? "" : checksum);
        statement.bindLong(++bindIndex, needsFullDownload ? 1L : 0L);
        statement.bindLong(++bindIndex, remaining);
        statement.bindLong(++bindIndex, networkPolicy.ordinal());
        statement.bindLong(++bindIndex, resumable ? 1L : 0L);
        statement.bindLong(++bindIndex, inMemory ? 1L : 0L);
        statement.bindString(++bindIndex, errorMessage == null ? "" : errorMessage);
        statement.bindLong(++bindIndex, optionFlag ? 1L : 0L);
        // getSegmentsJson may build and cache the JSON text as a side effect of binding.
        statement.bindString(++bindIndex, getSegmentsJson());
        statement.bindLong(++bindIndex, maxSegments);
        statement.bindLong(++bindIndex, totalCostNanos);
        statement.bindLong(++bindIndex, legacyCode);
        statement.bindLong(++bindIndex, isOverwrite ? 1L : 0L);
        statement.bindString(++bindIndex, getMemoryJsonString());
        statement.bindString(++bindIndex, extraInfo == null ? "" : extraInfo);
        statement.bindLong(++bindIndex, priority);
        statement.bindString(++bindIndex, extraHeaders == null ? "" : extraHeaders);
    }

    /**
     * Creates the map on first request under a lock on this instance, so two racing callers get
     * the same map; reset sets it back to null.
     */
    public ConcurrentHashMap<String, Object> getExtraObjects() {
        if (extraObjects == null) {
            synchronized (this) {
                if (extraObjects == null) {
                    extraObjects = new ConcurrentHashMap<>();
                }
            }
        }
        return extraObjects;
    }

    // True when no update was recorded yet or the last one is more than 20 ms old.
    public boolean isUpdateIntervalElapsed() {
        long last = lastUpdateTime.get();
        return last == 0L || SystemClock.uptimeMillis() - last > 20L;
    }

    /**
     * Formats the file name with a fixed pattern; returns null when the name is empty.
     * isFileMissing and isDownloadedFileValid use it together with getTempDirectory.
     */
    public String getTempFileName() {
        String name = fileName;
        String tag = DownloadUtils.TAG;
        return TextUtils.isEmpty(name) ? null : String.format(StringDecoder.decode(""), name);
    }

    /**
     * True only when the ready state is READY and the folded status is not -3.
     */
    public boolean isReadyStateWaiting() {
        return getStatus() != -3 && downloadStatus == ReadyState.READY;
    }

    /**
     * A non-empty fallbackDirectory wins over directory. Example: directory "/a" with an empty
     * fallback gives "/a". When both are empty, the result is null.
     */
    public String getTempDirectory() {
        String dir = directory;
        String fallback = fallbackDirectory;
        String tag = DownloadUtils.TAG;
        if (TextUtils.isEmpty(dir) && TextUtils.isEmpty(fallback)) {
            dir = null;
        }
        else if (!TextUtils.isEmpty(fallback)) {
            dir = fallback;
        }
        return dir;
    }

    /**
     * Uses alias unless it is empty, then falls back to fileName, which may itself be null.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(alias)) {
            return fileName;
        }
        return alias;
    }

    /**
     * True when the url has a fixed prefix, verified is set and useMirror is not yet on;
     * getConnectUrl rewrites the url only once useMirror is true.
     */
    public boolean canSwitchUrl() {
        return !TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode("")) && verified && !useMirror;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * While not paused, the result is chunked; while paused, it is true only for a finished-record
     * or failed task.
     */
    public boolean isChunkedState() {
        boolean paused = isPaused;
        return !paused && chunked || paused && (isFinishedRecord || isFailed);
    }

    /**
     * Example: maxThreads 3, three segment urls and maxSegments 2 give 3 + 3 × 2 = 9.
     */
    public int getTotalLimit() {
        int total = maxThreads;
        List<String> urls = segmentUrls;
        if (urls != null && !urls.isEmpty()) {
            total += segmentUrls.size() * maxSegments;
        }
        return total;
    }

    /**
     * True if any one of these holds: status 7 or 8, policy PENDING, ready state READY or RUNNING,
     * or storage FORCED. copyFrom uses it to decide whether segment and mirror state is kept.
     */
    public boolean needsRestart() {
        int current = getStatus();
        if (current != 7 && networkPolicy != ConnectionType.PENDING && current != 8) {
            ReadyState state = downloadStatus;
            if (state != ReadyState.READY && state != ReadyState.RUNNING && storageType != SaveMode.FORCED) {
                return false;
            }
        }
        return true;
    }

    public int getPersistCount() {
        ensurePersistJson();
        return persistJson.optInt(StringDecoder.decode(""), 0);
    }

    /**
     * Takes progress, size, cost, eTag and network flags from other; currentBytes is forced, so it
     * may go down. Status is copied only when copyStatus is set.
     */
    public void copyFrom(DownloadInfo other, boolean copyStatus) {
        threadCount = other.threadCount;
        totalSize = other.totalSize;
        updateCurrentBytes(other.getCurrentBytes(), true);
        totalCostNanos = other.totalCostNanos;
        // When neither task needs a restart, segment and mirror progress is cleared; otherwise
        // only the remaining count is carried over.
        if (!other.needsRestart() && !needsRestart()) {
            remaining = 0;
            invalidated = false;
            isSegmented = false;
            segmentIndex = 0;
            useMirror = false;
        }
        else {
            remaining = other.remaining;
        }
        eTag = other.eTag;
        if (copyStatus) {
            setStatus(other.getStatus());
        }
        checkExistence = other.checkExistence;
        allowSwitchNetwork = other.allowSwitchNetwork;
        networkPolicy = other.networkPolicy;
        // Merges only keys this object lacks, so existing in-memory values win over other's.
        // Afterwards loadFromJson refreshes the cache fields from the merged JSON.
        JSONObject otherMemory = other.memoryJson;
        if (otherMemory != null) {
            ensureMemoryJson();
            synchronized (memoryJson) {
                try {
                    Iterator<String> iterator = otherMemory.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = otherMemory.opt(key);
                        if (!memoryJson.has(key) && value != null) {
                            memoryJson.put(key, value);
                        }
                    }
                }
                catch (Exception ignored) {
                }
                memoryJsonCache = null;
            }
            loadFromJson();
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * Double-checked creation under a lock on this instance. Unparsable cached text yields an
     * empty object, so later reads return defaults rather than throwing.
     */
    public final void ensureMemoryJson() {
        if (memoryJson == null) {
            synchronized (this) {
                if (memoryJson == null) {
                    try {
                        if (!TextUtils.isEmpty(memoryJsonCache)) {
                            memoryJson = new JSONObject(memoryJsonCache);
                            memoryJsonCache = null;
                        }
                        else {
                            memoryJson = new JSONObject();
                        }
                    }
                    catch (Throwable ignored) {
                        memoryJson = new JSONObject();
                    }
                }
            }
        }
    }

    public String getETag() {
        return eTag;
    }

    /**
     * Reads the saved JSON text by id from SharedPreferences. A missing context, missing entry or
     * bad JSON all end with an empty object, so callers may always dereference persistJson.
     */
    public final void ensurePersistJson() {
        if (persistJson == null) {
            Context context = DownloadManager2.getAppContext();
            if (context != null) {
                String saved = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
                        .getString(Long.toString(getId()), "");
                if (!TextUtils.isEmpty(saved)) {
                    try {
                        persistJson = new JSONObject(saved);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (persistJson == null) {
                persistJson = new JSONObject();
            }
        }
    }

    /**
     * Ignores zero and negative deltas. Example: stored 100 plus delta 50 writes 150 back into
     * memory JSON; the first call loads the stored total into the atomic.
     */
    public void addAccumulatedValue(long delta) {
        if (delta > 0L) {
            getAccumulatedValue();
            putMemoryValue(StringDecoder.decode(""), accumulatedValue.addAndGet(delta));
        }
    }

    /**
     * Clears progress, timing, segment and mirror state and drops the extra-object map and package
     * reference; status, urls and directories are left untouched.
     */
    public void reset() {
        updateCurrentBytes(0L, true);
        totalSize = 0L;
        threadCount = 1;
        elapsedMillis = 0L;
        startNanos = 0L;
        totalCostNanos = 0L;
        remaining = 0;
        checkExistence = true;
        allowSwitchNetwork = true;
        isSegmented = false;
        useMirror = false;
        eTag = null;
        attachment = null;
        extraObjects = null;
        packageInfoRef = null;
    }

    /**
     * The default is 1, so a missing key counts as on.
     */
    public boolean isMemoryOptionOn() {
        ensureMemoryJson();
        return memoryJson.optInt(StringDecoder.decode(""), 1) == 1;
    }

    /**
     * The atomic is seeded once from memory JSON; later edits to that JSON key do not reach it.
     */
    public long getAccumulatedValue() {
        ensureMemoryJson();
        if (accumulatedValue == null) {
            long stored = memoryJson.optLong(StringDecoder.decode(""));
            accumulatedValue = new AtomicLong(stored);
        }
        return accumulatedValue.get();
    }

    /**
     * Parses extraJson only once; empty or bad JSON caches false.
     */
    public boolean isExtraJsonFlagSet() {
        if (cachedFlag == null) {
            if (!TextUtils.isEmpty(extraJson)) {
                try {
                    cachedFlag = new JSONObject(extraJson)
                            .optBoolean(StringDecoder.decode(""), false);
                }
                catch (JSONException e) {
                    cachedFlag = Boolean.FALSE;
                }
            }
            else {
                cachedFlag = Boolean.FALSE;
            }
        }
        return cachedFlag;
    }

    public int getMemoryInt(int defaultValue) {
        ensureMemoryJson();
        return memoryJson.optInt(StringDecoder.decode(""), defaultValue);
    }

    // Sums the stored chunk progress; false when the chunk records don't match the thread count.
    public boolean syncChunkBytes() {
        if (threadCount > 1) {
            DownloadTaskDao dao = DownloadManager2.getDownloadDao();
            if (dao != null) {
                // Example: threadCount 3 with records holding 10, 20 and 30 bytes sets
                // currentBytes to 60. Two records for three threads return false and leave the
                // count alone; a missing DAO or a single thread returns true.
                List<DownloadSegment> chunks = dao.listPages(getId());
                if (chunks == null || chunks.size() != threadCount) {
                    return false;
                }
                long total = 0L;
                for (DownloadSegment chunk : chunks) {
                    if (chunk != null) {
                        total = chunk.getCurrentBytes() + total;
                    }
                }
                if (total != getCurrentBytes()) {
                    setCurrentBytes(total);
                }
            }
        }
        return true;
    }

    /**
     * Empty entries are dropped from the array. With no urls, or if building fails, the cached
     * value becomes an empty string, and later calls return it without rebuilding.
     */
    public final String getSegmentsJson() {
        if (segmentsJson == null) {
            List<String> urls = segmentUrls;
            if (urls != null && !urls.isEmpty()) {
                try {
                    JSONArray array = new JSONArray();
                    for (String segmentUrl : segmentUrls) {
                        if (!TextUtils.isEmpty(segmentUrl)) {
                            array.put(segmentUrl);
                        }
                    }
                    segmentsJson = array.toString();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (segmentsJson == null) {
            segmentsJson = "";
        }
        return segmentsJson;
    }

    public boolean getCancelledFlag() {
        return isCancelledFlag;
    }

    /**
     * The order of choice is: first mirror when status is 8 and not segmenting; then the current
     * segment url when segmenting with an index in range, where an empty entry falls back to url;
     * then a rewrite of the prefixed url when mirroring is on.
     */
    public String getConnectUrl() {
        String result = url;
        if (getStatus() == 8) {
            List<String> mirrors = mirrorUrls;
            if (mirrors != null && !mirrors.isEmpty() && !isSegmented) {
                return mirrorUrls.get(0);
            }
        }
        // An index past the list end, as left by moveToNextSegmentUrl after the last entry, skips
        // this branch and continues below.
        if (isSegmented) {
            List<String> urls = segmentUrls;
            if (urls != null && urls.size() > 0) {
                int index = segmentIndex;
                if (index >= 0 && index < segmentUrls.size()) {
                    String segmentUrl = segmentUrls.get(segmentIndex);
                    if (!TextUtils.isEmpty(segmentUrl)) {
                        result = segmentUrl;
                    }
                    return result;
                }
            }
        }
        // replaceFirst treats its first argument as a regular expression and changes only the
        // first match.
        if (!TextUtils.isEmpty(url) && url.startsWith(StringDecoder.decode("")) && verified && useMirror) {
            result = url.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return result;
    }

    /**
     * Any negative folded status except -2 counts as failed. Example: -1 is true; -2, a raw -5 and
     * 0 are false.
     */
    public boolean isFailedStatus() {
        int current = getStatus();
        return current < 0 && current != -2 && current != -5;
    }

    public long getCurrentBytes() {
        AtomicLong current = currentBytes;
        if (current != null) {
            return current.get();
        }
        return 0L;
    }

    /**
     * Always allowed when wifiOnly is off; otherwise a Wi-Fi connection must be up.
     */
    public boolean isNetworkAllowed() {
        return !wifiOnly || DownloadUtils.isWifiConnected(DownloadManager2.getAppContext());
    }

    /**
     * Example: remaining 1, segmenting, maxThreads 3, index 2 and maxSegments 2 give 1 + 3 + 4 =
     * 8. Without segmenting, only remaining is returned.
     */
    public int getRemainingTotal() {
        int total = remaining;
        if (isSegmented) {
            total += maxThreads;
            int index = segmentIndex;
            if (index > 0) {
                total += index * maxSegments;
            }
        }
        return total;
    }

    /**
     * Delegates to DownloadUtils with allowNotify and checksum.
     */
    public boolean isFileValid() {
        String tag = DownloadUtils.TAG;
        return DownloadUtils.isFileValid(this, allowNotify, checksum);
    }

    /**
     * True when url, fileName or directory is empty; isDownloadedFileValid stops early on it.
     */
    public boolean isInfoMissing() {
        return TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(directory);
    }

    /**
     * When the settings value under a fixed key equals 1, this logs and reports false whatever
     * acceptRanges holds.
     */
    public boolean isAcceptRanges() {
        if (DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 0) == 1) {
            String message = StringDecoder.decode("")
                    + getId() + StringDecoder.decode("") + fileName;
            Logger.info(StringDecoder.decode(""), message);
            return false;
        }
        return acceptRanges;
    }

    /**
     * Checks that the temp file exists as a regular file and that its length fits between the
     * recorded progress and total size. It returns false and logs the three numbers otherwise.
     */
    public boolean isDownloadedFileValid() {
        if (isInfoMissing()) {
            return false;
        }
        File file = new File(getTempDirectory(), getTempFileName());
        boolean exists = file.exists();
        boolean isDirectory = file.isDirectory();
        if (exists && !isDirectory) {
            long length = file.length();
            long current = getCurrentBytes();
            // With this setting on, a file whose progress equals its total still passes. Example:
            // current 100, total 100, length 100 gives true.
            if (DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), false)) {
                if (current > 0L) {
                    long total = totalSize;
                    if (total > 0L && threadCount > 0 && length >= current && length <= total) {
                        return true;
                    }
                }
                Logger.info(LOG_TAG,
                        StringDecoder.decode("") + current + StringDecoder.decode("")
                        + totalSize + StringDecoder.decode("") + length);
                return false;
            }
            // The default branch also needs current < total, so that same 100/100/100 file returns
            // false here.
            if (length > 0L && current > 0L) {
                long total = totalSize;
                if (total > 0L && threadCount > 0 && length >= current && length <= total && current < total) {
                    return true;
                }
            }
            Logger.info(LOG_TAG,
                    StringDecoder.decode("") + current + StringDecoder.decode("")
                    + totalSize + StringDecoder.decode("") + length);
            return false;
        }
        return false;
    }

    /**
     * Includes only id, name, alias, url and directory, each quoted, and ends with a closing
     * brace.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(""));
        StringAppender.appendInt(builder, id, "");
        StringAppender.appendQuoted(builder, fileName, '\'', "");
        StringAppender.appendQuoted(builder, alias, '\'', "");
        StringAppender.appendQuoted(builder, url, '\'', "");
        return StringAppender.appendQuotedEnd(builder, directory, '\'', '}');
    }

    /**
     * Returns false, not missing, when checking is turned off or when either path part is empty.
     */
    public boolean isFileMissing() {
        if (!checkExistence) {
            return false;
        }
        if (!TextUtils.isEmpty(getTempDirectory()) && !TextUtils.isEmpty(getTempFileName())) {
            return !new File(getTempDirectory(), getTempFileName()).exists();
        }
        return false;
    }

    /**
     * Tests bit value 2 of a stored integer. Example: 3 gives true and 1 gives false. A missing
     * key reads as 0.
     */
    public boolean isPersistFlagSet() {
        ensurePersistJson();
        int flags = 0;
        try {
            flags = persistJson.optInt(StringDecoder.decode(""), 0);
        }
        catch (Exception ignored) {
        }
        return (flags & 2) > 0;
    }

    /**
     * Always true when persistCheckEnabled is off; otherwise both the flag bit and a Wi-Fi
     * connection are required.
     */
    public boolean shouldUseCache() {
        return !persistCheckEnabled || isPersistFlagSet() && DownloadUtils.isWifiConnected(DownloadManager2.getAppContext());
    }

    /**
     * The field order here is the wire format; the Parcel constructor reads in the same sequence,
     * so adding or moving a field needs the same change on both sides.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(fileName);
        parcel.writeString(alias);
        parcel.writeString(url);
        parcel.writeString(directory);
        parcel.writeString(fallbackDirectory);
        parcel.writeByte((byte) (wifiOnly ? 1 : 0));
        parcel.writeString(extraJson);
        parcel.writeTypedList(threadInfos);
        parcel.writeInt(completedSegments);
        parcel.writeStringArray(segmentHeaders);
        parcel.writeIntArray(segmentIds);
        parcel.writeInt(maxThreads);
        parcel.writeInt(maxSegments);
        parcel.writeByte((byte) (allowNotify ? 1 : 0));
        parcel.writeByte((byte) (useCache ? 1 : 0));
        parcel.writeInt(firstSegmentSize);
        parcel.writeInt(subSegmentSize);
        parcel.writeStringList(segmentUrls);
        parcel.writeByte((byte) (chunked ? 1 : 0));
        parcel.writeString(filePath);
        parcel.writeByte((byte) (verified ? 1 : 0));
        parcel.writeString(md5);
        parcel.writeString(checksum);
        parcel.writeByte((byte) (needsFullDownload ? 1 : 0));
        parcel.writeByte((byte) (resumable ? 1 : 0));
        parcel.writeByte((byte) (inMemory ? 1 : 0));
        parcel.writeString(errorMessage);
        parcel.writeString(eTag);
        parcel.writeInt(remaining);
        // Written as an ordinal; the reader maps 1, 2 and 3 and treats anything else as the
        // default.
        parcel.writeInt(networkPolicy.ordinal());
        parcel.writeByte((byte) (forceDirect ? 1 : 0));
        parcel.writeByte((byte) (multiConnection ? 1 : 0));
        parcel.writeString(groupName);
        parcel.writeInt(segmentIndex);
        parcel.writeInt(retryCount);
        parcel.writeInt(threadCount);
        parcel.writeLong(getCurrentBytes());
        parcel.writeLong(totalSize);
        // Writes the raw status, so -5 survives a parcel round trip unlike the database path.
        parcel.writeInt(getRealStatus());
        parcel.writeLong(elapsedMillis);
        parcel.writeLong(totalCostNanos);
        parcel.writeByte((byte) (isSegmented ? 1 : 0));
        parcel.writeByte((byte) (useMirror ? 1 : 0));
        StringBuffer buffer = logBuffer;
        // Writes an empty string when there is no log, so the reader always gets text for its
        // StringBuffer.
        parcel.writeString(buffer != null ? buffer.toString() : "");
        parcel.writeByte((byte) (isPaused ? 1 : 0));
        parcel.writeByte((byte) (isFinishedRecord ? 1 : 0));
        parcel.writeByte((byte) (isFailed ? 1 : 0));
        parcel.writeStringList(mirrorUrls);
        parcel.writeByte((byte) (isOverwrite ? 1 : 0));
        parcel.writeInt(sourceType.ordinal());
        parcel.writeByte((byte) (batchMode ? 1 : 0));
        parcel.writeInt(pendingCount);
        parcel.writeString(statusMessage);
        parcel.writeByte((byte) (isInitialized ? 1 : 0));
        parcel.writeByte((byte) (invalidated ? 1 : 0));
        parcel.writeByte((byte) (isDirty ? 1 : 0));
        parcel.writeByte((byte) (optionFlag ? 1 : 0));
        parcel.writeByte((byte) (isCompressed ? 1 : 0));
        parcel.writeParcelable(attachment, flags);
        parcel.writeInt(legacyCode);
        // Memory JSON travels as text; the reader puts it in memoryJsonCache and parses it lazily.
        parcel.writeString(getMemoryJsonString());
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeString(extraInfo);
        parcel.writeInt(priority);
        parcel.writeString(extraHeaders);
        parcel.writeByte((byte) (acceptRanges ? 1 : 0));
        parcel.writeByte((byte) (isCancelledFlag ? 1 : 0));
        parcel.writeByte((byte) (isCancelled ? 1 : 0));
    }

    public boolean getMemoryBoolean() {
        ensureMemoryJson();
        return memoryJson.optBoolean(StringDecoder.decode(""), false);
    }

    /**
     * Refreshes cacheEnabled, cacheKey and segmentRanges from memory JSON. segmentRanges is
     * replaced only when the array is present and non-empty, otherwise it keeps its value.
     */
    public final void loadFromJson() {
        ensureMemoryJson();
        cacheEnabled = memoryJson.optBoolean(StringDecoder.decode(""), false);
        cacheKey = memoryJson.optString(StringDecoder.decode(""), "");
        JSONArray array = memoryJson.optJSONArray(StringDecoder.decode(""));
        if (array != null && array.length() > 0) {
            segmentRanges = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                segmentRanges[i] = array.optInt(i);
            }
        }
    }

    /**
     * Same progress and timing reset as reset, but segment, mirror, eTag and extra state are kept.
     */
    public void resetProgress() {
        updateCurrentBytes(0L, true);
        totalSize = 0L;
        threadCount = 1;
        elapsedMillis = 0L;
        startNanos = 0L;
        totalCostNanos = 0L;
    }

    /**
     * Fills a new task from a builder. An empty directory falls back to the default download
     * directory (on failure it stays empty), and a fallback directory is chosen when DownloadUtils
     * does not allow the primary one.
     */
    private DownloadInfo(Builder builder) {
        fileName = builder.fileName;
        alias = builder.alias;
        this.url = builder.url;
        String directory = builder.directory;
        if (TextUtils.isEmpty(directory)) {
            try {
                directory = DownloadUtils.getDefaultDownloadDir();
            }
            catch (Throwable th) {
                th.printStackTrace();
            }
        }
        this.directory = directory;
        // fallbackDirectory was just set to null, so the empty check below always passes and only
        // the package test decides.
        fallbackDirectory = null;
        if (TextUtils.isEmpty(fallbackDirectory)) {
            if (!DownloadUtils.isPackageAllowed(directory)) {
                fallbackDirectory = DownloadUtils.getDownloadDirectory(DownloadManager.getInstance(DownloadManager2.getAppContext()).ensureDirectory(null, false), false);
            }
        }

        // getId() here may assign the id while only name, alias, url and directories are filled
        // in. With autoResume and no stored page for that id, both directories are rewritten with
        // the url through buildCachePath.
        if (builder.autoResume) {
            if (DownloadManager2.getDownloadDao().getPage(getId()) == null) {
                this.directory = DownloadUtils.buildCachePath(this.directory, url);
                fallbackDirectory = DownloadUtils.buildCachePath(fallbackDirectory, url);
            }
        }
        else {
            Logger.warn(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        // Fresh atomics give a new task status 0 and zero bytes.
        status = new AtomicInteger(0);
        currentBytes = new AtomicLong(0L);
        this.extraJson = builder.extraJson;
        this.wifiOnly = builder.wifiOnly;
        this.threadInfos = builder.threadInfos;
        this.completedSegments = 0;
        this.maxThreads = builder.maxThreads;
        this.maxSegments = builder.maxSegments;
        this.allowNotify = builder.allowNotify;
        segmentHeaders = null;
        segmentIds = null;
        this.useCache = true;
        this.firstSegmentSize = builder.firstSegmentSize;
        this.subSegmentSize = builder.subSegmentSize;
        this.segmentUrls = builder.segmentUrls;
        this.chunked = builder.chunked;
        this.filePath = builder.filePath;
        this.verified = builder.verified;
        this.needsFullDownload = builder.needsFullDownload;
        this.errorMessage = builder.errorMessage;
        this.isPaused = builder.isPaused;
        this.isFinishedRecord = builder.isFinishedRecord;
        this.resumable = builder.resumable;
        this.inMemory = builder.inMemory;
        this.md5 = builder.md5;
        this.checksum = builder.checksum;
        this.mimeType = builder.mimeType;
        this.forceDirect = builder.forceDirect;
        this.isOverwrite = builder.isOverwrite;
        this.sourceType = builder.sourceType;
        this.batchMode = builder.batchMode;
        this.isDirty = false;
        this.optionFlag = builder.optionFlag;
        this.extraInfo = builder.extraInfo;
        this.startOffset = builder.startOffset;
        // Each put goes through putMemoryValue, so memory JSON is built now and serialized later
        // by getMemoryJsonString. needMergeFile is stored as 1 or 0.
        if (builder.extras != null) {
            putMemoryValue(StringDecoder.decode(""), builder.extras.toString());
        }
        putMemoryValue(StringDecoder.decode(""), builder.modifiedTime);
        putMemoryValue(StringDecoder.decode(""), builder.sortOrder);
        putMemoryValue(StringDecoder.decode(""), builder.needMergeFile ? 1 : 0);

        cacheEnabled = builder.cacheEnabled;
        cacheKey = builder.cacheKey;
        segmentRanges = builder.segmentRanges;

        acceptRanges = false;
        isCancelledFlag = false;

        putMemoryValue(StringDecoder.decode(""), cacheEnabled);
        putMemoryValue(StringDecoder.decode(""), cacheKey);
        // The ranges array is always written, empty when segmentRanges is null or empty.
        try {
            JSONArray ranges = new JSONArray();
            if (segmentRanges != null && segmentRanges.length > 0) {
                for (int i = 0; i < segmentRanges.length; i++) {
                    ranges.put(segmentRanges[i]);
                }
            }
            putMemoryValue(StringDecoder.decode(""), ranges);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reads fields in writeToParcel's order, then calls loadFromJson so the cache fields come from
     * the transferred memory JSON.
     */
    public DownloadInfo(Parcel parcel) {
        // Field initializers have already run, so this captures the initial policy as the fallback
        // for unknown numbers.
        ConnectionType defaultPolicy = networkPolicy;
        id = parcel.readInt();
        fileName = parcel.readString();
        alias = parcel.readString();
        url = parcel.readString();
        directory = parcel.readString();
        fallbackDirectory = parcel.readString();
        wifiOnly = parcel.readByte() != 0;
        extraJson = parcel.readString();
        threadInfos = parcel.createTypedArrayList(ResourceKey.CREATOR);
        completedSegments = parcel.readInt();
        segmentHeaders = parcel.createStringArray();
        segmentIds = parcel.createIntArray();
        maxThreads = parcel.readInt();
        maxSegments = parcel.readInt();
        allowNotify = parcel.readByte() != 0;
        useCache = parcel.readByte() != 0;
        firstSegmentSize = parcel.readInt();
        subSegmentSize = parcel.readInt();
        segmentUrls = parcel.createStringArrayList();
        chunked = parcel.readByte() != 0;
        filePath = parcel.readString();
        verified = parcel.readByte() != 0;
        md5 = parcel.readString();
        checksum = parcel.readString();
        needsFullDownload = parcel.readByte() != 0;
        resumable = parcel.readByte() != 0;
        inMemory = parcel.readByte() != 0;
        errorMessage = parcel.readString();
        eTag = parcel.readString();
        remaining = parcel.readInt();
        // Only 1, 2 and 3 map to named policies; 0 or any other number keeps the captured default.
        int policy = parcel.readInt();
        if (policy == 1) {
            this.networkPolicy = ConnectionType.PENDING;
        }
        else if (policy == 2) {
            this.networkPolicy = ConnectionType.ACTIVE;
        }
        else if (policy == 3) {
            this.networkPolicy = ConnectionType.DONE;
        }
        else {
            this.networkPolicy = defaultPolicy;
        }
        forceDirect = parcel.readByte() != 0;
        multiConnection = parcel.readByte() != 0;
        groupName = parcel.readString();
        segmentIndex = parcel.readInt();
        retryCount = parcel.readInt();
        threadCount = parcel.readInt();
        setCurrentBytes(parcel.readLong());
        totalSize = parcel.readLong();
        setStatus(parcel.readInt());
        elapsedMillis = parcel.readLong();
        totalCostNanos = parcel.readLong();
        isSegmented = parcel.readByte() != 0;
        useMirror = parcel.readByte() != 0;
        // A fresh instance has no buffer yet, so the first branch runs; a read error is printed
        // and the buffer is left as it is.
        try {
            if (logBuffer == null) {
                logBuffer = new StringBuffer(parcel.readString());
            }
            else {
                logBuffer.delete(0, logBuffer.length()).append(parcel.readString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        isPaused = parcel.readByte() != 0;
        isFinishedRecord = parcel.readByte() != 0;
        isFailed = parcel.readByte() != 0;
        mirrorUrls = parcel.createStringArrayList();
        isOverwrite = parcel.readByte() != 0;
        // 1 maps to STRICT, 2 to RELAXED, and anything else to DEFAULT.
        int intValue = parcel.readInt();
        if (intValue == 1) {
            sourceType = NetworkPolicy.STRICT;
        }
        else if (intValue == 2) {
            sourceType = NetworkPolicy.RELAXED;
        }
        else {
            sourceType = NetworkPolicy.DEFAULT;
        }
        batchMode = parcel.readByte() != 0;
        pendingCount = parcel.readInt();
        statusMessage = parcel.readString();
        isInitialized = parcel.readByte() != 0;
        invalidated = parcel.readByte() != 0;
        isDirty = parcel.readByte() != 0;
        optionFlag = parcel.readByte() != 0;
        isCompressed = parcel.readByte() != 0;
        attachment = (DownloadException) parcel.readParcelable(DownloadException.class.getClassLoader());
        legacyCode = parcel.readInt();
        // Kept as text; ensureMemoryJson parses it on first access, which loadFromJson triggers
        // below.
        memoryJsonCache = parcel.readString();
        enabled = parcel.readByte() != 0;
        extraInfo = parcel.readString();
        priority = parcel.readInt();
        extraHeaders = parcel.readString();
        acceptRanges = parcel.readByte() != 0;
        isCancelledFlag = parcel.readByte() != 0;
        isCancelled = parcel.readByte() != 0;
        loadFromJson();
    }

    /**
     * Each column is optional: a missing one leaves the field default, except status and
     * currentBytes, which get zero atomics. One try covers the whole block, so an exception stops
     * reading and leaves later fields at defaults.
     */
    public DownloadInfo(Cursor cursor) {
        ConnectionType defaultPolicy = networkPolicy;
        try {
            int idColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (idColumn != -1) {
                id = cursor.getInt(idColumn);
            }
            int fileNameColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (fileNameColumn != -1) {
                fileName = cursor.getString(fileNameColumn);
            }
            int aliasColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (aliasColumn != -1) {
                alias = cursor.getString(aliasColumn);
            }
            int urlColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (urlColumn != -1) {
                url = cursor.getString(urlColumn);
            }
            int directoryColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (directoryColumn != -1) {
                directory = cursor.getString(directoryColumn);
            }
            int fallbackDirectoryColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (fallbackDirectoryColumn != -1) {
                fallbackDirectory = cursor.getString(fallbackDirectoryColumn);
            }
            int threadCountColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (threadCountColumn != -1) {
                threadCount = cursor.getInt(threadCountColumn);
            }
            // Status is read before the segments column because that column is skipped when status
            // is -3.
            int statusColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (statusColumn != -1) {
                status = new AtomicInteger(cursor.getInt(statusColumn));
            }
            else {
                status = new AtomicInteger(0);
            }
            int currentBytesColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (currentBytesColumn != -1) {
                currentBytes = new AtomicLong(cursor.getLong(currentBytesColumn));
            }
            else {
                currentBytes = new AtomicLong(0L);
            }
            int totalSizeColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (totalSizeColumn != -1) {
                totalSize = cursor.getLong(totalSizeColumn);
            }
            int eTagColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (eTagColumn != -1) {
                eTag = cursor.getString(eTagColumn);
            }
            int wifiOnlyColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (wifiOnlyColumn != -1) {
                wifiOnly = cursor.getInt(wifiOnlyColumn) != 0;
            }
            int allowNotifyColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (allowNotifyColumn != -1) {
                allowNotify = cursor.getInt(allowNotifyColumn) != 0;
            }
            int maxThreadsColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (maxThreadsColumn != -1) {
                maxThreads = cursor.getInt(maxThreadsColumn);
            }
            int extraJsonColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (extraJsonColumn != -1) {
                extraJson = cursor.getString(extraJsonColumn);
            }
            int filePathColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (filePathColumn != -1) {
                filePath = cursor.getString(filePathColumn);
            }
            int chunkedColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (chunkedColumn != -1) {
                chunked = cursor.getInt(chunkedColumn) != 0;
            }
            int retryCountColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (retryCountColumn != -1) {
                retryCount = cursor.getInt(retryCountColumn);
            }
            int checkExistenceColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (checkExistenceColumn != -1) {
                checkExistence = cursor.getInt(checkExistenceColumn) == 1;
            }
            int allowSwitchNetworkColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (allowSwitchNetworkColumn != -1) {
                allowSwitchNetwork = cursor.getInt(allowSwitchNetworkColumn) == 1;
            }
            int verifiedColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (verifiedColumn != -1) {
                verified = cursor.getInt(verifiedColumn) == 1;
            }
            int elapsedMillisColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (elapsedMillisColumn != -1) {
                elapsedMillis = cursor.getLong(elapsedMillisColumn);
            }
            int md5Column = cursor.getColumnIndex(StringDecoder.decode(""));
            if (md5Column != -1) {
                md5 = cursor.getString(md5Column);
            }
            int checksumColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (checksumColumn != -1) {
                checksum = cursor.getString(checksumColumn);
            }
            int needsFullDownloadColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (needsFullDownloadColumn != -1) {
                needsFullDownload = cursor.getInt(needsFullDownloadColumn) == 1;
            }
            int remainingColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (remainingColumn != -1) {
                remaining = cursor.getInt(remainingColumn);
            }
            int policyColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (policyColumn != -1) {
                int policy = cursor.getInt(policyColumn);
                if (policy == 1) {
                    this.networkPolicy = ConnectionType.PENDING;
                }
                else if (policy == 2) {
                    this.networkPolicy = ConnectionType.ACTIVE;
                }
                else if (policy == 3) {
                    this.networkPolicy = ConnectionType.DONE;
                }
                else {
                    this.networkPolicy = defaultPolicy;
                }
            }
            int resumableColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (resumableColumn != -1) {
                resumable = cursor.getInt(resumableColumn) == 1;
            }
            int inMemoryColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (inMemoryColumn != -1) {
                inMemory = cursor.getInt(inMemoryColumn) == 1;
            }
            int errorMessageColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (errorMessageColumn != -1) {
                errorMessage = cursor.getString(errorMessageColumn);
            }
            int optionFlagColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (optionFlagColumn != -1) {
                optionFlag = cursor.getInt(optionFlagColumn) == 1;
            }
            int jsonStringColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (jsonStringColumn != -1) {
                String jsonString = cursor.getString(jsonStringColumn);
                // Keeps the raw text as the segmentsJson cache and rebuilds segmentUrls from it
                // without empty entries; an empty array leaves segmentUrls unchanged.
                if (!TextUtils.isEmpty(jsonString) && getStatus() != -3) {
                    segmentsJson = jsonString;
                    try {
                        JSONArray jSONArray = new JSONArray(jsonString);
                        if (jSONArray.length() > 0) {
                            ArrayList<String> arrayList = new ArrayList<>();
                            for (int i = 0; i < jSONArray.length(); i++) {
                                String optString = jSONArray.optString(i);
                                if (!TextUtils.isEmpty(optString)) {
                                    arrayList.add(optString);
                                }
                            }
                            segmentUrls = arrayList;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            int maxSegmentsColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (maxSegmentsColumn != -1) {
                maxSegments = cursor.getInt(maxSegmentsColumn);
            }
            int totalCostNanosColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (totalCostNanosColumn != -1) {
                totalCostNanos = cursor.getLong(totalCostNanosColumn);
            }
            int legacyCodeColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (legacyCodeColumn != -1) {
                legacyCode = cursor.getInt(legacyCodeColumn);
            }
            int isOverwriteColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (isOverwriteColumn != -1) {
                isOverwrite = cursor.getInt(isOverwriteColumn) == 1;
            }
            // Read as raw text; ensureMemoryJson parses it when loadFromJson runs below.
            int memoryJsonCacheColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (memoryJsonCacheColumn != -1) {
                memoryJsonCache = cursor.getString(memoryJsonCacheColumn);
            }
            int extraInfoColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (extraInfoColumn != -1) {
                extraInfo = cursor.getString(extraInfoColumn);
            }
            int priorityColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (priorityColumn != -1) {
                priority = cursor.getInt(priorityColumn);
            }
            int extraHeadersColumn = cursor.getColumnIndex(StringDecoder.decode(""));
            if (extraHeadersColumn != -1) {
                extraHeaders = cursor.getString(extraHeadersColumn);
            }
            loadFromJson();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Members the engine's other classes use under these names.
    public int spareCount;
    /**
     * Starts true on every instance; no method in this class changes it.
     */
    public boolean needsFreeSpaceCheck = true;
    /**
     * Final, so callers share one counter for the life of the object.
     */
    public final AtomicLong bytesPending = new AtomicLong();
    public boolean postProgress = true;
    public int backupRetryCount;
    public int retriedCount;
    public long lastStartUptime;
    public boolean reuseFirstConnection;
    public long checkpoint;
    public boolean networkCheckRequired;
    public String networkQuality;
    public boolean redirected;
    public List<String> redirectUrls;
    public boolean progressActive;
    public int httpStatusCode;
    public String httpStatusMessage;
    public boolean connectionPolicy;
    public int connectionFlags;
    public boolean headConnectionEnabled;
    public String headConnectionError;
    public boolean autoRename;
    public boolean finishing;
    public long streamOpenNanos;
    public boolean expiryEnabled;
    public boolean synced;
    public String lastModified;
    public String cacheControl;
    public long expectFileLength;
    public final AtomicLong lastNotifyTime = new AtomicLong();

    public int getDbId() { return getId(); }
    public int getTaskId() { return getId(); }
    public int getDownloadId() { return getId(); }
    public int getSettingsId() { return getId(); }
    public long getDownloadedBytes() { return getCurrentBytes(); }
    public int getMaxSegments() { return maxSegments; }
    public void setStatusCode(int value) { setStatus(value); }
    public int getStatusCode() { return getStatus(); }
    /**
     * Sets raw status -2, which isPauseStatus and getStatus both report as paused.
     */
    public void pause() { setStatus(-2); }
    public String getCurrentUrl() { return getConnectUrl(); }
    public String getConnectionUrl() { return getConnectUrl(); }
    public boolean isFileComplete() { return isDownloadedFileValid(); }
    public void resetBasic() { reset(); }
    public boolean syncCurrentBytes() { return syncChunkBytes(); }
    public boolean needsCleanup() { return isFailedStatus(); }
    public void bindInsertArgs(SQLiteStatement statement) { bindTo(statement); }
    public boolean isIgnored() { return getCancelledFlag(); }
    public boolean isBackgroundAllowed() { return allowNotify; }
    public boolean isForceBackground() { return forceDirect; }
    public boolean isActive() { return needsRestart(); }
    public String getDirectoryOrFallback() { return getTempDirectory(); }
    public String getFormattedFileName() { return getTempFileName(); }
    public boolean isMirrorReady() { return canSwitchUrl(); }
    public String getSavePath() { return directory; }
    public boolean advanceToNextSegment() { return moveToNextSegmentUrl(); }
    public void setRemaining(int value) { remaining = value; }
    public long getMemoryLong() { return getMemoryDuration(); }
    public long getMemoryLongDefault() { return getMemoryTimestamp(); }
    public void putMemoryLong(long value) { setMemoryLong(value); }
    public void putMemoryInt(int value) { setMemoryInt(value); }
    public int getMemoryInt() { return getMemoryMode(); }
    public String getMemoryString() { return getMemoryJsonString(); }
    /**
     * True only for folded statuses 2 through 6.
     */
    public boolean isConnectReady() { int s = getStatus(); return s == 2 || s == 3 || s == 4 || s == 5 || s == 6; }
    public void addDownloadedBytes(long value) { addAccumulatedValue(value); }
    public boolean isFinishedRecord() { return isFinishedRecord; }
    public boolean isNetworkOk() { return isNetworkAllowed(); }
    public String getLastModified() { return lastModified; }
    public void setLastModified(String value) { lastModified = value; }
    public String getFileNameRaw() { return fileName; }
    public void setFileNameRaw(String value) { fileName = value; }
    /**
     * Only true has an effect; false leaves the stored flag as it was.
     */
    public void setPersistFlag(boolean value) { if (value) markPersistFlag(); }
    public String getEtagText() { return getETag(); }
    public boolean isCacheExpired() { return isUpdateIntervalElapsed(); }
    public String getElapsedText() { return String.valueOf(elapsedMillis); }
    public void setCacheControl(String value) { cacheControl = value; }
    public long cacheExpiredTime;
    public void setCacheExpiredTime(long value) { cacheExpiredTime = value; }
    public String getRemoteName() { return fileName; }
    public String getRemoteUrl() { return url; }
    public long getExpectFileLength() { return expectFileLength; }
    public void updateElapsed() { updateElapsedTime(); }
    public boolean needsRetry() { return needsRestart(); }
    public boolean getExtraFlag() { return isExtraJsonFlagSet(); }
    public String getFullPath() { return getTargetFilePath(); }
    public void setExtra(String key, int value) { putMemoryValue(key, value); }
    public boolean isAllowedToRun() { return !isPauseStatus(); }
    /**
     * False only for folded statuses -4 and -1.
     */
    public boolean isStateValid() { int s = getStatus(); return s != -4 && s != -1; }
    public void setSynced(boolean value) { synced = value; }
    public String getExpiryInfo() { return extraInfo; }
    public void ensureExtraJson() { ensurePersistJson(); }
    public String getDisplayName() { return getTitle(); }
    public ConcurrentHashMap<String, Object> getExtras() { return getExtraObjects(); }
    public ConcurrentHashMap<String, Object> getExtraMap() { return getExtraObjects(); }
    public void initPersistJson() { ensurePersistJson(); }
    public boolean isErrorState() { return isFailedStatus(); }
    public boolean isErrorStatus() { return isFailedStatus(); }
    public void savePersist() { savePersistJson(); }
    public boolean isVerifiedFile() { return isFileValid(); }
    public String getExtraJson() { return extraJson; }
    public boolean isWifiOnly() { return wifiOnly; }
    public boolean canShowNotification() { return allowNotify; }
    public String getSessionId() { return extraHeaders; }

    /**
     * Mutable parameter holder; build() hands it to the private constructor, which copies the
     * fields it uses and resolves directories.
     */
    public static class Builder {
        public boolean forceDirect;
        public boolean isOverwrite;
        public boolean batchMode;
        public boolean optionFlag;
        public String extraInfo;
        public long startOffset;
        public JSONObject extras;
        public String cacheKey;
        public int[] segmentRanges;
        public int sortOrder;
        public boolean autoResume;
        public String fileName;
        public String alias;
        public String directory;
        public boolean wifiOnly;
        public String extraJson;
        public List<ResourceKey> threadInfos;
        public int maxThreads;
        public int maxSegments;
        public boolean allowNotify;
        public int firstSegmentSize;
        public int subSegmentSize;
        public List<String> segmentUrls;
        public boolean chunked;
        public String filePath;
        public boolean verified;
        public boolean isPaused;
        public boolean isFinishedRecord;
        public boolean inMemory;
        public String md5;
        public String checksum;
        public long modifiedTime;
        public boolean needsFullDownload;
        public String errorMessage;
        /**
         * needMergeFile and resumable default to true, and both policies start at DEFAULT.
         */
        public boolean needMergeFile = true;
        public boolean resumable = true;
        public NetworkPolicy sourceType = NetworkPolicy.DEFAULT;
        public boolean cacheEnabled = true;
        public String url;
        public boolean isForceNotify;
        public int threadCount;
        public boolean isNotificationVisible;
        public String userAgent;
        public int progressThreshold;
        public boolean isPending;
        public boolean isResumeSupported;
        public boolean isInstallSilent;
        public String eTag;
        public long expectedSize;
        public boolean isReplaceEnabled;
        public String mimeType;
        public boolean isParallel;
        public boolean isAutoInstall;
        public boolean deleteOnFail;
        public boolean allowMobileData;
        public NetworkPolicy downloadPolicy = NetworkPolicy.DEFAULT;
        public boolean isAutoOpen;
        public boolean showNotification;
        public String backupUrl;
        public boolean isDeleteTemp;
        public JSONObject customData;
        public int priority;
        public boolean allowResume;
        public boolean isAllowRetry;

        public Builder() {
        }

        /**
         * Each call creates a new task and repeats the directory lookup, the id assignment and the
         * page lookup.
         */
        public DownloadInfo build() {
            return new DownloadInfo(this);
        }

        /**
         * Sets only the url; other fields keep their defaults until assigned.
         */
        public Builder(String url) {
            this.url = url;
        }
    }
}
