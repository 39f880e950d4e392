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
    void restartFailedTasks(List<String> list);

    void addTask(DownloadChunk downloadChunk);

    void cancelTask(int i);

    void clearAllNotifications();

    void clearTaskResult(int i);

    List<DownloadInfo> findCompletedTasks(String str);

    DownloadInfo findTaskByUrlAndPath(String str, String str2);

    List<DownloadInfo> findTasksByDirectory(String str);

    List<DownloadInfo> findTasksByHost(String str);

    List<DownloadInfo> findTasksByMime(String str);

    List<DownloadInfo> findTasksByName(String str);

    List<DownloadInfo> getAllTasks();

    DownloadInfo getTaskById(int i);

    DownloadServiceApi getServiceApi(int i);

    IRequestCallbacks getRequestCallbacks(int i);

    DownloadInterceptor getTaskInterceptor(int i);

    List<DownloadSegment> getTaskSegments(int i);

    long getTaskSize(int i);

    int getTaskStatus(int i);

    int getTaskVersion(int i);

    void insertSegment(DownloadSegment downloadSegment);

    boolean insertTask(DownloadInfo downloadInfo);

    boolean isAvailable();

    boolean isDownloading();

    /** Whether any task is still queued or running (the notification service keeps itself alive while so). */
    default boolean hasPendingTasks() {
        return isDownloading();
    }

    boolean isReady();

    boolean isServiceRunning();

    boolean isTaskFinished(int i);

    boolean isTaskPaused(int i);

    boolean isTaskPersisted(int i);

    boolean isTaskResumable(int i);

    boolean isTaskRunning(int i);

    void removeTaskListener(int i, int i2, DownloadListener2 downloadListener2, NullCallback nullCallback, boolean z);

    void addTaskListener(int i, int i2, DownloadListener2 downloadListener2, NullCallback nullCallback, boolean z);

    void addTaskListener(int i, int i2, DownloadListener2 downloadListener2, NullCallback nullCallback, boolean z, boolean z2);

    void pauseTask(int i);

    int queryTaskIdByUrl(String str, String str2);

    void startTask(DownloadChunk downloadChunk);

    void removeTask(int i);

    void removeTaskNotification(int i);

    void removeTaskSegments(int i);

    void replaceSegments(int i, List<DownloadSegment> list);

    void resetState();

    void saveSegments(int i, List<DownloadSegment> list);

    boolean saveTask(DownloadInfo downloadInfo);

    void restartWifiWaitingTasks(List<String> list);

    void setNetworkConstraints(boolean z, boolean z2);

    void setTaskForeground(int i, boolean z);

    void setTaskListener(TaskObserver taskStateListener);

    void resumeTask(int i, boolean z);

    void setTaskSize(int i, long j);

    void setTaskStatus(int i, int i2);

    void setServiceApi(int i, DownloadServiceApi downloadServiceApi);

    void setTaskWifiOnly(int i, boolean z);

    void showNotification(int i, Notification notification);

    void stopService();

    void updateSegment(int i, int i2, int i3, long j);

    void updateTask(DownloadInfo downloadInfo);

    void updateTaskProgress(int i, int i2, long j);

    void updateTaskStatus(int i, int i2, int i3, int i4);
}
