package download.segment;

import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import app.download.segment.ResourceKey;
import download.connection.HttpResponse2;
import download.task2.DownloadCallback;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Downloads the ranges of a file that a stored record names, one after another, into the file at
 * their offsets; the runnable waits on lock until result (done) or failure is set.
 */
public class SegmentDownloader {
    public final Object lock = new Object();
    public final DownloadInfo infoRef;
    public final DownloadConfig config;
    public final DownloadCallback callback;
    public final List<SegmentRange> ranges = new ArrayList<>();
    public final Timer timer = new Timer();
    public final TimerTask waitTimeout = new TimerTask() {
        @Override
        public void run() {
            lastTick = System.currentTimeMillis();
        }
    };
    public volatile Object result;
    public volatile DownloadException failure;
    public volatile DownloadException pendingError;
    public volatile boolean cancelled;
    public volatile boolean stopped;
    public long fileSize;
    public long retryDelay;
    public long lastTick;
    private Thread worker;

    /** Runs the wait-timeout task once after a delay; stop() drops it. */
    public static class Timer {
        private java.util.Timer timer;

        public synchronized void schedule(TimerTask task, long delay) {
            if (timer == null) timer = new java.util.Timer(true);
            timer.schedule(task, delay);
        }

        public synchronized void stop() {
            if (timer != null) timer.cancel();
            timer = null;
        }
    }

    public SegmentDownloader(DownloadInfo info, DownloadConfig config, DownloadCallback callback) {
        this.infoRef = info;
        this.config = config;
        this.callback = callback;
    }

    public void prepare() {
        fileSize = infoRef.totalSize;
    }

    public void loadSegments(List<SegmentRange> stored) {
        if (stored != null) ranges.addAll(stored);
    }

    public void start() {
        lastTick = System.currentTimeMillis();
    }

    public void startWorkers() {
        worker = new Thread(this::downloadRanges, "segment-download");
        worker.start();
    }

    public void startMonitor() {
    }

    private void downloadRanges() {
        try {
            File file = new File(infoRef.getSavePath(), infoRef.getTempFileName());
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                for (SegmentRange range : ranges) {
                    if (cancelled || stopped) return;
                    long from = range.currentOffset.get() > 0 ? range.currentOffset.get() : range.startOffset;
                    List<ResourceKey> headers = DownloadUtils.appendRangeHeaders(infoRef.threadInfos, infoRef.eTag, from, range.endOffset);
                    HttpResponse2 response = DownloadManager2.downloadQuick(true, infoRef.getId(), infoRef.url, headers);
                    if (response == null) throw new DownloadException(1022, "no connection");
                    try (InputStream in = response.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        long position = from;
                        int read;
                        while (!cancelled && !stopped && (read = in.read(buffer)) != -1) {
                            out.seek(position);
                            out.write(buffer, 0, read);
                            position += read;
                            range.currentOffset.set(position);
                        }
                    } finally {
                        response.close();
                    }
                }
            }
            if (cancelled || stopped) return;
            done(Boolean.TRUE, null);
        } catch (DownloadException e) {
            done(null, e);
        } catch (Throwable t) {
            done(null, new DownloadException(1000, t));
        }
    }

    private void done(Object value, DownloadException error) {
        synchronized (lock) {
            result = value;
            failure = error;
            pendingError = error;
            lock.notifyAll();
        }
    }

    public void finish() {
        stopped = true;
    }

    public void abort() {
        stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void cancel() {
        cancelled = true;
        abort();
    }
}
