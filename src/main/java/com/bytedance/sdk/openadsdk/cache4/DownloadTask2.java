/*
 * Downloads one cached file by walking a rotation of URL candidates until a chunk download
 * finishes, resuming after the bytes already on disk. run() retains the path in the data source,
 * calls downloadWithRetry, records the duration, releases the path and notifies Callback2.
 * downloadWithRetry calls downloadChunk for each candidate and uses the exception type to decide
 * whether to demote, prefer or stop; write and size-mismatch failures are stored for the getters.
 * downloadChunk checks the cache entry, opens a ranged request, verifies the response and streams
 * the body into a FileCacheWriter. It calls cancel() on a full read and start() on failure or when
 * maxSize is reached.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.cache4.FileCacheWriter.CacheWriteException;
import com.bytedance.sdk.openadsdk.cache4.UrlRotator.UrlCandidate;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.cache4.exception.CancelledException;
import com.bytedance.sdk.openadsdk.cache4.exception.ChecksumException;
import com.bytedance.sdk.openadsdk.cache4.exception.SizeMismatchException;
import com.bytedance.sdk.openadsdk.net.http.AbstractResponse;
import com.bytedance.sdk.openadsdk.cache5.CacheStrategy;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;
import lib.sdk.component.base.net.error.AuthError;
import lib.sdk.component.base.net.error.RequestError;
import app.crypto2.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 下载任务
 */
public class DownloadTask2 extends AbstractDownloader {

    /**
     * Set to this task; when a DownloadCore response is attached, each written chunk calls
     * notifyAll on it, waking threads that wait on this object.
     */
    public final Object lock;

    private final Callback2 callback;
    /**
     * A value of 0 or below disables both the size cap and the early skip.
     */
    private final int maxSize;// 最大缓存大小
    public final Object tag;
    // 下载失败异常
    private volatile CacheWriteException fileException;
    // 大小不匹配异常
    private volatile SizeMismatchException sizeException;

    public DownloadTask2(Builder builder) {
        super(builder.dataSource, builder.cache);
        this.maxSize = builder.maxSize;
        this.callback = builder.callback;
        this.lock = this;
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.headers = builder.headers;
        this.chunkQueue = builder.queue;
        this.response = builder.response;
        this.tag = builder.tag;
    }

    /**
     * 读取下载的块
     */
    private void downloadChunk(UrlCandidate source) throws IOException, CacheWriteException, CancelledException, SizeMismatchException, RequestError {
        // 文件已下完则跳过
        File file = dataSource.getFile(filePath);
        // The on-disk length is the resume point, and the request range starts there.
        long length = file.length();
        // E.g. with maxSize 500000 and 500000 bytes on disk, this returns before any request, and
        // downloadWithRetry counts that as success.
        if (maxSize > 0 && length >= maxSize) {
            if (CacheConfig.logEnabled)
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + filePath + StringDecoder.decode("") + length + StringDecoder.decode("") + maxSize);
            return;
        }
        // 文件信息已存在且长度=预期
        int mode = getMode();
        CacheEntry entry = cache.getEntry(filePath, mode);
        // Also returns early when the file already holds the size recorded in the entry.
        if (entry != null && length >= entry.size) {
            if (CacheConfig.logEnabled)
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + filePath);
            return;
        }
        // 已取消则中断
        throwIfDownloading();
        // 打开连接
        int position = (int) length;
        // Requests from the resume position, with maxSize passed on for the range header.
        AbstractResponse response = executeRequest(source, position, maxSize, StringDecoder.decode(""));
        // Null only when skipNext was set; this candidate then counts as done.
        if (response == null) return;
        FileCacheWriter cacheWriter = null;
        boolean failed = true;
        boolean limitReached = false;
        boolean limitLogged = false;
        try {
            // 已取消则中断
            throwIfDownloading();
            // 检测连接是否有效
            String error = NetworkUtils.checkResponse(response, this.response == null && CacheConfig.allowNetwork, true);
            // A non-null error from the response check becomes a ChecksumException, which makes
            // downloadWithRetry demote this candidate and move on.
            if (error != null)
                throw new ChecksumException(error + StringDecoder.decode("") + url + StringDecoder.decode("") + source);
            // 校验缓存数据
            int contentLength = NetworkUtils.parseContentLength(response);
            // An existing entry whose size differs from the server's content length aborts with
            // SizeMismatchException, which stops all retries.
            if (entry != null && entry.size != contentLength) {
                if (CacheConfig.logEnabled)
                    Log.e(StringDecoder.decode(""),
                            StringDecoder.decode("") + entry.size + StringDecoder.decode("") + contentLength + StringDecoder.decode("") + filePath);
                throw new SizeMismatchException(StringDecoder.decode("") + entry.size + StringDecoder.decode("") + contentLength + StringDecoder.decode("") + url + StringDecoder.decode("") + source + StringDecoder.decode("") + entry.checksum);
            }
            // 创建缓存记录
            NetworkUtils.getOrCreateCacheEntry(response, cache, filePath, mode);
            // Re-read after getOrCreateCacheEntry so that totalSize is the stored size; it is 0
            // when no entry exists, and notifyProgress then reports nothing.
            CacheEntry newEntry = cache.getEntry(filePath, mode);
            int totalSize = newEntry == null ? 0 : newEntry.size;
            // 读取到本地
            InputStream input = response.getBody();
            cacheWriter = new FileCacheWriter(file, StringDecoder.decode(CacheConfig.debugFlag ? "" : ""));
            cacheWriter.allocate(length);
            if (CacheConfig.logEnabled)
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + length);
            // 读取到缓存
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; a read of 0 bytes loops again without writing.
            while ((read = input.read(buffer)) >= 0) {
                // 已取消则中断
                throwIfDownloading();
                if (read > 0) {
                    cacheWriter.write(buffer, 0, read);
                    // Position stays absolute: with 1000 bytes cached, a total of 4000 and 1000
                    // new bytes read, progress is 2000/4000, i.e. 50.
                    position += read;
                    if (this.response != null) {
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                    }
                    // Counts only the bytes fetched in this call, not those already on disk.
                    bytesReceived.addAndGet(read);// 记录读取长度
                    // 通知进度
                    notifyProgress(totalSize, position);
                }
                // 不能超过maxSize
                if (maxSize > 0 && position >= maxSize) {
                    // The cap is checked after the write, so position can pass maxSize: with
                    // maxSize 10000 and two full 8192-byte reads, the loop stops at 16384.
                    limitLogged = CacheConfig.logEnabled;
                    if (limitLogged)
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + position + StringDecoder.decode("") + maxSize);
                    limitReached = true;
                    break;
                }
                // 已取消则中断
                throwIfDownloading();
            }
            // Only a natural end of stream counts as success; cancel() moves the state from 0 to
            // 2, so later start() calls do nothing.
            if (!limitReached) {
                // 已读到末尾
                failed = false;
                cancel();
                if (CacheConfig.logEnabled)
                    Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable e) {
            // 关闭占用
            NetworkUtils.closeQuietly(response.getBody());
            // On any exception the body and the writer are closed before the exception is
            // rethrown.
            if (cacheWriter != null) cacheWriter.close();
            // failed is still true for any exception raised before the end-of-stream branch, so
            // start() moves the state to 1, and the retry loop's next throwIfDownloading throws
            // CancelledException.
            if (failed) {
                start();
                if (CacheConfig.logEnabled)
                    Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            throw e;
        }
        // 关闭占用
        NetworkUtils.closeQuietly(response.getBody());
        cacheWriter.close();
        // Reaching the cap also calls start(), which leaves the state at 1 even though the method
        // returns normally.
        if (limitReached) {
            start();
            if (limitLogged)
                Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * 下载并重试直到完成
     */
    private boolean downloadWithRetry() throws CancelledException, RequestError {
        // Each pass takes the next candidate; a candidate that finishes, or is skipped as already
        // complete, returns true at once.
        while (chunkQueue.hasNext()) {
            // 已取消则中断
            throwIfDownloading();
            // 获取当前链接
            UrlCandidate source = this.chunkQueue.next();
            // 处理此链接
            try {
                downloadChunk(source);
                return true;
            } catch (ChecksumException e) {
                // 降级此链接
                source.demote();
                // A failed response check demotes the candidate and reports it, then the loop
                // moves to the next candidate.
                onError(isSingleMode(), url, e);
            } catch (IOException e) {
                // A timeout marks the candidate as preferred rather than demoting it.
                if (e instanceof SocketTimeoutException) {
                    source.prefer();
                }
                // Failures raised in downloadChunk's read phase have already called start(), so
                // they are only logged and the next loop check throws CancelledException. Failures
                // while opening the request leave the state at 0, go to onError, and the next
                // candidate is tried.
                if (isDownloading()) {
                    if (CacheConfig.logEnabled) {
                        if (StringDecoder.decode("").equalsIgnoreCase(e.getMessage()))
                            Log.w(StringDecoder.decode(""), StringDecoder.decode(""));
                        else Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                    }
                } else {
                    onError(isSingleMode(), url, e);
                }
            } catch (CacheWriteException e) {
                // A write failure is stored for getFileException and ends the loop without trying
                // other candidates.
                this.fileException = e;
                onError(isSingleMode(), url, e);
                return false;
            } catch (SizeMismatchException e) {
                // A size mismatch is stored for getSizeException and stops retrying.
                this.sizeException = e;
                if (CacheConfig.logEnabled) Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                return false;
            } catch (Throwable e) {
                // Any other throwable from the chunk also ends retrying, with false.
                if (CacheConfig.logEnabled) Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
                return false;
            }
        }
        // Reached when the candidates run out without a success.
        return false;
    }

    public CacheWriteException getFileException() {
        return fileException;
    }

    public SizeMismatchException getSizeException() {
        return sizeException;
    }

    @Override
    public void run() {
        // Retained before downloading and released afterwards; since the last catch takes any
        // Throwable, release and the callback run after success and failure alike.
        dataSource.retain(filePath);
        long time = SystemClock.elapsedRealtime();
        try {
            // The boolean result is unused; callers learn of failures through getFileException and
            // getSizeException.
            downloadWithRetry();
        } catch (CancelledException e) {
            if (CacheConfig.logEnabled) Log.w(StringDecoder.decode(""), Log.getStackTraceString(e));
        } catch (AuthError e) {
            e.printStackTrace();
        } catch (RequestError e) {
            e.printStackTrace();
        } catch (Throwable e) {
            if (CacheConfig.logEnabled) Log.e(StringDecoder.decode(""), Log.getStackTraceString(e));
        }
        // Covers the whole retry loop, including failed candidates.
        durationMs.set(SystemClock.elapsedRealtime() - time);
        dataSource.release(filePath);
        // Called once per run, on the thread executing run.
        if (this.callback != null) this.callback.onFinished(this);
    }

    /**
     * Collects the constructor inputs; the setters for required fields reject null or empty values
     * at once.
     */
    public static final class Builder {
        public String url;
        public String filePath;
        public UrlRotator queue;
        public CacheStrategy dataSource;
        public EntryStore cache;
        public List<DownloadCore.Attribute> headers;
        public int maxSize;
        public DownloadCore response;
        public Callback2 callback;
        public Object tag;

        public Builder setUrl(String url) {
            if (TextUtils.isEmpty(url)) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.url = url;
            return this;
        }

        public Builder setFilePath(String filePath) {
            if (TextUtils.isEmpty(filePath))
                throw new IllegalArgumentException(StringDecoder.decode(""));
            this.filePath = filePath;
            return this;
        }

        public Builder setQueue(UrlRotator queue) {
            if (queue == null) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.queue = queue;
            return this;
        }

        public Builder setDataSource(CacheStrategy dataSource) {
            if (dataSource == null) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.dataSource = dataSource;
            return this;
        }

        public Builder setCache(EntryStore cache) {
            if (cache == null) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.cache = cache;
            return this;
        }

        public Builder setHeaders(List<DownloadCore.Attribute> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setCallback(Callback2 callback) {
            this.callback = callback;
            return this;
        }

        public Builder setResponse(DownloadCore response) {
            this.response = response;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * dataSource, cache, url, filePath and queue are required; headers, maxSize, response,
         * callback and tag may stay unset.
         */
        public DownloadTask2 build() {
            if (this.dataSource == null || this.cache == null || TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.filePath) || this.queue == null)
                throw new IllegalArgumentException();
            return new DownloadTask2(this);
        }
    }

    /**
     * Receives the finished task, whose duration, byte count and stored exceptions can then be
     * read.
     */
    public interface Callback2 {

        /**
         * 下载完成
         */
        void onFinished(DownloadTask2 dt);

    }

}
