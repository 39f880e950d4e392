/*
 * Keeps one process-wide cache that maps a download id to its NotificationItem, plus per-id send
 * times that NotificationItem uses to throttle progress notifications. Adding, looking up and
 * removing items all lock on the SparseArray, so any thread can call them. Removing an item also
 * starts DownloadNotificationService with an intent carrying the id. refreshStatus reads the task
 * from DownloadManager and removes the notification of a task that is in an error state with a
 * matching retry count.
 */
package download.notification;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.log.Logger;
import app.download.segment.DownloadInfo;
import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationCache {
    //缓存的通知
    public final SparseArray<NotificationItem> notificationItems;
    /**
     * Last send time in wall-clock milliseconds per download id. NotificationItem.showNotification
     * reads and writes it while holding this map's own monitor.
     */
    public final Map<Integer, Long> notifyTimes = new HashMap<>();
    /**
     * The field is volatile so that double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    public static volatile NotificationCache instance = null;
    private final Set<Integer> badgeDownloadIds = new HashSet<>();
    public NotificationCache() {
        notificationItems = new SparseArray<>();
    }

    /**
     * 获取单例实例
     *
     * @return {@link NotificationCache}
     */
    public static NotificationCache getInstance() {
        // The first check avoids taking the class lock once the instance exists. The second check,
        // inside the lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (NotificationCache.class) {
                if (instance == null) {
                    instance = new NotificationCache();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新状态
     *
     * @param downloadId 下载id
     */
    public void refreshStatus(final int downloadId) {
        final DownloadInfo downloadInfo = DownloadManager.getInstance(DownloadManager2.getContext()).getTask(downloadId);
        if (downloadInfo == null) {
            return;
        }
        DownloadTaskDao downloadTaskDao = DownloadManager2.getDownloadTaskDao();
        if (downloadTaskDao != null &&
                downloadInfo.isErrorState()) {
            // Failed tasks are saved with retryCount 3. Example: an error task with retryCount 0
            // and a non-null dao becomes 3, is inserted, and then passes the check below. With a
            // null dao, the task is removed only if its count already was 1 or 3.
            downloadInfo.retryCount = 3;
            try {
                downloadTaskDao.insert(downloadInfo);
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
        }
        boolean isErrorNow = downloadInfo.isErrorState();
        boolean isResent = downloadInfo.retryCount == 1 || downloadInfo.retryCount == 3;
        if (isErrorNow && isResent) {
            removeNotification(downloadInfo.getId());
        }
    }

    /**
     * 缓存消息通知
     *
     * @param item 要缓存的通知
     */
    public void addNotification(NotificationItem item) {
        if (item == null) {
            return;
        }
        synchronized (notificationItems) {
            // put replaces any earlier item that has the same downloadId.
            notificationItems.put(item.downloadId, item);
        }
    }



    /**
     * 获取缓存中的通知
     *
     * @return 返回{@link NotificationItem}
     */
    public NotificationItem getNotification(int downloadId) {
        // Id 0 counts as no download, so the lookup is skipped and null is returned.
        if (downloadId == 0) {
            return null;
        }
        synchronized (notificationItems) {
            return notificationItems.get(downloadId);
        }
    }

    /**
     * 移除缓存中的通知
     *
     * @param downloadId 下载id
     */
    public void removeNotification(int downloadId) {
        if (downloadId != 0) {
            synchronized (notificationItems) {
                NotificationItem item = notificationItems.get(downloadId);
                if (item != null) {
                    // The removal is logged only when an item was actually cached.
                    notificationItems.remove(downloadId);
                    Logger.debugDefault(StringDecoder.decode("") + downloadId);
                }
            }
        }
        if (downloadId != 0) {
            // The service is told about the id even when nothing was cached. A failure to start
            // the service is printed and swallowed.
            final Context context = DownloadManager2.getContext();
            if (context == null || downloadId == 0) {
                return;
            }
            try {
                Intent intent = new Intent(context,
                        DownloadNotificationService.class);
                intent.setAction(StringDecoder.decode(""));
                intent.putExtra(StringDecoder.decode(""), downloadId);
                context.startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
