/*
 * Keeps one request's bytes in a local file and downloads the missing bytes into it with OkHttp.
 * If a finished cache file exists, the constructor opens a RandomAccessFile on it. Otherwise it
 * opens the temp file, records how many bytes that file already holds and starts an asynchronous
 * request that resumes from there. The response callback writes into the shared RandomAccessFile
 * under lock and sets totalLength and complete. Once the temp file holds totalLength bytes,
 * promoteTempFile renames it to the cache file and reopens the handle. Readers such as
 * ProxyMediaDataSource poll totalLength and the file lengths under the same lock.
 */
package app.media.cache;

import app.crypto2.StringDecoder;
import app.download.cache.DownloadRegistry;
import app.download.task.DownloadTask2;
import app.download.report.DownloadReporter;
import app.download.request.DownloadRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.util2.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * cache file source
 *
 */
public class FileCacheSource implements CacheStrategy {
    public File tempFile;
    public File cacheFile;

    public final DownloadRequest request;

    /**
     * Stays Integer.MIN_VALUE until a response arrives and becomes -1 after a failed or
     * unsuccessful request. Otherwise it holds the full size, including bytes already on disk. It
     * is volatile because the OkHttp callback thread sets it while readers poll it.
     */
    public volatile long totalLength = Integer.MIN_VALUE;
    /**
     * Guards the file handle and its position: writes, reads by the data source and the
     * temp-to-cache swap all hold it.
     */
    public final Object lock = new Object();
    /**
     * Length of the temp file when this source was built; the request resumes from this offset and
     * writes start here.
     */
    public long downloadedBytes = 0;

    /**
     * Set by the data source's close; readers stop waiting once it is true.
     */
    public volatile boolean closed = false;
    /**
     * True only while the last response was successful and its body was read without error;
     * promotion requires it.
     */
    public volatile boolean complete = false;
    public RandomAccessFile randomAccessFile = null;

    public FileCacheSource(DownloadRequest request) {
        this.request = request;
        try {
            tempFile = AppUtils.getDiskFile(request.tag, request.getCacheKey());
            cacheFile = AppUtils.createFileInDir(request.tag, request.getCacheKey());

            // With a finished cache file present, no download is started at all.
            if (this.isCached()) {
                randomAccessFile = new RandomAccessFile(cacheFile, StringDecoder.decode(""));
            } else {
                randomAccessFile = new RandomAccessFile(tempFile, StringDecoder.decode(""));
            }

            if (!isCached()) {
                // A partial temp file from an earlier run is kept, and the download resumes after
                // its last byte.
                downloadedBytes = tempFile.length();
                this.startDownload();
            }
        } catch (Throwable ex) {
            // Failures are only logged, so fields assigned after the failing step stay null.
            DownloadReporter.logValues(StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    request.path,
                    StringDecoder.decode(""));
        }
    }

    public final boolean isCached() {
        return cacheFile.exists();
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        final ConcurrentHashMap<String, DownloadTask2> downloadingTasks = DownloadRegistry.tasks;
        Call httpCall = null;

        // A new client is built for each download so that the request's own connect, read and
        // write timeouts, in milliseconds, apply.
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(request.connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(request.readTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(request.writeTimeout, TimeUnit.MILLISECONDS);
        final OkHttpClient client = clientBuilder.build();

        DownloadReporter.logValues(StringDecoder.decode(""),
                StringDecoder.decode(""),
                downloadedBytes,
                StringDecoder.decode(""),
                request.getCacheKey());

        final Request.Builder requestBuilder = new Request.Builder();
        // The header value embeds downloadedBytes, telling the server where this download resumes;
        // the callback sizes the body on that assumption.
        requestBuilder.header(StringDecoder.decode(""),
                StringDecoder.decode("") + downloadedBytes + StringDecoder.decode(""));
        requestBuilder.url(request.path);
        requestBuilder.get();
        httpCall = client.newCall(requestBuilder.build());

        final Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;
                ResponseBody responseBody = null;

                try {

                    // A non-2xx status leaves complete false and totalLength at -1, which ends any
                    // getSize wait with -1.
                    complete = response.isSuccessful();

                    if (!complete) {
                        complete = false;
                        totalLength = -1;
                    } else {
                        responseBody = response.body();
                    }

                    if (complete && responseBody != null) {
                        // The body is taken to be the rest of the resource: with 1000 bytes
                        // already on disk and a body of 4000, totalLength is 5000. An unknown body
                        // length (-1) gives downloadedBytes - 1.
                        totalLength = responseBody.contentLength() + downloadedBytes;
                        inputStream = responseBody.byteStream();
                    }

                    if (inputStream != null) {

                        // Write offset in the file, starting right after the resumed bytes.
                        long downloaded = downloadedBytes;

                        final int BUFFER_SIZE = 8192;

                        final byte[] buffer = new byte[BUFFER_SIZE];

                        long total = 0;
                        int cursor = 0;
                        while (true) {
                            // Each read fills only the space left in the buffer, and flushes reset
                            // cursor at every multiple of 8192, so cursor reaches 8192 exactly
                            // when total does.
                            int result = inputStream.read(buffer, cursor, BUFFER_SIZE - cursor);
                            if (result == -1) {
                                break;
                            } else {
                                cursor += result;
                                total += result;
                                // write out once the buffer is full or the last byte has arrived
                                boolean flush = false;
                                // With 10000 bytes remaining, the first flush writes 8192 bytes at
                                // total 8192 and the second writes 1808 at total 10000.
                                if (total % BUFFER_SIZE == 0 || total == (totalLength - downloadedBytes)) {
                                    flush = true;
                                }

                                DownloadReporter.logValues(StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        flush,
                                        StringDecoder.decode(""),
                                        cursor,
                                        StringDecoder.decode(""),
                                        totalLength,
                                        StringDecoder.decode(""),
                                        total,
                                        StringDecoder.decode(""),
                                        downloadedBytes,
                                        StringDecoder.decode(""),
                                        request.getCacheKey(),
                                        StringDecoder.decode(""),
                                        request.path);

                                if (flush) {
                                    // Holding the lock keeps these writes from interleaving with a
                                    // reader's seek and read on the same handle.
                                    synchronized (lock) {
                                        AppUtils.writeAt(randomAccessFile, buffer, ((Long) downloaded).intValue(), cursor, request.getCacheKey());
                                        downloaded += cursor;
                                        cursor = 0;
                                    }
                                }
                            }
                        }
                        // the last partial buffer of a body whose length was not known
                        if (cursor > 0) {
                            synchronized (lock) {
                                AppUtils.writeAt(randomAccessFile, buffer, ((Long) downloaded).intValue(), cursor, request.getCacheKey());
                            }
                        }

                        DownloadReporter.logValues(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                downloadedBytes,
                                StringDecoder.decode(""),
                                totalLength,
                                StringDecoder.decode(""),
                                total,
                                StringDecoder.decode(""),
                                total == totalLength - downloadedBytes,
                                StringDecoder.decode(""),
                                request.path);
                    }
                } catch (Throwable ex) {
                    // Any error while reading or writing marks the download as failed, so
                    // promotion is skipped and waiting readers see -1.
                    complete = false;
                    totalLength = -1;
                    ex.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (responseBody != null) {
                            responseBody.close();
                        }
                        response.close();

                        // Promotion needs both a successful read and a temp file whose length
                        // matches totalLength exactly.
                        if (complete && tempFile.length() == totalLength) {
                            promoteTempFile(FileCacheSource.this);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures are reported the same way as a bad status.
                complete = false;
                totalLength = -1;
            }
        };

        httpCall.enqueue(callback);
    }

    /**
     * Renames the temp file to the cache file and moves randomAccessFile onto it. Holding the lock
     * means a reader never sees the rename without the new handle. If the cache file already
     * exists, nothing changes.
     */
    public static void promoteTempFile(FileCacheSource source) throws IOException {
        synchronized (source.lock) {
            if (source.isCached()) {
                DownloadReporter.logValues(StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        source.request.path,
                        source.request.getCacheKey());
                return;
            }

            try {
                // renameTo returns false instead of throwing, so the failure becomes an
                // IOException and the old handle stays open on the temp file.
                if (!source.tempFile.renameTo(source.cacheFile)) {
                    throw new IOException(StringDecoder.decode("")
                            + source.tempFile
                            + StringDecoder.decode("")
                            + source.cacheFile
                            + StringDecoder.decode(""));
                }
                if (source.randomAccessFile != null) {
                    source.randomAccessFile.close();
                }
                // Readers take cacheFile's length once it exists, so the handle is reopened on
                // that file.
                source.randomAccessFile = new RandomAccessFile(source.cacheFile, StringDecoder.decode(""));

                DownloadReporter.logValues(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        source.request.getCacheKey(),
                        source.request.path);
            } catch (Throwable ex) {
                // Errors are logged, not rethrown, so callers can tell whether promotion happened
                // only through isCached.
                ex.printStackTrace();
                DownloadReporter.log(StringDecoder.decode(""),
                        ex.getMessage());
            }
        }
    }

}
