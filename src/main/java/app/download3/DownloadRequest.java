/*
 * Mutable request object that callers fill in and pass to DownloadStarter.enqueueDownload, which
 * copies most of its fields onto a DownloadChunk builder. The constructor sets only the context
 * and URL; every other setting keeps its field default until assigned directly. addListener
 * collects task interceptors under a lock on the list, skipping nulls and duplicates, and returns
 * the request so calls can be chained.
 */
package app.download3;

import android.content.Context;

import androidx.annotation.NonNull;

import app.constants2.NetworkPolicy;
import app.crypto2.StringDecoder;
import app.download.segment.ResourceKey;
import app.ipc.service.DownloadInterceptor;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadNotifyCallback;
import app.ipc.service.TaskInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadRequest {
    public Context appContext; // 应用上下文（内部使用 applicationContext）
    public String url; // 下载地址
    public List<String> urls;
    public String title; // 通知标题（为空则使用文件名）
    public String fileName; // 指定文件名（为空则自动推断）
    public String saveDir; // 保存目录（为空则使用默认目录）
    public String userAgent = StringDecoder.decode("");
    public List<ResourceKey> headers; // 额外请求头
    public JSONObject extras; // 扩展 JSON 参数
    public String backupUrl;
    public int threadCount;
    public int maxRetries = 5;
    public int retryCount;
    public String jsonParams; // 附加 JSON 参数
    /**
     * Default 150, passed unchanged to the builder's progressThreshold.
     */
    public int progressThreshold = 150;
    public boolean isShowInstall = false;
    /**
     * When this is 0, enqueueDownload sets appendExt, which feeds file name inference and is
     * stored as a memory value on the task.
     */
    public int notifyMode; // 0 表示追加扩展名等
    public boolean isForceNotify = false;
    public boolean isPending;
    public boolean allowMobileData;
    public boolean isReplaceEnabled;
    public boolean isNotificationVisible = true;

    /**
     * Keeps the application context rather than the one passed in, so the request does not hold a
     * shorter-lived context such as an Activity.
     */
    public DownloadRequest(@NonNull Context appContext, @NonNull String url) {
        this.appContext = appContext.getApplicationContext();
        this.url = url;
    }

    public NetworkPolicy downloadPolicy = NetworkPolicy.DEFAULT;
    public boolean isAutoOpen = true;
    public String cacheKey;
    public boolean isInstallSilent;
    public int priority;
    public boolean deleteOnFail;
    public boolean isResumeSupported;
    public boolean isDeleteTemp = true;
    public boolean allowResume;
    public DownloadInterceptor interceptor;
    public boolean isAutoInstall;
    public DownloadListener2 dataListener;
    public boolean isParallel = true;
    public boolean isWifiOnly;
    public DownloadNotifyCallback notifyCallback;
    public boolean isAllowRetry = true;
    public boolean showNotification;
    public String mimeType;
    public String md5;
    public String eTag;
    public long expectedSize;
    /**
     * enqueueDownload adds the global pending interceptors to this list, then registers each entry
     * on the builder.
     */
    public List<TaskInterceptor> listeners = new ArrayList<>();

    public DownloadRequest addListener(TaskInterceptor listener) {
        // Locking the list makes the contains-then-add check atomic, so concurrent callers cannot
        // insert the same interceptor twice.
        synchronized (this.listeners) {
            if (listener != null && !this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        return this;
    }
}
