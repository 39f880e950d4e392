/*
 * Declares what a download manager offers its callers. Tasks are addressed by an integer id and
 * can be added, started, paused, resumed, cancelled and removed. Their records (DownloadInfo) and
 * segment lists are stored, queried and updated through this same interface. Lookups take an id, a
 * url with a directory, a directory, a host, a mime type or completion. Per-task listeners, the
 * service API, interceptors, notifications and network constraints are managed here too, and only
 * hasPendingTasks has a body.
 */
package app.download.callback;

import android.app.Notification;

import app.constants2.NullCallback;
import app.ipc.service.DownloadInterceptor;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadServiceApi;
import app.ipc.service.IRequestCallbacks;
import app.ipc.service.TaskObserver;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;

import java.util.List;

public interface DownloadController {
    void restartFailedTasks(List<String> types);

    void addTask(DownloadChunk chunk);

    void cancelTask(int id);

    void clearAllNotifications();

    void clearTaskResult(int id);

    List<DownloadInfo> findCompletedTasks(String type);

    DownloadInfo findTaskByUrlAndPath(String url, String directory);

    List<DownloadInfo> findTasksByDirectory(String type);

    List<DownloadInfo> findTasksByHost(String type);

    List<DownloadInfo> findTasksByMime(String type);

    List<DownloadInfo> findTasksByUrl(String url);

    List<DownloadInfo> getAllTasks();

    DownloadInfo getTaskById(int id);

    DownloadServiceApi getServiceApi(int id);

    IRequestCallbacks getRequestCallbacks(int id);

    DownloadInterceptor getTaskInterceptor(int id);

    List<DownloadSegment> getTaskSegments(int id);

    long getTaskSize(int id);

    int getTaskStatus(int id);

    int getTaskThreadCount(int id);

    void insertSegment(DownloadSegment segment);

    boolean insertTask(DownloadInfo info);

    boolean isAvailable();

    boolean isDownloading();

    /** Whether any task is still queued or running (the notification service keeps itself alive while so). */
    default boolean hasPendingTasks() {
        // Gives the same answer as isDownloading unless an implementation overrides this method.
        return isDownloading();
    }

    boolean isReady();

    boolean isServiceRunning();

    boolean isTaskFinished(int id);

    boolean isTaskPaused(int id);

    boolean isTaskPersisted(int id);

    boolean isTaskResumable(int id);

    boolean isTaskRunning(int id);

    void removeTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify);

    void addTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify);

    /**
     * Differs from the overload above only by the extra fromStore flag.
     */
    void addTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify, boolean fromStore);

    void pauseTask(int id);

    /**
     * Returns just the int id for a url and directory pair, whereas findTaskByUrlAndPath returns
     * the whole record.
     */
    int queryTaskIdByUrl(String url, String directory);

    void startTask(DownloadChunk chunk);

    void removeTask(int id);

    void removeTaskNotification(int id);

    void removeTaskSegments(int id);

    void replaceSegments(int id, List<DownloadSegment> segments);

    void resetState();

    void saveSegments(int id, List<DownloadSegment> segments);

    boolean saveTask(DownloadInfo info);

    void restartWifiWaitingTasks(List<String> types);

    void setNetworkConstraints(boolean wifiRequired, boolean mobileAllowed);

    void setTaskForeground(int id, boolean enabled);

    void setTaskListener(TaskObserver listener);

    void resumeTask(int id, boolean resume);

    void setTaskSize(int id, long size);

    /**
     * Unlike the other id-taking methods here, status comes first and the id second. Two swapped
     * int arguments still compile, so check the order at each call site.
     */
    void setTaskStatus(int status, int id);

    void setServiceApi(int id, DownloadServiceApi api);

    void setTaskWifiOnly(int id, boolean wifiOnly);

    void showNotification(int id, Notification notification);

    void stopService();

    void updateSegment(int id, int sequence, int parent, long offset);

    void updateTask(DownloadInfo info);

    void updateTaskProgress(int id, int sequence, long offset);

    void updateTaskStatus(int id, int sequence, int parent, int newSequence);
}
