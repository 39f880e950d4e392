/*
 * Handles the HTTP reply for one download task by streaming the body into the task's temp file
 * from the resume offset onward. Bytes gather in an 8 KB buffer and are written at the current
 * file position, and the task's cancelled flag is checked after every read to stop early.
 * Listeners hear success, failure or cancel under the shared lock on the listener interface class.
 * Whatever the outcome, the streams are closed, a report is sent and the request is removed from
 * DownloadRegistry.
 */
package app.download.task;

import app.crypto2.StringDecoder;
import app.download.cache.DownloadRegistry;
import app.download.report.DownloadReporter;
import app.util2.AppUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class DownloadCallback implements Callback {
    public final DownloadTask2 task;
    public final long startOffset;

    public DownloadCallback(DownloadTask2 task, long startOffset) {
        this.task = task;
        this.startOffset = startOffset;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = null;
        long offset = startOffset;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            boolean isSuccessful = response.isSuccessful();
            if (!isSuccessful) {
                DownloadTask2.notifyFailure(task, task.task, response.code(), response.message());
                return;
            }
            long expectedLength = 0L;
            if (isSuccessful && response.body() != null) {
                body = response.body();
                // This is where the whole file should end; with an unknown length (-1) it becomes
                // startOffset - 1, so the end test in the loop never matches and promotion is
                // skipped.
                expectedLength = startOffset + body.contentLength();
                is = body.byteStream();
            }
            if (is == null) {
                DownloadTask2.notifyFailure(task, task.task, response.code(), response.message());
                return;
            }
            raf = new RandomAccessFile(task.tempFile, StringDecoder.decode(""));
            byte[] buf = new byte[8192];
            int read;
            long totalRead = 0;
            int bufferedSize = 0;
            // Each read fills the free tail of buf, so bufferedSize equals totalRead mod 8192
            // until a flush; e.g. with 10000 bytes, reads of 4096 and 4096 flush 8192, then 1808
            // more flush at the end.
            while ((read = is.read(buf, bufferedSize, buf.length - bufferedSize)) != -1) {
                if (task.cancelled) {
                    synchronized (DownloadTask2.DownloadListener2.class) {
                        for (DownloadTask2.DownloadListener2 listener : task.listeners) {
                            if (listener != null) {
                                listener.onCancel(task.task, response.code());
                            }
                        }
                    }
                    // Returning here still runs the finally block, so a cancelled task is closed,
                    // reported and removed from the registry.
                    return;
                }
                bufferedSize += read;
                totalRead += read;
                // flush when the buffer is full or the last chunk has arrived
                if (totalRead % 8192 == 0 || totalRead == (expectedLength - startOffset)) {
                    AppUtils.writeAt(raf, buf, Long.valueOf(offset).intValue(), bufferedSize, task.task.getId());
                    offset += bufferedSize;
                    bufferedSize = 0;
                }
            }
            // write what is left in the buffer when the stream ends
            if (bufferedSize > 0) {
                AppUtils.writeAt(raf, buf, Long.valueOf(offset).intValue(), bufferedSize, task.task.getId());
            }
            // Only range-capable requests whose temp file reached the expected size are renamed to
            // the final file; success is notified either way.
            if (task.task.supportsRange() && expectedLength == task.tempFile.length()) {
                DownloadTask2.promoteTempFile(task);
            }
            task.notifySuccess(task.task, response.code());
        } catch (Throwable t) {
            t.printStackTrace();
            // Deleting both files resets the next resume offset to zero, since enqueue starts from
            // the temp file's length.
            try {
                task.finalFile.delete();
                task.tempFile.delete();
            } catch (Throwable deleteError) {
                deleteError.printStackTrace();
            }
            DownloadTask2.notifyFailure(task, task.task, response.code(), t.getMessage());
        } finally {
            try {
                if (is != null) is.close();
                if (body != null) body.close();
                response.close();
                DownloadReporter.report(StringDecoder.decode(""), StringDecoder.decode(""),
                        task.task.path, StringDecoder.decode(""), task.task.maxSize);
                if (raf != null) raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            DownloadRegistry.cancel(task.task);
        }

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 601 lies outside the HTTP status range, letting listeners tell transport errors from
        // server replies.
        DownloadTask2.notifyFailure(task, task.task, 500 + 101, e.getMessage());
        DownloadRegistry.cancel(task.task);
    }
}
