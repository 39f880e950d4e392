/*
 * Streams one segment's HTTP response into the task's file, starting at the segment's resume
 * offset, and persists progress as it goes. The constructor resolves the DAO and derives rangeEnd,
 * the number of bytes to write. It also reads the flush and timing settings. download() opens the
 * writer, seeks, and reads chunks through the ChunkSource from createReader(), clipping each write
 * to rangeEnd. After every chunk it calls saveProgress() and maybeFlush() while holding the shared
 * lock. pause() and cancel() set volatile flags that the loop checks before each chunk. Cleanup
 * disconnects, saves progress, flushes, closes the file and reports stats before the written byte
 * count is checked against rangeEnd.
 */
package app.download.callback;

import android.content.Context;
import android.os.SystemClock;

import app.cache.ipc.DownloadDatabase;
import app.constants2.AppInfo;
import app.crypto2.StringDecoder;
import app.download.exception.BaseDownloadException;
import app.download.exception.DownloadException;
import app.download.exception.InvalidStateException;
import app.download.exception.UnsupportedStateException;
import app.download.file2.DownloadUtils;
import app.download.segment.BufferedFileWriter;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.stream.ChunkSource;
import app.download.stream.ReadAheadBuffer;
import app.download.stream.SimpleChunkSource;
import app.download3.CoroutineUtils;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import download.connection.HttpResponse2;
import download.network.DownloadCacheBinder;
import download.network.TaskRegistry;
import download.segment.Segment;
import download.settings.DownloadSettings;
import download.task2.DownloadCallback;
import download.task2.DownloadTask3;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

/**
 * Downloads a segment's byte stream to disk.
 * Checks paused/cancelled before each chunk so the download can stop mid-stream,
 * and resumes writing at the segment's already downloaded offset.
 */
public class DownloadTask2 {
    /**
     * Tag passed to Logger.warn by both failure handlers in download().
     */
    public static String LOG_TAG = StringDecoder.decode("");

    public final DownloadInfo taskInfo;
    public final String taskKey;
    /**
     * Only the constructor reads this field; saveProgress() takes its DAO as a parameter instead.
     */
    public DownloadTaskDao dao;    // Database (DownloadTaskDao) or DownloadCacheBinder

    /**
     * Passed to saveProgress() after every chunk and during cleanup in download().
     */
    public DownloadTaskDao connection;  // The binder's in-memory store, else the DAO itself
    /**
     * Stays null for a plain DAO, in which case saveProgress(reporter) in flushOutput() returns at
     * once.
     */
    public SparseTaskDao reporter;  // Set when the DAO is a DownloadCacheBinder
    public final HttpResponse2 source;
    public final DownloadSegment chunk;       // DownloadSegment being downloaded
    /**
     * Also cast to DownloadTask3 in the read loop to call ensureDiskSpace, so it must be a
     * DownloadTask3 instance.
     */
    public final DownloadCallback lock;       // Used for thread synchronization
    /**
     * Volatile so that flags set by pause() or cancel() on another thread are seen by the read
     * loop.
     */
    public volatile boolean paused;
    public volatile boolean cancelled;

    // Tracking
    public long startOffset;
    /**
     * Absolute file offset of the next byte to write; currentOffset - startOffset is the number of
     * bytes written in this attempt.
     */
    public long currentOffset;
    /**
     * Opened in download() and closed in its finally block; flushOutput() checks it for null
     * because it can run before the file is opened.
     */
    public BufferedFileWriter output;

    /** Number of bytes this segment should write; compared against the bytes written. */
    public volatile long rangeEnd;
    /**
     * The segment's end offset; it appears only in the size-mismatch error message.
     */
    public volatile long expectedLength;

    public final ForegroundMonitor foregroundMonitor;
    public final DownloadSettings settings;

    // Download Settings
    public final boolean timedFlush;
    /**
     * fastFlushMs applies while the app is in the foreground and slowFlushMs otherwise; both are
     * at least 500 ms in timed mode.
     */
    public final long fastFlushMs;
    public final long slowFlushMs;
    public final boolean timingEnabled;
    public final boolean syncWrites;

    /**
     * The last DownloadException thrown by download(), also handed to reportTaskStats.
     */
    public DownloadException error;

    // Timing totals (nanoseconds)
    public long readNanos;
    public long writeNanos;
    public long flushNanos;
    /**
     * Time from the start of download() to its cleanup, in nanoseconds.
     */
    public long elapsedNanos;

    /**
     * The segment's persisted progress becomes the resume point, so a restarted task continues
     * writing where the last saved offset left off.
     */
    public DownloadTask2(DownloadInfo taskInfo, String taskKey, HttpResponse2 source, DownloadSegment chunk, DownloadCallback lock) {
        this.taskInfo = taskInfo;
        this.taskKey = taskKey;
        this.dao = DownloadManager2.getDownloadDao();
        // For a binder, progress goes to its in-memory store and flush-time reports go to its
        // reporter.
        if (dao instanceof DownloadCacheBinder) {
            DownloadCacheBinder binder = (DownloadCacheBinder) dao;
            connection = binder.connection;
            reporter = binder.reporter;
        } else {
            connection = dao;
        }
        this.source = source;
        this.chunk = chunk;
        this.lock = lock;

        // Resume from the bytes already downloaded
        this.startOffset = chunk.getTotalDownloaded();
        // Both offsets start equal, so the count of bytes written starts at zero.
        this.currentOffset = this.startOffset;

        // A root segment must write its whole length; any other segment writes only what
        // remainingBytes(false) reports.
        if (chunk.isRoot()) {
            this.rangeEnd = chunk.length;
        } else {
            this.rangeEnd = chunk.remainingBytes(false);
        }

        this.expectedLength = chunk.endOffset;
        this.foregroundMonitor = ForegroundMonitor.InstanceHolder.INSTANCE;
        this.settings = DownloadSettings.getInstance(taskInfo.getId());

        // Pre-read download settings
        this.timedFlush = settings.getInt(StringDecoder.decode(""), 0) == 1;

        // In timed mode the intervals default to 5000 and 1000 ms.
        if (timedFlush) {
            long fastRaw = settings.getInt(StringDecoder.decode(""), 5000);
            long slowRaw = settings.getInt(StringDecoder.decode(""), 1000);
            // Clamped so that a flush never happens more often than every 500 ms; a configured 200
            // becomes 500, while 5000 is kept.
            this.fastFlushMs = Math.max(fastRaw, 500);
            this.slowFlushMs = Math.max(slowRaw, 500);
        } else {
            // These zeros are never read, because maybeFlush() consults the intervals only in
            // timed mode.
            this.fastFlushMs = 0;
            this.slowFlushMs = 0;
        }

        this.timingEnabled = settings.getInt(StringDecoder.decode(""), 0) == 1;
        // When set, the read loop and the cleanup skip saving and flushing once the task is
        // cancelled.
        this.syncWrites = CoroutineUtils.isFlagEnabled(65536);
    }

    /** Offset at the last successful flush */
    public volatile long lastFlushedOffset = 0L;

    /** Uptime of the last flush */
    public volatile long lastFlushTime = 0L;

    /**
     * Picks the chunk reader for the stream.
     * Uses ReadAheadBuffer for large single-threaded tasks when enabled in settings.
     * Falls back to SimpleChunkSource if ReadAheadBuffer fails to initialize.
     */
    public final ChunkSource createReader(InputStream inputStream) {
        Context context = DownloadManager2.appContext;
        int readBufferSize;

        synchronized (DownloadManager2.class) {
            readBufferSize = DownloadManager2.bufferSize;
        }

        // Read-ahead needs the flag, exactly one thread and a total above 20,971,520 bytes: a 30
        // MB single-thread task qualifies, but the same file on two threads does not.
        boolean shouldUseReadAhead =
                settings.getInt(StringDecoder.decode(""), 0) == 1 && // Feature flag
                        (taskInfo.threadCount == 1 && taskInfo.totalSize > 20971520L /* 20 MB */);

        if (shouldUseReadAhead) {
            // Number of chunks the read-ahead reader may queue, defaulting to 4.
            int queueSize = settings.getInt(StringDecoder.decode(""), 4);

            try {
                ChunkSource source = new ReadAheadBuffer(inputStream, readBufferSize, queueSize);
                // Records the choice; download() stores it as a task extra right after this call.
                usesBufferedReader = true;
                return source;

            } catch (Throwable e) {
                // ReadAheadBuffer failed to init, but this isn't fatal:
                // fall back to SimpleChunkSource
                e.printStackTrace();
            }
        }

        // Default to SimpleChunkSource
        usesBufferedReader = false;
        // Used when read-ahead is off or its constructor threw.
        return new SimpleChunkSource(inputStream, readBufferSize);
    }

    // Did we use ReadAheadBuffer for this download?
    public boolean usesBufferedReader;

    /**
     * Writes currentOffset into the segment's in-memory progress and persists it. When the DAO is
     * a DownloadDatabase, the writes go through TaskRegistry; otherwise they go to the DAO itself.
     * A null DAO saves nothing.
     */
    public final void saveProgress(DownloadTaskDao dao) {
        if (dao == null) return;

        boolean isUsingDB = dao instanceof DownloadDatabase;
        TaskRegistry store = isUsingDB ? TaskRegistry.getInstance(DownloadUtils.isAppInitialized()) : null;

        // With a database DAO but no registry, even the in-memory segment offset is left
        // unchanged.
        if (isUsingDB && store == null) return;  // No registry available

        DownloadSegment target;

        // A root segment records its progress on its first leaf.
        if (chunk.isRoot()) {
            target = chunk.firstLeaf();
        } else {
            target = chunk;
        }

        if (target != null) {
            target.setDownloaded(currentOffset);
            // Persist the segment progress
            if (isUsingDB && store != null) {
                store.updateSegment(target.taskId, target.sequence, target.getParentId(), currentOffset);

            } else {
                dao.updateTimestamp(target.taskId, target.sequence, target.getParentId(), currentOffset);
            }

            // Only the next-to-run segment also updates the task-level entry under its parent id.
            if (target.isNextToRun()) {
                boolean shouldPatch = false;
                long nextOffset = -1;

                // Once a segment is finished, the task entry can jump to the next sibling's
                // progress. For example, a target finished at 1000 with the next sibling already
                // at 1500 records 1500.
                if (target.isFinished()) {
                    boolean found = false;
                    DownloadSegment parent = target.parent;

                    if (parent != null && parent.children != null) {
                        // The loop sets found when it reaches the target's index, and the next
                        // non-null sibling after it supplies nextOffset. Null entries are skipped,
                        // and a last child leaves nextOffset at -1.
                        int index = parent.children.indexOf(target);

                        // Find the downloaded offset of the next sibling
                        for (int i = 0; i < target.parent.children.size(); ++i) {
                            DownloadSegment next = target.parent.children.get(i);

                            if (next != null) {
                                if (found) {
                                    nextOffset = next.getTotalDownloaded();
                                    break;
                                }
                                found = (index == i);
                            }
                        }
                    }

                    // The entry only moves forward; if the sibling is not ahead, the code falls
                    // through and records currentOffset.
                    if (nextOffset > currentOffset) {
                        shouldPatch = true;
                        if (isUsingDB && store != null) {
                            store.updateTaskProgress(target.taskId, target.getParentId(), nextOffset);
                        } else {
                            dao.updateEntry(target.taskId, target.getParentId(), nextOffset);
                        }
                    }
                }

                if (!shouldPatch) {
                    if (isUsingDB && store != null) {
                        store.updateTaskProgress(target.taskId, target.getParentId(), currentOffset);
                    } else {
                        dao.updateEntry(target.taskId, target.getParentId(), currentOffset);
                    }
                }
            }
        } else if (chunk.isRoot()) {
            // A root with no leaf records its progress under its own sequence in place of a parent
            // id.
            if (isUsingDB && store != null) {
                store.updateTaskProgress(chunk.taskId, chunk.sequence, currentOffset);
            } else {
                dao.updateEntry(chunk.taskId, chunk.sequence, currentOffset);
            }
        }
    }

    /**
     * Decides whether to flush to disk.
     * Timed mode: flush once the interval for the foreground/background
     * state from ForegroundMonitor has passed.
     * Otherwise: flush when forced, or when more than 64 KB was written
     * and more than 500 ms passed since the last flush.
     */
    public final void maybeFlush(boolean written) {
        // Uses uptime rather than wall-clock time, so changes to the system clock do not affect
        // the interval.
        long now = SystemClock.uptimeMillis();
        long timeSinceLast = now - lastFlushTime;


        // Timed mode ignores both the written flag and the amount of progress.
        if (timedFlush) {
            long interval = (foregroundMonitor.isForeground() ? fastFlushMs : slowFlushMs);

            if (timeSinceLast > interval) {
                flushOutput();
                lastFlushTime = now;
            }

        } else {
            // For example, 70,000 bytes and 600 ms since the last flush triggers a flush, while
            // 70,000 bytes after only 300 ms waits.
            long progressSinceLastFlush = currentOffset - lastFlushedOffset;

            // lastFlushTime advances even if the flush failed, but lastFlushedOffset advances only
            // when flushOutput() succeeds.
            if (written || (progressSinceLastFlush > 65536 && timeSinceLast > 500)) {
                flushOutput();
                lastFlushTime = now;
            }
        }
    }


    /**
     * Marks the task as paused and hands it to a DownloadWorker on the default executor.
     */
    public void pause() {
        // A repeat call returns without queueing a second worker.
        if (paused) return; // Already paused

        paused = true;

        // Without a response, only the flag is set.
        if (source != null) {
            ExecutorService executor = DownloadManager2.getDefaultExecutor();
            if (executor != null) {
                executor.execute(new DownloadWorker(this));
            }
        }
    }

    /** Marks the task as cancelled and hands it to a DownloadWorker on the default executor */
    public void cancel() {
        if (cancelled) return; // Already cancelled

        // Set under the lock so that a cancel cannot land in the middle of a save-and-flush step
        // done in syncWrites mode, since that step checks the flag while holding the same lock.
        synchronized (lock) {
            cancelled = true;
        }

        if (source != null) {
            ExecutorService executor = DownloadManager2.getDefaultExecutor();
            if (executor != null) {
                executor.execute(new DownloadWorker(this));
            }
        }
    }

    /**
     * Returns at once if the task is stopped or has no segment. It rejects a zero content length
     * with code 1004, and fails with 1051 when the bytes written differ from rangeEnd.
     */
    public void download() throws DownloadException {
        if (!isStopped()) {
            if (chunk != null) {
                // Used only for the zero check and the mismatch message.
                long totalSize = DownloadUtils.getContentLength(source);

                if (totalSize == 0) {
                    throw new BaseDownloadException(1004, StringDecoder.decode(""));
                }

                long minValue = chunk.startOffset;
                long timingStart = System.nanoTime();
                boolean timing = timingEnabled;
                ChunkSource reader = null;

                try {
                    // Open resources first so flushOutput() in cleanup can use it
                    InputStream stream;

                    // The writer is opened before the stream, so the cleanup can flush and close
                    // it whichever step fails.
                    output = DownloadUtils.openWriter(taskInfo, taskInfo.getDirectoryOrFallback(),
                            taskInfo.getFormattedFileName(),
                            settings.getInt(StringDecoder.decode(""), -1)
                    );

                    try {
                        // Seeking to the resume offset makes the new bytes land after the data
                        // already on disk.
                        output.randomFile.seek(currentOffset);
                    } catch (IOException exception) {
                        throw new DownloadException(1054, exception);
                    }

                    stream = source.getInputStream();
                    if (stream == null) {
                        throw new DownloadException(1042,
                                new IOException(StringDecoder.decode("")));
                    }

                    // Remember when the first stream was opened
                    if (taskInfo.streamOpenNanos == 0) {
                        // Set only once per task, because later segments see a non-zero value.
                        taskInfo.streamOpenNanos = System.nanoTime();
                    }

                    reader = createReader(stream);
                    taskInfo.setExtra(StringDecoder.decode(""), usesBufferedReader ? 1 : 0);
                    String appName = AppInfo.NAME;
                    System.currentTimeMillis();

                    while (true) {
                        // Returning here still runs the finally cleanup but skips the final length
                        // check.
                        if (isStopped()) return;  // Stopped: no size check

                        long timeBefore = 0;
                        if (timing) timeBefore = System.nanoTime();

                        // A limit of -1 marks the end of the stream.
                        Segment buffer = reader.next();

                        if (timing) readNanos += System.nanoTime() - timeBefore;

                        int bytesRead = buffer.limit;
                        if (bytesRead == -1) {  // Finished
                            break;
                        }

                        // Don't write more than the segment allows
                        if (rangeEnd > (currentOffset - startOffset) &&  // how far downloaded
                                rangeEnd < (currentOffset - startOffset) + bytesRead) {
                            // For example, with rangeEnd 1000, 900 bytes already written and 300
                            // bytes read, only 100 bytes are written.
                            bytesRead = (int) (rangeEnd - (currentOffset - startOffset));
                        }

                        if (timing) timeBefore = System.nanoTime();

                        output.output.write(buffer.data, 0, bytesRead);

                        boolean accelerationWrote = false;
                        if (timing) writeNanos += System.nanoTime() - timeBefore;

                        // The buffer is returned only after its bytes have been written, so the
                        // reader can reuse it.
                        reader.recycle(buffer);

                        currentOffset += bytesRead;

                        // Use lock to synchronize
                        synchronized (lock) {
                            if (syncWrites) {
                                if (!cancelled) {
                                    // The result of ensureDiskSpace becomes the written flag,
                                    // which forces a flush in non-timed mode.
                                    accelerationWrote = ((DownloadTask3) lock).ensureDiskSpace(bytesRead);
                                    saveProgress(connection);
                                    maybeFlush(accelerationWrote);
                                }
                            } else {
                                accelerationWrote = ((DownloadTask3) lock).ensureDiskSpace(bytesRead);
                                saveProgress(connection);
                                maybeFlush(accelerationWrote);
                            }
                        }

                        // Abort when the task state no longer allows downloading
                        if (!taskInfo.isAllowedToRun()) throw new UnsupportedStateException();
                        // Both state checks run after the chunk is saved, so the bytes already
                        // written stay recorded when the task aborts.
                        if (!taskInfo.isStateValid()) throw new InvalidStateException();

                        // Segment length reached?
                        if (rangeEnd >= 0 && rangeEnd <= (currentOffset - startOffset)) {
                            // A negative rangeEnd disables this check, so the loop then runs until
                            // the stream ends.
                            break;
                        }
                    }

                } catch (DownloadException exception) {
                    Logger.warn(LOG_TAG, StringDecoder.decode("") + exception);

                    // With this setting on, a failure after the task was stopped is not reported
                    if (settings.getBoolean(StringDecoder.decode(""), false) && isStopped()) {
                        // Returning normally here also skips the final length check.
                        return;
                    }

                    if (Logger.isDebugEnabled()) {
                        exception.printStackTrace();
                    }

                    error = exception;  // save error
                    throw error;

                } catch (Throwable throwable) {
                    Logger.warn(LOG_TAG, StringDecoder.decode("") + throwable);

                    // Any other failure after a stop is swallowed without consulting the setting.
                    if (isStopped()) {
                        return;
                    }

                    if (Logger.isDebugEnabled()) {
                        throwable.printStackTrace();
                    }

                    // Converts the failure into a DownloadException and throws it
                    try {
                        // The converted exception is caught only to record it in error before it
                        // propagates.
                        DownloadUtils.rethrowAsDownloadException(throwable, StringDecoder.decode(""));
                    } catch (DownloadException exception) {
                        error = exception;
                        throw exception;
                    }

                } finally {
                    // Runs on a normal end, on an early return and on a throw alike.
                    if (source != null) {
                        source.disconnect();
                    }

                    if (reader != null) {
                        reader.close();
                    }

                    // Report progress and flush what is buffered
                    try {
                        if (syncWrites) {
                            // Use lock to synchronize
                            synchronized (lock) {
                                if (!cancelled) {
                                    saveProgress(connection);
                                    if (output != null) {
                                        flushOutput();
                                    }
                                }
                            }
                        } else {
                            saveProgress(connection);
                            if (output != null) {
                                flushOutput();
                            }
                        }
                    } finally {
                        // Closed in an inner finally so the file is released even if saving or
                        // flushing throws.
                        DownloadUtils.closeQuietly(output);
                    }

                    long afterTiming = System.nanoTime();
                    elapsedNanos = afterTiming - timingStart;

                    // Reports the bytes written in this attempt, the stop flags, any error and the
                    // timing totals.
                    CoroutineUtils.reportTaskStats(
                            settings, taskInfo, taskKey, source, paused, cancelled, error,
                            currentOffset - startOffset, elapsedNanos, timing,
                            readNanos, writeNanos, flushNanos
                    );
                }

                // - Check if the segment finished correctly -
                long bytesWritten = currentOffset - startOffset;

                // For example, with rangeEnd 1000 and a stream that ended after 800 bytes, this
                // throws 1051.
                if (bytesWritten >= 0) {
                    long remainingLength = rangeEnd;

                    // A negative rangeEnd means no expected length is enforced.
                    if (remainingLength >= 0 && remainingLength != bytesWritten) {
                        throw new DownloadException(1051,
                                String.format(StringDecoder.decode(""), bytesWritten, totalSize, remainingLength, minValue, expectedLength, currentOffset, startOffset));
                    }
                }
            }
        }
    }

    public final boolean isStopped() {
        return paused || cancelled;
    }

    /**
     * Flushes the buffered stream and syncs the file descriptor, then persists progress. A failure
     * in either step is ignored and leaves lastFlushedOffset unchanged.
     */
    public final void flushOutput() {
        boolean timing = timingEnabled;
        long timingStart = timing ? System.nanoTime() : 0;

        if (output != null) {
            boolean notEmpty = false;

            try {
                if (output.output != null) {
                    output.output.flush();
                }

                if (output.fileDescriptor != null) {
                    output.fileDescriptor.sync();
                }

                // Reached only when both the flush and the sync succeeded.
                notEmpty = true;
            } catch (Exception ignored) {}

            if (notEmpty) {
                taskInfo.setSynced(true);

                // A multi-thread task saves its segment progress through the reporter and, without
                // a registry, reports the task's current bytes. A single-thread task reports its
                // own offset.
                boolean isParallelDownload = taskInfo.threadCount > 1;
                TaskRegistry store = TaskRegistry.getInstance(DownloadUtils.isAppInitialized());

                if (isParallelDownload) {
                    saveProgress(reporter);

                    if (store != null) {
                        store.saveTaskInfo(taskInfo);
                    } else {
                        reporter.getEntry(taskInfo.getId(), taskInfo.getCurrentBytes());
                    }

                } else {
                    if (store != null) {
                        store.saveTaskInfo(taskInfo);
                    } else {
                        reporter.getEntry(chunk.taskId, currentOffset);
                    }
                }

                // maybeFlush() measures its 64 KB threshold from this offset.
                lastFlushedOffset = currentOffset;
            }
        }

        if (timing) {
            // Accumulates the time of every flush, including failed ones.
            flushNanos += System.nanoTime() - timingStart;
        }
    }
}
