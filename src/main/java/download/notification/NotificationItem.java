/*
 * Holds the shown state of one download's notification: byte counts, progress, status and the
 * built Notification. Subclasses render that state in onUpdate. updateStatus stores a new status
 * and triggers onUpdate. showNotification hands the status, id and Notification to
 * DownloadNotificationService through startService. For status 4 it drops sends that come within
 * one second of the previous one for the same id, using the shared NotificationCache.notifyTimes
 * map.
 */
package download.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import app.crypto2.StringDecoder;

public abstract class NotificationItem{
    public long currentBytes;
    public long totalBytes;
    public int status = 0;
    public int progress;
    public long firstShownTime;

    public boolean visible;

    /**
     * 下载id
     */
    public int downloadId;
    /**
     * 文件名称
     */
    public String fileName;
    /**
     * 通知实例
     */
    public Notification notification;

    public NotificationItem(int downloadId, String fileName) {
        this.downloadId = downloadId;
        this.fileName = fileName;
    }
    /**
     *  @param status 状态
     * @param exception 异常信息
     */
    public void updateStatus(int status, final DownloadException exception, boolean addToMain,boolean forceUpdate) {
        // Example: with status already 4, updateStatus(4, ..., false) returns at once, while
        // forceUpdate true runs onUpdate again.
        if (!forceUpdate) {//不强制刷新才判断
            if (this.status == status) {
                return;
            }
        }
        this.status = status;
        onUpdate(null,addToMain);
    }

    public abstract void onUpdate(DownloadException exception,boolean addToMain);

    /**
     * 显示通知
     *
     * @param notification 要显示的通知消息
     */
    public void showNotification(Notification notification) {
        // Id 0 or a missing notification means there is nothing to send.
        if (downloadId == 0 || notification == null) {
            return;
        }
        NotificationCache cache = NotificationCache.getInstance();
        // The fields are copied into locals so that the throttle check and the intent use one
        // consistent snapshot.
        int downloadId = this.downloadId;
        int status = this.status;
        Context context = DownloadManager2.getContext();
        if (context == null || downloadId == 0) {
            return;
        }
        // Example: a send at 10 000 ms and another at 10 600 ms give a gap of 600, below 1000, so
        // the second is dropped; one at 11 200 ms is sent. Math.abs also treats a clock set
        // backwards by under a second as a repeat.
        if (status == 4) {
            // 1秒内重复的通知不再发送
            synchronized (cache.notifyTimes) {
                Long lastTime = cache.notifyTimes.get(downloadId);
                long curTime = System.currentTimeMillis();
                if (lastTime != null && Math.abs(curTime - lastTime) < 1000L) {
                    return;
                }
                // The time is recorded only when the send goes ahead, inside the same lock as the
                // check.
                cache.notifyTimes.put(downloadId, curTime);
            }
        }
        try {
            Intent intent = new Intent(context, DownloadNotificationService.class);
            intent.setAction(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), status);
            intent.putExtra(StringDecoder.decode(""), downloadId);
            // Notification is Parcelable, so the whole built object travels to the service as an
            // extra.
            intent.putExtra(StringDecoder.decode(""), notification);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * A null info leaves the current id and name untouched.
     */
    public void bindInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        downloadId = downloadInfo.getId();
        fileName = downloadInfo.getDisplayName();
    }


}
