/*
 * Writes one range's downloaded segments into the task's file. The constructor opens the buffered
 * writer and seeks to the range's persisted offset. accept copies each segment's bytes out and
 * advances the range cursor, and sink wraps this writer with the pool.
 */
package download.segment;

import static app.crypto2.StringDecoder.decode;

import androidx.annotation.NonNull;

import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.segment.BufferedFileWriter;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;

import java.io.IOException;

public class SegmentWriter implements SegmentSink {
    public final BufferedFileWriter output;
    public final SegmentSink sink;
    public final SegmentRange range;

    public SegmentWriter(DownloadInfo taskInfo, SegmentPool pool, SegmentRange range) throws DownloadException {
        this.range = range;
        output = DownloadUtils.openWriter(taskInfo, taskInfo.getDirectoryOrFallback(),
            taskInfo.getFormattedFileName(), DownloadSettings.getInstance(taskInfo.getDbId()).getInt(decode(""), -1));
        try {
            // Seeking to the persisted offset rather than to the write cursor resumes after the
            // last confirmed bytes; a seek failure becomes DownloadException code 1054.
            output.randomFile.seek(range.getPersistedOffset());
        } catch (IOException e) {
            throw new DownloadException(1054, e);
        }
        sink = new ForwardingSegmentSink(pool, this);
    }

    @Override
    public void accept(@NonNull Segment segment) throws IOException {
        // Only the first limit bytes of data are written, and the cursor grows by the same count
        // without clamping.
        output.output.write(segment.data, 0, segment.limit);
        range.currentOffset.addAndGet(segment.limit);
    }
}
