/*
 * Models one byte range of a download task, which may be a root whose children are sub-ranges, and
 * tracks its progress in atomic counters. Instances come from the Builder, a database Cursor or a
 * Parcel. They are written back through ContentValues, a bound SQLiteStatement or a Parcel, each
 * carrying seven values; the Parcel stores the segment's own counter rather than the aggregated
 * total. Progress queries build on getTotalDownloaded, where a root with children reports its
 * children's progress instead of its own counter. Parent links are kept both as an object
 * reference and as the parent's sequence number, and only the number is persisted.
 */
package app.download.segment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import download.task2.DownloadTask2;
import app.log.Logger;
import app.text.StringAppender;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadSegment implements Parcelable {
    public static final Creator<DownloadSegment> CREATOR = new Creator<DownloadSegment>() {
        public DownloadSegment createFromParcel(Parcel input) {
            return new DownloadSegment(input);
        }

        public DownloadSegment[] newArray(int size) {
            return new DownloadSegment[size];
        }
    };
    public static final String TAG = DownloadSegment.class.getSimpleName();
    /**
     * Running 1-based parameter index used by bindTo, reset at the start of every call.
     */
    public int bindCount;
    public List<DownloadSegment> children;
    public AtomicBoolean completed;
    public long length;
    public long endOffset;
    public AtomicLong downloaded;
    /**
     * Offset that remainingBytes, and isFinished for a root, measure progress from. Only the
     * Builder sets it, so Cursor and Parcel instances start at 0.
     */
    public long lastOffset;
    /**
     * Parent's sequence number, -1 for a root. isRoot tests this value, not the parent reference.
     */
    public AtomicInteger parentSequence;
    public DownloadSegment parent;
    public long startOffset;
    public int taskId;
    public int sequence;

    public DownloadTask2 cachedInfo;
    public long contentLength;

    private DownloadSegment(Builder builder) {
        this.taskId = builder.taskId;
        this.startOffset = builder.startOffset;
        this.contentLength = builder.contentLength;
        this.downloaded = new AtomicLong(builder.downloaded);
        this.endOffset = builder.endOffset;
        this.length = builder.length;
        this.sequence = builder.sequence;
        this.lastOffset = builder.lastOffset;
        // Starts at -1 so a segment built without a parent counts as a root. setParent overwrites
        // it only for a non-null parent.
        this.parentSequence = new AtomicInteger(-1);
        setParent(builder.parent);
        this.completed = new AtomicBoolean(false);
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        String taskIdKey = app.crypto2.StringDecoder.decode("");
        // each helper call stores one value under the given key and hands back the next key
        String sequenceKey = StringAppender.putIntAndNext(this.taskId, contentValues, taskIdKey, "");
        String startOffsetKey = StringAppender.putIntAndNext(this.sequence, contentValues, sequenceKey, "");
        // The key returned after startOffset receives getTotalDownloaded, so a root with children
        // stores its children's progress. The value order matches bindTo.
        contentValues.put(StringAppender.putLongAndNext(this.startOffset, contentValues, startOffsetKey, ""), Long.valueOf(getTotalDownloaded()));
        String endOffsetKey = app.crypto2.StringDecoder.decode("");
        String lengthKey = StringAppender.putLongAndNext(this.endOffset, contentValues, endOffsetKey, "");
        contentValues.put(StringAppender.putLongAndNext(this.length, contentValues, lengthKey, ""), Integer.valueOf(getParentId()));
        return contentValues;
    }

    public void bindTo(SQLiteStatement statement) {
        bindCount = 0;
        statement.clearBindings();
        // Parameters are bound 1..7 in this order, so the statement's placeholders must list
        // taskId, sequence, startOffset, downloaded, endOffset, length and parent id in the same
        // order.
        statement.bindLong(++bindCount, taskId);
        statement.bindLong(++bindCount, sequence);
        statement.bindLong(++bindCount, startOffset);
        statement.bindLong(++bindCount, getTotalDownloaded());
        statement.bindLong(++bindCount, endOffset);
        statement.bindLong(++bindCount, length);
        statement.bindLong(++bindCount, getParentId());
    }

    /**
     * A null parent clears the reference but keeps the previous parent sequence, so a segment once
     * attached does not become a root again.
     */
    public void setParent(DownloadSegment parent) {
        this.parent = parent;
        if (parent != null) {
            int pid = parent.sequence;
            if (this.parentSequence == null) {
                this.parentSequence = new AtomicInteger(pid);
            } else {
                this.parentSequence.set(pid);
            }
        }
    }

    public void setCompleted(boolean done) {
        // The flag is created on demand because segments built from a Parcel have none.
        if (this.completed == null) {
            this.completed = new AtomicBoolean(done);
        } else {
            this.completed.set(done);
        }
        this.cachedInfo = null;
    }

    public int getParentId() {
        return this.parentSequence == null ? -1 : this.parentSequence.get();
    }

    public void setDownloaded(long offset) {
        if (this.downloaded != null) {
            this.downloaded.set(offset);
        } else {
            this.downloaded = new AtomicLong(offset);
        }
    }

    /**
     * Counts progress from lastOffset, but when async is false and nothing has moved past
     * lastOffset it counts from startOffset instead. Example: length 100, startOffset 0,
     * lastOffset 50 and total 80 give 100 − 30 = 70; with total 50 and async false the result is
     * 100 − 50 = 50. Negative results are clamped to 0.
     */
    public long remainingBytes(boolean async) {
        long total = getTotalDownloaded();
        long downloadedSinceLast = total - this.lastOffset;
        long remaining = this.length - downloadedSinceLast;
        if (!async && total == this.lastOffset) {
            downloadedSinceLast = total - this.startOffset;
            remaining = this.length - downloadedSinceLast;
        }
        Logger.debug(app.crypto2.StringDecoder.decode(""), app.crypto2.StringDecoder.decode("") + this.length + app.crypto2.StringDecoder.decode("") + getTotalDownloaded() + app.crypto2.StringDecoder.decode("") + this.lastOffset + app.crypto2.StringDecoder.decode("") + remaining);
        if (remaining < 0) {
            return 0;
        }
        return remaining;
    }

    public boolean isRoot() {
        return getParentId() == -1;
    }

    public DownloadSegment firstLeaf() {
        // A root looks at its own children and any other segment at its parent's. The result is
        // the first list entry, or null when there is no such list.
        DownloadSegment root = isRoot() ? this : this.parent;
        DownloadSegment leaf = null;
        if (root == null || !root.hasChildren()) {
            return null;
        }
        if (root.children.size() > 0) {
            leaf = root.children.get(0);
        }
        return leaf;
    }

    public boolean hasChildren() {
        return this.children != null && this.children.size() > 0;
    }

    /**
     * A segment without a parent reference may always run. Otherwise every non-null sibling listed
     * before it must be finished, reaching its own index returns true, and a segment missing from
     * its parent's list returns false.
     */
    public boolean isNextToRun() {
        if (this.parent == null) {
            return true;
        }
        if (!this.parent.hasChildren()) {
            return false;
        }
        for (int i = 0; i < this.parent.children.size(); i++) {
            DownloadSegment segment = this.parent.children.get(i);
            if (segment != null) {
                int index = this.parent.children.indexOf(this);
                if (index > i && !segment.isFinished()) {
                    return false;
                }
                if (index == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a root, progress counts from lastOffset when that lies past startOffset, and a child
     * always counts from startOffset. Example: a root with startOffset 0, lastOffset 40 and length
     * 60 is finished once its total reaches 100.
     */
    public boolean isFinished() {
        long from = this.startOffset;
        if (isRoot()) {
            long lastOffset = this.lastOffset;
            if (lastOffset > this.startOffset) {
                from = lastOffset;
            }
        }
        return getTotalDownloaded() - from >= this.length;
    }

    public long getCurrentBytes() {
        return getTotalDownloaded();
    }

    public long getDownloaded() {
        return this.downloaded != null ? this.downloaded.get() : 0;
    }

    public long getTotalDownloaded() {
        // A child, or a root without children, reports its own counter.
        if (!isRoot() || !hasChildren()) {
            return getDownloaded();
        }
        long progressed = 0;
        // Children are scanned in list order, and the first unfinished one supplies the result.
        // When all are finished the largest child counter is returned, and a root whose children
        // are all null returns 0.
        for (int i = 0; i < this.children.size(); i++) {
            DownloadSegment segment = this.children.get(i);
            if (segment != null) {
                if (!segment.isFinished()) {
                    return segment.getDownloaded();
                }
                if (progressed < segment.getDownloaded()) {
                    progressed = segment.getDownloaded();
                }
            }
        }
        return progressed;
    }

    /**
     * When children exist, sums each child's total minus that child's own startOffset. For
     * example, children starting at 0 and 100 with totals 30 and 120 give 30 + 20 = 50.
     */
    public long getDownloadedSinceStart() {
        long progressed = getTotalDownloaded() - this.startOffset;
        if (hasChildren()) {
            progressed = 0;
            for (int i = 0; i < this.children.size(); i++) {
                DownloadSegment segment = this.children.get(i);
                if (segment != null) {
                    progressed += segment.getTotalDownloaded() - segment.startOffset;
                }
            }
        }
        return progressed;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.taskId);
        dest.writeLong(this.startOffset);
        // Writes the segment's own counter, not getTotalDownloaded. The field order here must
        // match the Parcel constructor.
        dest.writeLong(this.downloaded != null ? this.downloaded.get() : 0);
        dest.writeLong(this.endOffset);
        dest.writeLong(this.length);
        dest.writeInt(this.sequence);
        dest.writeInt(this.parentSequence != null ? this.parentSequence.get() : -1);
    }

    /**
     * The downloaded, parent and length columns may be absent, in which case getColumnIndex gives
     * -1 and they default to 0, -1 and 0. lastOffset, contentLength, the parent reference and
     * children are not restored.
     */
    public DownloadSegment(Cursor cursor) {
        this.taskId = cursor.getInt(cursor.getColumnIndex(app.crypto2.StringDecoder.decode("")));
        this.sequence = cursor.getInt(cursor.getColumnIndex(app.crypto2.StringDecoder.decode("")));
        this.startOffset = cursor.getLong(cursor.getColumnIndex(app.crypto2.StringDecoder.decode("")));
        int downloadedIndex = cursor.getColumnIndex(app.crypto2.StringDecoder.decode(""));
        if (downloadedIndex != -1) {
            this.downloaded = new AtomicLong(cursor.getLong(downloadedIndex));
        } else {
            this.downloaded = new AtomicLong(0);
        }
        this.endOffset = cursor.getLong(cursor.getColumnIndex(app.crypto2.StringDecoder.decode("")));
        int parentColumn = cursor.getColumnIndex(app.crypto2.StringDecoder.decode(""));
        if (parentColumn != -1) {
            this.parentSequence = new AtomicInteger(cursor.getInt(parentColumn));
        } else {
            this.parentSequence = new AtomicInteger(-1);
        }
        int lengthColumn = cursor.getColumnIndex(app.crypto2.StringDecoder.decode(""));
        if (lengthColumn != -1) {
            this.length = cursor.getLong(lengthColumn);
        }
        this.completed = new AtomicBoolean(false);
    }

    /**
     * Reads in the order writeToParcel wrote. completed stays null here, which setCompleted
     * handles, and no parent reference or children are restored.
     */
    public DownloadSegment(Parcel source) {
        this.taskId = source.readInt();
        this.startOffset = source.readLong();
        this.downloaded = new AtomicLong(source.readLong());
        this.endOffset = source.readLong();
        this.length = source.readLong();
        this.sequence = source.readInt();
        this.parentSequence = new AtomicInteger(source.readInt());
    }

    public static class Builder {
        public DownloadSegment parent;
        public long downloaded;
        public long length;
        public long endOffset;
        public long lastOffset;
        public int sequence;
        public long startOffset;
        public int taskId;
        public long contentLength;

        public Builder(int taskId) {
            this.taskId = taskId;
        }

        public DownloadSegment build() {
            return new DownloadSegment(this);
        }
    }
}
