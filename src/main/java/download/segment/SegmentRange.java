/*
 * Tracks one byte span of a segmented download: a fixed start, an inclusive end that is -1 when
 * unknown, an atomic write cursor advanced by writers, and a last confirmed position. It converts
 * to and from JSON for persistence and can take a newer confirmed position from its parent
 * segment.
 */
package download.segment;

import static app.crypto2.StringDecoder.decode;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class SegmentRange {
    public final long startOffset; // 起始偏移量
    public long endOffset; // 结束字节位置，无效时为-1
    public final AtomicLong currentOffset = new AtomicLong(); // 当前写入的位置
    public volatile long lastOffset; // 当前确认写入的位置
    public int index = 0;
    public JSONObject json;
    public int state;
    public volatile Segment2 parentSegment;

    /**
     * An end below the start is stored as -1, so (100, 50) makes the range open-ended.
     */
    public SegmentRange(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.currentOffset.set(startOffset);
        lastOffset = startOffset;
        if (endOffset >= startOffset) {
            this.endOffset = endOffset;
        } else {
            this.endOffset = -1;
        }
    }

    /**
     * The end is restored before the cursor so that the cursor is clamped against it; lastOffset
     * then takes that clamped cursor. Missing entries read as 0 through optLong.
     */
    public SegmentRange(JSONObject json) {
        startOffset = json.optLong(decode(""));
        setEndOffset(json.optLong(decode("")));
        setCurrentOffset(json.optLong(decode("")));
        long cur = getCurrentOffset();
        if (cur >= currentOffset.get()) {
            lastOffset = cur;
        }
    }

    /**
     * The copy's confirmed position is the source's write cursor, not its lastOffset; json, index
     * and parentSegment are not copied.
     */
    public SegmentRange(SegmentRange range) {
        startOffset = range.startOffset;
        endOffset = range.endOffset;
        currentOffset.set(range.currentOffset.get());
        lastOffset = currentOffset.get();
        state = range.state;
    }

    public long getBytesDownloaded() {
        return currentOffset.get() - startOffset;
    }

    public void setCurrentOffset(long offset) {
        // 限制在[startOffset, endOffset + 1]范围内
        if (offset < startOffset) {
            offset = startOffset;
        }
        // An end of 0 or -1 leaves the cursor unbounded above; with end 99, an offset of 150
        // becomes 100.
        if (endOffset > 0 && offset > endOffset + 1) {
            offset = endOffset + 1;
        }
        currentOffset.set(offset);
    }

    /**
     * A value below the start is logged and dropped unless it is -1, which marks the end unknown;
     * with start 100, setting 50 keeps the old end.
     */
    public void setEndOffset(long endOffset) {
        if (endOffset >= startOffset) {
            this.endOffset = endOffset;
        } else {
            Log.w(decode(""), decode("") + endOffset + decode("") + this);
            if (endOffset == -1) {
                this.endOffset = endOffset;
            }
        }
    }

    public long getCurrentOffset() {
        // Writers add to currentOffset directly, so the same upper clamp is applied here on read.
        long curOffset = currentOffset.get();
        if (endOffset > 0 && curOffset > endOffset + 1) {
            curOffset = endOffset + 1;
        }
        return curOffset;
    }

    public long getPersistedOffset() {
        final long lastWritten;
        // The volatile parent is read once into a local; the result is the larger of the parent's
        // offset and lastOffset.
        final Segment2 segment = parentSegment;
        if (segment != null && segment.offset > lastOffset) {
            lastWritten = segment.offset;
        } else {
            lastWritten = lastOffset;
        }
        return lastWritten;
    }

    public JSONObject toJson() throws JSONException {
        // One JSONObject is reused across calls with its three entries overwritten, so every
        // caller shares the same instance.
        JSONObject json = this.json;
        if (json == null) {
            this.json = json = new JSONObject();
        }
        json.put(decode(""), startOffset);
        json.put(decode(""), getCurrentOffset());
        json.put(decode(""), endOffset);
        return json;
    }

    @Override
    public String toString() {
        return decode("") +
            startOffset +
            "" +
            currentOffset +
            decode("") +
            getPersistedOffset() +
            decode("") +
            endOffset +
            '}';
    }
}
