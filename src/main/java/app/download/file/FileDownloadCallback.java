/*
 * Handles the OkHttp result of a download by streaming the body into task.partFile and renaming it
 * to task.targetFile once its length matches the expected total. When the server supports ranges,
 * resumeOffset bytes are assumed to be already on disk: writing starts at that position and the
 * expected total is resumeOffset plus the body length. Progress and the outcome go to the
 * ResponseCallback through the task. A non-success HTTP status is passed to onResponse without
 * reading the body. When the callback is null, a response is ignored, but a network failure still
 * deletes the task's files.
 */
package app.download.file;

import android.text.TextUtils;

import app.cache.net.ErrorLog;
import app.download.ApiResponse;
import app.download.callback.ResponseCallback;
import app.crypto2.StringDecoder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;
import app.util.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class FileDownloadCallback implements Callback {

    public final ResumableDownloadTask task;

    public final ResponseCallback callback;
    /**
     * Count of bytes already in the part file, used both as the seek position and as the amount
     * added to the body length.
     */
    public final long resumeOffset;

    public FileDownloadCallback(ResumableDownloadTask task, ResponseCallback callback, long resumeOffset) {
        this.task = task;
        this.callback = callback;
        this.resumeOffset = resumeOffset;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(task, e);
        }
        // Runs even when there is no callback to notify.
        task.deleteFiles();
    }

    @Override
    public void onResponse(Call call, Response resp) throws IOException {
        // With no callback the response body is never read.
        if (callback != null) {
            HashMap<String, String> headers = new HashMap<>();
            Headers headers2 = resp.headers();
            if (headers2 != null) {
                for (int i = 0; i < headers2.size(); i++) {
                    // put overwrites, so a header name that appears more than once keeps only its
                    // last value.
                    headers.put(headers2.name(i), headers2.value(i));
                }
            }
            // The file field starts as null and is set only after a successful rename.
            ApiResponse response = new ApiResponse(resp.isSuccessful(), resp.code(), resp.message(), headers, null, resp.sentRequestAtMillis(), resp.receivedResponseAtMillis());

            if (resp.isSuccessful()) {
                long totalLength = resp.body().contentLength();
                // OkHttp reports -1 for an unknown length, so the headers are parsed as a
                // fallback.
                if (totalLength <= 0) {
                    totalLength = ResumableDownloadTask.parseContentLength(headers);
                }

                boolean hasRange = ResumableDownloadTask.supportsRanges(headers);

                if (hasRange) {
                    // The body holds only the remaining bytes: with resumeOffset 1000 and a
                    // 4000-byte body, totalLength becomes 5000.
                    totalLength = this.resumeOffset + totalLength;

                    String range = headers.get(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(range)) {
                        // Built from resumeOffset and totalLength - 1 (1000 and 4999 in the
                        // example); if the returned range header does not contain it, the partial
                        // data cannot be trusted and is discarded.
                        String range2 = StringDecoder.decode("") + resumeOffset + StringDecoder.decode("") + (totalLength - 1);
                        if (TextUtils.indexOf(range, range2) == -1) {
                            task.deleteFiles();
                            callback.onFailure(task, new IOException(StringDecoder.decode("") + range2 + StringDecoder.decode("") + range + StringDecoder.decode("") + task.partFile + StringDecoder.decode("")));
                            return;
                        }
                    }
                }

                // The part file already holds every byte, so the body is not read and the file is
                // renamed straight away.
                if (totalLength > 0
                        && task.partFile.exists()
                        && task.partFile.length() == totalLength) {

                    if (task.partFile.renameTo(task.targetFile)) {
                        task.notifyProgress(totalLength, totalLength, callback);
                        response.file = task.targetFile;
                        callback.onResponse(task, response);

                    } else {
                        callback.onFailure(task, new IOException(StringDecoder.decode("")));
                    }
                    return;
                }

                long currentOffset = 0;
                RandomAccessFile accessFile = null;
                InputStream inputStream = null;
                try {
                    accessFile = new RandomAccessFile(task.partFile, StringDecoder.decode(""));
                    // With ranges, writing continues after the existing bytes; without them the
                    // part file is truncated so the full body overwrites it.
                    if (hasRange) {
                        accessFile.seek(resumeOffset);
                        currentOffset = resumeOffset;

                    } else {
                        accessFile.setLength(0L);
                    }
                } catch (Throwable e) {
                    // If opening or seeking fails, writing falls back to offset 0.
                    currentOffset = 0;
                }
                try {
                    inputStream = resp.body().byteStream();
                    if (ResumableDownloadTask.isGzipEncoded(headers) && !(inputStream instanceof GZIPInputStream)) {
                        inputStream = new GZIPInputStream(inputStream);
                    }
                    // The buffer fills across several reads; batchIndex is how many bytes it holds
                    // that are not yet written.
                    int batchSize = 16384;
                    int batchIndex = 0;
                    byte[] buffer = new byte[batchSize];
                    int readLen;
                    long readSize = 0L;
                    while (true) {
                        readLen = inputStream.read(buffer, batchIndex, batchSize - batchIndex);
                        if (readLen == -1) {
                            break;
                        }
                        batchIndex += readLen;
                        readSize += readLen;
                        // Flush on every full block and once the expected length is reached
                        boolean flushState = batchIndex == batchSize || readSize == totalLength - resumeOffset;

                        // readSize counts body bytes only, so it is compared with totalLength -
                        // resumeOffset: with offset 1000 and total 5000, a partly filled block is
                        // written once readSize reaches 4000; an unknown total never matches,
                        // leaving the tail to the write after the loop.
                        if (flushState) {
                            accessFile.seek(currentOffset);
                            accessFile.write(buffer, 0, batchIndex);
                            currentOffset += batchIndex;
                            batchIndex = 0;
                        }
                        // Progress is reported after every read and includes the bytes already on
                        // disk.
                        task.notifyProgress(resumeOffset + readSize, totalLength, callback);
                    }
                    // Write what is left in the buffer when the stream ends
                    if (batchIndex > 0) {
                        accessFile.seek(currentOffset);
                        accessFile.write(buffer, 0, batchIndex);
                    }
                    if (!hasRange) {
                        // Without ranges, the file length on disk becomes the total, so the check
                        // below needs only a non-empty part file.
                        totalLength = task.partFile.length();
                    }

                    if (totalLength > 0
                            && task.partFile.exists()
                            && task.partFile.length() == totalLength) {

                        if (task.partFile.renameTo(task.targetFile)) {
                            task.notifyProgress(totalLength, totalLength, callback);
                            response.file = task.targetFile;
                            callback.onResponse(task, response);
                        } else {
                            callback.onFailure(task, new IOException(StringDecoder.decode("")));
                        }
                    } else {
                        // The message carries the result of comparing the part file length with
                        // the expected total.
                        callback.onFailure(task, new IOException(StringDecoder.decode("") + (task.partFile.length() == totalLength)));
                    }
                } catch (Throwable e) {
                    DebugLog.verbose(StringDecoder.decode(""));
                    e.printStackTrace();
                    callback.onFailure(task, new IOException(e.getMessage()));
                    // A ranged download keeps its partial file so a later request can resume from
                    // it; otherwise the files are deleted.
                    if (!hasRange) {
                        task.deleteFiles();
                    }

                } finally {

                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable e) {
                            DebugLog.verbose(StringDecoder.decode(""));
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable e) {
                            ErrorLog.log(StringDecoder.decode(""));
                        }
                    }
                    try {
                        accessFile.close();
                    } catch (Throwable e) {
                        ErrorLog.log(StringDecoder.decode(""));
                    }

                }
            } else {
                // A non-success status reaches onResponse with success false and no file, not
                // onFailure.
                callback.onResponse(task, response);
            }
        }
    }
}
