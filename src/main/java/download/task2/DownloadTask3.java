/*
 * Runs one download task on a worker thread. It restores any saved record from the task store,
 * probes the server with a reused, head or full connection, chooses a segment count, preallocates
 * the file, and then either hands a single open-ended range to one downloader or splits the file
 * into segments that run as sub-tasks on the network executor. run wraps runInternal, and every
 * pass of its outer loop ends in finalizeTask, which turns the shared state field into a status
 * callback through dispatchState and may set retryPending to start another pass. Failures travel
 * as DownloadException, MessageThrowable or DownloadDetailException and are routed through
 * canRetry, handleException and handleRetry, which spend remainingRetries and move to mirror URLs.
 * Sub-tasks call back into getIdleSegment, handleSegmentError and ensureDiskSpace, while pause and
 * cancel may change state from another thread.
 */
package download.task2;

import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.constants2.DownloadCore;
import app.constants2.SaveMode;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadStatusHandler;
import app.download.callback.DownloadTaskDao;
import app.download.callback.ResourceLoader;
import app.download.callback.SegmentPolicy;
import app.download.exception.BaseDownloadException;
import app.download.exception.DownloadDetailException;
import app.download.exception.DownloadException;
import app.download.exception.InvalidStateException;
import app.download.exception.MessageThrowable;
import app.download.exception.RangeMismatchException;
import app.download.exception.ResponseCodeException;
import app.download.exception.ResultCode;
import app.download.exception.UnsupportedStateException;
import app.download.file2.DownloadUtils;
import app.download.file2.RedirectSource;
import app.download.file2.RemoteBinderProxy;
import download.priority.Priority;
import download.connection.HttpConnection2;
import download.connection.HttpResponse2;
import app.download.net.NetworkSelector;
import app.download.net.ThreadTracker;
import app.download.net.preconnect.PendingSession;
import app.download.net.preconnect.ReusableSession;
import app.download.net.preconnect.SessionRegistry;
import app.download.segment.BufferedFileWriter;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.segment.HttpResponseInfo;
import app.download.segment.ResourceKey;
import app.download3.CoroutineUtils;
import app.ipc.service.BlockProgressListener;
import app.ipc.service.DownloadErrorReporter;
import app.ipc.service.DownloadNotifyCallback;
import app.ipc.service.RedirectCallback;
import app.ipc.service.RedirectResolver;
import app.ipc.service.ServiceBinder;
import app.ipc.service.TaskReadyCallback;
import app.log.Logger;
import app.text.StringAppender;
import download.network.DefaultResourceLoader;
import download.network.DefaultSegmentPolicy;
import download.network.DownloadScheduler;
import download.network.PriorityAdjuster;
import download.network.RetryScheduler;
import download.network.ThreadPoolDispatcher;
import download.network.UrlResourceLoader;
import download.segment.DownloadConfig;
import download.segment.SegmentDownloader;
import download.segment.SegmentRange;
import download.settings.DownloadSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

/**
 * Serves as both the Runnable handed to an executor and the DownloadCallback given to the single
 * downloader, the session downloader and every segment sub-task, so those objects report progress
 * and errors back into this instance.
 */
public class DownloadTask3 implements DownloadCallback, Runnable {
    public static final String TAG = DownloadTask3.class.getSimpleName();
    /* 已存在文件时记录的路径信息 */
    public String url;
    /**
     * Byte position at which ensureDiskSpace next checks free space. Zero turns the check off.
     * preallocateFile and ensureDiskSpace set it from the free space left after the configured
     * reserve.
     */
    public long checkpoint;
    public long startTime;
    public Future future;
    /* 剩余重试次数 */
    public AtomicInteger remainingRetries;
    /**
     * Volatile because pause and cancel read it from another thread while runInternal creates it
     * in startDownloader.
     */
    public volatile app.download.callback.DownloadTask2 singleTask;
    /**
     * True when calculateSegments returned 1. removeSubTask then leaves the list alone, and
     * canRetry resets the file on a range error only in this mode.
     */
    public boolean singleThread;
    /* 是否有过下载记录（断点续传） */
    public boolean hasSegments;
    /**
     * Taken from the probe response: resumeSupported mirrors isPartialResponse and singleSegment
     * mirrors isSuccessful. processResponse fails with 1047 or 1004 when both are false, and
     * calculateSegments allows several segments only when resumeSupported is true.
     */
    public boolean resumeSupported;
    public boolean singleSegment;
    /**
     * Set when the response length is unknown. calculateSegments then forces one segment, because
     * the file cannot be split without a total size.
     */
    public boolean partialAllowed;
    /**
     * Error that dispatchState later passes to onError or onStop. handleFailure, fail,
     * handleException and handleSegmentError overwrite it, so the last caller wins.
     */
    public volatile DownloadException lastError;
    /**
     * connection is the download connection and reader is a probe (a reused session or a head
     * request). releaseResources closes both and sets them to null after each inner attempt, so
     * openConnection opens a fresh one next time.
     */
    public HttpResponse2 connection;
    public HttpConnection2 reader;
    /**
     * Guards the file reset in canRetry, so a range error resets the single-thread file at most
     * once for the life of this object.
     */
    public volatile boolean notified;
    /* 分块下载的子任务 */
    public final ArrayList<DownloadTask2> subTasks;
    /**
     * Volatile because pause, cancel and the redirect and space callbacks write it from other
     * threads while the worker reads it between steps.
     */
    public volatile DownloadCore state;
    /* 可重试次数 */
    public volatile int retryBudget;
    /**
     * Set by finalizeTask when dispatchState asks for another pass. runInternal reads it to loop
     * and clears it after skipping the onResume call for that pass.
     */
    public boolean retryPending;
    /**
     * Set once processing of the probe response throws. From then on no head probe is made, a full
     * connection is opened, and scheduleSegments may hand that connection to segment 0.
     */
    public boolean failedOnce;
    /**
     * Result of checkPartialFile for an ignored record. When it is true, updateProgress keeps
     * existing data, checkPreviousTask does not end a finished record, and buildRequestList adds
     * conditional keys.
     */
    public boolean mirrored;
    /**
     * Counts how many times restoreRetryCount refilled the counter. The refill stops after 3.
     */
    public int retrySwitches;
    /**
     * Downloader created by hasRecordAndUseHeader. pause aborts it, and canRetry refuses to retry
     * a recoverable error once retries have been spent while it exists.
     */
    public volatile SegmentDownloader sessionTask;
    public final DownloadChunk taskConfig;
    public DownloadInfo info;
    /**
     * Per-task overrides taken from the config. calculateSegments falls back to the shared
     * segmentPolicy and fallbackStrategy when they are null.
     */
    public SegmentPolicy segmenter;
    public PriorityAdjuster strategy;
    public RedirectResolver guard;
    public DownloadNotifyCallback admission;
    public ResourceLoader resourceLoader;
    public final DownloadSettings settings;
    public final DownloadTaskDao segmentStore;
    public final SegmentPolicy segmentPolicy;
    public final PriorityAdjuster fallbackStrategy;
    /* 任务下载状态处理类 */
    public final DownloadStatusHandler notifier;
    /**
     * Starts true and is cleared by finalizeTask once a pass ends without asking for another one.
     */
    public final AtomicBoolean running;

    public DownloadTask3(DownloadChunk config, Handler handler) {
        notified = false;
        subTasks = new ArrayList<>();
        state = DownloadCore.IDLE;
        retryBudget = 5;
        retryPending = false;
        failedOnce = false;
        mirrored = false;
        retrySwitches = 0;
        sessionTask = null;
        taskConfig = config;
        DownloadInfo downloadInfo = config.info;
        info = downloadInfo;
        segmenter = config.segmenter;
        strategy = config.strategy;
        guard = config.redirectResolver;
        admission = config.notifyCallback;
        ResourceLoader loader = config.resourceLoader;
        // Choice of loader: a loader from the config wins. Otherwise a non-empty errorMessage on
        // the info builds a UrlResourceLoader from that text. Failing both, the process-wide
        // default, created lazily under the DownloadManager2 class lock, is used.
        if (loader == null) {
            String extra;
            if (downloadInfo != null && !TextUtils.isEmpty(extra = downloadInfo.errorMessage)) {
                loader = new UrlResourceLoader(extra);
            } else {
                if (DownloadManager2.resourceLoader == null) {
                    synchronized (DownloadManager2.class) {
                        if (DownloadManager2.resourceLoader == null) {
                            DownloadManager2.resourceLoader = new DefaultResourceLoader();
                        }
                    }
                }
                loader = DownloadManager2.resourceLoader;
            }
        }
        resourceLoader = loader;
        // The config must carry a non-null info: this call and the rest of the constructor
        // dereference it, even though the loader branch above tests it for null.
        settings = DownloadSettings.getInstance(info.getId());
        // Runs after info is assigned because it reads retryCount and retriedCount from it. It
        // also creates remainingRetries, which later methods expect to exist.
        resetRetryCount();
        segmentStore = DownloadManager2.getDownloadDao();
        // Same double-checked lazy setup as the loader, so every task shares one default segment
        // policy and one priority adjuster.
        if (DownloadManager2.segmentPolicy == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.segmentPolicy == null) {
                    DownloadManager2.segmentPolicy = new DefaultSegmentPolicy();
                }
            }
        }
        segmentPolicy = DownloadManager2.segmentPolicy;
        if (DownloadManager2.priorityAdjuster == null) {
            synchronized (DownloadManager2.class) {
                if (DownloadManager2.priorityAdjuster == null) {
                    DownloadManager2.priorityAdjuster = new PriorityAdjuster();
                }
            }
        }
        fallbackStrategy = DownloadManager2.priorityAdjuster;
        // The status handler keeps the throttling state (written byte counter, last update time,
        // step and interval) that ensureDiskSpace updates on every write.
        notifier = new DownloadStatusHandler(config, handler);
        running = new AtomicBoolean(true);
    }

    /** 单线程下载时使用的初始分段 */
    public static DownloadSegment createInitialSegment(DownloadInfo info, long offset) {
        // Builds the open-ended range used when one downloader fetches the rest of the file. It
        // starts and counts as downloaded at offset, endOffset 0 stands for "to the end", and
        // contentLength is what remains. Example: totalSize 1000 and offset 300 give contentLength
        // 700.
        DownloadSegment.Builder builder = new DownloadSegment.Builder(info.getId());
        builder.sequence = -1;
        builder.startOffset = 0L;
        builder.startOffset = offset;
        builder.downloaded = offset;
        builder.endOffset = 0L;
        builder.contentLength = info.totalSize - offset;
        return builder.build();
    }

    public final boolean shouldRestart(int status, String cached, String fresh) {
        // Returns true when the download must restart from zero: on HTTP 412; when both ETags are
        // present and differ while the server serves ranges or full bodies; or on 201 or 416 when
        // bytes are already on disk. Example: cached "a", fresh "b" and resumeSupported true give
        // true.
        if (status == 412) {
            return true;
        }
        if (!TextUtils.isEmpty(cached) && !TextUtils.isEmpty(fresh) && !cached.equals(fresh) && (singleSegment || resumeSupported)) {
            return true;
        }
        return (status == 201 || status == 416) && info.getCurrentBytes() > 0L;
    }

    public boolean canRetry(DownloadException ex) {
        // Recoverable errors are refused here once some retries have been spent while a session
        // downloader exists, so that downloader's own handling is not duplicated.
        if (sessionTask != null && DownloadUtils.isRecoverableError(ex) && remainingRetries.get() < info.retryCount) {
            return false;
        }
        // Range errors are always retried. In single-thread mode the file is reset the first time,
        // so the next attempt starts clean.
        if (DownloadUtils.isRangeError(ex)) {
            if (singleThread && !notified) {
                DownloadUtils.resetFileState(info, true);
                notified = true;
            }
            return true;
        }
        AtomicInteger retries = remainingRetries;
        // With no retries left, the error is retryable only if another URL exists. In segmented
        // mode the current index must not be the last mirror; for example, three mirrors and index
        // 2 leave none. A non-segmented info counts any non-empty mirror list. Otherwise code 1011
        // or an SSL handshake cause is needed, together with a ready mirror.
        if (retries == null || retries.get() <= 0) {
            boolean hasBackupUrl;
            List<String> backups = info.mirrorUrls;
            if (backups != null && backups.size() > 0) {
                if (info.isSegmented) {
                    int index = info.segmentIndex;
                    hasBackupUrl = index >= 0 && index < info.mirrorUrls.size() - 1;
                } else {
                    hasBackupUrl = true;
                }
            } else {
                hasBackupUrl = false;
            }
            if (!hasBackupUrl && ((ex.code != 1011
                    && (ex.getCause() == null || !(ex.getCause() instanceof SSLHandshakeException))) || !info.isMirrorReady())) {
                return false;
            }
        }
        // Whatever passed the checks above, a BaseDownloadException is never retried.
        return !(ex instanceof BaseDownloadException);
    }

    public void handleFailure(DownloadException ex) {
        // Marks the task failed and stops all segment sub-tasks. The error is not reported here;
        // dispatchState reports lastError when finalizeTask runs.
        Logger.debug(TAG, StringDecoder.decode("") + ex.getMessage());
        state = DownloadCore.ERROR;
        lastError = ex;
        cancelSubTasks();
    }

    /** 检查剩余磁盘空间并更新进度，返回是否需要同步进度 */
    public boolean ensureDiskSpace(long bytes) throws DownloadException {
        // The disk check runs only after the download passes checkpoint. If free space cannot be
        // read, freeSpace stays 0 and checks stop. Example: 300 MiB free, 500 MiB still needed and
        // a 100 MiB reserve leave extra = 200 MiB, so checkpoint moves to current + 201 MiB. With
        // the reserve larger than the free space, RangeMismatchException carries the free and
        // needed sizes.
        if (checkpoint > 0L && info.getCurrentBytes() > checkpoint) {
            long freeSpace = 0L;
            try {
                freeSpace = DownloadUtils.getAvailableSpace(info.getSavePath());
            } catch (DownloadException e) {
            }
            Logger.info(TAG, StringDecoder.decode("") + DownloadUtils.formatSize(freeSpace) + StringDecoder.decode(""));
            if (freeSpace > 0L) {
                long fileRemaining = info.totalSize - info.getCurrentBytes();
                if (freeSpace < fileRemaining) {
                    int configReserve = DownloadSettings.getInstance(info.getId()).getInt(StringDecoder.decode(""), 100);
                    if (configReserve > 0) {
                        long extra = freeSpace - configReserve * 1048576L;
                        Logger.info(TAG, StringDecoder.decode("") + configReserve
                                + StringDecoder.decode("") + DownloadUtils.formatSize(extra)
                                + StringDecoder.decode(""));
                        if (extra <= 0L) {
                            checkpoint = 0L;
                            throw new RangeMismatchException(freeSpace, fileRemaining);
                        }
                        checkpoint = extra + 1048576L + info.getCurrentBytes();
                    } else {
                        checkpoint = 0L;
                    }
                } else {
                    // Enough room for the rest of the file, so later writes need no further check.
                    checkpoint = 0L;
                }
            } else {
                checkpoint = 0L;
            }
        }
        DownloadStatusHandler handler = notifier;
        // Both the handler's counter since the last sync and the info's pending byte count grow by
        // the bytes just written. handleException and handleSegmentError subtract bytes again on
        // failure.
        handler.writtenBytes.addAndGet(bytes);
        handler.info.bytesPending.addAndGet(bytes);
        long now = SystemClock.uptimeMillis();
        boolean shouldSync;
        // Progress is synced on the first write, then again once the bytes since the last sync
        // reach notifyBytesStep or notifyInterval milliseconds pass. Both the counter and the
        // timestamp reset on each sync.
        if (!handler.hasStarted) {
            handler.hasStarted = true;
            shouldSync = true;
        } else {
            long elapsed = now - handler.lastUpdateTime;
            shouldSync = handler.writtenBytes.get() >= handler.notifyBytesStep || elapsed >= handler.notifyInterval;
            if (shouldSync) {
                handler.lastUpdateTime = now;
                handler.writtenBytes.set(0L);
            }
        }
        DownloadInfo current = handler.info;
        // At exactly full size the completion entry is written, errors are only printed, and false
        // is returned without posting progress, leaving completion to dispatchState.
        if (current.getCurrentBytes() == current.totalSize) {
            try {
                handler.dbStore.getEntryOf(current.getId(), handler.info.getCurrentBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        // The first progress report moves the info to status 4 once. Later calls only post status
        // 4 through changeStatus when postProgress is set and this call syncs.
        if (handler.firstProgress) {
            handler.firstProgress = false;
            current.setStatus(4);
        }
        handler.changeStatus(4, null, handler.info.postProgress && shouldSync);
        return shouldSync;
    }

    public final boolean handleRetry(DownloadException e) {
        // Returns true when the failure has been recorded and the caller must stop, and false when
        // another attempt may run. Without a counter the task fails with 1043.
        AtomicInteger retries = remainingRetries;
        if (retries != null) {
            boolean decrement = true;
            // When retries are used up, or the code is 1070, the next mirror is tried first with
            // backupRetryCount retries. If no mirror is left, only 1011 or an SSL handshake cause
            // with a ready mirror may continue, with retryCount retries and useMirror set. Any
            // other case fails the task.
            if (retries.get() <= 0 || (e != null && e.code == 1070)) {
                if (info.advanceToNextSegment()) {
                    remainingRetries.set(info.backupRetryCount);
                    info.setRemaining(remainingRetries.get());
                } else {
                    if (e == null || (e.code != 1011
                            && (e.getCause() == null || !(e.getCause() instanceof SSLHandshakeException))) || !info.isMirrorReady()) {
                        handleFailure(new DownloadException(e.code,
                                String.format(StringDecoder.decode(""),
                                        String.valueOf(remainingRetries), String.valueOf(info.retryCount), e.detailMessage)));
                        return true;
                    }
                    remainingRetries.set(info.retryCount);
                    info.setRemaining(remainingRetries.get());
                    info.useMirror = true;
                }
                // A URL switch just refilled the counter, so this attempt does not spend a retry.
                decrement = false;
            }
            // In the SEGMENTED state the counter is left alone. Otherwise one retry is spent;
            // example: 2 left becomes 1 and the call returns false.
            if (state != DownloadCore.SEGMENTED && decrement) {
                info.setRemaining(remainingRetries.decrementAndGet());
            }
            return false;
        }
        handleFailure(new DownloadException(1043, StringDecoder.decode("") + e.detailMessage));
        return true;
    }

    public int getTaskId() {
        DownloadInfo current = info;
        // Returns 0 before info exists, so callers can log or look up a task without a null check.
        return current != null ? current.getId() : 0;
    }

    public final void resetRetryCount() {
        DownloadInfo current = info;
        if (current == null) {
            return;
        }
        // Clamps at zero. Example: retryCount 3 and retriedCount 5 give 0 retries, not -2. An
        // existing counter is set in place so that other references to it stay valid.
        int remaining = current.retryCount - current.retriedCount;
        if (remaining < 0) {
            remaining = 0;
        }
        AtomicInteger retries = remainingRetries;
        if (retries == null) {
            remainingRetries = new AtomicInteger(remaining);
        } else {
            retries.set(remaining);
        }
    }

    /** 根据数据库中的记录恢复任务信息 */
    public final void downloadSegments() throws DownloadDetailException {
        // Loads the stored record for this id. No record, or one with status 0, resets the basic
        // fields. Otherwise the record is copied into info. If it points at the same directory and
        // checksum, a DownloadDetailException with the stored file name tells runInternal the file
        // is already there. needUpdate decides whether info is written back at the end.
        boolean needUpdate = true;
        boolean sameFile = false;
        boolean isUpdate = false;
        try {
            int taskId = info.getId();
            if (segmentStore == null) {
                needUpdate = false;
            } else {
                if (CoroutineUtils.isFlagEnabled(2048)) {
                    segmentStore.isEmpty();
                }
                DownloadInfo record = segmentStore.getPage(taskId);
                if (record == null || record.getStatus() == 0) {
                    info.resetBasic();
                } else {
                    String oldDirectory = info.directory;
                    String oldChecksum = info.checksum;
                    info.copyFrom(record, true);
                    isUpdate = CoroutineUtils.isFlagEnabled(4096) && record != info;
                    // oldDirectory and oldChecksum were captured before copyFrom, so the
                    // comparison is between what the caller asked for and what the store holds.
                    if (oldDirectory.equals(record.directory) && DownloadUtils.isSameFile(record, false, oldChecksum)) {
                        sameFile = true;
                        throw new DownloadDetailException(record.fileName);
                    }
                    // A record whose computed id no longer matches this task is dropped from the
                    // store, and needUpdate stays true so the current info is inserted in its
                    // place.
                    if (DownloadManager2.computeTaskId(record) != taskId) {
                        try {
                            segmentStore.discard(taskId);
                        } catch (SQLiteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        needUpdate = isUpdate;
                    }
                }
            }
            resetRetryCount();
        } catch (DownloadDetailException d) {
            // The record is still written back before the detail propagates, unless it describes
            // the same file and the per-task flag is off.
            if (isUpdate && (!sameFile || settings.getBoolean(StringDecoder.decode(""), false))) {
                try {
                    segmentStore.insert(info);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
            }
            throw d;
        } catch (Throwable t) {
            try {
                DownloadChunk config = taskConfig;
                if (config != null && info != null) {
                    CoroutineUtils.reportError(config.errorReporter, info,
                            new DownloadException(1003, DownloadUtils.buildErrorMessage(t, StringDecoder.decode(""))),
                            info.getStatus());
                }
            } finally {
                if (isUpdate && (!sameFile || settings.getBoolean(StringDecoder.decode(""), false))) {
                    try {
                        segmentStore.insert(info);
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return;
        }
        if (needUpdate) {
            try {
                segmentStore.insert(info);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /** 线程真正开始执行下载的地方 */
    public final void runInternal() {
        // Downloads run at background priority so they do not compete with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        long downloadedBytes = 0L;
        try {
            DownloadInfo current = info;
            // Adds the time since startTime (set elsewhere before the thread started) to a stored
            // duration value. Failures are ignored because this is bookkeeping only.
            if (current != null && startTime > 0L) {
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 0L) {
                    long oldDuration = current.getMemoryLong();
                    current.putMemoryValue(StringDecoder.decode(""), oldDuration + duration);
                }
            }
        } catch (Throwable t) {
        }
        boolean intercepted = false;
        try {
            // A remote service may claim the task. If it does, the task is deleted through the
            // notifier and nothing is downloaded. A RemoteException counts as not intercepted.
            ServiceBinder binder = taskConfig.serviceBinder;
            if (binder != null) {
                RemoteBinderProxy proxy = (RemoteBinderProxy) binder;
                try {
                    intercepted = proxy.remote.isIntercepted();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    intercepted = false;
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        if (intercepted) {
            notifier.onDelete();
            return;
        }
        int infoStatus = info.getStatus();
        boolean canRunTask;
        // The task may start only with status 1 or a ready connection. Statuses -2 and -4 are the
        // paused and cancelled values (see isCancelled), so they are not recorded as failures; any
        // other status fails with 1000. In every refused case code 1003 is reported and the method
        // returns without running finalizeTask.
        if (infoStatus != 1 && !info.isConnectReady()) {
            if (infoStatus != -2 && infoStatus != -4) {
                handleFailure(new DownloadException(1000,
                        StringAppender.buildString("", new StringBuilder(), infoStatus)));
            }
            canRunTask = false;
        } else {
            canRunTask = true;
        }
        if (!canRunTask) {
            DownloadErrorReporter reporter = taskConfig.errorReporter;
            DownloadException ex = new DownloadException(1003, StringDecoder.decode(""));
            DownloadInfo current = info;
            CoroutineUtils.reportError(reporter, info, ex, current != null ? current.getStatus() : 0);
            return;
        }
        // Outer loop: one pass per attempt. The finally calls finalizeTask, and the loop repeats
        // only if that set retryPending.
        while (true) {
            try {
                attempt:
                {
                    state = DownloadCore.IDLE;
                    DownloadInfo current = info;
                    current.lastStartUptime = SystemClock.uptimeMillis();
                    current.putMemoryValue(StringDecoder.decode(""), System.currentTimeMillis());
                    info.startNanos = 0L;
                    long startMillis = System.currentTimeMillis();
                    // Resets per-attempt timing values before the stored record is loaded, so a
                    // retry does not carry over the previous attempt's figures.
                    info.putMemoryLong(-1L);
                    boolean hasDetail;
                    try {
                        downloadSegments();
                        hasDetail = false;
                    } catch (DownloadDetailException dde) {
                        Logger.debug(TAG, StringDecoder.decode("") + dde.detail);
                        url = dde.detail;
                        hasDetail = true;
                    }
                    // On a pass started by retryPending, onResume is skipped because the task
                    // never left the running state.
                    if (!retryPending) {
                        notifier.onResume();
                    }
                    retryPending = false;
                    if (isCancelled()) {
                        break attempt;
                    }
                    // A detail means the file already exists. For an ignored record
                    // checkPartialFile decides whether to revalidate it; otherwise updateState
                    // settles on COMPLETED or RETRY and no network request is made.
                    if (!TextUtils.isEmpty(url) && hasDetail) {
                        if (info.isIgnored()) {
                            mirrored = DownloadUtils.checkPartialFile(info);
                        }
                        if (!mirrored) {
                            updateState();
                            break attempt;
                        }
                    }
                    // Inner loop: repeats the connect-and-download sequence while an attempt ends
                    // with retry set, without leaving the pass or running finalizeTask.
                    while (true) {
                        if (isCancelled()) {
                            break;
                        }
                        boolean retry = false;
                        try {
                            try {
                                segmentTask:
                                {
                                    // The order matters. The directory must exist before any file
                                    // work. checkPreviousTask can end or hand over the task. The
                                    // stored segments are listed before updateProgress, which may
                                    // delete them when no valid progress is found.
                                    prepareDirectory();
                                    checkPreviousTask();
                                    validateRequest();
                                    List<DownloadSegment> segments = segmentStore.listPages(info.getId());
                                    updateProgress();
                                    // A true result means the session downloader ran the whole
                                    // download or was cancelled, so nothing below runs.
                                    if (hasRecordAndUseHeader()) {
                                        Logger.info(TAG, StringDecoder.decode(""));
                                        break segmentTask;
                                    }
                                    String resUrl = info.getConnectionUrl();
                                    if (isCancelled()) {
                                        break segmentTask;
                                    }
                                    // When resuming, the range starts at the bytes already on
                                    // disk; on a fresh start downloadedBytes stays 0.
                                    if (hasSegments) {
                                        downloadedBytes = DownloadUtils.getCompletedBytes(info);
                                    }
                                    DownloadSegment page = createInitialSegment(info, downloadedBytes);
                                    List<ResourceKey> requests = buildRequestList(page);
                                    DownloadUtils.applySegmentRanges(requests, info);
                                    // Clears the reused-session marker; downloadWithConnection
                                    // sets it to 1 when a preconnected session is taken.
                                    info.putMemoryInt(0);
                                    long duration = System.currentTimeMillis();
                                    try {
                                        // The probe fills totalSize, ETag and the resume flags
                                        // that the following steps rely on. The finally records
                                        // its duration even when it throws.
                                        downloadWithConnection(resUrl, requests, downloadedBytes);
                                    } finally {
                                        info.addDownloadedBytes(System.currentTimeMillis() - duration);
                                    }
                                    if (isCancelled()) {
                                        break segmentTask;
                                    }
                                    long totalSize = info.totalSize;
                                    // Preallocation needs the totalSize set by the probe and can
                                    // throw space errors before any segment starts.
                                    preallocateFile(totalSize);
                                    int segmentCount = calculateSegments(totalSize, segments);
                                    if (isCancelled()) {
                                        break segmentTask;
                                    }
                                    if (segmentCount <= 0) {
                                        throw new DownloadException(1032, StringDecoder.decode(""));
                                    }
                                    // With one segment, a connection still missing after the probe
                                    // is opened here, the retry counter may be refilled, and a
                                    // single downloader fetches the open-ended range from
                                    // downloadedBytes.
                                    singleThread = segmentCount == 1;
                                    if (singleThread) {
                                        if (connection == null) {
                                            long openStart = System.currentTimeMillis();
                                            try {
                                                openConnection(resUrl, requests);
                                            } finally {
                                                info.addDownloadedBytes(System.currentTimeMillis() - openStart);
                                            }
                                        }
                                        if (isCancelled()) {
                                            break segmentTask;
                                        }
                                        info.putMemoryLong(System.currentTimeMillis() - startMillis);
                                        restoreRetryCount();
                                        startDownloader(page, resUrl, connection);
                                        break segmentTask;
                                    }
                                    // Without reuse, the probe connection is released so that
                                    // every segment opens its own; scheduleSegments hands it to
                                    // segment 0 only when reuseFirstConnection is set.
                                    if (!info.reuseFirstConnection) {
                                        HttpResponse2 conn = connection;
                                        if (conn != null) {
                                            conn.release();
                                            connection = null;
                                        }
                                    }
                                    if (isCancelled()) {
                                        break segmentTask;
                                    }
                                    restoreRetryCount();
                                    info.putMemoryLong(System.currentTimeMillis() - startMillis);
                                    // When resuming, the stored segments are reused and must match
                                    // the computed count. A fresh start splits the file into equal
                                    // ranges.
                                    if (hasSegments) {
                                        verifyConnections(segmentCount, segments);
                                        break segmentTask;
                                    }
                                    splitIntoSegments(totalSize, segmentCount);
                                }
                            } catch (DownloadDetailException d) {
                                // Thrown by processResponse when a mirrored file did not change on
                                // the server; updateState then chooses the final state.
                                updateState();
                            } catch (DownloadException e) {
                                Logger.warn(TAG, StringDecoder.decode("") + e);
                                if (state != DownloadCore.PAUSED) {
                                    int code = e.code;
                                    // Code 1025 (another task with the same URL and directory is
                                    // running) and code 1009 (the record is already finished) both
                                    // come from checkPreviousTask and end the task as COMPLETED.
                                    if (code == 1025 || code == 1009) {
                                        state = DownloadCore.COMPLETED;
                                    } else if (!canRetry(e)) {
                                        handleFailure(e);
                                    } else {
                                        // Code 1051 wipes all saved progress before
                                        // handleException decides. Any result other than HANDLED
                                        // repeats the inner loop.
                                        if (e.code == 1051) {
                                            resetDownload();
                                        }
                                        if (handleException(e, 0L) != ResultCode.HANDLED) {
                                            retry = true;
                                        }
                                    }
                                }
                            } catch (MessageThrowable ex) {
                                Logger.warn(TAG, StringDecoder.decode("") + ex.message);
                                if (state != DownloadCore.PAUSED) {
                                    AtomicInteger pending = remainingRetries;
                                    if (pending != null && pending.get() > 0) {
                                        info.setRemaining(remainingRetries.decrementAndGet());
                                        info.setStatus(5);
                                        retry = true;
                                    } else if (remainingRetries != null) {
                                        if (info.advanceToNextSegment()) {
                                            info.setStatus(5);
                                            remainingRetries.set(info.retryCount);
                                            info.setRemaining(remainingRetries.get());
                                            retry = true;
                                        } else {
                                            handleFailure(new DownloadException(1018,
                                                    String.format(StringDecoder.decode(""),
                                                            String.valueOf(info.retryCount), ex.message)));
                                        }
                                    } else {
                                        handleFailure(new DownloadException(1043,
                                                StringDecoder.decode("") + ex.message));
                                    }
                                }
                            } catch (Throwable t) {
                                Logger.warn(TAG, StringDecoder.decode("") + t);
                                // Unexpected throwables fail the task with 1045 unless it was
                                // paused meanwhile, in which case the pause outcome stands.
                                if (state != DownloadCore.PAUSED) {
                                    handleFailure(new DownloadException(1045, t));
                                }
                            }
                        } finally {
                            // Runs after every inner attempt, success or not, so a retry never
                            // reuses a half-read probe or download connection.
                            releaseResources();
                        }
                        if (!retry) {
                            break;
                        }
                        // The next attempt recomputes its start from the stored progress instead
                        // of keeping the old offset.
                        downloadedBytes = 0L;
                    }
                }
            } finally {
                finalizeTask();
            }
            if (!retryPending) {
                return;
            }
            // Up to retryBudget (5 at construction) extra passes run. After that, a file that is
            // still incomplete is reported as error 1027.
            if (retryBudget > 0) {
                retryBudget--;
                downloadedBytes = 0L;
                continue;
            }
            if (info.getCurrentBytes() != info.totalSize) {
                Logger.debug(TAG, info.getLogText());
                notifier.onError(new BaseDownloadException(1027, StringDecoder.decode("") + info.storageType));
                return;
            }
            if (info.getCurrentBytes() <= 0L) {
                Logger.debug(TAG, info.getLogText());
                notifier.onError(new BaseDownloadException(1026, StringDecoder.decode("") + info.storageType));
                return;
            }
            // With the file at full size and a known total, the loop keeps running passes even
            // though the budget is spent.
            if (info.totalSize > 0L) {
                downloadedBytes = 0L;
                continue;
            }
            Logger.debug(TAG, info.getLogText());
            notifier.onError(new BaseDownloadException(1044, StringDecoder.decode("") + info.storageType));
            return;
        }
    }

    public final void updateState() {
        Logger.debug(TAG, StringDecoder.decode(""));
        // A global setting, read with default true, selects whether url is compared with the
        // stored file name or with the stored URL. A match means COMPLETED; anything else means
        // RETRY, which dispatchState passes to onDataWritten.
        if (DownloadSettings.EMPTY.getBoolean(StringDecoder.decode(""), true)) {
            if (url.equals(info.fileName)) {
                state = DownloadCore.COMPLETED;
            } else {
                state = DownloadCore.RETRY;
            }
        } else if (url.equals(info.getUrl())) {
            state = DownloadCore.COMPLETED;
        } else {
            state = DownloadCore.RETRY;
        }
    }

    public final boolean hasRecordAndUseHeader() throws DownloadException, InterruptedException {
        // Only single-thread tasks whose info has no checkpoint use the session downloader. If
        // bytes were already written, stored response header ranges must exist; otherwise a
        // per-task JSON setting must be present. A true result tells runInternal the download has
        // been handled.
        if (info.isIgnored()) {
            return false;
        }
        DownloadInfo current = info;
        if (current.threadCount == 1 && current.checkpoint <= 0L) {
            JSONObject headerConfig = DownloadSettings.getInstance(current.getId()).getJsonObject(StringDecoder.decode(""));
            List<SegmentRange> headerSegments = segmentStore.getResponseHeaders(info.getId());
            if (info.getCurrentBytes() > 0L) {
                if (headerSegments == null || headerSegments.isEmpty()) {
                    return false;
                }
                if (headerConfig == null) {
                    headerConfig = new JSONObject();
                }
            }
            if (headerConfig == null) {
                return false;
            }
            DownloadConfig dc = new DownloadConfig(headerConfig);
            sessionTask = new SegmentDownloader(info, dc, this);
            // A pause or cancel that arrived while the downloader was being built is forwarded to
            // it, and true ends this attempt without a download.
            if (isCancelled()) {
                Logger.info(TAG, StringDecoder.decode(""));
                if (state == DownloadCore.CANCELLED) {
                    sessionTask.cancel();
                } else {
                    sessionTask.abort();
                }
                return true;
            }
            SegmentDownloader checker = sessionTask;
            try {
                // The downloader must go through prepare, load ranges, start, then workers and
                // monitor, before the thread waits on its lock for a result or a failure.
                checker.prepare();
                checker.loadSegments(headerSegments);
                checker.start();
                checker.startWorkers();
                checker.startMonitor();
                long st = System.currentTimeMillis();
                try {
                    synchronized (checker.lock) {
                        if (checker.result == null && checker.failure == null) {
                            checker.lock.wait();
                        }
                    }
                    // Woken with neither a result nor a failure, the thread rethrows the
                    // downloader's pending error so that runInternal's error handling takes over.
                    if (checker.result == null && checker.failure == null) {
                        DownloadException pendingError = checker.pendingError;
                        if (pendingError != null) {
                            throw pendingError;
                        }
                    }
                } finally {
                    // The waiting time is added to the info's duration totals even when the wait
                    // ends in an exception.
                    long used = System.currentTimeMillis() - st;
                    checker.infoRef.addDownloadedBytes(used);
                    checker.infoRef.putMemoryLong(used);
                }
                // When the downloader ends normally, the file is preallocated to the size it
                // found, a wait timer is scheduled if it asked for a retry delay, and finish is
                // called.
                if (!checker.cancelled && !checker.stopped) {
                    DownloadCallback callback = checker.callback;
                    ((DownloadTask3) callback).preallocateFile(checker.fileSize);
                    if (checker.retryDelay > 0L) {
                        checker.lastTick = System.currentTimeMillis();
                        checker.timer.schedule(checker.waitTimeout, 0L);
                    }
                    checker.finish();
                }
            } finally {
                // Unless the downloader reports cancelled or stopped, it is aborted here, and its
                // timer is stopped in every case.
                if (!checker.cancelled && !checker.stopped) {
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                    checker.abort();
                }
                checker.timer.stop();
            }
            return true;
        }
        return false;
    }

    public final void restoreRetryCount() {
        // Only when a per-task integer setting equals 1, and at most three times per task object,
        // is the retry counter refilled after a successful connect. Segmented tasks get
        // backupRetryCount and others get retryCount.
        if (DownloadSettings.getInstance(info.getId()).getInt(StringDecoder.decode(""), 0) == 1 && retrySwitches < 3) {
            AtomicInteger retries = remainingRetries;
            DownloadInfo current = info;
            retries.set(current.isSegmented ? current.backupRetryCount : current.retryCount);
            retrySwitches++;
        }
    }

    public final void finalizeTask() {
        Logger.debug(TAG, StringDecoder.decode("") + state);
        // Captured before dispatchState, which can change state, so that a paused or cancelled
        // task does not tell the scheduler it finished.
        boolean shouldNotify = state != DownloadCore.PAUSED && state != DownloadCore.CANCELLED;
        boolean handled;
        boolean hadError;
        try {
            handled = dispatchState();
            hadError = false;
        } catch (Exception e) {
            if (e instanceof DownloadException) {
                notifier.onError((DownloadException) e);
            } else {
                notifier.onError(new DownloadException(1046, e));
            }
            handled = true;
            hadError = true;
        }
        // A false result from dispatchState without an exception leaves running true and sets
        // retryPending, so runInternal starts another pass.
        if (!handled && !hadError) {
            retryPending = true;
            Logger.debug(TAG, StringDecoder.decode(""));
        } else {
            running.set(false);
            if (shouldNotify) {
                try {
                    // Scheduler failures are reported with code 1014 and do not propagate, so the
                    // worker thread still exits normally.
                    DownloadScheduler scheduler = DownloadManager2.getScheduler();
                    if (scheduler != null) {
                        scheduler.onTaskFinished(this);
                    }
                } catch (Throwable inner) {
                    inner.printStackTrace();
                    DownloadErrorReporter reporter = taskConfig.errorReporter;
                    DownloadException ex = new DownloadException(1014,
                            DownloadUtils.buildErrorMessage(inner, StringDecoder.decode("")));
                    DownloadInfo current = info;
                    CoroutineUtils.reportError(reporter, info, ex, current != null ? current.getStatus() : 0);
                }
            }
        }
    }

    public final void releaseResources() {
        // The probe is closed before the download connection is released. Both are set to null so
        // that openConnection, which returns early when a connection exists, opens a new one.
        HttpConnection2 head = reader;
        if (head != null) {
            head.close();
            reader = null;
        }
        HttpResponse2 conn = connection;
        if (conn != null) {
            conn.release();
            connection = null;
        }
    }

    public final boolean isStopping() {
        // Paused and cancelled both count as stopping; error handlers return early in these states
        // so that a user action is not turned into a failure.
        return state == DownloadCore.CANCELLED || state == DownloadCore.PAUSED;
    }

    public final boolean isCancelled() {
        // Returns true when the task is already stopping or the info status is -2. In that case
        // state moves to PAUSED, so that dispatchState reports a pause once the current step
        // unwinds.
        if (!isStopping() && info.getStatus() != -2) {
            return false;
        }
        if (!isStopping()) {
            if (info.getStatus() == -2) {
                state = DownloadCore.PAUSED;
            } else if (info.getStatus() == -4) {
                state = DownloadCore.CANCELLED;
            }
        }
        return true;
    }

    /**
     * 根据当前状态分发回调
     *
     * @return false 表示需要重新执行任务
     */
    public final boolean dispatchState() {
        // Returning false asks finalizeTask for another pass; true ends the task. ERROR,
        // CANCELLED, PAUSED, COMPLETED and RETRY each fire one notifier callback and end it.
        if (state == DownloadCore.ERROR) {
            notifier.onError(lastError);
        } else if (state == DownloadCore.CANCELLED) {
            notifier.changeStatus(-4, null, true);
        } else if (state == DownloadCore.PAUSED) {
            notifier.onPause();
        } else if (state == DownloadCore.COMPLETED) {
            try {
                notifier.onComplete();
            } catch (DownloadException e) {
                notifier.onError(e);
            }
        } else if (state == DownloadCore.RETRY) {
            try {
                notifier.onDataWritten(url);
            } catch (DownloadException e) {
                notifier.onError(e);
            }
        } else {
            // FATAL, set by fail, reports the stop and then asks for another pass.
            if (state == DownloadCore.FATAL) {
                notifier.onStop(lastError, false);
                return false;
            }
            // WAITING ends the pass silently. A redirect or space-ready callback resumes the task
            // later through the scheduler.
            if (state == DownloadCore.WAITING) {
                return true;
            }
            // SEGMENTED counts as done only when every stored segment is finished (several
            // threads) or the bytes equal a positive total (one thread). Otherwise the state goes
            // back to IDLE and the check returns false, so another pass runs.
            if (state == DownloadCore.SEGMENTED) {
                DownloadInfo probe = info;
                boolean rangeComplete;
                if (probe.threadCount > 1) {
                    List<DownloadSegment> threads = segmentStore.listPages(probe.getId());
                    if (threads != null && threads.size() > 1) {
                        rangeComplete = true;
                        for (DownloadSegment segment : threads) {
                            if (segment == null || !segment.isFinished()) {
                                rangeComplete = false;
                                break;
                            }
                        }
                    } else {
                        rangeComplete = false;
                    }
                } else {
                    rangeComplete = probe.getCurrentBytes() > 0L && info.getCurrentBytes() == info.totalSize;
                }
                if (!rangeComplete) {
                    Logger.debug(TAG, StringDecoder.decode(""));
                    state = DownloadCore.IDLE;
                    return state == DownloadCore.SEGMENTED;
                }
            }
            // IDLE and any other remaining state end with a check of the file. An incomplete file
            // asks for another pass; a complete one resumes the notifier and posts message 2 to
            // the retry scheduler. Exceptions here fail the task with 1008.
            try {
                if (!prepareStorage()) {
                    return false;
                }
                notifier.onResume();
                RetryScheduler.getInstance().scheduleMessage(2, true);
            } catch (Throwable e) {
                handleFailure(new DownloadException(1008,
                        DownloadUtils.buildErrorMessage(e, StringDecoder.decode(""))));
            }
        }
        return true;
    }

    /** 校验文件大小，不完整时清理记录 */
    public final boolean prepareStorage() {
        // With an unknown length the total is taken as the bytes on disk, so any positive byte
        // count passes. Example: 500 bytes written and 500 expected give true.
        if (DownloadUtils.isUnknownLength(info.totalSize)) {
            DownloadInfo current = info;
            current.totalSize = current.getCurrentBytes();
        }
        Logger.info(TAG, StringDecoder.decode("") + info.getCurrentBytes()
                + StringDecoder.decode("") + info.totalSize);
        if (info.getCurrentBytes() > 0L) {
            DownloadInfo current = info;
            if (current.totalSize > 0L && current.getCurrentBytes() == info.totalSize) {
                return true;
            }
        }
        // An incomplete file wipes everything: basic fields reset, the record rewritten, then the
        // entry and segments deleted and the file reset. The false result makes dispatchState ask
        // for another pass.
        DownloadInfo current = info;
        current.storageType = SaveMode.NORMAL;
        current.resetBasic();
        segmentStore.insert(info);
        segmentStore.deleteEntry(info.getId());
        segmentStore.removeSegments(info.getId());
        DownloadUtils.resetFileState(info, true);
        return false;
    }

    /** 检查是否存在相同文件的其他任务 */
    public final void checkPreviousTask() throws MessageThrowable, DownloadException {
        int currentTaskId = info.getId();
        int headerTaskId = DownloadManager2.computeTaskId(info);
        // A finished record, unless it is ignored or mirrored, ends the task through 1009, which
        // runInternal treats as completed.
        if (info.isFinishedRecord() && !info.isIgnored() && !mirrored) {
            throw new DownloadException(1009, StringDecoder.decode(""));
        }
        DownloadInfo page = segmentStore.getPage(headerTaskId);
        if (page != null) {
            DownloadScheduler scheduler = DownloadManager2.getScheduler();
            // Another task is stored under the computed id with the same URL and directory. If it
            // is running, this task drops its own record and ends through 1025, which is treated
            // as completed.
            if (scheduler != null && page.getId() != currentTaskId) {
                DownloadInfo current = info;
                boolean matched = current != null && page.url != null && page.url.equals(current.url)
                        && page.directory != null && page.directory.equals(current.directory);
                if (matched) {
                    if (scheduler.isRunning(page.getId())) {
                        segmentStore.discard(currentTaskId);
                        throw new DownloadException(1025, StringDecoder.decode(""));
                    }
                    // Otherwise its segment list is read before its row is discarded. If its file
                    // is complete, this task takes over its info and segments under the current
                    // id, and the MessageThrowable restarts the attempt with the adopted progress.
                    List<DownloadSegment> threads = segmentStore.listPages(headerTaskId);
                    DownloadUtils.resetFileState(info, true);
                    segmentStore.discard(headerTaskId);
                    if (page.isFileComplete() && page.syncCurrentBytes()) {
                        info.copyFrom(page, false);
                        segmentStore.insert(info);
                        if (threads != null) {
                            for (DownloadSegment segment : threads) {
                                segment.taskId = currentTaskId;
                                segmentStore.put(segment);
                            }
                        }
                        throw new MessageThrowable(StringDecoder.decode(""));
                    }
                }
            }
        }
    }

    /** 检查权限与网络状态 */
    public final void validateRequest() throws BaseDownloadException {
        // When networkCheckRequired is set, a missing permission fails with 1019. The next two
        // checks throw dedicated state exceptions when the network or the cache condition is not
        // met.
        if (info.networkCheckRequired && !DownloadUtils.hasPermission(DownloadManager2.getAppContext(),
                StringDecoder.decode(""))) {
            throw new BaseDownloadException(1019,
                    String.format(StringDecoder.decode(""), StringDecoder.decode("")));
        }
        if (!info.isNetworkOk()) {
            throw new UnsupportedStateException();
        }
        if (!info.shouldUseCache()) {
            throw new InvalidStateException();
        }
    }

    /** 创建相关下载目录 */
    public final void prepareDirectory() throws DownloadException {
        // Both directory and file name are required. Missing values fail with 1028 and 1029 before
        // any file system call.
        if (TextUtils.isEmpty(info.directory)) {
            throw new DownloadException(1028, StringDecoder.decode(""));
        }
        if (TextUtils.isEmpty(info.fileName)) {
            throw new DownloadException(1029, StringDecoder.decode(""));
        }
        File dir = new File(info.directory);
        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
            // The exists check after a failed mkdirs covers another thread creating the directory
            // at the same moment.
            if (!ok && !dir.exists()) {
                if (DownloadSettings.getInstance(info.getId()).getInt(StringDecoder.decode(""), 0) != 1) {
                    throw new DownloadException(1030, StringDecoder.decode("") + info.directory);
                }
                // With the per-task setting at 1, mkdirs is retried three more times 10 ms apart.
                // Traced: attempts 0, 1 and 2 each sleep and retry, and attempts 3 exits. An
                // interrupt stops retrying early.
                int attempts = 0;
                while (!ok) {
                    int next = attempts + 1;
                    if (attempts >= 3) {
                        break;
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ignored) {
                        break;
                    }
                    ok = dir.mkdirs();
                    attempts = next;
                }
                if (!ok && !dir.exists()) {
                    // A directory that still cannot be created fails with 1006 when under 16384
                    // bytes are free, and with 1030 otherwise.
                    if (DownloadUtils.getAvailableSpace(info.directory) < 16384L) {
                        throw new DownloadException(1006, StringDecoder.decode("") + info.directory);
                    }
                    throw new DownloadException(1030, StringDecoder.decode("") + info.directory);
                }
            }
        } else if (!dir.isDirectory()) {
            // A plain file already sits at the directory path. With the repair setting it is
            // deleted and the directory created; without it, or if creation fails, the error is
            // 1031.
            DownloadInfo latest = info;
            boolean repairEnabled = latest != null
                    && DownloadSettings.getInstance(latest.getId()).getInt(StringDecoder.decode(""), 0) == 1;
            if (!repairEnabled) {
                throw new DownloadException(1031, StringDecoder.decode("") + info.directory);
            }
            dir.delete();
            if (!dir.mkdirs() && !dir.exists()) {
                throw new DownloadException(1031, StringDecoder.decode("") + info.directory);
            }
        }
    }

    /** 根据分段记录校正已下载字节数 */
    public final void updateProgress() {
        DownloadInfo failedInfo = info;
        long downloaded;
        if (failedInfo != null) {
            List<DownloadSegment> segments = DownloadManager2.getDownloadDao().listPages(failedInfo.getId());
            int count = failedInfo.threadCount;
            boolean multiple = count > 1;
            // Stored progress is trusted only when both checks on the info pass. With several
            // threads, the segment sum counts only if the stored segment count equals threadCount;
            // for example, threadCount 4 with 3 stored segments gives 0 and a fresh start.
            if (failedInfo.isFileComplete() && failedInfo.syncCurrentBytes()) {
                if (!multiple) {
                    downloaded = failedInfo.getCurrentBytes();
                } else if (segments != null && count == segments.size()) {
                    downloaded = DownloadUtils.sumDownloadedBytes(segments);
                } else {
                    downloaded = 0L;
                }
            } else {
                downloaded = 0L;
            }
        } else {
            downloaded = 0L;
        }
        long offset = info.getCurrentBytes();
        // The corrected value replaces the recorded one even when they differ; the mismatch is
        // only logged.
        if (downloaded != offset) {
            Logger.warn(TAG, StringDecoder.decode("") + downloaded + StringDecoder.decode("") + offset);
        }
        info.setCurrentBytes(downloaded);
        hasSegments = downloaded > 0L;
        // With no usable progress, stored entries and segments are deleted and the file reset so
        // that the download starts from zero. Mirrored tasks keep their data for revalidation.
        if (!hasSegments && !mirrored) {
            Logger.info(TAG, StringDecoder.decode(""));
            segmentStore.deleteEntry(info.getId());
            segmentStore.removeSegments(info.getId());
            DownloadUtils.resetFileState(info, true);
        }
    }

    public final void resetDownload() {
        // The stack trace is logged to record where the reset was requested.
        Logger.warn(TAG, StringDecoder.decode("") + Log.getStackTraceString(new Throwable()));
        // Puts the info back into a fresh single-thread state with zero bytes, no size, no ETag
        // and no timings, then stores it. Errors are only printed, so callers always continue.
        try {
            segmentStore.deleteEntry(info.getId());
            segmentStore.removeSegments(info.getId());
            DownloadUtils.resetFileState(info, true);
            hasSegments = false;
            DownloadInfo page = info;
            page.updateCurrentBytes(0L, true);
            page.totalSize = 0L;
            page.eTag = "";
            page.threadCount = 1;
            page.elapsedMillis = 0L;
            page.startNanos = 0L;
            page.totalCostNanos = 0L;
            segmentStore.insert(info);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 取消所有子任务 */
    public final void cancelSubTasks() {
        try {
            // Works on a clone so that sub-tasks removing themselves during cancel cannot disturb
            // the loop. Errors are only logged.
            for (DownloadTask2 page : (ArrayList<DownloadTask2>) subTasks.clone()) {
                if (page != null) {
                    page.cancel();
                }
            }
        } catch (Throwable throwable) {
            Logger.info(TAG, StringDecoder.decode("") + throwable.toString());
        }
    }

    /** 计算下载使用的分段数 */
    public final int calculateSegments(long length, List<DownloadSegment> headerPages) {
        DownloadInfo current = info;
        int segments;
        // Several segments are allowed only for a non-ignored, uncompressed file of known length
        // on a server that serves ranges, and only on a fresh start or when the earlier run
        // already used several threads.
        if (current != null && !current.isIgnored() && (!hasSegments || info.threadCount > 1)
                && !info.isCompressed && resumeSupported && !partialAllowed) {
            // When resuming, the stored segment count is kept (or threadCount when none were
            // listed), so existing ranges line up. Example: 3 stored segments give 3.
            if (hasSegments) {
                if (headerPages != null) {
                    segments = headerPages.size();
                } else {
                    segments = info.threadCount;
                }
            } else {
                // On a fresh start the policy proposes a count for the length, and the adjuster
                // changes it for the resolved network priority, whose name is saved on the info.
                int primary;
                if (segmenter != null) {
                    primary = segmenter.getSegmentCount(length);
                } else {
                    primary = segmentPolicy.getSegmentCount(length);
                }
                Priority type = NetworkSelector.Holder.selector.resolve();
                Logger.debug(TAG, String.format(StringDecoder.decode(""), type.name()));
                info.networkQuality = type.name();
                if (strategy != null) {
                    segments = strategy.adjust(primary, type);
                } else {
                    segments = fallbackStrategy.adjust(primary, type);
                }
            }
            // The result is clamped to at least 1, so a policy returning 0 or less still gives one
            // downloader.
            if (segments <= 0) {
                segments = 1;
            }
        } else {
            segments = 1;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, String.format(StringDecoder.decode(""),
                    String.valueOf(segments), info.fileName, String.valueOf(length)));
        }
        return segments;
    }

    public ResultCode handleException(DownloadException ex, long bytes) {
        // Bytes counted in ensureDiskSpace but not kept are taken back from the pending count, and
        // the info is stored before deciding. Returning HANDLED stops the caller; QUEUED lets
        // runInternal try again.
        lastError = ex;
        info.bytesPending.addAndGet(-bytes);
        segmentStore.insert(info);
        if (isStopping()) {
            return ResultCode.HANDLED;
        }
        // For 1047 the redirect resolver is asked only once per info; after that, or without a
        // resolver, the error goes through handleRetry.
        if (ex.code == 1047) {
            RedirectResolver resolver = guard;
            if (resolver != null && !info.redirected) {
                RedirectCallback callback = new RedirectCallback() {
                    @Override
                    public void onRedirect(List<String> urls) {
                        // Example: urls a, b and c delivered while WAITING become mirrors b and c;
                        // delivered in any other state they become a, b and c. The mirror list is
                        // rebuilt from index 0 and the scheduler resumes the waiting task.
                        int start = 1;
                        if (urls != null && !urls.isEmpty()) {
                            redirected = true;
                        }
                        DownloadTask3 task = DownloadTask3.this;
                        if (urls != null && !urls.isEmpty()) {
                            DownloadInfo infoRef = task.info;
                            if (task.state != DownloadCore.WAITING) {
                                start = 0;
                            }
                            infoRef.redirectUrls = urls;
                            if (urls.size() > start) {
                                List<String> backups = infoRef.mirrorUrls;
                                if (backups == null) {
                                    infoRef.mirrorUrls = new ArrayList<>();
                                } else {
                                    backups.clear();
                                }
                                infoRef.isSegmented = false;
                                infoRef.segmentIndex = 0;
                                for (; start < infoRef.redirectUrls.size(); start++) {
                                    infoRef.mirrorUrls.add(infoRef.redirectUrls.get(start));
                                }
                            }
                            DownloadScheduler scheduler = DownloadManager2.getScheduler();
                            if (scheduler != null) {
                                scheduler.resumeWaitingTask(task.info.getId());
                            }
                        }
                    }
                };
                boolean requested = ((RedirectSource) resolver).requestRedirect(callback);
                info.redirected = true;
                // An accepted request whose answer has not arrived yet parks the task in WAITING
                // and stops its segments. A synchronous answer or a refused request falls through
                // to onStop.
                if (requested && !callback.redirected) {
                    cancelSubTasks();
                    notifier.onWaitWifi();
                    state = DownloadCore.WAITING;
                    return ResultCode.HANDLED;
                }
            } else if (handleRetry(ex)) {
                return ResultCode.HANDLED;
            }
        } else if (DownloadUtils.isRetryableError(ex)) {
            if (admission == null) {
                handleFailure(ex);
                return ResultCode.HANDLED;
            }
            final AtomicBoolean ready = new AtomicBoolean(false);
            // 空间释放后回调，重新调度任务
            TaskReadyCallback callback = new TaskReadyCallback() {
                @Override
                public void onReady() {
                    // Shares this object's monitor with the block below, so the ready flag and the
                    // move to WAITING cannot interleave.
                    synchronized (DownloadTask3.this) {
                        ready.set(true);
                        DownloadTask3 task = DownloadTask3.this;
                        if (!task.isCancelled()) {
                            DownloadScheduler scheduler = DownloadManager2.getScheduler();
                            if (scheduler != null) {
                                scheduler.resumeWaitingTask(task.info.getId());
                            }
                        }
                    }
                }
            };
            long needed;
            long totalNeeded;
            // A RangeMismatchException supplies the free and required sizes. Other errors pass -1
            // and the total file size.
            if (ex instanceof RangeMismatchException) {
                RangeMismatchException rangeException = (RangeMismatchException) ex;
                needed = rangeException.availableSpace;
                totalNeeded = rangeException.requiredSpace;
            } else {
                totalNeeded = info.totalSize;
                needed = -1L;
            }
            synchronized (this) {
                // A refused acquire fails the task unless it is already waiting. An accepted one
                // may reset storage unless a per-task flag is set.
                if (!admission.acquire(needed, totalNeeded, callback)) {
                    if (state == DownloadCore.WAITING) {
                        return ResultCode.HANDLED;
                    }
                    handleFailure(ex);
                    return ResultCode.HANDLED;
                }
                if (!DownloadSettings.getInstance(info.getId()).getBoolean(StringDecoder.decode(""), false)) {
                    prepareStorage();
                }
                // When the ready callback has not run yet, the task switches to WAITING once and
                // stops its segments. When it already ran, the code falls through to handleRetry.
                if (!ready.get()) {
                    if (state != DownloadCore.WAITING) {
                        state = DownloadCore.WAITING;
                        cancelSubTasks();
                        notifier.onWaitWifi();
                    }
                    return ResultCode.HANDLED;
                }
            }
            if (handleRetry(ex)) {
                return ResultCode.HANDLED;
            }
        } else if (handleRetry(ex)) {
            return ResultCode.HANDLED;
        }
        // Reached when no branch above settled the error. In the SEGMENTED state the stop is final
        // (HANDLED); otherwise QUEUED lets runInternal retry.
        notifier.onStop(ex, state == DownloadCore.SEGMENTED);
        return state == DownloadCore.SEGMENTED ? ResultCode.HANDLED : ResultCode.QUEUED;
    }

    public ResultCode handleSegmentError(DownloadSegment page, DownloadException ex, long bytes) {
        if (isStopping()) {
            return ResultCode.HANDLED;
        }
        // Errors other than 1047 and retryable ones spend a retry. If the task may go on, progress
        // is frozen, the counter cleared and status 10 (segmented) or 9 posted, returning QUEUED.
        // Other errors use the same path as handleException.
        if (ex.code != 1047 && !DownloadUtils.isRetryableError(ex)) {
            lastError = ex;
            info.bytesPending.addAndGet(-bytes);
            segmentStore.insert(info);
            if (handleRetry(ex)) {
                return ResultCode.HANDLED;
            }
            DownloadStatusHandler handler = notifier;
            boolean segmented = state == DownloadCore.SEGMENTED;
            handler.info.progressActive = false;
            handler.writtenBytes.set(0L);
            handler.dbStore.getFirstEntry(handler.info.getId());
            handler.changeStatus(segmented ? 10 : 9, ex, true);
            return ResultCode.QUEUED;
        }
        return handleException(ex, bytes);
    }

    /** 从剩余量较大的分块中拆分出新的分块 */
    public synchronized DownloadSegment getIdleSegment(int pageId) {
        DownloadInfo current = info;
        if (current.threadCount < 2) {
            return null;
        }
        List<DownloadSegment> pages = segmentStore.listPages(current.getId());
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0; i < pages.size(); i++) {
                DownloadSegment candidate = pages.get(i);
                if (candidate != null) {
                    DownloadSegment child = splitSegment(candidate, pageId);
                    if (child != null) {
                        return child;
                    }
                }
            }
            return null;
        }
        return null;
    }

    public final DownloadSegment splitSegment(DownloadSegment parent, int newSequence) {
        // Only root segments are split, and each one only once. A second call just tries to claim
        // an unclaimed child.
        if (!parent.isRoot()) {
            return null;
        }
        long remaining = parent.remainingBytes(true);
        Logger.debug(TAG, StringDecoder.decode("") + remaining + StringDecoder.decode("") + newSequence);
        boolean splittable;
        // A split needs no children, more than 5242880 bytes (5 MiB) remaining, and multiple
        // connections enabled. The remainder is cut into threadCount equal sections; for example,
        // 12 MiB with threadCount 3 gives three 4 MiB sections.
        if (!parent.hasChildren() && remaining > 5242880L && info.multiConnection) {
            DownloadInfo current = info;
            int totalSegments = current.threadCount;
            long totalBytes = current.totalSize;
            List<DownloadSegment> subSegments;
            if (parent.isRoot() && !parent.hasChildren()) {
                ArrayList<DownloadSegment> children = new ArrayList<>();
                long startPos = parent.getDownloaded();
                long pageRemaining = parent.remainingBytes(true);
                long sectionBytes = pageRemaining / totalSegments;
                Logger.debug(DownloadSegment.TAG,
                        StringDecoder.decode("") + pageRemaining
                        + StringDecoder.decode("") + sectionBytes
                        + StringDecoder.decode("") + parent.sequence);
                for (int i = 0; i < totalSegments; i++) {
                    long length;
                    long offset;
                    long end;
                    if (i == 0) {
                        offset = parent.startOffset;
                        length = sectionBytes;
                        end = startPos + sectionBytes - 1L;
                    } else {
                        // The last child runs to the parent's end. When the parent is open-ended
                        // (endOffset 0), it takes the remainder instead: 10 bytes in 3 sections
                        // give lengths 3, 3 and 4.
                        int last = totalSegments - 1;
                        if (i == last) {
                            end = parent.endOffset;
                            length = end > startPos ? end - startPos + 1L : pageRemaining - last * sectionBytes;
                        } else {
                            end = startPos + sectionBytes - 1L;
                            length = sectionBytes;
                        }
                        offset = startPos;
                    }
                    DownloadSegment.Builder builder = new DownloadSegment.Builder(parent.taskId);
                    // Children after the first get sequences -i-1. The negative value marks a
                    // child not yet claimed, which the claim loop below looks for.
                    builder.sequence = -i - 1;
                    builder.startOffset = offset;
                    builder.downloaded = startPos;
                    builder.startOffset = startPos;
                    builder.endOffset = end;
                    builder.contentLength = length;
                    builder.parent = parent;
                    DownloadSegment child = builder.build();
                    Logger.debug(DownloadSegment.TAG,
                            StringDecoder.decode("") + i
                            + StringDecoder.decode("") + offset + StringDecoder.decode("")
                            + startPos + StringDecoder.decode("") + end + StringDecoder.decode("")
                            + length);
                    children.add(child);
                    startPos += sectionBytes;
                }
                long subTotal = 0L;
                for (int i = children.size() - 1; i > 0; i--) {
                    DownloadSegment child = children.get(i);
                    if (child != null) {
                        subTotal += child.contentLength;
                    }
                }
                Logger.debug(DownloadSegment.TAG, StringDecoder.decode("") + subTotal);
                /* 第一块单独处理 */
                DownloadSegment first = children.get(0);
                if (first != null) {
                    long parentEnd = parent.endOffset;
                    first.contentLength = (parentEnd == 0L ? totalBytes - parent.startOffset
                            : parentEnd - parent.startOffset + 1L) - subTotal;
                    first.sequence = parent.sequence;
                    DownloadTask2 host = parent.cachedInfo;
                    if (host != null) {
                        long firstEnd = first.endOffset;
                        long firstLength = parent.contentLength - subTotal;
                        app.download.callback.DownloadTask2 single = host.downloader;
                        if (single != null) {
                            single.rangeEnd = firstEnd;
                            single.expectedLength = firstLength;
                        }
                    }
                }
                parent.children = children;
                subSegments = children;
            } else {
                subSegments = null;
            }
            // Children are written with replace so that the store holds the split ranges before
            // any of them is claimed.
            if (subSegments != null) {
                for (DownloadSegment page : subSegments) {
                    segmentStore.replace(page);
                }
            }
            splittable = true;
        } else {
            splittable = parent.hasChildren();
        }
        if (splittable && parent.hasChildren()) {
            // Index 0 is skipped because the parent's downloader keeps it. The first child with a
            // negative sequence, or an unfinished one not yet flagged completed, is chosen.
            int i = 1;
            DownloadSegment child;
            while (true) {
                if (i >= parent.children.size()) {
                    child = null;
                    break;
                }
                child = parent.children.get(i);
                if (child != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(StringDecoder.decode(""));
                    builder.append(child.sequence);
                    builder.append(StringDecoder.decode(""));
                    builder.append(child.getTotalDownloaded());
                    builder.append(StringDecoder.decode(""));
                    StringAppender.appendLong(builder, child.startOffset, "");
                    Logger.debug(TAG, builder.append(child.contentLength).toString());
                    if (child.sequence < 0) {
                        break;
                    }
                    if (!child.isFinished()) {
                        AtomicBoolean completed = child.completed;
                        if (completed == null || !completed.get()) {
                            break;
                        }
                    }
                }
                i++;
            }
            // The claimed child gets the caller's sequence in the store and in memory, and its
            // completed flag is set so that later calls skip it.
            if (child != null) {
                long breakPoint = parent.getTotalDownloaded();
                Logger.debug(TAG, StringDecoder.decode("") + parent.sequence + StringDecoder.decode("") + breakPoint
                        + StringDecoder.decode("") + newSequence + StringDecoder.decode("")
                        + child.sequence);
                segmentStore.updateRange(child.taskId, child.sequence, child.getParentId(), newSequence);
                child.sequence = newSequence;
                child.setCompleted(true);
            }
            return child;
        }
        return null;
    }

    public final List<ResourceKey> buildRequestList(DownloadSegment page) {
        DownloadInfo current = info;
        // Range keys cover downloaded to endOffset and include the ETag and thread infos. When
        // revalidating a mirrored, ignored record with a stored last-modified value, two more key
        // pairs are added, one built from that value. The cast expects appendRangeHeaders to
        // return an ArrayList.
        List<ResourceKey> pairs = DownloadUtils.appendRangeHeaders(current.threadInfos, current.eTag,
                page.getDownloaded(), page.endOffset);
        if (info.isIgnored() && mirrored && info.getLastModified() != null) {
            ResourceKey pair = new ResourceKey(StringDecoder.decode(""), info.getLastModified());
            ArrayList<ResourceKey> list = (ArrayList<ResourceKey>) pairs;
            list.add(pair);
            list.add(new ResourceKey(StringDecoder.decode(""), StringDecoder.decode("")));
            Logger.debug(TAG, StringDecoder.decode("") + info.getLastModified());
        }
        return pairs;
    }

    public long enqueueTime;

    /** Stops the download for good: as a pause, then marked cancelled. */
    public void cancel() {
        // pause runs first, so all downloaders stop, and only then is the state upgraded to
        // CANCELLED. If pause had to finalize directly, that finalization already saw PAUSED.
        pause();
        state = DownloadCore.CANCELLED;
    }

    /** 暂停任务及其子任务 */
    public void pause() {
        // previousState holds PAUSED (chained assignment), so the restore before finalizeTask
        // keeps the paused state even if releaseResources changed it.
        DownloadCore previousState = state = DownloadCore.PAUSED;
        if (sessionTask != null) {
            sessionTask.abort();
        }
        if (singleTask != null) {
            singleTask.pause();
        }
        // With no downloader running, nothing else will reach finalizeTask, so connections are
        // released and the pause is dispatched here.
        if (sessionTask == null && singleTask == null) {
            releaseResources();
            state = previousState;
            finalizeTask();
        }
        try {
            for (DownloadTask2 page : (ArrayList<DownloadTask2>) subTasks.clone()) {
                if (page != null) {
                    page.pause();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void verifyConnections(int threadCount, List<DownloadSegment> pages) throws DownloadException {
        // The stored segments must match the computed count exactly; otherwise the error is 1033
        // and the ranges are not reused.
        if (pages.size() != threadCount) {
            throw new DownloadException(1033, new IllegalArgumentException());
        }
        scheduleSegments(pages, info.totalSize);
    }

    /** 预先分配文件大小 */
    public void preallocateFile(long totalLength) throws DownloadException {
        String savePath = info.getSavePath();
        String name = info.getFileName();
        // An unknown length cannot be preallocated, and returning early leaves the file to grow as
        // data arrives.
        if (DownloadUtils.isUnknownLength(totalLength)) {
            return;
        }
        BufferedFileWriter out = DownloadUtils.openFileWriter(info, savePath, name, -1);
        try {
            long currentSize = new File(savePath, name).length();
            long inc = totalLength - currentSize;
            long available = DownloadUtils.getAvailableSpace(savePath);
            DownloadSettings cSettings = DownloadSettings.getInstance(info.getId());
            int option = cSettings.getInt(StringDecoder.decode(""), 0);
            long fallbackLength;
            boolean strict;
            // With the per-task option at 1, shortfalls are softened. Example: 1000 MiB total, a
            // 200 MiB file, 500 MiB free and a 100 MiB reserve leave 400 MiB, so checkpoint moves
            // 400 MiB ahead and the fallback length is 600 MiB. Zero free space throws 1052 unless
            // a second setting is 1, which makes failures non-strict.
            if (option == 1) {
                checkpoint = 0L;
                if (inc <= 0L) {
                    DownloadInfo current = info;
                    inc = current.totalSize - current.getCurrentBytes();
                }
                if (available < inc) {
                    Logger.warn(TAG,
                            StringDecoder.decode("") + DownloadUtils.formatSize(totalLength)
                            + StringDecoder.decode("") + DownloadUtils.formatSize(currentSize)
                            + StringDecoder.decode("") + DownloadUtils.formatSize(inc)
                            + StringDecoder.decode("") + DownloadUtils.formatSize(available) + StringDecoder.decode(""));
                    if (available <= 0L) {
                        if (cSettings.getInt(StringDecoder.decode(""), 0) != 1) {
                            throw new DownloadException(1052,
                                    new StringBuilder().append(StringDecoder.decode(""))
                                    .append(available == 0L ? StringDecoder.decode("") : StringDecoder.decode(""))
                                    .append(StringDecoder.decode("")).toString());
                        }
                        fallbackLength = totalLength;
                        strict = false;
                    } else {
                        int minMB = cSettings.getInt(StringDecoder.decode(""), 100);
                        if (minMB > 0) {
                            long left = available - minMB * 1048576L;
                            Logger.warn(TAG,
                                    StringDecoder.decode("") + minMB
                                    + StringDecoder.decode("") + DownloadUtils.formatSize(left)
                                    + StringDecoder.decode(""));
                            if (left <= 0L) {
                                throw new RangeMismatchException(available, inc);
                            }
                            checkpoint = info.getCurrentBytes() + left;
                            available = left;
                        }
                        if (currentSize < totalLength) {
                            fallbackLength = currentSize + available;
                            if (fallbackLength > totalLength) {
                                fallbackLength = totalLength;
                            }
                        } else {
                            fallbackLength = totalLength;
                        }
                        strict = true;
                    }
                } else {
                    fallbackLength = totalLength;
                    strict = true;
                }
            } else {
                if (available <= 0L) {
                    throw new DownloadException(1052,
                            new StringBuilder().append(StringDecoder.decode(""))
                            .append(available == 0L ? StringDecoder.decode("") : StringDecoder.decode(""))
                            .append(StringDecoder.decode("")).toString());
                }
                if (available < inc) {
                    throw new RangeMismatchException(available, inc);
                }
                fallbackLength = totalLength;
                strict = true;
            }
            try {
                // When the full size cannot be set, the shorter fallback length is tried if it is
                // positive and grows the file. Strict mode turns the final failure into 1040;
                // non-strict mode only logs it.
                out.randomFile.setLength(totalLength);
            } catch (Throwable t2) {
                Logger.error(TAG, StringDecoder.decode("") + t2 + StringDecoder.decode("") + strict);
                if (fallbackLength < totalLength && fallbackLength > 0L && fallbackLength > currentSize) {
                    try {
                        out.randomFile.setLength(fallbackLength);
                    } catch (Throwable t3) {
                        Logger.error(TAG, StringDecoder.decode("") + t3 + StringDecoder.decode("") + strict);
                        if (strict) {
                            throw new DownloadException(1040, t3);
                        }
                    }
                } else if (strict) {
                    throw new DownloadException(1040, t2);
                }
            }
        } finally {
            // The writer is closed even when a space check throws.
            DownloadUtils.closeQuietly(out);
        }
    }

    public final void splitIntoSegments(long totalBytes, int count) throws DownloadException {
        // Example: 10 bytes in 3 parts gives step 3 and ranges 0–2 and 3–5, and the last range
        // starts at 6 with endOffset 0, which scheduleSegments reads as running to the total (4
        // bytes).
        long step = totalBytes / count;
        int taskId = info.getId();
        ArrayList<DownloadSegment> list = new ArrayList<>();
        long begin = 0L;
        for (int idx = 0; idx < count; idx++) {
            long end = idx == count - 1 ? 0L : begin + step - 1L;
            DownloadSegment.Builder builder = new DownloadSegment.Builder(taskId);
            builder.sequence = idx;
            builder.startOffset = begin;
            builder.startOffset = begin;
            builder.downloaded = begin;
            builder.endOffset = end;
            DownloadSegment page = builder.build();
            list.add(page);
            segmentStore.put(page);
            begin += step;
        }
        // The new count is saved in memory and in the store before scheduling, so a restart
        // resumes with the same layout.
        info.threadCount = count;
        segmentStore.updateSegmentCount(taskId, count);
        scheduleSegments(list, totalBytes);
    }

    public void fail(DownloadException ex, boolean translate) {
        Logger.debug(TAG, StringDecoder.decode(""));
        // FATAL makes dispatchState report onStop and ask for another pass. With translate set,
        // progress is wiped only when handleRetry allows another try; without it, progress is
        // always wiped.
        state = DownloadCore.FATAL;
        lastError = ex;
        cancelSubTasks();
        boolean shouldReset = translate ? !handleRetry(ex) : true;
        if (shouldReset) {
            resetDownload();
        }
    }

    @Override
    public void run() {
        DownloadChunk config = taskConfig;
        List<BlockProgressListener> listeners = DownloadManager2.taskListeners;
        // Listeners hear code 3 before and after the run, under the list's lock so that the list
        // cannot change during delivery. The thread tracker brackets runInternal even when it
        // throws.
        synchronized (listeners) {
            for (BlockProgressListener listener : listeners) {
                if (listener != null) {
                    listener.onBlockProgress(config, 3);
                }
            }
        }
        try {
            ThreadTracker.getInstance().begin();
            runInternal();
        } finally {
            ThreadTracker.getInstance().end();
        }
        DownloadChunk finishedConfig = taskConfig;
        List<BlockProgressListener> endListeners = DownloadManager2.taskListeners;
        synchronized (endListeners) {
            for (BlockProgressListener listener : endListeners) {
                if (listener != null) {
                    listener.onBlockDone(finishedConfig, 3);
                }
            }
        }
    }

    public void removeSubTask(DownloadTask2 pageTask) {
        // In single-thread mode the list is not touched. Otherwise removal holds the same monitor
        // that scheduleSegments-related callbacks and getIdleSegment use.
        if (!singleThread) {
            synchronized (this) {
                subTasks.remove(pageTask);
            }
        }
    }

    public final void startDownloader(DownloadSegment page, String requestUrl, HttpResponse2 conn) throws DownloadException {
        // The single downloader takes the rest of the file, and the stored thread count is forced
        // to 1 so a restart resumes in the same mode.
        page.contentLength = info.totalSize - page.getTotalDownloaded();
        DownloadInfo current = info;
        current.threadCount = 1;
        segmentStore.updateSegmentCount(current.getId(), 1);
        singleTask = new app.download.callback.DownloadTask2(info, requestUrl, conn, page, this);
        if (singleTask != null) {
            // A pause or cancel that arrived while the downloader was being built is applied at
            // once, with the matching -2 or -4 status, instead of starting it.
            if (state == DownloadCore.CANCELLED) {
                info.setStatus(-4);
                singleTask.cancel();
            } else if (state == DownloadCore.PAUSED) {
                info.setStatus(-2);
                singleTask.pause();
            } else {
                singleTask.download();
            }
        }
    }

    /** 记录响应状态码 */
    public void setStatusCode(HttpConnection2 connection) {
        boolean updated;
        if (connection != null) {
            try {
                int code = connection.getResponseCode();
                DownloadInfo current = info;
                current.httpStatusCode = code;
                current.httpStatusMessage = CoroutineUtils.statusText(code);
                updated = true;
            } catch (Throwable t) {
                t.printStackTrace();
                updated = false;
            }
        } else {
            updated = false;
        }
        // Without a readable response code the status becomes -1 with an empty message, so an
        // earlier attempt's code does not linger.
        if (!updated) {
            DownloadInfo current = info;
            current.httpStatusCode = -1;
            current.httpStatusMessage = "";
        }
    }

    /** 根据响应头决定下载方式 */
    public void processResponse(String requestUrl, HttpConnection2 connection, long exists) throws DownloadException, MessageThrowable {
        if (connection == null) {
            return;
        }
        try {
            HttpResponseInfo response = new HttpResponseInfo(requestUrl, connection);
            int code = response.responseCode;
            String fileName = response.getFileName();
            if (TextUtils.isEmpty(info.getFileNameRaw()) && !TextUtils.isEmpty(fileName)) {
                info.setFileNameRaw(fileName);
            }
            // The resume flags are taken from every response, and the persist flag follows whether
            // ranges are supported.
            boolean hasFeature = resumeSupported = response.isPartialResponse();
            info.setPersistFlag(hasFeature);
            singleSegment = response.isSuccessful();
            String eTag = info.getEtagText();
            String activeETag = response.getEtag();
            String lastModified = response.getLastModified();
            String cacheControl = response.getCacheControl();
            Logger.debug(TAG,
                    StringDecoder.decode("") + code + StringDecoder.decode("")
                    + lastModified + StringDecoder.decode("") + cacheControl + StringDecoder.decode("") + response.getMaxAge()
                    + StringDecoder.decode("") + info.isCacheExpired());
            Logger.debug(TAG,
                    StringDecoder.decode("") + exists + StringDecoder.decode("") + lastModified
                    + StringDecoder.decode("") + info.getLastModified() + StringDecoder.decode("") + response.getTotalLength()
                    + StringDecoder.decode("") + info.getElapsedText());
            // Cache expiry is now plus max-age in milliseconds. Example: max-age 60 gives now +
            // 60000.
            if (!TextUtils.isEmpty(cacheControl)) {
                info.setCacheControl(cacheControl);
                if (response.getMaxAge() > 0L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    info.setCacheExpiredTime(response.getMaxAge() * 1000L + currentTimeMillis);
                }
            }
            // A mirrored file left unchanged (HTTP 304 or the same last-modified value) ends the
            // attempt with a DownloadDetailException, and runInternal then calls updateState. A
            // changed file loses its old record.
            if (info.isIgnored() && mirrored && !TextUtils.isEmpty(url)) {
                boolean skip = code == 304 || ((!TextUtils.isEmpty(info.getLastModified()) || !info.isCacheExpired())
                        && TextUtils.equals(lastModified, info.getLastModified()));
                if (skip) {
                    Logger.debug(TAG, StringDecoder.decode("") + code + StringDecoder.decode("") + lastModified);
                    throw new DownloadDetailException(url);
                }
                DownloadUtils.clearFileRecord(info);
            }
            // Partial data of an ignored record whose last-modified value changed is discarded
            // through resetTask, which throws to restart.
            if (exists > 0L && info.isIgnored() && !TextUtils.equals(lastModified, info.getLastModified())) {
                Logger.debug(TAG, StringDecoder.decode(""));
                resetTask("", StringDecoder.decode(""));
                return;
            }
            if (!TextUtils.isEmpty(lastModified)) {
                info.setLastModified(lastModified);
            }
            // On restart, the new ETag is stored unless it equals the old one, in which case it is
            // cleared. A probe that is not a full response cannot restart and fails with 1002
            // instead.
            if (shouldRestart(code, eTag, activeETag)) {
                if (!(connection instanceof HttpResponse2)) {
                    throw new ResponseCodeException(1002, code, "");
                }
                resetTask(!TextUtils.isEmpty(eTag) && eTag.equals(activeETag) ? "" : activeETag,
                        StringDecoder.decode(""));
                return;
            }
            // A response that supports neither ranges nor full bodies fails with 1047 for HTTP 403
            // (which starts the redirect handling) and with 1004 otherwise.
            if (!resumeSupported && !singleSegment) {
                if (code == 403) {
                    throw new DownloadException(1047, StringDecoder.decode(""));
                }
                throw new ResponseCodeException(1004, code, StringDecoder.decode("") + code);
            }
            // A full-body answer while bytes exist means the server ignored the range, so the
            // download restarts from zero.
            if (singleSegment && exists > 0L) {
                if (!(connection instanceof HttpResponse2)) {
                    throw new DownloadException(1004, StringDecoder.decode(""));
                }
                resetTask("", StringDecoder.decode(""));
                return;
            }
            long length = response.getContentLength();
            if (!(connection instanceof HttpResponse2) && length < 0L && CoroutineUtils.isResumeUnsupported(info)) {
                throw new DownloadException(1004, "");
            }
            String serverName = TextUtils.isEmpty(info.getRemoteName())
                    ? DownloadUtils.extractFileName(connection, info.getRemoteUrl()) : "";
            boolean unknownLength = response.isUnknownLength();
            partialAllowed = unknownLength;
            if (!unknownLength && length == 0L && !(connection instanceof HttpResponse2)) {
                throw new DownloadException(1004, "");
            }
            long newTotal;
            // With a known length, the total is a number parsed from a header value when that
            // value is present and the setting allows it; otherwise it is the existing bytes plus
            // the body length. Example: 300 existing plus 700 gives 1000. An unknown length gives
            // -1.
            if (!unknownLength) {
                String contentRange = DownloadUtils.getStringWithCaseFallback(connection, StringDecoder.decode(""));
                Logger.info(TAG, StringDecoder.decode("") + contentRange);
                if (!TextUtils.isEmpty(contentRange) && settings.getBoolean(StringDecoder.decode(""), true)) {
                    newTotal = DownloadUtils.parseSecondLong(contentRange);
                    Logger.info(TAG, StringDecoder.decode("") + newTotal);
                } else {
                    newTotal = exists + length;
                    Logger.error(TAG,
                            StringDecoder.decode("") + newTotal
                            + StringDecoder.decode("") + length);
                }
            } else {
                newTotal = -1L;
            }
            if (isCancelled()) {
                return;
            }
            // With the per-task check on, a total that differs from the expected length fails with
            // 1070, which handleRetry treats as exhausting the current URL.
            if (info.getExpectFileLength() > 0L && DownloadSettings.getInstance(info.getId())
                    .getInt(StringDecoder.decode(""), 0) == 1 && info.getExpectFileLength() != newTotal) {
                throw new DownloadException(1070,
                        StringDecoder.decode("") + info.getExpectFileLength()
                        + StringDecoder.decode("") + newTotal);
            }
            notifier.onStart(newTotal, activeETag, serverName);
        } catch (DownloadException ee) {
            throw ee;
        } catch (MessageThrowable ee) {
            throw ee;
        } catch (Throwable ae) {
            DownloadUtils.throwDownloadError(ae, StringDecoder.decode(""));
        }
    }

    public final void resetTask(String eTag, String message) throws MessageThrowable {
        // Wipes all stored progress like resetDownload but keeps the given ETag, and always ends
        // by throwing, which runInternal counts as a retry with status 5.
        segmentStore.deleteEntry(info.getId());
        segmentStore.removeSegments(info.getId());
        DownloadUtils.resetFileState(info, true);
        hasSegments = false;
        DownloadInfo page = info;
        page.updateCurrentBytes(0L, true);
        page.totalSize = 0L;
        page.eTag = eTag;
        page.threadCount = 1;
        page.elapsedMillis = 0L;
        page.startNanos = 0L;
        page.totalCostNanos = 0L;
        segmentStore.insert(info);
        throw new MessageThrowable(message);
    }

    /** 打开下载连接 */
    public final void openConnection(String requestUrl, List<ResourceKey> pairs) throws DownloadException, MessageThrowable {
        // A connection already open (the reused probe) is kept. A single-thread task takes and
        // removes any pending preconnect session for this URL from the registry.
        if (connection != null) {
            return;
        }
        if (info.threadCount == 1) {
            SessionRegistry registry = SessionRegistry.Holder.INSTANCE;
            PendingSession task;
            synchronized (registry.sessions) {
                task = registry.sessions.remove(requestUrl);
            }
            if (task != null && DownloadUtils.isSameHeaderList(null, pairs)) {
                throw new NullPointerException();
            }
        }
        try {
            DownloadInfo current = info;
            connection = DownloadManager2.downloadWithFallback(current.connectionPolicy, current.connectionFlags, requestUrl, null, pairs,
                    settings.getInt(StringDecoder.decode(""), 0),
                    settings.getInt(StringDecoder.decode(""), 0) > 0, info);
        } catch (DownloadException e) {
            setStatusCode(connection);
            throw e;
        } catch (Throwable e) {
            // Range and precondition failures restart the download from zero. Other failures
            // become download errors. The status code is recorded on every path.
            try {
                if (info.isIgnored()) {
                    DownloadManager2.getCacheHelper();
                }
                if (DownloadUtils.isRangeFailure(e)) {
                    resetTask("", StringDecoder.decode(""));
                } else if (DownloadUtils.isPreconditionFailure(e)) {
                    resetTask("", StringDecoder.decode(""));
                } else {
                    DownloadUtils.throwDownloadError(e, StringDecoder.decode(""));
                }
            } finally {
                setStatusCode(connection);
            }
        }
        setStatusCode(connection);
        // A call that returns without a connection fails with 1022, so later steps can rely on
        // connection being set.
        if (connection == null) {
            throw new DownloadException(1022, new IOException(StringDecoder.decode("")));
        }
    }

    /** 先尝试预连接或头部连接，再打开下载连接处理响应 */
    public final void downloadWithConnection(String requestUrl, List<ResourceKey> pairs, long exists) throws DownloadException, MessageThrowable {
        // A single-thread task first tries a preconnected session and marks its use with memory
        // int 1. Otherwise it makes a head probe when enabled and no probe has failed yet. Probe
        // errors are only saved in headConnectionError.
        if (info.threadCount == 1) {
            ReusableSession session = SessionRegistry.Holder.INSTANCE.getReusableConnection(requestUrl, pairs);
            if (session != null) {
                reader = session;
                info.putMemoryInt(1);
            }
        }
        if (reader == null && !failedOnce && info.headConnectionEnabled) {
            try {
                reader = DownloadManager2.connectWithFallback(requestUrl, pairs,
                        settings.getInt(StringDecoder.decode(""), 0),
                        settings.getInt(StringDecoder.decode(""), 0) > 0, info);
            } catch (Throwable t) {
                info.headConnectionError = DownloadUtils.throwableToString(t);
            }
        }
        HttpConnection2 head = reader;
        if (head != null) {
            try {
                processResponse(requestUrl, head, exists);
            } catch (Throwable t) {
                failedOnce = true;
            }
        }
        if (reader == null || failedOnce) {
            openConnection(requestUrl, pairs);
            processResponse(requestUrl, connection, exists);
        }
    }

    /** 为每个分段创建子任务并执行 */
    public final void scheduleSegments(List<DownloadSegment> pages, long totalBytes) throws DownloadException {
        for (DownloadSegment page : pages) {
            if (page == null) {
                continue;
            }
            long end = page.endOffset;
            long pageSize;
            // Open-ended segments run to the total, and the others to their end inclusive.
            // Segments with nothing left are skipped. Example: end 99 with 40 downloaded gives 60
            // bytes.
            if (end == 0L) {
                pageSize = totalBytes - page.getTotalDownloaded();
            } else {
                pageSize = end - page.getTotalDownloaded() + 1L;
            }
            if (pageSize <= 0L) {
                continue;
            }
            page.contentLength = pageSize;
            DownloadInfo current = info;
            // When the first connection is reused, segment 0 takes it, positive sequences open
            // their own, and negative sequences get no sub-task here.
            if (current.reuseFirstConnection && connection != null && (!current.headConnectionEnabled || failedOnce)) {
                int sequence = page.sequence;
                if (sequence == 0) {
                    DownloadChunk config = taskConfig;
                    HttpResponse2 connection2 = connection;
                    DownloadTask2 subTask = new DownloadTask2(page, config, this);
                    subTask.response = connection2;
                    subTasks.add(subTask);
                    continue;
                }
                if (sequence > 0) {
                    DownloadChunk config = taskConfig;
                    DownloadTask2 subTask = new DownloadTask2(page, config, this);
                    subTasks.add(subTask);
                }
                continue;
            }
            DownloadChunk config = taskConfig;
            DownloadTask2 subTask = new DownloadTask2(page, config, this);
            subTasks.add(subTask);
        }
        // With flag 64, the first sub-task runs on this thread and the others go to the network
        // executor. Queued ones are then pulled back to run here, and the method waits for the
        // rest. Failures inside sub-tasks are ignored here because they report through the
        // callback methods.
        if (CoroutineUtils.isFlagEnabled(64)) {
            int size = subTasks.size();
            ArrayList<Runnable> threads = new ArrayList<>(size);
            for (DownloadTask2 subTask : subTasks) {
                if (state == DownloadCore.CANCELLED) {
                    subTask.cancel();
                    continue;
                }
                if (state == DownloadCore.PAUSED) {
                    subTask.pause();
                    continue;
                }
                threads.add(subTask);
            }
            Runnable first = threads.isEmpty() ? null : threads.remove(0);
            try {
                ExecutorService service = DownloadManager2.getNetworkExecutor();
                ArrayList<Future> futureList = new ArrayList<>(threads.size());
                for (Runnable runnable : threads) {
                    futureList.add(service.submit(runnable));
                }
                for (; first != null; first = ThreadPoolDispatcher.takeQueuedRunnable(futureList)) {
                    if (isCancelled()) {
                        return;
                    }
                    try {
                        first.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                if (!futureList.isEmpty()) {
                    for (Future fu : futureList) {
                        if (fu != null && !fu.isDone()) {
                            try {
                                fu.get();
                            } catch (Throwable t) {
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }
        } else {
            // Otherwise invokeAll blocks until every sub-task ends. Sub-tasks paused or cancelled
            // before submission stay in the list but are not run. An interrupt fails with 1020.
            int size = subTasks.size();
            ArrayList<Callable<Object>> tasks = new ArrayList<>(size);
            for (DownloadTask2 subTask : subTasks) {
                if (state == DownloadCore.CANCELLED) {
                    subTask.cancel();
                    continue;
                }
                if (state == DownloadCore.PAUSED) {
                    subTask.pause();
                    continue;
                }
                tasks.add(Executors.callable(subTask));
            }
            if (isCancelled()) {
                return;
            }
            try {
                ExecutorService pool = DownloadManager2.getNetworkExecutor();
                if (pool != null) {
                    pool.invokeAll(tasks);
                }
            } catch (InterruptedException e) {
                throw new DownloadException(1020, e);
            }
        }
    }
}
