/*
 * Feeds a MediaDataSource from a file that a FileCacheSource fills in the background, so playback
 * can start while bytes are still arriving. Both getSize and readAt create the FileCacheSource
 * lazily on first call, which opens the cache or temp file and, if needed, starts the download.
 * getSize waits under the source's lock until the download callback sets totalLength, and readAt
 * waits under the same lock until the file has grown past the requested position. close marks the
 * source closed, which ends any readAt wait loop, and drops this instance from activeSources.
 */
package app.media;

import android.content.Context;
import android.media.MediaDataSource;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.crypto2.StringDecoder;
import app.media.cache.CacheStrategy;
import app.media.cache.FileCacheSource;
import app.download.report.DownloadReporter;
import app.download.request.DownloadRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * this class is for api 23 and over
 *
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class ProxyMediaDataSource extends MediaDataSource {

    public Context context = null;
    public CacheStrategy cache = null;
    public final DownloadRequest request;
    /**
     * Integer.MIN_VALUE means not yet computed; getSize replaces it once with the known length or
     * -1 and returns that on every later call.
     */
    public long contentLength = Integer.MIN_VALUE;

    public ProxyMediaDataSource(Context context, DownloadRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public long getSize() throws IOException {
        // Creating the source here also opens its file and, when no finished cache file exists,
        // starts the download.
        if (cache == null) {
            //请求cache文件，没有就会构建临时文件开始下载
            cache = new FileCacheSource(request);
        }
        if (contentLength == Integer.MIN_VALUE) {
            // This early -1 is not stored in contentLength, so a later call tries again.
            if (context == null || TextUtils.isEmpty(request.path)) {
                return -1;
            }
            long contentLengthTmp = -1;
            FileCacheSource source = (FileCacheSource) cache;
            boolean lengthKnown = false;
            // A finished cache file gives the length directly, with no wait.
            if (source.isCached()) {
                source.totalLength = source.cacheFile.length();
                lengthKnown = true;
            } else {

                //直到下载到一些数据才会有contentLength
                int wholeTime = 0;
                int step = 15;
                // wait releases the lock, so the download callback can write under it while this
                // thread polls. The counter grows by step on each pass, so the loop makes at most
                // 1334 passes (15 × 1334 = 20010 > 20000).
                synchronized (source.lock) {
                    do {
                        // Any value other than the sentinel ends the wait. This includes -1, set
                        // on a failed response, which then becomes the reported size.
                        if (source.totalLength != Integer.MIN_VALUE) {
                            lengthKnown = true;
                            break;
                        }
                        try {
                            DownloadReporter.log(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            wholeTime += step;
                            source.lock.wait(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Interruption is turned into an IOException for the player.
                            throw new IOException(StringDecoder.decode(""));
                        }
                    } while (wholeTime <= 20000);
                }
            }

            // on timeout the length stays -1 and nothing is logged here
            if (lengthKnown) {
                DownloadReporter.logValues(StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        source.totalLength);
                contentLengthTmp = source.totalLength;
            }

            // Stored even when -1, so the wait happens at most once per instance.
            contentLength = contentLengthTmp;
            DownloadReporter.log(StringDecoder.decode(""),
                    StringDecoder.decode("")
                            + contentLength);
        }
        return contentLength;
    }

    /**
     * Returns the number of bytes one RandomAccessFile.read yields, at most size. It returns -1
     * when position equals the known total length, which MediaDataSource treats as end of data.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {

        if (cache == null) {

            //请求cache文件，没有就会构建临时文件开始下载
            cache = new FileCacheSource(request);
        }
        FileCacheSource source = (FileCacheSource) cache;

        int total;
        try {
            total = -1;

            // Positions beyond the end are not rejected here; they wait until the file grows or
            // the timeout fires.
            if (position != source.totalLength) {

                int wholeTime = 0;
                // 1000 / 30 is 33 in integer math, so the timeout check below fires after 607
                // waits, when wholeTime reaches 20031.
                int step = 1000 / 30;
                int read = 0;

                // If close has already run, the loop is skipped and -1 is returned.
                while (!source.closed) {

                    // The download callback writes through the same RandomAccessFile under this
                    // lock, and promoteTempFile swaps the file under it. Holding the lock keeps
                    // the seek and read below together.
                    synchronized (source.lock) {
                        long cacheLength = 0;
                        // After promotion the temp file no longer exists, so the length must come
                        // from the cache file.
                        if (source.isCached()) {
                            cacheLength = source.cacheFile.length();
                        } else {
                            cacheLength = source.tempFile.length();
                        }

                        // Only bytes already on disk are read, so the result can be shorter than
                        // size.
                        if (position < cacheLength) {
                            DownloadReporter.log(StringDecoder.decode(""),
                                    StringDecoder.decode("")
                                            + position
                                            + StringDecoder.decode(""));
                            source.randomAccessFile.seek(position);
                            read = source.randomAccessFile.read(buffer, offset, size);
                        } else {
                            DownloadReporter.logValues(StringDecoder.decode(""),
                                    StringDecoder.decode(""),
                                    position,
                                    StringDecoder.decode(""),
                                    cacheLength);
                            wholeTime += step;
                            // Waiting releases the lock so the download can append more data.
                            source.lock.wait(step);
                        }
                    }

                    if (read > 0) {
                        total = read;
                        break;
                    }

                    if (wholeTime >= 20000) {
                        throw new SocketTimeoutException();
                    }
                }
            }

        } catch (Throwable ex) {
            // IOExceptions, including the SocketTimeoutException above, pass through unchanged.
            // Anything else, such as an InterruptedException from wait, becomes a bare
            // IOException.
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            throw new IOException();
        }
        DownloadReporter.log(StringDecoder.decode(""),
                StringDecoder.decode("")
                        + position
                        + StringDecoder.decode("")
                        + buffer.length
                        + StringDecoder.decode("")
                        + offset
                        + StringDecoder.decode("")
                        + total
                        + StringDecoder.decode("")
                        + Thread.currentThread());
        return total;
    }

    @Override
    public void close() throws IOException {


        DownloadReporter.logValues(StringDecoder.decode(""),
                StringDecoder.decode(""),
                request.path);

        // closed is set even if closing the file throws, so any readAt loop still stops at its
        // next check.
        if (cache != null) {
            FileCacheSource source = (FileCacheSource) cache;
            try {
                // The check keeps a repeated close from closing the file handle again.
                if (!source.closed) {
                    source.randomAccessFile.close();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            source.closed = true;
        }

        // Entries are keyed by the request's cache key, so this removes whatever instance is
        // stored under that key.
        activeSources.remove(request.getCacheKey());
    }

    public static final ConcurrentHashMap<String, ProxyMediaDataSource> activeSources = new ConcurrentHashMap();


}
