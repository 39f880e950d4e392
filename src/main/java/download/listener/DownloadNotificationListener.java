package download.listener;

import android.content.Context;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import app.ipc.service.AbstractDownloadListener;
import download.notification.NotificationCache;
import download.notification.NotificationItem;

/** Keeps a download's notification (a DownloadNotification) up to date with the download's status. */
public class DownloadNotificationListener extends AbstractDownloadListener {
    public final Context context;
    public final int id;
    public final String title;
    public final String path;
    public final String fileName;
    public final String extra;

    public DownloadNotificationListener(Context context, int id, String title, String path, String fileName, String extra) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.title = title;
        this.path = path;
        this.fileName = fileName;
        this.extra = extra;
    }

    private void update(DownloadInfo info, int status, DownloadException error) {
        if (info == null) return;
        NotificationCache cache = NotificationCache.getInstance();
        NotificationItem item = cache.getNotification(info.getId());
        if (item == null) {
            item = new DownloadNotification(context, info.getId(), title, path, fileName, extra);
            cache.addNotification(item);
        }
        item.bindInfo(info);
        item.updateStatus(status, error, false, false);
    }

    @Override
    public void onStart(DownloadInfo task) {
        update(task, 2, null);
    }

    @Override
    public void onProgress(DownloadInfo task) {
        update(task, 4, null);
    }

    @Override
    public void onPause(DownloadInfo task) {
        update(task, -2, null);
    }

    @Override
    public void onWait(DownloadInfo task) {
        update(task, -3, null);
    }

    @Override
    public void onWarning(DownloadInfo task, DownloadException e) {
        update(task, -1, e);
    }

    @Override
    public void onComplete(DownloadInfo task) {
        if (task != null) NotificationCache.getInstance().removeNotification(task.getId());
    }
}
