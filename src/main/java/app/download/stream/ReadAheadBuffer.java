/*
 * A background reader on the network executor fills segments from an InputStream and queues them
 * for the consumer's next calls. A bounded free list lets the consumer hand segments back through
 * recycle for reuse. The filled queue (readHead/readTail) is guarded by lock, and the recycled
 * queue (head/tail) by freeLock. Each side takes the other's whole queue at once, into
 * currentChunk or spareHead, so it takes a lock once per batch rather than once per segment.
 * Normal end, errors and close all set endOfStream, and next then throws once the filled queue is
 * drained.
 */
package app.download.stream;

import android.os.Process;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.segment.ReadCancelledException;
import download.segment.Segment;
import app.download.file2.DownloadUtils;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Reads the stream ahead on a background thread into a bounded pool of reusable segments.
 */
public class ReadAheadBuffer implements ChunkSource {
    /**
     * Segments created so far, never above maxChunks; changed only under freeLock.
     */
    public int allocatedCount;
    public final int chunkSize;
    /**
     * Remainder of the batch last taken from the filled queue, used by the consumer without
     * locking.
     */
    public Segment currentChunk;
    public volatile boolean endOfStream;
    public Segment head;
    public final Object freeLock = new Object();
    public final Object lock = new Object();
    public final int maxChunks;
    /**
     * Set to null by close after cancelling, so a second close skips cancellation.
     */
    public volatile Future readerFuture;
    /**
     * Stays null on a normal end, which is how throwError tells a normal end from a failure.
     */
    public volatile Throwable readError;
    public Segment readHead;
    public final Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            int read;
            // Ten is Android's background thread priority, so reading yields to foreground work.
            Process.setThreadPriority(10);
            do {
                try {
                    Segment cc = acquireChunk(ReadAheadBuffer.this);
                    // At end of stream read returns -1, and that segment is still queued. The
                    // consumer therefore receives a segment whose limit is -1 as the end marker.
                    cc.limit = ReadAheadBuffer.this.source.read(cc.data);
                    synchronized (ReadAheadBuffer.this.lock) {
                        // The consumer waits only while readHead is null, so notify is needed only
                        // when the queue goes from empty to non-empty.
                        if (ReadAheadBuffer.this.readTail == null) {
                            ReadAheadBuffer.this.readTail = cc;
                            ReadAheadBuffer.this.readHead = cc;
                            ReadAheadBuffer.this.lock.notify();
                        } else {
                            ReadAheadBuffer.this.readTail.next = cc;
                            ReadAheadBuffer.this.readTail = cc;
                        }
                    }
                    read = cc.limit;
                } catch (Throwable th) {
                    // Catches ReadCancelledException from acquireChunk after close, interruption
                    // from the cancelled future, and read failures. All of them end the reader
                    // with endOfStream set.
                    try {
                        ReadAheadBuffer.this.readError = th;
                        th.printStackTrace();
                    } finally {
                        synchronized (ReadAheadBuffer.this.lock) {
                            ReadAheadBuffer.this.endOfStream = true;
                            ReadAheadBuffer.this.lock.notify();
                        }
                        DownloadUtils.closeQuietly(ReadAheadBuffer.this.source);
                    }
                    return;
                }
            } while (read != -1);
            // Set only after the -1 segment has been queued, so the consumer drains all data
            // before next starts throwing.
            synchronized (ReadAheadBuffer.this.lock) {
                ReadAheadBuffer.this.endOfStream = true;
                ReadAheadBuffer.this.lock.notify();
            }
            DownloadUtils.closeQuietly(ReadAheadBuffer.this.source);
        }
    };
    public Segment readTail;
    public final InputStream source;
    public Segment spareHead;
    public Segment tail;
    public volatile boolean cancelled;

    public ReadAheadBuffer(InputStream source, int chunkSize, int maxChunks) throws Throwable {
        this.source = source;
        this.chunkSize = chunkSize;
        // Clamps the pool to between 1 and 64 segments: 0 becomes 1, 100 becomes 64, and 8 stays
        // 8.
        this.maxChunks = maxChunks < 1 ? 1 : maxChunks > 64 ? 64 : maxChunks;
        // The reader starts here, so reading begins before the first next call.
        this.readerFuture = DownloadManager2.getNetworkExecutor().submit(this.readerTask);
    }

    @Override
    public void recycle(Segment cc) {
        synchronized (this.freeLock) {
            Segment segment = this.tail;
            if (segment == null) {
                this.tail = cc;
                this.head = cc;
                // acquireChunk waits only while head is null, so a notify is needed only on the
                // empty-to-non-empty transition.
                this.freeLock.notify();
            } else {
                segment.next = cc;
                this.tail = cc;
            }
        }
    }

    @Override
    public void close() {
        synchronized (this.freeLock) {
            // Setting cancelled under freeLock and notifying wakes a reader blocked in
            // acquireChunk, which then throws ReadCancelledException.
            this.cancelled = true;
            this.freeLock.notify();
        }
        Future future = this.readerFuture;
        if (future != null) {
            try {
                // Interrupts the reader if it is blocked in a read or a wait; any failure to
                // cancel is ignored.
                future.cancel(true);
            } catch (Throwable unused) {
            }
            this.readerFuture = null;
        }
    }

    public final void throwError() throws DownloadException {
        Throwable th = this.readError;
        if (th == null) {
            // A null readError means the reader finished normally, so another next after the -1
            // marker yields code 1069.
            throw new DownloadException(1069, StringDecoder.decode(""));
        } else if (th instanceof ReadCancelledException) {
            throw new DownloadException(1068, StringDecoder.decode(""));
        } else {
            DownloadUtils.throwDownloadError(th, StringDecoder.decode(""));
        }
    }

    @Override
    public Segment next() throws DownloadException, InterruptedException {
        Segment segment;
        // Serves the rest of the current batch without taking the lock.
        Segment segment2 = this.currentChunk;
        if (segment2 != null) {
            this.currentChunk = segment2.next;
            segment2.next = null;
            return segment2;
        }
        synchronized (this.lock) {
            Segment segment3 = this.readHead;
            // Loops to survive spurious wakeups, and checks endOfStream before each wait so a
            // finished reader cannot leave the consumer blocked.
            while (segment3 == null) {
                if (this.endOfStream) {
                    throwError();
                    // Reached only if throwDownloadError returns; this guarantees next never
                    // returns normally once the stream has ended.
                    throw new IllegalMonitorStateException();
                }
                this.lock.wait();
                segment3 = this.readHead;
            }
            // Takes the whole filled queue; later segments are served from currentChunk by the
            // fast path above.
            this.currentChunk = segment3.next;
            this.readTail = null;
            this.readHead = null;
            segment3.next = null;
            segment = segment3;
        }
        return segment;
    }

    /**
     * Takes a free segment, allocating a new one while fewer than maxChunks exist,
     * otherwise waiting until one is recycled.
     */
    public static Segment acquireChunk(ReadAheadBuffer buffer) throws ReadCancelledException, InterruptedException {
        // spareHead is used only by the reader thread, so it is read here without freeLock.
        // cancelled is still checked before each reuse.
        Segment segment = buffer.spareHead;
        if (segment != null) {
            if (!buffer.cancelled) {
                buffer.spareHead = segment.next;
                segment.next = null;
                return segment;
            }
            throw new ReadCancelledException("");
        }
        synchronized (buffer.freeLock) {
            if (!buffer.cancelled) {
                Segment segment2 = buffer.head;
                // Allocates only while the recycled queue is empty and the cap is not reached.
                // With maxChunks 4 and no recycling, four calls allocate and the fifth waits.
                if (segment2 == null && buffer.allocatedCount < buffer.maxChunks) {
                    buffer.allocatedCount++;
                    return new Segment(buffer.chunkSize);
                }
                while (segment2 == null) {
                    buffer.freeLock.wait();
                    // Re-checks cancelled after every wake, since close notifies this same lock.
                    if (!buffer.cancelled) {
                        segment2 = buffer.head;
                    } else {
                        throw new ReadCancelledException("");
                    }
                }
                // Moves the rest of the recycled batch to spareHead so that the following calls
                // skip freeLock.
                buffer.spareHead = segment2.next;
                buffer.tail = null;
                buffer.head = null;
                segment2.next = null;
                return segment2;
            }
            throw new ReadCancelledException("");
        }
    }
}
