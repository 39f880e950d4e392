/*
 * Drives one download task through its lifecycle. Callbacks such as onStart, onError, onStop,
 * onPause, onDelete, onComplete and onWaitWifi write progress or failure into the shared
 * DownloadInfo and persist it through the DAO, and most of them end in changeStatus. changeStatus
 * stores the status code, updates timing and the network, ready and save-mode flags, and notifies
 * the fallback listeners. It then either posts a message to the main handler or tells the
 * scheduler. prepareDownload verifies the finished file and moves it into place; a per-task flag
 * in DownloadUtils.taskStates lets only one caller at a time do the move.
 */
package app.download.callback;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import app.constants2.ConnectionType;
import app.constants2.NullCallback;
import app.constants2.ReadyState;
import app.constants2.SaveMode;
import app.crypto2.StringDecoder;
import app.download.exception.BaseDownloadException;
import app.download.exception.DownloadException;
import app.download.exception.InvalidStateException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;
import app.filehash.FileHasher;
import app.ipc.service.DownloadErrorReporter;
import app.ipc.service.DownloadListener2;
import app.ipc.service.IEventListener;
import app.ipc.service.LegacyDownloadListener;
import app.ipc.service.TaskInterceptor;
import app.log.Logger;
import app.text.StringAppender;
import download.network.DownloadScheduler;
import download.network.RetryScheduler;
import download.settings.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadStatusHandler {

    public static final String TAG;

    static {
        TAG = "";
    }

    /**
     * Set only by onStart: info.maxSegments, raised to at least 1000, so 500 gives 1000 and 2500
     * stays 2500.
     */
    public int notifyInterval;
    /**
     * Set only by onStart: the content length split into threadCount + 1 parts, or 1 MiB when that
     * split rounds down to zero.
     */
    public long notifyBytesStep;

    public DownloadInfo info;
    public DownloadErrorReporter downloadConfig;
    public DownloadChunk taskConfig;
    public boolean hasStarted = false;
    public boolean firstProgress = true;
    /**
     * Fixed at construction from a per-task boolean setting that defaults to false. It selects the
     * order of persistence and notification in onDataWritten and onComplete.
     */
    public final boolean useAsyncStore;

    public volatile long lastUpdateTime = 0;
    /**
     * Zeroed by onStop.
     */
    public final AtomicLong writtenBytes = new AtomicLong();

    /**
     * Refreshed from taskConfig by bindInfo. A non-empty primary array, or a secondary array when
     * a retry or extra flag is set, routes changeStatus to the main handler. The fallback array
     * receives every status that dispatchStatus sends.
     */
    public SparseArray<DownloadListener2> primarySegments, retrySegments, backupSegments;
    public boolean paused = false;

    public final Handler mainHandler;
    public final DownloadTaskDao dbStore;

    /**
     * bindInfo runs first so that info and the listener arrays are filled before any callback. A
     * config with no info gives useAsyncStore false.
     */
    public DownloadStatusHandler(DownloadChunk config, final Handler mainHandler) {
        this.taskConfig = config;
        this.bindInfo();
        this.mainHandler = mainHandler;
        this.dbStore = DownloadManager2.getDownloadDao();

        if (config.info != null) {
            this.useAsyncStore = DownloadSettings.getInstance(config.info.getDbId()).getBoolean(StringDecoder.decode(""), false);
        } else {
            this.useAsyncStore = false;
        }
    }

    /**
     * Does nothing when info is already connect-ready. Otherwise it stores status 1 and hands a
     * DownloadRunnable to the default executor; with no executor, nothing is submitted but the
     * status stays 1.
     */
    public void start() {
        if (info.isConnectReady()) {
            return;
        }
        info.setStatusCode(1);

        Executor executor = DownloadManager2.getDefaultExecutor();
        if (executor != null) {
            executor.execute(new DownloadRunnable(this));
        }
    }

    /**
     * Central status sink. The stored code and the code sent to listeners can differ, and the
     * notify flag only decides whether the main handler may be used.
     */
    public final void changeStatus(int status, DownloadException attachment, boolean notify) {
        int oldStatus = info.getStatus();

        // Once the task is at -3, a later status 4 is dropped completely, so no flag, listener or
        // scheduler sees it.
        if (oldStatus == -3 && status == 4) {
            return;
        }

        // Rebinding here picks up listeners added to taskConfig since construction.
        bindInfo();

        // Statuses -3, -1, -4, -2, 5, 7 and 8 close a timing period; elapsed time is updated only
        // for -3, -1 and -4.
        if (status != 4) {
            boolean completed = status == -3 || status == -1
                    || status == -4 || status == -2
                    || status == 5 || status == 7
                    || status == 8;

            if (completed) {
                info.updateCostTime(false);
                if (status == -3 || status == -1 || status == -4) {
                    info.updateElapsed();
                }
            }
        }

        // Dirty info skips the event dispatch but still goes through the rest of the status
        // change.
        if (!info.isDirty) {
            CoroutineUtils.dispatchEvent(taskConfig, attachment, status);
        }

        // Status 6 is stored as 2 and -6 as -3, while the listeners and the scheduler below still
        // receive the original 6 or -6.
        if (status == 6) {
            info.setStatusCode(2);
        } else if (status == -6) {
            info.setStatusCode(-3);
        } else {
            info.setStatusCode(status);
        }

        // Leaving -3 or -1 moves each flag one step on: ACTIVE to DONE, RESUMING to PAUSED and
        // PENDING to ACTIVE. onPause and onDelete store their status first, so this block never
        // runs for them.
        if (oldStatus == -3 || oldStatus == -1) {
            if (info.networkPolicy == ConnectionType.ACTIVE) {
                info.networkPolicy = ConnectionType.DONE;
            }
            if (info.downloadStatus == ReadyState.RESUMING) {
                info.downloadStatus = ReadyState.PAUSED;
            }
            if (info.storageType == SaveMode.PENDING) {
                info.storageType = SaveMode.ACTIVE;
            }
        }

        CoroutineUtils.dispatchStatus(status, this.backupSegments, true, info, attachment);

        // Status -4 reaches only the fallback listeners; neither the main handler nor the
        // scheduler is told.
        if (status == -4) {
            return;
        }

        // The message carries the status as what, the db id and the task key as args, and the
        // attachment as obj. Example: with an empty primary array, one secondary listener and
        // neither flag set, the scheduler path is used instead. Exactly one of the two routes is
        // taken, and none if the scheduler is null.
        if (notify && this.mainHandler != null) {
            if ((this.primarySegments != null && this.primarySegments.size() > 0) ||
                    ((this.retrySegments != null && this.retrySegments.size() > 0) &&
                            (info.needsRetry() || info.getExtraFlag()))) {
                this.mainHandler.obtainMessage(status, info.getDbId(), this.taskConfig.key, attachment).sendToTarget();
                return;
            }
        }

        DownloadScheduler scheduler = DownloadManager2.getScheduler();
        if (scheduler != null) {
            scheduler.onStatusChanged(info.getDbId(), this.taskConfig.key, status);
        }
    }

    public void onStart(long contentLength, String etag, String fileName) {
        info.totalSize = contentLength;
        info.eTag = etag;
        // A file name from the response fills info only when info has none yet, so a name set
        // earlier is kept.
        if (!TextUtils.isEmpty(fileName) && TextUtils.isEmpty(info.fileName)) {
            info.fileName = fileName;
        }

        // A failing DAO write is only printed, so status 3 is still emitted.
        try {
            dbStore.findEntryByKey(info.getDbId(), contentLength, etag, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.changeStatus(3, null, true);

        // Example: length 10,000,000 with maxThreads 0 gives 100 threads and a step of 10,000,000
        // / 101 = 99,009. A length of 50 gives a step of 0, so 1,048,576 is used.
        int threadCount = info.maxThreads > 0 ? info.maxThreads : 100;
        long step = contentLength / (threadCount + 1);
        this.notifyBytesStep = step > 0 ? step : 1024 * 1024;

        this.notifyInterval = info.maxSegments >= 1000 ? info.maxSegments : 1000;

        this.hasStarted = true;
        RetryScheduler.getInstance().scheduleMessage(5, false);
    }

    public void onError(DownloadException error) {
        info.checkExistence = false;
        Log.d(TAG, StringDecoder.decode("") + error + " \r\n" + Log.getStackTraceString(new Throwable()));

        // A database-full cause discards the stored record instead of writing progress. Otherwise
        // the current bytes are written, and a SQLite failure there falls back to discarding.
        if (error != null && error.getCause() != null && error.getCause() instanceof SQLiteFullException) {
            try {
                dbStore.discard(info.getDbId());
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        } else {
            try {
                dbStore.getEntryAt(info.getDbId(), info.getCurrentBytes());
            } catch (SQLiteException e) {
                try {
                    dbStore.discard(info.getDbId());
                } catch (SQLiteException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // When this per-task setting is 1 (the default), a recoverable error raised while no
        // network is connected becomes code 1013 for wifi-only tasks or 1049 otherwise, keeping
        // the detail message.
        int networkCheckPolicy = DownloadSettings.getInstance(info.getDbId()).getInt(StringDecoder.decode(""), 1);
        if (networkCheckPolicy == 1) {
            if (DownloadUtils.isRecoverableError(error)) {
                Context appContext = DownloadManager2.getAppContext();
                if (appContext != null && !DownloadUtils.isNetworkConnected(appContext)) {
                    error = new DownloadException(
                            info.wifiOnly ? 1013 : 1049,
                            error.detailMessage);
                }
            }
        }

        info.attachment = error;
        // InvalidStateException maps to -2; every other error maps to -1.
        this.changeStatus(error instanceof InvalidStateException ? -2 : -1, error, true);

        // A positive retry setting (default 0) queues the task for retry after listeners have seen
        // the failure.
        int retryLimit = DownloadSettings.getInstance(info.getDbId()).getInt(StringDecoder.decode(""), 0);
        if (retryLimit > 0) {
            RetryScheduler.getInstance().addTask(info);
        }
    }

    public void onStop(DownloadException error, boolean fullStop) {
        info.checkExistence = false;
        writtenBytes.set(0);

        dbStore.getFirstEntry(info.getDbId());
        // A full stop reports 7; a partial stop reports 5.
        changeStatus(fullStop ? 7 : 5, error, true);
    }

    public void onDataWritten(String resourceQualifier) throws DownloadException {
        Logger.debug(TAG, StringDecoder.decode("") + resourceQualifier + StringDecoder.decode("") + info.fileName);

        // Both branches run the same steps. Async mode notifies -3 before inserting the row; the
        // other mode inserts first. An interceptor failure in async mode therefore aborts before
        // any status or insert, while in the other mode the row is already written.
        if (useAsyncStore) {
            DownloadUtils.applyChecksum(info, resourceQualifier);
            runInterceptors();
            info.autoRename = true;
            this.changeStatus(-3, null, true);

            dbStore.insert(info);
        } else {
            dbStore.insert(info);
            DownloadUtils.applyChecksum(info, resourceQualifier);
            info.autoRename = true;
            runInterceptors();
            this.changeStatus(-3, null, true);
        }
    }

    public void onResume() {
        // A connect-ready task only moves flags forward, with no status change: PENDING network
        // becomes ACTIVE, READY or RUNNING becomes RESUMING, FORCED storage becomes PENDING.
        if (info.isConnectReady()) {
            int currentStatus = info.getStatus();

            if (currentStatus == 7 || info.networkPolicy == ConnectionType.PENDING) {
                info.networkPolicy = ConnectionType.ACTIVE;
            }

            if (currentStatus == 8 || info.downloadStatus == ReadyState.READY || info.downloadStatus == ReadyState.RUNNING) {
                info.downloadStatus = ReadyState.RESUMING;
            }

            if (info.storageType == SaveMode.FORCED) {
                info.storageType = SaveMode.PENDING;
            }
        } else {
            dbStore.getEntryById(info.getDbId());
            // A missing file first emits 6, which is stored as 2. Status 2 is then emitted in
            // every case.
            if (info.isFileMissing()) {
                this.changeStatus(6, null, true);
            }
            this.changeStatus(2, null, true);
        }
    }

    public void onPause() {
        // Storing -2 before changeStatus makes -2 the old status there, so the flag rollback for
        // -3 or -1 is skipped.
        info.setStatusCode(-2);
        try {
            dbStore.getEntryFor(info.getDbId(), info.getCurrentBytes());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        this.changeStatus(-2, null, true);
    }

    public void onDelete() {
        // Stored early for the same reason as in onPause.
        info.setStatusCode(-7);
        try {
            dbStore.getOldest(info.getDbId());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        this.changeStatus(-7, null, true);
    }

    public void prepareDownload() {
        info.checkExistence = false;
        // The guards run in order. Current 0 with total 100 fails the first check with 1027;
        // current 0 with total 0 passes it and fails the second with 1026.
        if (info.getCurrentBytes() != info.totalSize) {
            Logger.debug(TAG, info.getLogText());
            onError(new BaseDownloadException(1027, StringDecoder.decode("") + info.storageType));
            return;
        }
        if (info.getCurrentBytes() <= 0) {
            Logger.debug(TAG, info.getLogText());
            onError(new BaseDownloadException(1026, StringDecoder.decode("") + info.storageType));
            return;
        }
        if (info.totalSize <= 0) {
            Logger.debug(TAG, info.getLogText());
            onError(new BaseDownloadException(1044, StringDecoder.decode("") + info.storageType));
            return;
        }

        Logger.debug(TAG, StringAppender.start("").append(info.fileName).append(StringDecoder.decode("")).toString());

        IEventListener handler;
        DownloadErrorReporter configHandler = downloadConfig;

        // The task's own error reporter is preferred over the bound one.
        if (taskConfig != null) {
            configHandler = taskConfig.errorReporter;
        }

        // onEvent turns any failure into onError. reset completes the task: it runs the
        // interceptors, clears finishing and autoRename, emits -3 and then clears the stored entry
        // and segments. Any throwable there becomes error 1008.
        handler = new IEventListener() {
            @Override
            public void onEvent(DownloadException error) {
                Logger.debug(TAG, new StringBuilder().append(StringDecoder.decode("")).append(error != null ? error.detailMessage : "").toString());
                onError(error);
            }

            @Override
            public void reset() {
                try {
                    Logger.debug(TAG, StringDecoder.decode(""));
                    try {
                        runInterceptors();
                    } catch (DownloadException e) {
                        onError(e);
                        return;
                    }

                    info.finishing = false;
                    info.autoRename = false;
                    changeStatus(-3, null, true);

                    dbStore.getEntryOf(info.getDbId(), info.totalSize);
                    dbStore.deleteEntry(info.getDbId());
                    dbStore.removeSegments(info.getDbId());
                } catch (Throwable t) {
                    onError(new DownloadException(1008, DownloadUtils.buildErrorMessage(t, StringDecoder.decode(""))));
                }
            }
        };

        DownloadInfo config = this.info;
        String LOG_TAG = DownloadUtils.logTag;
        Logger.debug(LOG_TAG, StringDecoder.decode("") + config.getFullPath());
        try {
            // The first caller for an id marks it true and goes on to the file work. Callers
            // arriving while it is true only queue their listener and return; the paths below
            // report their outcome through finishTask.
            synchronized (DownloadUtils.taskStates) {
                int id = config.getDbId();
                Boolean status = DownloadUtils.taskStates.get(id);

                // another caller is already handling this task; queue the listener
                if (status == Boolean.TRUE) {
                    Logger.debug(LOG_TAG, StringDecoder.decode(""));
                    List<IEventListener> pending = DownloadUtils.taskListeners.get(id);
                    if (pending == null) {
                        pending = new ArrayList<IEventListener>();
                        DownloadUtils.taskListeners.put(id, pending);
                    }
                    pending.add(handler);
                    return;
                }

                Logger.debug(LOG_TAG, StringDecoder.decode("") + id);
                DownloadUtils.taskStates.put(id, true);
            }

            // fallback is the file under the directory-or-fallback location; target is the final
            // path in info.directory.
            File fallback = new File(config.getDirectoryOrFallback(), config.getFormattedFileName());
            File target = new File(config.directory, config.fileName);
            boolean allowPrivilegedOps = DownloadUtils.isPackageAllowed(config.directory);
            // whether the temporary file still has to be moved to the target
            boolean needsMove;
            if (target.exists()) {
                Logger.debug(LOG_TAG, StringDecoder.decode(""));
                // An existing target whose checksum passes is accepted as it is: the result is
                // recorded, reset runs and success is reported, with no move.
                int checkResult = FileHasher.verify(config.checksum, target);
                if (DownloadUtils.isSuccessCode(checkResult)) {
                    Logger.debug(LOG_TAG, StringDecoder.decode(""));
                    config.putMemoryValue(StringDecoder.decode(""), checkResult);
                    handler.reset();
                    DownloadUtils.finishTask(config.getDbId(), true, null);
                    needsMove = false;
                } else {
                    // A bad target with no fallback copy fails with 1005 and the file names
                    // involved.
                    if (!fallback.exists()) {
                        DownloadException error = new DownloadException(1005,
                                String.format(StringDecoder.decode(""),
                                        config.getDirectoryOrFallback(), config.getFormattedFileName(), config.directory, config.fileName, DownloadUtils.formatStatus(checkResult)));
                        handler.onEvent(error);
                        DownloadUtils.finishTask(config.getDbId(), false, error);
                        needsMove = false;
                    } else {
                        needsMove = true;
                    }
                    // Deletion is tried only when privileged operations are allowed. If it fails
                    // while a fallback exists, the move is abandoned with 1037. If no fallback
                    // exists, the failure is already reported and 1038 goes only to the error
                    // reporter.
                    if (allowPrivilegedOps && !target.delete()) {
                        if (!needsMove) {
                            if (configHandler != null) {
                                CoroutineUtils.reportError(configHandler, config, new DownloadException(1038,
                                        StringDecoder.decode("")), config.getStatus());
                            }
                        } else {
                            DownloadException error = new DownloadException(1037, StringDecoder.decode("") + DownloadUtils.formatStatus(checkResult));
                            handler.onEvent(error);
                            DownloadUtils.finishTask(config.getDbId(), false, error);
                            needsMove = false;
                        }
                    }
                }
            } else if (fallback.exists()) {
                needsMove = true;
            } else {
                DownloadException error = new DownloadException(1005, String.format(StringDecoder.decode(""), config.getDirectoryOrFallback(), config.getFormattedFileName(), config.directory, config.fileName));
                handler.onEvent(error);
                DownloadUtils.finishTask(config.getDbId(), false, error);
                needsMove = false;
            }
            if (needsMove) {
                DownloadException error = null;
                boolean needsFallback;
                try {
                    // Verify level (default 2): 0 skips hashing, 1 records the hash result but
                    // moves anyway, and 2 or more fails with 1034 and removes the files on a
                    // mismatch.
                    int verifyLevel = DownloadSettings.getInstance(config.getDbId()).getInt(StringDecoder.decode(""), 2);
                    if (verifyLevel > 0) {
                        int checkResult = FileHasher.verify(config.checksum, fallback);
                        config.putMemoryValue(StringDecoder.decode(""), checkResult);
                        if (verifyLevel >= 2 && !DownloadUtils.isSuccessCode(checkResult)) {
                            DownloadException checkError = new DownloadException(1034, DownloadUtils.formatStatus(checkResult));
                            handler.onEvent(checkError);
                            DownloadUtils.finishTask(config.getDbId(), false, checkError);
                            DownloadUtils.cleanupFiles(config, allowPrivilegedOps);
                            return;
                        }
                    }
                    // A rename-or-copy that returns false leads to error 1038 with the paths.
                    needsFallback = !DownloadUtils.renameOrCopy(fallback, target);
                } catch (DownloadException e) {
                    error = e;
                    // A DownloadException is reported only if this boolean setting (default false)
                    // is true. Otherwise the task takes the reset-and-success branch below.
                    needsFallback = DownloadSettings.getInstance(config.getDbId()).getBoolean(StringDecoder.decode(""), false);
                }
                if (needsFallback) {
                    if (error == null) {
                        error = new DownloadException(1038, String.format(StringDecoder.decode(""), config.getDirectoryOrFallback(), config.getFormattedFileName(), config.directory, config.fileName));
                    }
                    handler.onEvent(error);
                    DownloadUtils.finishTask(config.getDbId(), false, error);
                } else {
                    handler.reset();
                    DownloadUtils.finishTask(config.getDbId(), true, null);
                }
            }
        } catch (Throwable t) {
            Logger.debug(DownloadUtils.logTag, StringDecoder.decode("") + t.getMessage());
            DownloadException error = new DownloadException(1038, DownloadUtils.buildErrorMessage(t, StringDecoder.decode("")));
            handler.onEvent(error);
            DownloadUtils.finishTask(config.getDbId(), false, error);
        }
    }

    public void onComplete() throws DownloadException {
        // Both modes run the interceptors, emit -3 and clear the stored entry and segments; async
        // mode also inserts info between the delete and the segment removal. An interceptor
        // failure propagates before any status change.
        if (useAsyncStore) {
            runInterceptors();

            Logger.debug(TAG, StringDecoder.decode(""));
            info.autoRename = true;
            this.changeStatus(-3, null, true);

            dbStore.getEntryOf(info.getDbId(), info.totalSize);
            dbStore.deleteEntry(info.getDbId());
            dbStore.insert(info);
            dbStore.removeSegments(info.getDbId());
        } else {
            runInterceptors();

            Logger.debug(TAG, StringDecoder.decode(""));
            info.autoRename = true;
            this.changeStatus(-3, null, true);

            dbStore.getEntryOf(info.getDbId(), info.totalSize);
            dbStore.deleteEntry(info.getDbId());
            dbStore.removeSegments(info.getDbId());
        }
    }

    public void onWaitWifi() {
        // Stores 8 and READY without going through changeStatus, so only the scheduler hears of
        // it, not the listeners. onResume later turns this into RESUMING.
        info.setStatusCode(8);
        info.downloadStatus = ReadyState.READY;

        DownloadScheduler scheduler = DownloadManager2.getScheduler();
        if (scheduler != null) {
            scheduler.onStatusChanged(info.getDbId(), this.taskConfig.key, 8);
        }
    }

    public final void bindInfo() {
        // With a null taskConfig, the previously bound fields are kept as they are.
        if (taskConfig != null) {
            info = taskConfig.info;
            primarySegments = taskConfig.getListeners(NullCallback.PRIMARY);
            retrySegments = taskConfig.getListeners(NullCallback.SECONDARY);
            backupSegments = taskConfig.getListeners(NullCallback.FALLBACK);
            DownloadErrorReporter errReporter = taskConfig.errorReporter;
            LegacyDownloadListener oldListener = taskConfig.legacyListener;
            downloadConfig = errReporter;
        }
    }

    public final void runInterceptors() throws DownloadException {
        List<TaskInterceptor> interceptors = taskConfig.interceptors;
        // With no interceptors, nothing happens, not even status 11.
        if (!interceptors.isEmpty()) {
            DownloadInfo info = this.info;
            changeStatus(11, null, true);
            dbStore.insert(info);

            // Each ready interceptor prepares info, which is persisted after each one. The first
            // failure stops the rest: a DownloadException is rethrown unchanged, and any other
            // throwable is wrapped as 1071.
            for (TaskInterceptor interceptor : interceptors) {
                try {
                    if (interceptor.isReady(info)) {
                        interceptor.prepare(info);
                        dbStore.insert(info);
                    }
                } catch (DownloadException e) {
                    throw e;
                } catch (Throwable t) {
                    throw new DownloadException(1071, t);
                }
            }
        }
    }
}
