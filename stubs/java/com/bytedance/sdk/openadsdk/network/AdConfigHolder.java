package com.bytedance.sdk.openadsdk.network;

import app.cache.RequestQueueHelper;
import app.cache.image.FileRequest;
import app.cache.net.RequestQueue;
import app.download.DownloadManager;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import app.cache.image.CallbackRegistry.RequestCallback;

import java.io.File;
import java.util.concurrent.TimeUnit;

// Stand-in for the TT ad SDK's network holder (not in the first commit); called members only.
// Hands out the SDK's net client (app.download.DownloadManager, built once) and queues file downloads
// on the request queue (RequestQueueHelper). Used by EventDispatcher, EventReporter, OfflineResourceManager,
// PageCacheManager, WebResourceCache.
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();
    private DownloadManager netClient;
    private RequestQueue requestQueue;

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadManager getNetClient() {
        if (netClient == null) {
            netClient = new DownloadManager.Builder()
                    .setConnectTimeout(10, TimeUnit.SECONDS)
                    .setReadTimeout(10, TimeUnit.SECONDS)
                    .setWriteTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return netClient;
    }

    public DownloadManager getDownloadManager() {
        return getNetClient();
    }

    public synchronized void download(String url, RequestCallback callback) {
        if (requestQueue == null) {
            requestQueue = RequestQueueHelper.createQueue(AppContextHolder.getContext());
        }
        File temp = callback.getTempFile(url);
        requestQueue.add(new FileRequest(temp.getAbsolutePath(), url, callback));
    }
}
