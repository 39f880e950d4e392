/*
 * Stores download tasks, their segments and per-task chunk maps in a SQLite database held in the
 * static database field. The data is exposed through the SparseTaskDao methods and the
 * CacheService stub. ensureInit must run before any access: it opens the database lazily and
 * builds the three StatementCache objects for the task, segment and chunk tables. Many writes are
 * posted to the dispatch thread with DownloadManager2.executeOnDispatchThread and return before
 * the write happens, while reads and a few deletes run on the calling thread. Startup loading is
 * delegated to DatabaseLoader, which calls back into replaceTaskBatch, deleteCompletedTasks and
 * notifyListener to persist its decisions and publish results to the registered RemoteMapStore.
 */
package app.cache.ipc;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.constants2.StringTable;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.callback.SparseTaskDao;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download3.CoroutineUtils;
import app.log.Logger;
import app.text.StringAppender;
import download.segment.SegmentRange;
import download.settings.DownloadSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDatabase extends CacheService.Stub implements SparseTaskDao {
    /**
     * Sets one int column on the segment row matched by id, index and childIndex, using a plain
     * database.update. statement only serves as the monitor, which serializes this write with
     * other users of the same cached statement. A null statement throws at synchronized and is
     * swallowed like any other error, so the update is skipped.
     */
    public static void updateChildSegmentInt(DownloadDatabase db, int id, int index, int childIndex, int value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(""), Integer.valueOf(value));
                DownloadDatabase.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{Integer.toString(id), Integer.toString(index), Integer.toString(childIndex)});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateChildSegmentInt, but stores a long value.
     */
    public static void updateChildSegmentLong(DownloadDatabase db, int id, int index, int childIndex, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(""), Long.valueOf(value));
                DownloadDatabase.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{Integer.toString(id), Integer.toString(index), Integer.toString(childIndex)});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Like updateChildSegmentLong, but matches the row by id and index only, with two selection
     * arguments.
     */
    public static void updateSegmentLong(DownloadDatabase db, int id, int index, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(""), Long.valueOf(value));
                DownloadDatabase.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{Integer.toString(id), Integer.toString(index)});
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleans up files for dropped tasks whose needsCleanup is true; db is unused. Any throw ends
     * the loop silently, so later infos in the list are not cleaned.
     */
    public static void deleteCompletedTasks(DownloadDatabase db, List<DownloadInfo> infos) {
        try {
            for (DownloadInfo info : infos) {
                if (info != null && info.needsCleanup()) {
                    DownloadUtils.cleanupPartialFile(info);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Persists DatabaseLoader's decisions in one transaction under the database lock. It deletes
     * dropped tasks from two tables, rewrites re-keyed or status-changed tasks, moves their
     * segments to the new id, and then fills allTaskSegments from the stored segments. If a step
     * throws, the error is printed and the transaction ends without setTransactionSuccessful, so
     * SQLite rolls back the changes made in it.
     */
    public static void replaceTaskBatch(DownloadDatabase db, List<DownloadInfo> removeInfos, List<Integer> allTaskIds, SparseArray<DownloadInfo> updateTaskList, SparseArray<DownloadInfo> allTasks, SparseArray<List<DownloadSegment>> allTaskSegments) {
        int index;
        int n = updateTaskList.size();
        if (n >= 0 && DownloadDatabase.database != null) {
            synchronized (DownloadDatabase.database) {
                try {
                    DownloadDatabase.database.beginTransaction();
                    if (!removeInfos.isEmpty()) {
                        // The setting picks between binding each removed entry as its own argument
                        // and binding all ids joined into one string as a single argument.
                        if (DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), false)) {
                            String[] array = new String[removeInfos.size()];
                            for (int k = 0; k < removeInfos.size(); ++k) {
                                array[k] = String.valueOf(removeInfos.get(k));
                            }
                            // where clause with one placeholder per removed task
                            String whereClause = StringDecoder.decode("") + new String(new char[removeInfos.size() - 1]).replace("", StringDecoder.decode("")) + StringDecoder.decode("");
                            // The placeholder count comes from the char array above. For 3 removed
                            // tasks the array has length 2, and replace with an empty target
                            // inserts the decoded piece at its 3 boundaries. removeInfos is
                            // non-empty here, so the length size - 1 is never negative.
                            DownloadDatabase.database.delete(StringDecoder.decode(""), whereClause, array);
                            DownloadDatabase.database.delete(StringDecoder.decode(""), whereClause, array);
                        } else {
                            // allTaskIds here is the loader's removeIds list; joining it makes one
                            // string passed as a single selection argument.
                            String values = TextUtils.join(StringDecoder.decode(""), (Iterable)allTaskIds);
                            DownloadDatabase.database.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{values});
                            DownloadDatabase.database.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{values});
                        }
                    }
                    // Example: a task keyed 7 in updateTaskList has row 7 deleted and its current
                    // content values inserted, so a changed id or status lands in one fresh row.
                    for (int i = 0; i < n; ++i) {
                        int key = updateTaskList.keyAt(i);
                        DownloadInfo taskInfo = updateTaskList.get(key);
                        DownloadDatabase.database.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{String.valueOf(key)});
                        DownloadDatabase.database.insert(StringDecoder.decode(""), null, taskInfo.toContentValues());
                        // Only tasks with more than one thread have their segment rows moved. The
                        // rows are read under the old key, deleted, and re-inserted with taskId
                        // set to the task's current db id. listPages never returns null, so the
                        // size check is enough.
                        if (taskInfo.threadCount > 1) {
                            ArrayList<DownloadSegment> taskSegments = (ArrayList<DownloadSegment>) db.listPages(key);
                            if (taskSegments.size() > 0) {
                                DownloadDatabase.database.delete(StringDecoder.decode(""), StringDecoder.decode(""), new String[]{String.valueOf(key)});
                                Iterator<DownloadSegment> segmentIterator = taskSegments.iterator();
                                while (segmentIterator.hasNext()) {
                                    DownloadSegment taskSegment = segmentIterator.next();
                                    taskSegment.taskId = taskInfo.getDbId();
                                    DownloadDatabase.database.insert(StringDecoder.decode(""), null, taskSegment.toContentValues());
                                }
                            }
                        }
                    }
                    // For each loaded task, stored segments are grouped by buildTaskTree, and only
                    // non-empty results go into allTaskSegments. These reads run inside the same
                    // transaction, so they see the rows written above.
                    if (allTasks != null && allTaskSegments != null) {
                        int taskCount = allTasks.size();
                        for (index = 0; index < taskCount; ++index) {
                            int dbId = (allTasks.valueAt(index)).getDbId();
                            List<DownloadSegment> buildTaskTree = DownloadUtils.buildTaskTree(db.listPages(dbId));
                            if (buildTaskTree.size() > 0) {
                                allTaskSegments.put(dbId, buildTaskTree);
                            }
                        }
                    }
                    DownloadDatabase.database.setTransactionSuccessful();
                } catch (Throwable error) {
                    // Errors are only printed; the transaction is then ended below without being
                    // marked successful.
                    try {
                        error.printStackTrace();
                    } catch (Throwable throwable) {
                        db.endSafeTransaction();
                        throw throwable;
                    }
                }
                db.endSafeTransaction();
            }
        }
    }

    /**
     * Queues an update of the task row with this id on the dispatch thread and returns before the
     * write. getFirstEntry, getLatest and the similar methods below use it to write single
     * columns.
     */
    public final void updateTaskField(final int id, final ContentValues contentValues) {
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return;
        }
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // wait briefly while this thread still holds the database lock
                    int retries = 10;
                    // Polls at most 10 times, 5 ms apart (about 50 ms), while this thread holds
                    // the database lock; the update then runs whether or not the lock was
                    // released.
                    while (DownloadDatabase.database.isDbLockedByCurrentThread() && --retries >= 0) {
                        try {
                            Thread.sleep(5L);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                    try {
                        DownloadDatabase.database.update(StringDecoder.decode(""), contentValues, StringDecoder.decode(""), new String[]{String.valueOf(id)});
                    } catch (Throwable updateError) {
                        updateError.printStackTrace();
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds id as parameter 1 of a cached delete statement and executes it. Holding the
     * statement's monitor keeps another thread from rebinding it between the bind and the execute.
     * A null statement is ignored and errors are swallowed.
     */
    public final void executeDelete(final int id, final SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        try {
            synchronized (statement) {
                statement.bindLong(1, id);
                statement.execute();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Set by DatabaseLoader when it ran with a callback; isOpen reports it.
     */
    public volatile boolean broken = false;
    /**
     * One connection shared by every instance, opened by ensureInit; volatile so that the
     * double-checked lock there publishes it to other threads.
     */
    public static volatile SQLiteDatabase database = null;
    /**
     * Statement caches for the task, chunk and segment tables, created by ensureInit after
     * database is assigned; several callers check them for null.
     */
    public StatementCache taskStatements;
    public StatementCache chunkStatements;
    /**
     * Receives the loaded maps from notifyListener; registerCallback replaces it.
     */
    public RemoteMapStore listener = null;
    public StatementCache segmentStatements;

    @Override
    public void restoreTasks(SparseArray<DownloadInfo> allTasks, SparseArray<List<DownloadSegment>> allTaskSegments, LoadCallback cb) {
        try {
            DatabaseLoader loadHandler = new DatabaseLoader(this, allTasks, allTaskSegments, cb);
            Executor executor = DownloadManager2.getDispatchExecutor();
            if (executor != null) {
                executor.execute(loadHandler);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerCallback(RemoteMapStore listener) {
        this.listener = listener;
    }

    @Override
    public void reset() {
        // Reloads into fresh arrays with no callback, so results reach only the registered
        // listener and broken is left unchanged.
        SparseArray infos = new SparseArray();
        SparseArray segments = new SparseArray();
        try {
            DatabaseLoader task = new DatabaseLoader(this, infos, segments, null);
            Executor executor = DownloadManager2.getDispatchExecutor();
            if (executor != null) {
                executor.execute(task);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts both arrays to HashMaps and passes them to the listener. The listener is read once
     * into a local, so a concurrent registerCallback cannot swap it between the null check and the
     * call. Conversion or listener errors are swallowed.
     */
    public void notifyListener(SparseArray<DownloadInfo> infos, SparseArray<List<DownloadSegment>> segments) {
        try {
            HashMap infoMap = DownloadUtils.sparseToHashMap(infos);
            HashMap segmentMap = DownloadUtils.sparseToHashMap(segments);
            RemoteMapStore listener = this.listener;
            if (listener != null) {
                listener.storeMaps(infoMap, segmentMap);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public DownloadInfo getPage(int id) {
        this.ensureInit();
        if (DownloadDatabase.database != null) {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabase.database.rawQuery(String.format(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")), new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    return new DownloadInfo(cursor);
                } else {
                    return null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
                DownloadUtils.closeCursors(cursor);
            }
        } else {
            return null;
        }
    }

    @Override
    public List<DownloadSegment> listPages(int taskId) {
        ArrayList list = new ArrayList();
        this.ensureInit();
        if (DownloadDatabase.database != null) {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabase.database.rawQuery(String.format(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), StringDecoder.decode("")}), new String[]{Integer.toString(taskId)});
                while (cursor.moveToNext()) {
                    list.add(new DownloadSegment(cursor));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                DownloadUtils.closeCursors(cursor);
            }
        }
        return list;
    }

    @Override
    public void deleteEntry(final int id) {
        this.ensureInit();
        if (DownloadDatabase.database == null || this.segmentStatements == null) {
            return;
        }
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement stm = DownloadDatabase.this.segmentStatements.getDeleteStatement();
                    DownloadDatabase.this.executeDelete(id, stm);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean contains(int id) {
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return false;
        }
        if (this.taskStatements == null) {
            return false;
        }
        try {
            SQLiteStatement statement = this.taskStatements.getDeleteStatement();
            this.executeDelete(id, statement);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean discard(final int id) {
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                DownloadDatabase.this.contains(id);
                DownloadDatabase.this.deleteEntry(id);
                DownloadDatabase.this.removeSegments(id);
            }
        });
        return true;
    }

    /**
     * Opens the shared database once using double-checked locking on the class, and creates the
     * DatabaseHelper singleton the same way. If opening throws, database stays null, callers treat
     * their call as a no-op, and the next call tries again.
     */
    public final void ensureInit() {
        if (DownloadDatabase.database != null)
            return;
        synchronized (DownloadDatabase.class) {
            if (DownloadDatabase.database != null)
                return;
            try {
                if (DatabaseHelper.instance == null) {
                    synchronized (DatabaseHelper.class) {
                        if (DatabaseHelper.instance == null) {
                            DatabaseHelper.instance = new DatabaseHelper();
                        }
                    }
                }
                // database is assigned before the statement caches are built, so another thread
                // may see an open database while the caches are still null.
                DownloadDatabase.database = DatabaseHelper.instance.getWritableDatabase();
                this.taskStatements = new StatementCache(DownloadDatabase.database, StringDecoder.decode(""), StringTable.stringTable, StringTable.singleTable);
                this.segmentStatements = new StatementCache(DownloadDatabase.database, StringDecoder.decode(""), StringTable.fallbackTable, StringTable.lineTable);
                this.chunkStatements = new StatementCache(DownloadDatabase.database, StringDecoder.decode(""), StringTable.pairTable, StringTable.monoTable);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public DownloadInfo getFirstEntry(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringAppender.buildKey(5, contentValues, StringDecoder.decode(""), ""), 0);
        this.updateTaskField(id, contentValues);
        return null;
    }

    /**
     * Ends a transaction only when one is open, so it can be called after a failed or skipped
     * beginTransaction. Ending without setTransactionSuccessful rolls the work back.
     */
    public final void endSafeTransaction() {
        try {
            if (DownloadDatabase.database != null) {
                if (DownloadDatabase.database.inTransaction()) {
                    DownloadDatabase.database.endTransaction();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public DownloadInfo getLatest(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), 1);
        this.updateTaskField(id, contentValues);
        return null;
    }

    @Override
    public DownloadInfo getOldest(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), -7);
        this.updateTaskField(id, contentValues);
        return null;
    }

    @Override
    public List<DownloadInfo> getAllEntries() {
        return null;
    }

    @Override
    public void insertAll(int id, List<DownloadSegment> segments) {
        try {
            this.deleteEntry(id);
            if (segments == null) {
                return;
            }
            for (DownloadSegment task : segments) {
                if (task == null) {
                    continue;
                }
                this.put(task);
                if (task.hasChildren()) {
                    for (DownloadSegment child : task.children) {
                        this.put(child);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void updateAll(int id, List<DownloadSegment> segments) {
    }

    @Override
    public DownloadInfo getEntryOf(int id, long threadId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringAppender.buildKeyedValue(threadId, contentValues, StringAppender.buildKey(-3, contentValues, StringDecoder.decode(""), ""), ""), 0);
        contentValues.put(StringDecoder.decode(""), 0);
        this.updateTaskField(id, contentValues);
        return null;
    }

    @Override
    public DownloadInfo getEntryFor(int id, long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringAppender.buildKey(-2, contentValues, StringDecoder.decode(""), ""), value);
        this.updateTaskField(id, contentValues);
        return null;
    }

    @Override
    public DownloadInfo getEntryAt(int id, long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringAppender.buildKey(-1, contentValues, StringDecoder.decode(""), ""), value);
        if (value > 0) {
            contentValues.put(StringDecoder.decode(""), 0);
        }
        this.updateTaskField(id, contentValues);
        return null;
    }

    @Override
    public void put(final DownloadSegment segment) {
        this.ensureInit();
        if (DownloadDatabase.database != null && this.segmentStatements != null) {
            DownloadManager2.executeOnDispatchThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SQLiteStatement statement = DownloadDatabase.this.segmentStatements.getInsertStatement();
                        if (segment != null && statement != null) {
                            try {
                                synchronized (statement) {
                                    segment.bindTo(statement);
                                    statement.executeInsert();
                                }
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public Map<Long, SegmentRange> getChunkMap(int id) {
        Map chunks = null;
        this.ensureInit();
        if (DownloadDatabase.database != null) {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabase.database.rawQuery(String.format(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), StringDecoder.decode("")}), new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                    String chunkData = null;
                    if (columnIndex >= 0) {
                        chunkData = cursor.getString(columnIndex);
                    }
                    chunks = new HashMap();
                    JSONArray jsonArray = new JSONArray(chunkData);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jSONObject = jsonArray.getJSONObject(i);
                        SegmentRange range = new SegmentRange(jSONObject);
                        chunks.put(range.startOffset, range);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                return null;
            } finally {
                DownloadUtils.closeCursors(cursor);
            }
        }
        return chunks;
    }

    @Override
    public List<SegmentRange> getResponseHeaders(int id) {
        Map chunkMap = this.getChunkMap(id);
        if (chunkMap != null && !chunkMap.isEmpty()) {
            return new ArrayList(chunkMap.values());
        }
        return null;
    }

    @Override
    public void replace2(DownloadSegment segment) {
        this.put(segment);
    }

    @Override
    public void replaceSegment(DownloadSegment segment) {
        replace2(segment);
    }

    @Override
    public void removeSegments(int id) {
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return;
        }
        try {
            SQLiteStatement stmt = this.chunkStatements.getDeleteStatement();
            this.executeDelete(id, stmt);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void updateRange(final int id, final int index, final int childIndex, final int newValue) {
        this.ensureInit();
        if (id != 0 && childIndex >= 0 && newValue != index && newValue >= 0) {
            if (DownloadDatabase.database != null && this.segmentStatements != null) {
                DownloadManager2.executeOnDispatchThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SQLiteStatement statement = DownloadDatabase.this.segmentStatements.getUpdateStatement();
                            DownloadDatabase.updateChildSegmentInt(DownloadDatabase.this, id, index, childIndex, newValue, statement);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public List<DownloadInfo> listByName(String name) {
        this.ensureInit();
        ArrayList arrayList = new ArrayList();
        if (DownloadDatabase.database != null) {
            Cursor cursor = null;
            try {
                cursor = DownloadDatabase.database.rawQuery(String.format(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), StringDecoder.decode("")}), new String[]{name});
                if (cursor.moveToNext()) {
                    arrayList.add(new DownloadInfo(cursor));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                DownloadUtils.closeCursors(cursor);
            }
        }
        return arrayList;
    }

    @Override
    public List<DownloadInfo> listByTag(String tag) {
        return null;
    }

    @Override
    public List<DownloadInfo> listByGroup(String group) {
        return null;
    }

    @Override
    public List<DownloadInfo> listByPrefix(String prefix) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isOpen() {
        return this.broken;
    }

    @Override
    public void remove(DownloadInfo entry) {
    }

    @Override
    public DownloadInfo getEntryById(int id) {
        return null;
    }

    @Override
    public boolean saveChunks(int id, Map<Long, SegmentRange> chunkMap) {
        long startTime = System.currentTimeMillis();
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return false;
        }
        JSONArray chunksArray = new JSONArray();
        try {
            Iterator<Long> iterator = chunkMap.keySet().iterator();
            while (iterator.hasNext()) {
                long offset = iterator.next();
                chunksArray.put(chunkMap.get(offset).toJson());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        Log.d(StringDecoder.decode(""), StringDecoder.decode("") + chunksArray);
        StatementCache statementCache = this.chunkStatements;
        // compile the cached statement once; a concurrently compiled duplicate is closed
        if (statementCache.cachedStatement == null) {
            String tbl = statementCache.tableName;
            String[] colNames = statementCache.columns;
            // The SQL combines the table name in double quotes, the cache's column list, and one
            // placeholder per column.
            StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
            sb.append("\"" + tbl + "\"");
            sb.append(StringDecoder.decode(""));
            CoroutineUtils.appendColumns(sb, colNames);
            sb.append(StringDecoder.decode(""));
            CoroutineUtils.appendPlaceholders(sb, colNames.length);
            sb.append(')');
            SQLiteStatement stmt = statementCache.database.compileStatement(sb.toString());
            synchronized (statementCache) {
                if (statementCache.cachedStatement == null) {
                    statementCache.cachedStatement = stmt;
                }
            }
            if (statementCache.cachedStatement != stmt) {
                stmt.close();
            }
        }
        SQLiteStatement statement = statementCache.cachedStatement;
        synchronized (statement) {
            // clearBindings drops values left by an earlier caller before id (parameter 1) and the
            // JSON text (parameter 2) are bound.
            statement.clearBindings();
            statement.bindLong(1, id);
            statement.bindString(2, chunksArray.toString());
            statement.execute();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + elapsed);
        return false;
    }

    @Override
    public void flush() {
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return;
        }
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadDatabase.this) {
                    try {
                        DownloadDatabase.database.beginTransaction();
                        DownloadDatabase.database.delete(StringDecoder.decode(""), null, null);
                        DownloadDatabase.database.delete(StringDecoder.decode(""), null, null);
                        DownloadDatabase.database.setTransactionSuccessful();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        DownloadDatabase.this.endSafeTransaction();
                    }
                }
            }
        });
    }

    @Override
    public DownloadInfo findEntry(final int id, final int taskId) {
        this.ensureInit();
        if (DownloadDatabase.database == null) {
            return null;
        }
        try {
            int retries = 10;
            while (DownloadDatabase.database.isDbLockedByCurrentThread() && --retries >= 0) {
                try {
                    Thread.sleep(5L);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), Integer.valueOf(taskId));
            DownloadDatabase.database.update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[]{Integer.toString(id)});
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean insert(final DownloadInfo taskInfo) {
        this.ensureInit();
        if (taskInfo == null || DownloadDatabase.database == null) {
            return false;
        }
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadDatabase.this) {
                    if (taskInfo != null) {
                        try {
                            int dbId = taskInfo.getDbId();
                            boolean exists = false;
                            try {
                                if (DownloadDatabase.this.getPage(dbId) != null) {
                                    exists = true;
                                }
                            } catch (Throwable lookupError) {
                                lookupError.printStackTrace();
                            }

                            if (!exists) {
                                // new task: the insert runs as its own job
                                DownloadDatabase.this.ensureInit();
                                if (DownloadDatabase.database != null && DownloadDatabase.this.taskStatements != null) {
                                    DownloadManager2.executeOnDispatchThread(new InsertTask(DownloadDatabase.this, taskInfo));
                                }
                                return;
                            }
                            StatementCache statements = DownloadDatabase.this.taskStatements;
                            if (statements == null) {
                                return;
                            }
                            SQLiteStatement statement = statements.getUpdateStatement();
                            if (statement == null) {
                                return;
                            }
                            try {
                                synchronized (statement) {
                                    taskInfo.bindTo(statement);
                                    // The db id is bound at parameter bindIndex + 1; for example,
                                    // bindIndex 20 gives parameter 21.
                                    statement.bindLong(taskInfo.bindIndex + 1, taskInfo.getDbId());
                                    statement.execute();
                                }
                            } catch (Throwable updateError) {
                                updateError.printStackTrace();
                            }
                        } catch (Throwable error) {
                            error.printStackTrace();
                        }
                    }
                }
            }
        });
        return true;
    }

    @Override
    public DownloadInfo findEntryByKey(int id, long value, String text, String extraText) {
        ContentValues values = new ContentValues();
        values.put(StringAppender.buildKey(3, values, StringDecoder.decode(""), ""), value);
        values.put(StringDecoder.decode(""), text);
        if (!TextUtils.isEmpty(extraText)) {
            values.put(StringDecoder.decode(""), extraText);
        }
        this.updateTaskField(id, values);
        return null;
    }

    @Override
    public DownloadInfo getEntry(int id, long value) {
        ContentValues values = new ContentValues();
        values.put(StringAppender.buildKey(4, values, StringDecoder.decode(""), ""), value);
        this.updateTaskField(id, values);
        return null;
    }

    @Override
    public void updateTimestamp(final int id, final int index, final int childIndex, final long newValue) {
        this.ensureInit();
        if (id != 0 && index >= 0 && childIndex >= 0 && newValue >= 0) {
            if (DownloadDatabase.database != null) {
                if (this.segmentStatements != null) {
                    DownloadManager2.executeOnDispatchThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                SQLiteStatement statement = DownloadDatabase.this.segmentStatements.getUpdateStatement();
                                DownloadDatabase.updateChildSegmentLong(DownloadDatabase.this, id, index, childIndex, newValue, statement);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void updateEntry(final int id, final int index, final long newValue) {
        this.ensureInit();
        if (id == 0 || index < 0 || newValue < 0) {
            return;
        }
        if (DownloadDatabase.database == null) {
            return;
        }
        if (this.segmentStatements == null) {
            return;
        }
        DownloadManager2.executeOnDispatchThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteStatement statement = DownloadDatabase.this.segmentStatements.getUpdateStatement();
                    DownloadDatabase.updateSegmentLong(DownloadDatabase.this, id, index, newValue, statement);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
}
