/*
 * Bounds and recycles fixed-size segments and hands filled ones from producers to a single
 * consumer. Producers call obtain, which reuses a freed segment, allocates a new one while fewer
 * than maxSegments exist, or blocks. They pass filled segments to accept, which appends them to
 * the ready queue under readyLock. The consumer drains that queue with takeReady and returns each
 * segment with release, which wakes a blocked obtain. close sets the closed flag and wakes both
 * kinds of waiter so they can throw.
 */
package download.segment;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

/**
 * Segment 池与交换器：生产端取空闲、消费端归还；使用就绪队列供写入端消费；close() 中断等待。
 */
public class SegmentPool implements SegmentSink {
    public final Object freeLock = new Object();
    public final Object readyLock = new Object();

    public final int segmentSize;
    public final int maxSegments;

    public Segment freeHead;
    public Segment freeTail;
    public int allocatedCount;

    public Segment readyHead;
    public Segment readyTail;
    /**
     * Holds the rest of the chain last taken from the ready queue; takeReady serves it without
     * locking, so only one consumer thread may call takeReady.
     */
    public Segment readyCache;

    public volatile boolean closed;

    public SegmentPool(int maxSegments, int segmentSize) {
        // Both sizes are raised to floors, so SegmentPool(16, 4096) yields at most 64 segments of
        // 8192 bytes each.
        if (segmentSize < 8192) segmentSize = 8192;
        if (maxSegments < 64) maxSegments = 64;
        this.segmentSize = segmentSize;
        this.maxSegments = maxSegments;
    }

    /**
     * 将已填充的 Segment 放入就绪队列（供写入端消费）。
     * @param segment 已填好数据的 segment
     */
    @Override
    public void accept(@NonNull Segment segment) {
        synchronized (readyLock) {
            if (readyTail == null) {
                readyTail = segment;
                readyHead = segment;
                // Only an empty queue needs a wake-up, because takeReady waits only while
                // readyHead is null and then detaches the whole chain, resetting readyTail.
                readyLock.notify();
            } else {
                readyTail.next = segment;
                readyTail = segment;
            }
        }
    }

    /**
     * 取出一个就绪的 Segment（供写入端按顺序写入）。
     * @return 就绪的 Segment
     */
    public @NonNull Segment takeReady() throws StorageException, InterruptedException {
        if (readyCache != null) {
            Segment seg = readyCache;
            readyCache = seg.next;
            seg.next = null;
            return seg;
        }
        synchronized (readyLock) {
            Segment seg;
            while ((seg = readyHead) == null) {
                if (closed) throw new StorageException(StringDecoder.decode(""));
                readyLock.wait();
            }
            // The whole chain is taken in one lock hold: the head is returned, the rest becomes
            // readyCache, and producers start a fresh queue.
            readyCache = seg.next;
            readyHead = null; readyTail = null;
            seg.next = null;
            return seg;
        }
    }

    /**
     * 释放 Segment（放回池中）。
     * @param segment 要释放的 segment
     */
    public void release(@NonNull Segment segment) {
        synchronized (freeLock) {
            if (freeTail == null) {
                freeHead = segment;
                freeTail = segment;
            } else {
                freeTail.next = segment;
                freeTail = segment;
            }
            freeLock.notify();
        }
    }

    /**
     * 获取一个可用的 Segment（从池中复用或分配新的）。
     * @return 可用的 segment
     * @throws StorageException 池已关闭
     * @throws InterruptedException 等待时被中断
     */
    public @NonNull Segment obtain() throws StorageException, InterruptedException {
        synchronized (freeLock) {
            while (true) {
                if (closed) {
                    throw new StorageException(StringDecoder.decode(""));
                }
                Segment head = freeHead;
                if (head != null) {
                    freeHead = head.next;
                    if (head == freeTail) freeTail = null;
                    head.next = null;
                    return head;
                }

                if (allocatedCount < maxSegments) {
                    allocatedCount++;
                    return new Segment(segmentSize);
                }
                freeLock.wait();
            }
        }
    }

    public void close() {
        closed = true;
        synchronized (freeLock) { freeLock.notifyAll(); }
        synchronized (readyLock) { readyLock.notifyAll(); }
    }
}
