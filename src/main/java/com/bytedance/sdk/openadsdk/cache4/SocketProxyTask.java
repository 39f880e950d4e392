/*
 * Serves one media request that arrives on a local socket, answering it with a response header and
 * then body bytes written back to the same socket. run calls prepareResponse, which parses the
 * request and sets the inherited fields that every later step reads. serveRequest then tries each
 * URL candidate in turn, and handleRequest either sends a header alone or a header plus body. The
 * body comes from the cached file when it already holds bytes past the client's offset, with a
 * background DownloadTask2 filling in the rest. Otherwise it is fetched over the network and
 * copied into the file while it streams.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.os.SystemClock;
import android.util.Log;

import app.crypto2.StringDecoder;
import app.threadpool.FutureTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import com.bytedance.sdk.openadsdk.cache5.CacheStrategy;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.net.http.AbstractResponse;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;
import com.bytedance.sdk.openadsdk.cache4.exception.ChecksumException;
import com.bytedance.sdk.openadsdk.cache4.exception.CancelledException;
import com.bytedance.sdk.openadsdk.cache4.exception.SizeMismatchException;
import com.bytedance.sdk.openadsdk.proxycache.error.StreamException;
import lib.sdk.component.base.net.error.AuthError;
import lib.sdk.component.base.net.error.RequestError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketProxyTask extends AbstractDownloader {
    /**
     * Owned by this task: it is closed after a parse or I/O failure in prepareResponse and always
     * near the end of run.
     */
    private final Socket socket;
    /**
     * Cleared once a CacheWriteException reaches serveRequest. After that, later candidates skip
     * the cached-file path and stream from the network without writing to the file.
     */
    private volatile boolean useCache = true;
    /**
     * Background filler of the cached file. It is read by the cacheAndStream loop and cleared by
     * cancelSourceTask, which can run from start(), so it is volatile.
     */
    private volatile DownloadTask2 sourceTask;
    private final Listener taskListener;
    /**
     * The PreloadManager singleton. onNetworkChanged gets filePath while this request may need the
     * network, and null once it is done.
     */
    private final PreloadManager pool;

    public SocketProxyTask(Builder builder) {
        super(builder.strategy, builder.info);
        socket = builder.socket;
        taskListener = builder.listener;
        pool = PreloadManager.getInstance();
    }

    /**
     * Static accessor that the anonymous DownloadTask2 callback in cacheAndStream reaches through
     * SocketProxyTask.this.
     */
    public static PreloadManager getPool(SocketProxyTask task) {
        return task.pool;
    }

    /**
     * Parses the request from the socket and uses primaryCache when mediaInfo.flag is 1,
     * secondaryCache otherwise. It then fills dataSource, url, filePath, chunkQueue and headers.
     * Returns null when no strategy is configured or when parsing or I/O fails. On failure it
     * closes the socket and reports onError, passing null as the mode while dataSource is still
     * unset.
     */
    private ResponseWriter prepareResponse() {
        try {
            response = DownloadCore.parse(socket.getInputStream());
            OutputStream outputStream = socket.getOutputStream();
            CacheStrategy delegate = response.mediaInfo.flag == 1 ? CacheConfig.primaryCache : CacheConfig.secondaryCache;
            if (delegate == null) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                return null;
            }
            dataSource = delegate;
            url = response.mediaInfo.primaryUrl;
            filePath = response.mediaInfo.secondaryUrl;
            // The candidate URLs that serveRequest consumes one by one.
            chunkQueue = new UrlRotator(response.mediaInfo.urls);
            headers = response.attributes;
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + response.toString());
            }
            // The writer starts at mediaInfo.start, so getOffset is an absolute position in the
            // resource. File seeks and network range requests both use it.
            return new ResponseWriter(outputStream, response.mediaInfo.start);
        } catch (IOException e) {
            NetworkUtils.closeQuietly(socket);
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
            onError(dataSource == null ? null : isSingleMode(), url, e);
        } catch (DownloadCore.ParseException2 e) {
            NetworkUtils.closeQuietly(socket);
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
            onError(dataSource == null ? null : isSingleMode(), url, e);
        }
        return null;
    }

    @Override
    public void run() {
        ResponseWriter writer = prepareResponse();
        if (writer == null) return;
        if (taskListener != null) {
            taskListener.onStart(this);
        }
        // The retain/release pair brackets all work on filePath. release still runs after any
        // outcome of serveRequest, because run catches every Throwable from it.
        dataSource.retain(filePath);
        if (CacheConfig.networkPolicy != 0) {
            CacheEntry entry = cache.getEntry(filePath, response.mediaInfo.flag);
            // With networkPolicy set, the pool is told when no entry exists or the file is short.
            // For example, a 300-byte file whose entry size is 1000 triggers the call, and the
            // call at the end resets it with null.
            if (entry == null || dataSource.getFile(filePath).length() < entry.size) {
                pool.onNetworkChanged(isSingleMode(), filePath);
            }
        }
        try {
            serveRequest(writer);
        } catch (CancelledException e) {
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
        } catch (RequestError e2) {
            e2.printStackTrace();
        } catch (Throwable e) {
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
            }
        }
        dataSource.release(filePath);
        pool.onNetworkChanged(isSingleMode(), null);
        // The overridden start() also clears sourceTask and calls start() on it before the socket
        // is closed and onFinish fires.
        start();
        NetworkUtils.closeQuietly(socket);
        if (taskListener != null) {
            taskListener.onFinish(this);
        }
    }

    /**
     * Tries candidates in order. It returns true after a handled request, or on a StreamException,
     * which ResponseWriter raises when output to the client fails. It returns false at once on
     * SizeMismatchException, and also when no candidates remain. ChecksumException demotes the
     * candidate, and CacheWriteException turns off file caching. AuthError and other exceptions
     * are logged, and then the next candidate is tried.
     */
    private boolean serveRequest(ResponseWriter writer) throws CancelledException, RequestError {
        while (chunkQueue.hasNext()) {
            // Can end the whole loop with CancelledException, which run catches and logs.
            throwIfDownloading();
            UrlRotator.UrlCandidate candidate = chunkQueue.next();
            try {
                handleRequest(writer, candidate);
                return true;
            } catch (ChecksumException e) {
                candidate.demote();
                onError(isSingleMode(), url, e);
            } catch (IOException e) {
                // Only a timeout marks the candidate with prefer(); other I/O failures leave its
                // standing unchanged.
                if (e instanceof SocketTimeoutException) {
                    candidate.prefer();
                }
                // While isDownloading() reports true, the error is only logged and not passed to
                // onError.
                if (isDownloading()) {
                    if (CacheConfig.logEnabled) {
                        if (StringDecoder.decode("").equalsIgnoreCase(e.getMessage())) {
                            Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                        } else {
                            Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                        }
                    }
                } else {
                    onError(isSingleMode(), url, e);
                }
            } catch (StreamException e) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
                return true;
            } catch (FileCacheWriter.CacheWriteException e) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
                useCache = false;
                onError(isSingleMode(), url, e);
            } catch (SizeMismatchException e) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
                return false;
            } catch (AuthError e) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
            } catch (Exception e) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                }
            }
        }
        return false;
    }

    private void handleRequest(ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws StreamException, IOException, FileCacheWriter.CacheWriteException, SizeMismatchException, CancelledException, RequestError {
        // A request whose method matches this decoded name gets a header only, through
        // sendFullBody; any other method also gets a body.
        if (StringDecoder.decode("").equalsIgnoreCase(response.requestLine.method)) {
            sendFullBody(writer, candidate);
        } else {
            dispatchRequest(writer, candidate);
        }
    }

    /**
     * Despite the name, only header bytes are written. Nothing is sent when fetchBytes returns
     * null because executeRequest gave no response.
     */
    private void sendFullBody(ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws IOException, StreamException, RequestError {
        byte[] headerBytes = fetchBytes(cache.getEntry(filePath, response.mediaInfo.flag), writer, candidate);
        if (headerBytes == null) return;
        writer.writeOnce(headerBytes, 0, headerBytes.length);
    }

    /**
     * Chooses the source by comparing the cached file length with the client offset. A 5000-byte
     * file at offset 2000 leaves 3000 cached bytes, so cacheAndStream serves them. At offset 5000
     * nothing is left past the offset, so downloadAndCache fetches from the network.
     */
    private void dispatchRequest(ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws FileCacheWriter.CacheWriteException, StreamException, IOException, CancelledException, SizeMismatchException, RequestError {
        if (useCache) {
            File file = dataSource.getFile(filePath);
            long length = file.length();
            CacheEntry entry = cache.getEntry(filePath, response.mediaInfo.flag);
            int offset = writer.getOffset();
            long remaining = length - offset;
            if (length > writer.getOffset()) {
                if (CacheConfig.logEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + remaining);
                }
                reportRange(true, (int) remaining, entry == null ? -1 : entry.size, (int) length, offset);
                cacheAndStream(entry, file, writer, candidate);
                return;
            } else {
                reportRange(false, (int) remaining, entry == null ? -1 : entry.size, (int) length, offset);
            }
        } else {
            reportRange(false, 0, 0, 0, writer.getOffset());
        }
        downloadAndCache(writer, candidate);
    }

    // Intentionally empty.
    private void reportRange(boolean fromCache, int remaining, int entrySize, int cachedLength, int offset) {
    }

    private void downloadAndCache(ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws StreamException, IOException, CancelledException, SizeMismatchException, RequestError {
        // Clears sourceTask and calls start() on it before this method opens its own request for
        // the same file.
        cancelSourceTask();
        long startTime = SystemClock.elapsedRealtime();
        int initialOffset = writer.getOffset();
        // Requests bytes from the current offset up to mediaInfo.end.
        AbstractResponse sourceResponse = executeRequest(candidate, initialOffset, response.mediaInfo.end, StringDecoder.decode(""));
        // A null response returns normally, so serveRequest counts the request as handled without
        // writing anything.
        if (sourceResponse == null) return;
        FileCacheWriter fileWriter = null;
        int totalStored = 0;
        try {
            String failMsg = NetworkUtils.checkResponse(sourceResponse, false, true);
            if (failMsg != null) {
                throw new ChecksumException(failMsg + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
            }
            CacheEntry cacheEntry = cache.getEntry(filePath, getMode());
            int length = NetworkUtils.parseContentLength(sourceResponse);
            // If the recorded size differs from Content-Length (for example 1000 against 1200),
            // this throws SizeMismatchException. serveRequest then stops with false and tries no
            // further candidates.
            if (cacheEntry != null && cacheEntry.size != length) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode("") + cacheEntry.size + StringDecoder.decode("") + length + StringDecoder.decode("") + filePath);
                }
                throw new SizeMismatchException(StringDecoder.decode("") + cacheEntry.size + StringDecoder.decode("") + length + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate + StringDecoder.decode("") + cacheEntry.path);
            }
            // The header is written only if none was sent yet; writeOnce would also ignore a
            // second write.
            if (!writer.isFinished()) {
                String header = NetworkUtils.formatRequest(sourceResponse, initialOffset);
                throwIfDownloading();
                byte[] headerBytes = header.getBytes(NetworkUtils.charset);
                writer.writeOnce(headerBytes, 0, headerBytes.length);
            }
            throwIfDownloading();
            File outFile = dataSource.getExistingFile(filePath);
            // File writes happen only when caching is on, the file exists and its length reaches
            // the offset. Bytes are therefore never written past the current end of the file. For
            // example, a 1000-byte file at offset 1500 is not written, but the client still gets
            // the bytes.
            if (!useCache || outFile == null || outFile.length() < writer.getOffset()) {
                if (CacheConfig.logEnabled) {
                    Log.w(StringDecoder.decode(""), StringDecoder.decode("") + (outFile == null ? null : outFile.length()) + StringDecoder.decode("") + writer.getOffset());
                }
            } else {
                // Records a cache entry from the response headers before any body bytes go to the
                // file.
                NetworkUtils.getOrCreateCacheEntry(sourceResponse, cache, filePath, response.mediaInfo.flag);
                try {
                    fileWriter = new FileCacheWriter(outFile, StringDecoder.decode(""));
                    fileWriter.seek(writer.getOffset());
                } catch (FileCacheWriter.CacheWriteException e) {
                    e.printStackTrace();
                    fileWriter = null;
                }
                if (CacheConfig.logEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + outFile.length() + StringDecoder.decode("") + writer.getOffset());
                }
            }
            CacheEntry entry = cache.getEntry(filePath, getMode());
            // Total size used only for progress reports; it is 0 when no entry exists.
            int totalBytes = entry == null ? 0 : entry.size;
            byte[] buffer = new byte[8192];
            InputStream body = sourceResponse.getBody();
            while (true) {
                int bytesRead = body.read(buffer);
                // At end of stream the method calls cancel() and leaves the loop, as
                // cacheAndStream does after its copy loop.
                if (bytesRead < 0) {
                    if (CacheConfig.logEnabled) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    cancel();
                    break;
                }
                throwIfDownloading();
                if (bytesRead > 0) {
                    writer.writeChunk(buffer, 0, bytesRead);
                    totalStored += bytesRead;
                    if (fileWriter != null) {
                        try {
                            fileWriter.write(buffer, 0, bytesRead);
                        } catch (Throwable e) {
                            fileWriter.close();
                            fileWriter = null;
                            if (CacheConfig.logEnabled) {
                                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + Log.getStackTraceString(e));
                            }
                        }
                    }
                    notifyProgress(totalBytes, writer.getOffset());
                }
                throwIfDownloading();
            }
        } finally {
            // Runs even when an exception escapes, so the counters include partly sent bodies.
            NetworkUtils.closeQuietly(sourceResponse.getBody());
            if (fileWriter != null) {
                fileWriter.close();
            }
            bytesReceived.addAndGet(totalStored);
            durationMs.addAndGet(SystemClock.elapsedRealtime() - startTime);
        }
    }

    /**
     * Builds the response header bytes. With an entry, the header is formatted from it at the
     * current offset and no network is used. Without one, it requests the whole resource (offset
     * 0, end -1), validates the response and records the entry from its headers. It then closes
     * the body unread, since only the headers are needed. Returns null when executeRequest returns
     * null.
     */
    private byte[] fetchBytes(CacheEntry entry, ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws IOException, RequestError {
        if (entry == null) {
            AbstractResponse response = executeRequest(candidate, 0, -1, StringDecoder.decode(""));
            if (response == null) return null;
            try {
                String failMsg = NetworkUtils.checkResponse(response, false, false);
                if (failMsg != null) {
                    throw new ChecksumException(failMsg + StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
                }
                CacheEntry localEntry = NetworkUtils.getOrCreateCacheEntry(response, cache, filePath, this.response.mediaInfo.flag);
                if (CacheConfig.logEnabled) {
                    Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                String header = NetworkUtils.formatRequestLine(localEntry, writer.getOffset());
                return header.getBytes(NetworkUtils.charset);
            } finally {
                NetworkUtils.closeQuietly(response.getBody());
            }
        } else {
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            String header = NetworkUtils.formatRequestLine(entry, writer.getOffset());
            return header.getBytes(NetworkUtils.charset);
        }
    }

    /**
     * Sends the header, then makes sure an entry exists, calling fetchBytes again if needed and
     * throwing ChecksumException when none appears. If the file is shorter than the entry size, it
     * may start a DownloadTask2 to fill the file. It then copies file bytes to the client from the
     * offset up to a quota, waiting on the helper when the file runs dry.
     */
    private void cacheAndStream(CacheEntry entry, File file, ResponseWriter writer, UrlRotator.UrlCandidate candidate) throws IOException, StreamException, FileCacheWriter.CacheWriteException, CancelledException, SizeMismatchException, RequestError {
        if (!writer.isFinished()) {
            byte[] headerBytes = fetchBytes(entry, writer, candidate);
            throwIfDownloading();
            if (headerBytes == null) return;
            writer.writeOnce(headerBytes, 0, headerBytes.length);
        }
        if (entry == null) {
            entry = cache.getEntry(filePath, response.mediaInfo.flag);
            if (entry == null) {
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                // The return value is ignored: this call is made only so that the entry gets
                // recorded.
                fetchBytes(null, writer, candidate);
                entry = cache.getEntry(filePath, response.mediaInfo.flag);
                if (entry == null) {
                    throw new ChecksumException(StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
                }
            }
        }
        FutureTask future = null;
        // For example, a 4000-byte file with entry size 10000 still needs filling.
        if (file.length() < entry.size) {
            DownloadTask2 local = this.sourceTask;
            // An existing helper is reused unless it is absent or reports isDownloading() or
            // isCancelled().
            if (local == null || local.isDownloading() || local.isCancelled()) {
                local = this.sourceTask = new DownloadTask2.Builder()
                        .setDataSource(dataSource)
                        .setCache(cache)
                        .setUrl(url)
                        .setFilePath(filePath)
                        .setQueue(new UrlRotator(candidate.url))
                        .setHeaders(headers)
                        .setResponse(response)
                        .setCallback(new DownloadTask2.Callback2() {
                            @Override
                            public void onFinished(DownloadTask2 task) {
                                // Adds the helper's byte and time counters to this task's
                                // counters.
                                bytesReceived.addAndGet(task.bytesReceived.get());
                                durationMs.addAndGet(task.durationMs.get());
                                // Wakes the copy loop waiting on task.lock further down.
                                synchronized (task.lock) {
                                    task.lock.notifyAll();
                                }
                                if (task.isCancelled()) {
                                    getPool(SocketProxyTask.this).onNetworkChanged(isSingleMode(), null);
                                }
                            }
                        }).build();
                // Kept in future so the finally block can wait for the helper with get().
                future = new FutureTask<>(local, null, 10, 1);
                FutureTask<Object> task = future;
                ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
                    @Override
                    public void run() {
                        task.run();
                    }
                });
                if (CacheConfig.logEnabled) {
                    Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }
        byte[] buffer = new byte[8192];
        FileCacheWriter fileWriter = null;
        try {
            fileWriter = new FileCacheWriter(file, StringDecoder.decode(""));
            fileWriter.seek(writer.getOffset());
            // With entry size 10000 and end 6000 the quota is 6000; with end 0 it is 10000.
            int quota = response.mediaInfo.end > 0 ? Math.min(entry.size, response.mediaInfo.end) : entry.size;
            while (writer.getOffset() < quota) {
                throwIfDownloading();
                int len = fileWriter.readInto(buffer);
                if (len > 0) {
                    writer.writeChunk(buffer, 0, len);
                } else {
                    // When no file data is available, errors recorded by the helper are rethrown
                    // here so serveRequest handles them as this task's own.
                    DownloadTask2 local = this.sourceTask;
                    if (local != null) {
                        SizeMismatchException sizeException = local.getSizeException();
                        if (sizeException != null) {
                            throw sizeException;
                        }
                        FileCacheWriter.CacheWriteException fileException = local.getFileException();
                        if (fileException != null) {
                            throw fileException;
                        }
                    }
                    // With no live helper to wait for, the read fails with ChecksumException,
                    // which makes serveRequest demote the candidate and move on.
                    if (local == null || local.isDownloading() || local.isCancelled()) {
                        if (CacheConfig.logEnabled) {
                            Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        throw new ChecksumException(StringDecoder.decode("") + url + StringDecoder.decode("") + candidate);
                    } else {
                        throwIfDownloading();
                        synchronized (local.lock) {
                            try {
                                // The wait is capped at one second, so the loop checks again even
                                // if no notify arrives.
                                local.lock.wait(1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                throwIfDownloading();
            }
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + writer.getOffset() + StringDecoder.decode("") + quota);
            }
            cancel();
        } finally {
            if (fileWriter != null) {
                fileWriter.close();
            }
            // Waits for a helper started here before returning, even after an exception; errors
            // from get are printed and swallowed.
            if (future != null) {
                try {
                    future.get();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onStart fires only after prepareResponse succeeds, and onFinish fires after the socket is
     * closed.
     */
    public interface Listener {
        void onStart(SocketProxyTask task);

        void onFinish(SocketProxyTask task);
    }

    @Override
    public void start() {
        super.start();
        cancelSourceTask();
    }

    private void cancelSourceTask() {
        // The field is cleared before start() is called, so the cacheAndStream checks see no task
        // from then on.
        AbstractDownloader local = sourceTask;
        sourceTask = null;
        if (local != null) {
            local.start();
        }
    }

    /**
     * Writes to the client and tracks the absolute body position. finished marks that the header
     * has been sent, and output failures become StreamException.
     */
    public static class ResponseWriter {
        private final OutputStream output;
        private int offset;
        private boolean finished;

        public ResponseWriter(OutputStream output, int offset) {
            this.output = output;
            this.offset = offset;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * Body bytes advance the offset: for example, offset 2000 plus a write of 8192 gives
         * 10192.
         */
        public void writeChunk(byte[] buffer, int start, int count) throws StreamException {
            try {
                output.write(buffer, start, count);
                offset += count;
            } catch (IOException e) {
                throw new StreamException(e);
            }
        }

        /**
         * Only the first call writes; later calls are ignored. The offset stays unchanged, so
         * header bytes do not count toward the body position.
         */
        public void writeOnce(byte[] data, int start, int count) throws StreamException {
            if (!finished) {
                try {
                    output.write(data, start, count);
                    finished = true;
                } catch (IOException e) {
                    throw new StreamException(e);
                }
            }
        }

        public int getOffset() {
            return offset;
        }
    }

    /**
     * info and socket are required, while listener is optional. strategy has no setter here and is
     * passed to the constructor as it stands.
     */
    public static final class Builder {
        public CacheStrategy strategy;
        public EntryStore info;
        public Socket socket;
        public Listener listener;

        public Builder setInfo(EntryStore info) {
            if (info == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.info = info;
            return this;
        }

        public Builder setSocket(Socket socket) {
            if (socket == null) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
            this.socket = socket;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Rejects a builder whose info or socket is missing, even if the setters were bypassed by
         * assigning the public fields.
         */
        public SocketProxyTask build() {
            if (info == null
                    || socket == null
            ) {
                throw new IllegalArgumentException();
            }
            return new SocketProxyTask(this);
        }
    }
}
