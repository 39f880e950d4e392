package download.notification;

import android.app.Notification;
import android.app.NotificationManager;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

/**
 * Posts the notification a throttled update left waiting for this download (the latest one wins).
 */
public class NotificationRunnable implements Runnable {

    public final DownloadNotificationService service;
    public final NotificationManager manager;
    public final int downloadId;

    public NotificationRunnable(DownloadNotificationService service, NotificationManager manager, int downloadId) {
        this.service = service;
        this.manager = manager;
        this.downloadId = downloadId;
    }

    @Override
    public void run() {
        Notification notification;
        synchronized (service.pendingNotifications) {
            notification = service.pendingNotifications.get(downloadId);
            service.pendingNotifications.remove(downloadId);
        }
        if (notification != null) {
            service.postNotification(manager, downloadId, notification);
        }
    }
}
