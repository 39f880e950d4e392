/*
 * Drains filled segments from a pool, writes each through the writer named by its sink, and
 * periodically flushes, fsyncs and persists progress. run loops on takeReady and returns handled
 * segments to pool. It registers writers whose end marker arrives, and about every 64 KiB it
 * reports bytes to the callback and calls maybeSync. maybeSync decides by elapsed time or by bytes
 * since the last persisted total whether to call flushOutputs. flushOutputs syncs the active
 * writers, merges their ranges into the stored chunk map, saves it, and closes finished writers
 * under this object's monitor.
 */
package download.segment;

import android.os.SystemClock;

import app.crypto2.StringDecoder;
import app.download.exception.DownloadException;
import app.download.exception.InvalidStateException;
import app.download.exception.UnsupportedStateException;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.segment.DownloadInfo;
import app.downloader.sdk.engine.core.network.TransferState;
import download.settings.DownloadSettings;
import download.task2.DownloadCallback;
import download.task2.DownloadTask3;
import app.download.file2.DownloadUtils;
import app.download3.CoroutineUtils;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 数据搬运任务：
 * - 从 SegmentPool 取就绪分段，按序写入对应的 SegmentWriter。
 * - 非 Wi‑Fi 时按任务状态中止；按前后台选择落盘间隔。
 * - 周期落盘与进度持久化：flush/fsync + 更新 DownloadInfo/分片状态。
 */
public class TransferTask {
    public final DownloadInfo source;
    public final DownloadTaskDao config;
    public final DownloadCallback limiter;
    public final SegmentPool pool;
    public final DownloadSettings info; // 细节开关与阈值
    public final ForegroundMonitor appConfig;

    public final boolean useSpeedCheck;
    public final long intervalFastMs;
    public final long intervalSlowMs;
    public final boolean debugTiming;

    /**
     * Holds the writers that flushOutputs flushes and syncs and that run closes when it ends; it
     * is guarded by this object's monitor.
     */
    public final List<SegmentWriter> activeStreams = new LinkedList<SegmentWriter>();

    /**
     * Holds writers whose end marker arrived; flushOutputs closes them after their last sync and
     * drops them from activeStreams.
     */
    public final List<SegmentWriter> pendingStreams = new ArrayList<SegmentWriter>();

    /**
     * Checked after each written segment: if the task is canceled or finished it ends the loop,
     * otherwise it is simply cleared.
     */
    public volatile boolean flushRequested = false;

    public volatile boolean canceled = false;

    public DownloadException lastError;

    public long syncNanos;

    /**
     * Uptime in milliseconds of the last flush started from maybeSync; because it starts at 0, the
     * first time test passes.
     */
    public volatile long lastCheckpoint = 0L;

    public volatile long lastSyncOffset = 0L;

    public volatile boolean finished = false;

    public TransferTask(DownloadInfo source, DownloadCallback limiter, SegmentPool pool) {
        this.source = source;
        this.config = DownloadManager2.getDownloadDao();
        this.limiter = limiter;
        this.pool = pool;
        this.appConfig = ForegroundMonitor.InstanceHolder.INSTANCE;
        this.info = DownloadSettings.getInstance(source.getDbId());
        // With the speed check on, flush intervals come from settings and are floored at 500 ms,
        // so a stored 200 becomes 500. With it off, both are 0 and maybeSync uses its byte rule
        // instead.
        this.useSpeedCheck = info.getInt(StringDecoder.decode(""), 0) == 1;
        if (useSpeedCheck) {
            long fast = info.getInt(StringDecoder.decode(""), 5000);
            long slow = info.getInt(StringDecoder.decode(""), 1000);
            this.intervalFastMs = Math.max(fast, 500L);
            this.intervalSlowMs = Math.max(slow, 500L);
        } else {
            this.intervalFastMs = 0L;
            this.intervalSlowMs = 0L;
        }
        this.debugTiming = info.getInt(StringDecoder.decode(""), 0) == 1;
    }

    /**
     * Segments are taken from readyPool but released into the constructor's pool. The loop ends
     * only by the break on a flush request after cancel or finish, or by an exception, such as
     * takeReady throwing on a closed, empty pool.
     */
    public void run(SegmentPool readyPool) throws DownloadException {
        if (canceled || finished) {
            return;
        }
        final String tag = TransferState.TAG;
        TransferState.wifiConnected = DownloadUtils.isWifiConnected(DownloadManager2.getAppContext());
        lastError = null;
        DownloadInfo info = this.source;
        DownloadCallback cb = this.limiter;
        SegmentPool pool = this.pool;
        final long startBytes = info.getCurrentBytes();
        final long startedAt = System.nanoTime();
        long transferNs = 0L;
        long drainNs = 0L;
        final boolean timing = debugTiming;
        int pendingBytes = 0;
        try {
            if (info.startNanos == 0L) info.startNanos = System.nanoTime();
            long lastNotifyTime = 0;
            while (true) {
                long t0 = timing ? System.nanoTime() : 0L;
                Segment seg = readyPool.takeReady();
                if (timing) drainNs += (System.nanoTime() - t0);
                int n = seg.limit;
                // limit == -1：该 sink 已结束，登记为待关闭
                if (n == -1) {
                    // An end marker carries no data: its writer is queued for closing at the next
                    // flushOutputs, and the segment is recycled at once.
                    addPending(seg.sink);
                    pool.release(seg);
                    continue;
                }
                long t1 = timing ? System.nanoTime() : 0L;
                seg.sink.accept(seg);
                if (timing) transferNs += (System.nanoTime() - t1);
                pool.release(seg);
                // 收到刷新请求：任务仍在进行则清除标记，已取消/完成则退出
                if (flushRequested) {
                    if (!canceled && !finished) {
                        flushRequested = false;
                    } else {
                        break;
                    }
                }
                pendingBytes += n;
                // Progress is batched: with 8192-byte segments, the eighth one brings pendingBytes
                // to 65536. The block then runs only if more than 100 ms passed since it last ran;
                // otherwise bytes keep accumulating.
                if (pendingBytes >= 65536) {
                    long now = SystemClock.uptimeMillis();
                    if (now - lastNotifyTime > 100L) {
                        // The callback's result forces a flush in maybeSync; pendingBytes is reset
                        // only after that call returns.
                        boolean forceSync = ((DownloadTask3) cb).ensureDiskSpace(pendingBytes);
                        pendingBytes = 0;
                        lastNotifyTime = now;
                        maybeSync(now, forceSync);
                        // Network rules are checked only on this throttled path. Off Wi‑Fi, a
                        // Wi‑Fi-only task stops with UnsupportedStateException, and a task with
                        // both the free-space and persist flags set stops with
                        // InvalidStateException.
                        if (!TransferState.wifiConnected) {
                            if (info.wifiOnly) {
                                throw new UnsupportedStateException();
                            }
                            if (info.needsFreeSpaceCheck && info.isPersistFlagSet()) {
                                throw new InvalidStateException();
                            }
                        }
                    }
                }
            }
        } catch (StorageException e) {
            // Storage errors are recorded and rethrown without the logging or the cancel-time
            // suppression applied to other download errors.
            lastError = e;
            throw e;
        } catch (DownloadException e) {
            // 按设置，已取消/完成时忽略该异常
            if (this.info.getBoolean(StringDecoder.decode(""), false) && (canceled || finished)) {
                return;
            }
            if (Logger.isDebugEnabled()) e.printStackTrace();
            Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e);
            lastError = e;
            throw e;
        } catch (Throwable t) {
            // Other failures after cancel or finish are swallowed and run returns normally;
            // otherwise they go to throwDownloadError, and the DownloadException it throws is
            // recorded and rethrown.
            if (!canceled && !finished) {
                if (Logger.isDebugEnabled()) t.printStackTrace();
                Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + t);
                try {
                    DownloadUtils.throwDownloadError(t, StringDecoder.decode(""));
                } catch (DownloadException e) {
                    lastError = e;
                    throw e;
                }
            }
        } finally {
            // Bytes not yet reported because of the 100 ms throttle are reported here; any failure
            // is ignored so cleanup continues.
            if (pendingBytes > 0) { try { ((DownloadTask3) cb).ensureDiskSpace(pendingBytes); } catch (Throwable ignore) {} }
            Throwable flushErr = null;
            // A finished task skips the final flush; otherwise a flush failure is held so that
            // streams are still closed and stats recorded first.
            if (!finished) {
                try {
                    flushOutputs();
                } catch (Throwable e) {
                    flushErr = e;
                    Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + e);
                }
            }
            synchronized (this) {
                // Every active writer is closed whatever the outcome, and the list is cleared so a
                // later run starts empty.
                closeStreams(activeStreams);
                activeStreams.clear();
            }
            final long deltaBytes = info.getCurrentBytes() - startBytes;
            final long costNs = System.nanoTime() - startedAt;
            CoroutineUtils.recordTransfer(this.info, info, info.url, null, canceled, finished, lastError, deltaBytes, costNs, timing, drainNs, transferNs, syncNanos);
            if (flushErr != null) {
                // A flush failure is raised only when nothing else explains the stop, so it never
                // replaces an earlier error or a cancel.
                boolean isNormal = canceled || finished || lastError != null;
                if (!isNormal) {
                    try {
                        DownloadUtils.throwDownloadError(flushErr, StringDecoder.decode(""));
                    } catch (DownloadException e) {
                        lastError = e;
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * Called from run when a sink's end marker arrives; the cast means every sink that sends a
     * marker must be a SegmentWriter.
     */
    public final void addPending(SegmentSink s) {
        synchronized (this) {
            pendingStreams.add((SegmentWriter) s);
        }
    }

    /**
     * With the speed check on, in the foreground and at the default 5000 ms, a flush happens once
     * more than 5000 ms have passed since lastCheckpoint, and syncForced is ignored. With it off,
     * 100000 bytes past lastSyncOffset plus 600 ms since the last flush trigger one, and so does
     * syncForced alone.
     */
    public final void maybeSync(long now, boolean syncForced) throws IOException {
        if (useSpeedCheck) {
            if (now - lastCheckpoint > (appConfig.isForeground() ? intervalFastMs : intervalSlowMs)) {
                flushOutputs();
                lastCheckpoint = now;
            }
            return;
        }
        long bytesSince = source.getCurrentBytes() - lastSyncOffset;
        long timeSince = now - lastCheckpoint;
        boolean bulkFlush = bytesSince > 65536L && timeSince > 500L;
        if (syncForced || bulkFlush) {
            flushOutputs();
            lastCheckpoint = now;
        }
    }

    /**
     * Keys are start offsets, so a writer whose start already has a stored entry updates that
     * entry's current and end offsets; an unseen start gets a new entry built from the writer's
     * range.
     */
    public final void mergeStats(List<SegmentWriter> streams, Map<Long, SegmentRange> baseMap) {
        for (SegmentWriter writer : streams) {
            SegmentRange src = writer.range;
            SegmentRange base = baseMap.get(src.startOffset);
            if (base == null) {
                base = new SegmentRange(src);
                baseMap.put(src.startOffset, base);
            } else {
                base.setCurrentOffset(src.getCurrentOffset());
                base.setEndOffset(src.endOffset);
            }
        }
    }

    public final void flushOutputs() throws IOException {
        // 目标：
        //  1) 同步刷新所有打开的文件流，确保数据真正落到存储介质；
        //  2) 合并各分段内存 range 与数据库记录，更新下载进度；
        //  3) 批量归档已完成的分段，并关闭其输出流以释放文件句柄；
        //  4) 节流推进：刷新完成后更新 lastSyncOffset，供 maybeSync 的"基于阈值刷新"使用。
        final boolean timing = debugTiming;
        final long t0 = timing ? System.nanoTime() : 0L;

        final DownloadInfo info = this.source;                 // 当前任务信息
        final DownloadTaskDao cfg = this.config;                      // DAO：分片与任务记录的读写
        final List<SegmentWriter> active = this.activeStreams;       // 当前活动的分段写入器
        final List<SegmentWriter> pending = this.pendingStreams;     // 待关闭的分段写入器
        final List<SegmentWriter> snapshot = active;           // 本次 flush 的目标集合（与 active 为同一引用）

        // map 持有本批次要合并与落库的"分段状态快照"，类型为 Map<startOffset, SegmentRange>。
        // startOffset 为该分段在整体任务中的起始偏移（唯一 key）。
        Map<Long, SegmentRange> map = cfg.getChunkMap(info.getDbId());
        if (map == null) map = new HashMap<Long, SegmentRange>(4); // 为空则创建新表，避免 NPE

        boolean needUpdate = false;

        // The monitor stops addPending and the final close in run from changing the lists while
        // they are synced, merged and pruned.
        synchronized (this) {
            // 第一阶段：把 active 里所有分段的 BufferedOutputStream 刷到内核页缓存，
            // 保证 Java 用户态缓冲区写入到文件描述符层。
            for (SegmentWriter w : snapshot) {
                BufferedOutputStream bos = w.output.output;
                if (bos != null) {
                    // A flush IOException leaves this method at once, before any sync, merge or
                    // database write.
                    bos.flush();
                }
            }
            try {
                // 第二阶段：对每个输出流的 FileDescriptor 执行 sync()，
                // 触发内核把页缓存写到存储介质（fsync），提升可恢复性与数据完整性。
                for (SegmentWriter r : snapshot) {
                    FileDescriptor fd = r.output.fileDescriptor;
                    if (fd != null) {
                        fd.sync();
                    }
                }
                // needUpdate is set only when every descriptor synced, so one failed sync leaves
                // all progress from this call unsaved.
                needUpdate = true;  // 成功落盘，后续需要把新的分段状态写回 DB
            } catch (Throwable t) {
                // 同步失败不更新 DB，以免写入不一致的进度
                t.printStackTrace();
            }

            // 第三阶段：把 active 中各分段的内存 range 合并到 map（若已有则更新 endOffset/current）。
            mergeStats(snapshot, map);

            // 第四阶段：归档完成的分段：
            // - 关闭其输出流以释放文件描述符；
            // - 从 active 中移除，避免后续还写到已关闭流。
            if (pending.size() > 0) {
                closeStreams(pending); // 批量关闭完成分段的流
                activeStreams.removeAll(pending); // 从 active 中移除已归档的分段
                pending.clear();
            }
        }

        if (needUpdate) {
            info.updateCostTime(true);
            // 将 map 写回数据库分段表（以任务 dbId 落库）；map 中包含最新 current/end 信息。
            cfg.saveChunks(info.getDbId(), map);
            // 更新任务记录。

            cfg.insert(info);
            // 记录本次已落盘到的"总完成字节数"，供 maybeSync 的增量阈值判断使用。
            lastSyncOffset = info.getCurrentBytes();
        }

        // syncNanos sums flush time across calls, and run reports it when timing is on.
        if (timing) {
            final long dt = System.nanoTime() - t0;
            syncNanos += dt;
        }
    }

    public final void closeStreams(List<SegmentWriter> writers) {
        for (SegmentWriter c : writers) {
            DownloadUtils.closeQuietly(c.output);
        }
    }
}
