/*
 * Runnable that downloads one segment over HTTP and, after each segment ends, asks the owner (the
 * listener, which the code casts to DownloadTask3) for another idle segment until none is left or
 * the task is stopped. For each segment runDownload builds range headers, sends a request, checks
 * the status code and hands the response to an app.download.callback.DownloadTask2 that transfers
 * the bytes. Errors are sorted into task retry, per-segment error handling, fallback to compressed
 * mode or final failure, each reported to the listener. cancel and pause set volatile flags and
 * forward to the active downloader, and isStopped is polled between steps.
 */
package download.task2;

import android.annotation.SuppressLint;

import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.exception.DownloadException;
import app.download.exception.ResultCode;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.download.segment.ResourceKey;
import download.connection.HttpResponse2;
import app.download.file2.DownloadUtils;
import downloadbase.DownloadFlags;

import java.io.IOException;
import java.util.List;

public class DownloadTask2 implements Runnable {


    /**
     * Written by cancel and pause from other threads and read by isStopped on the worker thread,
     * hence volatile.
     */
    public volatile boolean canceled, paused;
    /**
     * True when a response was already held at the start of a pass; then no request is sent and
     * the 200/206 check is skipped.
     */
    public boolean hasResponse = false;


    public DownloadSegment info;

    public app.download.callback.DownloadTask2 downloader;


    public DownloadTaskDao stats;

    public DownloadInfo config;
    public HttpResponse2 response;
    public final DownloadCallback listener;
    /**
     * Segment currently being worked on by run; starts as info and moves to each segment returned
     * by getIdleSegment.
     */
    public DownloadSegment currentInfo;

    /**
     * Binds the segment to this worker and records its current downloaded total as the start
     * offset; config stays null when chunk is null.
     */
    public DownloadTask2(DownloadSegment info, DownloadChunk chunk, DownloadCallback listener) {
        this.info = info;
        if (chunk != null) {
            this.config = chunk.info;
        }
        this.listener = listener;
        stats = DownloadManager2.getDownloadDao();
        info.cachedInfo = this;
        info.lastOffset = info.getTotalDownloaded();
    }


    public void cancel() {
        canceled = true;

        app.download.callback.DownloadTask2 dl = downloader;
        if (dl != null) {
            dl.cancel();
        }
    }

    /**
     * A root segment reports through its first leaf. The DAO entry is updated only when that leaf
     * is next to run, while the downloaded value and timestamp are always written; with no leaf, a
     * root updates its own entry by sequence.
     */
    public final void notifyProgress(DownloadSegment info, long value) {
        DownloadSegment target = null;
        if (info.isRoot()) {
            target = info.firstLeaf();
        } else {
            target = info;
        }
        if (target != null) {
            if (target.isNextToRun()) {
                stats.updateEntry(target.taskId, target.getParentId(), value);
            }
            target.setDownloaded(value);
            stats.updateTimestamp(target.taskId, target.sequence, target.getParentId(), value);
        } else {
            if (info.isRoot()) {
                stats.updateEntry(info.taskId, info.sequence, value);
            }
        }
    }

    /**
     * Returns true after a completed transfer, an already finished leaf, or an error raised once
     * the task is stopped. Returns false when a stop is seen at a check point or after the
     * listener has been told to retry or fail. The loop only repeats after an error handler result
     * other than HANDLED.
     */
    public final boolean runDownload(DownloadSegment info) {

        while (true) {
            DownloadSegment leaf = null;
            // A root with children is fetched through its first leaf, but only when that leaf has
            // the same sequence; otherwise the root's own range is used.
            if (info.isRoot() && info.hasChildren()) {
                DownloadSegment first = info.firstLeaf();
                if (first != null && first.sequence == info.sequence) {
                    leaf = first;
                }
            }
            if (leaf != null && leaf.isFinished()) {
                return true;
            }
            // The range starts at the bytes already downloaded, so a resumed leaf with 4096 bytes
            // done and endOffset 8191 passes 4096 and 8191 to appendRangeHeaders.
            long rangeStart = info.getTotalDownloaded();
            long rangeEnd = info.endOffset;
            long segmentStart = info.getTotalDownloaded();
            if (leaf != null) {
                segmentStart = leaf.getTotalDownloaded();
                rangeStart = leaf.getTotalDownloaded();
                rangeEnd = leaf.endOffset;
            }
            long lastValue = 0;
            boolean rangeMode = false;

            try {
                if (isStopped()) break;
                String url = this.config.getCurrentUrl();

                // A response is reused only if the field is already set at this point; the finally
                // at the end of each pass releases and clears it.
                hasResponse = response != null;
                try {
                    if (!hasResponse) {
                        List<ResourceKey> keys = DownloadUtils.appendRangeHeaders(config.threadInfos, config.eTag, rangeStart, rangeEnd);
                        // Adds one more header whose value is this segment's sequence number.
                        keys.add(new ResourceKey(app.crypto2.StringDecoder.decode(""), String.valueOf(info.sequence)));
                        DownloadUtils.addRequestHeaders(keys, this.config);
                        response = DownloadManager2.downloadQuick(config.resumable, config.completedSegments, url, keys);
                    }
                } catch (DownloadException e) {
                    throw e;
                } catch (Throwable throwable) {
                    // rethrows the failure as a DownloadException
                    DownloadUtils.handleException(throwable, app.crypto2.StringDecoder.decode(""));
                } finally {
                    // Runs even when the request threw, so a non-2xx response reaches the listener
                    // before the error propagates.
                    if (response != null && listener != null) {
                        try {
                            int code = response.getResponseCode();
                            if ((code < 200 || code >= 300)) {
                                ((DownloadTask3) listener).setStatusCode(response);
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }


                if (isStopped()) break;

                // A missing response after the request step is reported as error 1022.
                if (response == null) {
                    throw new DownloadException(1022, new IOException(app.crypto2.StringDecoder.decode("")));
                }
                if (!hasResponse) {
                    try {
                        int code = response.getResponseCode();
                        // A new response must have status 200 or 206; any other code becomes error
                        // 1002, with the code formatted into the message.
                        if (code != 206 && code != 200) {
                            throw new DownloadException(1002, String.format(app.crypto2.StringDecoder.decode(""), String.valueOf(code)));
                        }
                    } catch (DownloadException e) {
                        throw e;
                    } catch (Throwable t) {
                        DownloadUtils.handleException(t, app.crypto2.StringDecoder.decode(""));
                    }
                }

                // 创建任务
                downloader = new app.download.callback.DownloadTask2(this.config, url, response, info, listener);
                // 设置新的下载偏移量和范围偏移量
                if (leaf != null) {
                    // Expected length is the inclusive range size when a usable end is known, e.g.
                    // 4096 to 8191 gives 4096 bytes; with rangeEnd 0 or below the start it uses
                    // the leaf's remainingBytes.
                    long size = leaf.remainingBytes(false);
                    if (rangeEnd != 0 && rangeEnd >= rangeStart) {
                        size = (rangeEnd - rangeStart) + 1;
                    }
                    long offset = leaf.getTotalDownloaded();
                    downloader.currentOffset = offset;
                    downloader.startOffset = offset;
                    downloader.rangeEnd = leaf.endOffset;
                    downloader.expectedLength = size;
                }
                // From here a failure comes from the transfer itself, so the error path can
                // measure how far the downloader got.
                rangeMode = true;
                downloader.download();
                return true;
            } catch (DownloadException e) {
                // An error that arrives after cancel or pause is treated as a normal stop.
                if (isStopped()) return true;
                // Errors that DownloadUtils marks for a whole-task retry go straight to
                // handleRetry.
                if (DownloadUtils.shouldRetryTask(e)) {
                    ((DownloadTask3) this.listener).handleRetry(e);
                    return false;
                }

                if (((DownloadTask3) this.listener).canRetry(e)) {
                    // Code 1051 also goes to handleRetry rather than to segment-level handling.
                    boolean canPause = e.code == 1051;
                    if (canPause) {
                        ((DownloadTask3) this.listener).handleRetry(e);
                        return false;
                    }
                    long delta = 0;
                    // With flag 32, progress is kept up to the downloader's last flushed offset
                    // and delta is the unflushed tail. Without it, progress goes back to the
                    // segment start, e.g. start 1000 and current 5000 give delta 4000.
                    if (rangeMode) {
                        if (downloader == null) {
                            ((DownloadTask3) this.listener).handleFailure(e);
                            return false;
                        }
                        if (DownloadFlags.hasFlag(32)) {
                            delta = downloader.currentOffset - downloader.lastFlushedOffset;
                            if (delta > 0) {
                                notifyProgress(info, downloader.lastFlushedOffset);
                            } else if (delta < 0) {
                                delta = lastValue;
                            }
                        } else {
                            delta = downloader.currentOffset - segmentStart;
                            notifyProgress(info, segmentStart);
                        }
                    }
                    // Flag 16 selects per-segment handling. Any result other than HANDLED releases
                    // the response and loops, and the next pass recomputes the range from the
                    // progress just written.
                    ResultCode decision = DownloadFlags.hasFlag(16)
                            ? ((DownloadTask3) listener).handleSegmentError(info, e, delta)
                            : ((DownloadTask3) listener).handleException(e, delta);
                    if (decision == ResultCode.HANDLED) {
                        return false;
                    }
                    releaseResponse();
                    continue;
                }

                if (this.config.batchMode && !this.config.isCompressed && this.config.threadCount > 1) {
                    int code = e.code;
                    // Fallback is taken for 1000, 1032, 1033, 1034, 1008, 1026, 1027, 1044 or
                    // 1020. Any other code takes it only when it is not 1049, 1055 or 1006 and
                    // getCurrentBytes is below 8388608 (8 MiB). For example, 1006 never falls
                    // back, while 1050 with 1 MiB done does.
                    boolean fallback = !(code != 1000 && code != 1032 && code != 1033 && code != 1034
                            && code != 1008 && code != 1026 && code != 1027 && code != 1044
                            && code != 1020 && (code == 1049 || code == 1055 || code == 1006
                            || this.config.getCurrentBytes() >= 8388608));
                    if (fallback) {
                        DownloadTask3 task = (DownloadTask3) this.listener;
                        if (task.info != null) {
                            task.info.isCompressed = true;
                        }
                        task.handleRetry(e);
                        return false;
                    }
                }
                ((DownloadTask3) this.listener).handleFailure(e);
                return false;
            } catch (Throwable throwable) {
                // Per the comment above, handleException rethrows as a DownloadException, which is
                // reported as a failure; if it returned normally, the loop would start another
                // pass after the finally.
                if (isStopped()) return true;
                try {
                    DownloadUtils.handleException(throwable, app.crypto2.StringDecoder.decode(""));
                } catch (DownloadException e) {
                    ((DownloadTask3) listener).handleFailure(e);
                    return false;
                }
            } finally {
                // Every pass ends here, including the return and break paths, so the response is
                // released and cleared before the next request.
                releaseResponse();
            }
        }
        return false;


    }

    public void pause() {
        paused = true;
        app.download.callback.DownloadTask2 dl = downloader;
        if (dl != null) {
            dl.pause();
        }
    }

    public final void releaseResponse() {
        HttpResponse2 resp = response;
        if (resp != null) {
            resp.release();
            response = null;
        }
    }

    public final boolean isStopped() {
        return canceled || paused;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void run() {
        android.os.Process.setThreadPriority(10);

        currentInfo = this.info;
        try {
            while (true) {
                // Each new segment is bound to this worker and gets its start offset recorded, as
                // the constructor does for the first segment.
                currentInfo.cachedInfo = this;
                currentInfo.lastOffset = currentInfo.getTotalDownloaded();
                if (!runDownload(currentInfo)) {
                    this.currentInfo.setCompleted(false);
                    break;
                }

                this.currentInfo.setCompleted(false);
                if (isStopped()) return;
                // The owner is asked for another idle segment, given the finished segment's
                // sequence; a null result ends the worker.
                currentInfo = ((DownloadTask3) this.listener).getIdleSegment(this.currentInfo.sequence);
                if (isStopped() || currentInfo == null)
                    return;
                try {
                    // Short pause between segments; an interrupt here is printed and the loop
                    // carries on.
                    Thread.sleep(50);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } finally {
            // On every exit path, setCompleted(false) is called on the last segment, the response
            // is released and the owner drops this worker.
            if (currentInfo != null) {
                currentInfo.setCompleted(false);
            }
            releaseResponse();
            ((DownloadTask3) listener).removeSubTask(DownloadTask2.this);
        }
    }
}
