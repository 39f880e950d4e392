/*
 * Holds the shared state of one cache download task (target path, URL, headers, URL candidates,
 * progress) and the helpers a subclass's run loop uses. A three-value state counter steers
 * control: start() moves it from 0 to 1, after which throwIfDownloading throws CancelledException,
 * while cancel() moves it from 0 to 2. Both moves fire only from 0, so whichever happens first
 * sticks. executeRequest builds and sends one ranged request per URL candidate, and notifyProgress
 * turns byte counts into rising percentages posted to the main thread.
 */
package com.bytedance.sdk.openadsdk.cache4;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.cache4.UrlRotator.UrlCandidate;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.cache4.exception.CancelledException;
import com.bytedance.sdk.openadsdk.net.http.AbstractResponse;
import com.bytedance.sdk.openadsdk.net.http.ClientInfo;
import com.bytedance.sdk.openadsdk.net.http.ConnectionFactory;
import com.bytedance.sdk.openadsdk.net.http.Fetcher;
import com.bytedance.sdk.openadsdk.cache4.listener.ProgressListener;
import com.bytedance.sdk.openadsdk.cache5.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache5.DiskCache;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;
import lib.sdk.component.base.net.error.RequestError;
import app.crypto2.StringDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractDownloader implements Downloadable {
    /**
     * Shared by all instances, so each task gets a distinct, increasing id.
     */
    private final static AtomicLong idSequence = new AtomicLong();
    // 已下载字节数
    public final AtomicInteger bytesReceived = new AtomicInteger();
    public final AtomicLong durationMs = new AtomicLong();
    public final EntryStore cache;
    public volatile List<DownloadCore.Attribute> headers;
    /**
     * When non-null, getMode reads its mediaInfo.flag, and executeRequest takes status from
     * ProxyServer instead of PreloadManager.
     */
    public volatile DownloadCore response;
    // 跳过下一条
    public volatile boolean skipNext = false;
    // 下载文件路径
    public volatile String filePath;
    // 下载地址
    public volatile String url;
    // 下载源
    public volatile CacheStrategy dataSource;

    /**
     * Supplies the URL candidates tried in turn, and is passed to the listener with each progress
     * update.
     */
    public volatile UrlRotator chunkQueue;
    // 下载进度
    public ProgressListener listener;
    // 内部Id
    public final long id = idSequence.incrementAndGet();
    // 状态：0 初始，1 已停止，2 已读完
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Highest percent already posted; -1 means none yet, so the first valid percent, even 0, is
     * posted.
     */
    private int lastPercent = -1;

    public AbstractDownloader(CacheStrategy source, EntryStore cache) {
        this.dataSource = source;
        this.cache = cache;
    }

    /**
     * Returns the latest stored percent, which may be higher than the value computed when the post
     * was queued.
     */
    public static int getPercent(AbstractDownloader task) {
        return task.lastPercent;
    }

    /**
     * True only in state 1, reached through start(); this is the state in which throwIfDownloading
     * aborts.
     */
    public boolean isDownloading() {
        return state.get() == 1;
    }

    /**
     * Moves only 0 to 2, so it does nothing after start() has run, and start() does nothing after
     * it.
     */
    public void cancel() {
        state.compareAndSet(0, 2);
    }

    public boolean isCancelled() {
        return state.get() == 2;
    }

    /**
     * 如果已被中断则抛出异常
     */
    public void throwIfDownloading() throws CancelledException {
        if (isDownloading()) throw new CancelledException();
    }

    /**
     * With no response set, a DiskCache source gives 1 and any other source gives 0.
     */
    public int getMode() {
        return response != null ? response.mediaInfo.flag : (dataSource instanceof DiskCache ? 1 : 0);
    }

    public boolean isSingleMode() {
        return getMode() == 1;
    }

    public void start() {
        state.compareAndSet(0, 1);
    }

    /**
     * Builds a request for source from byte start, with maxBytes passed to the range formatter;
     * returns null without fetching when skipNext is set.
     */
    public AbstractResponse executeRequest(UrlCandidate source, int start, int maxBytes, String userAgent) throws IOException, RequestError {
        Fetcher httpFetcher = ConnectionFactory.getInstance().createFetcher();
        ClientInfo request = new ClientInfo();
        HashMap<String, String> headers = new HashMap<>();
        request.url = source.url;
        request.flags = 0;
        // A userAgent equal to the decoded constant sets the request flags to 4; any other value
        // leaves 0.
        if (StringDecoder.decode("").equalsIgnoreCase(userAgent)) {
            request.flags = 4;
        }
        // 添加下载头
        final List<DownloadCore.Attribute> noodles = this.headers;
        // Copies the caller's headers except four decoded key names, compared case-insensitively;
        // a later duplicate key overwrites an earlier one in the map.
        if (noodles != null && !noodles.isEmpty()) {
            for (DownloadCore.Attribute data : noodles) {
                if (StringDecoder.decode("").equalsIgnoreCase(data.key)) continue;
                if (StringDecoder.decode("").equalsIgnoreCase(data.key)) continue;
                if (StringDecoder.decode("").equalsIgnoreCase(data.key)) continue;
                if (StringDecoder.decode("").equalsIgnoreCase(data.key)) continue;
                headers.put(data.key, data.value);
            }
        }
        // When the formatter returns null, no range header is added.
        String range = NetworkUtils.formatRangeHeader(start, maxBytes);
        if (range != null) headers.put(StringDecoder.decode(""), range);
        if (CacheConfig.flag) headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        PreloadManager manager = PreloadManager.getInstance();
        ProxyServer proxy = ProxyServer.getInstance();
        // Status comes from the preload manager when no response is attached, otherwise from the
        // proxy server; each status then gives the entry for this candidate's index.
        boolean flag = response == null;
        CacheInfo primaryStatus = flag ? manager.getPrimaryStatus() : proxy.getPrimaryInfo();
        CacheInfo secondaryStatus = flag ? manager.getSecondaryStatus() : proxy.getSecondaryInfo();
        if (primaryStatus != null || secondaryStatus != null) {
            if (primaryStatus != null) request.primaryInfo = primaryStatus.forIndex(source.index);
            if (secondaryStatus != null) request.secondaryInfo = secondaryStatus.forIndex(source.index);
        }
        request.headers = headers;
        // One-shot: the flag is cleared, so only this call is skipped, and only after the request
        // has been built.
        if (skipNext) {
            skipNext = false;
            return null;
        }
        return httpFetcher.fetch(request);
    }

    /**
     * 通知进度
     */
    public void notifyProgress(final int total, final int received) {
        // A zero or negative total would divide by zero or give a meaningless percent, so it is
        // dropped.
        if (total <= 0 || received < 0) return;
        int mode = CacheConfig.mode;
        int type = getMode();
        // Reports only when mode is 1, or when mode is 2 and this task's getMode() is 1.
        if (mode != 1 && (mode != 2 || type != 1)) return;
        // 不应<前一次
        int percent = (int) (((float) received / (float) total) * 100f);
        // 0-100
        if (percent > 100) percent = 100;
        synchronized (this) {
            // Under the lock, a percent no larger than the last one is dropped, so concurrent
            // callers post each value at most once and in rising order.
            if (percent <= this.lastPercent) return;
            this.lastPercent = percent;
        }
        // 通知进度
        NetworkUtils.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Read when the post runs, so a listener set after queuing still receives the
                // update.
                ProgressListener listener = AbstractDownloader.this.listener;
                if (listener != null) {
                    listener.onProgress(chunkQueue, getPercent(AbstractDownloader.this));
                }
            }
        });
    }

    /**
     * Empty hook for subclasses; DownloadTask2 calls it on failed response checks, write failures
     * and connection errors.
     */
    public void onError(Boolean singleMode, String url, @NonNull Throwable e) {

    }
}
