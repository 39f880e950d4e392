package download.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.SparseArray;

import app.constants2.NullCallback;
import app.download.callback.DownloadController;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.download.segment.DownloadSegment;
import app.ipc.service.TaskObserver;
import app.ipc.service.DownloadInterceptor;
import app.ipc.service.DownloadListener2;
import app.ipc.service.DownloadServiceApi;
import app.ipc.service.IRequestCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of this process: requests go to the engine (DownloadManager2.getScheduler()),
 * records to its store (DownloadManager2.getDownloadDao()).
 */
public class TaskController implements DownloadController {
    public final List<String> failedTypes = new ArrayList<>();
    public final List<String> waitingTypes = new ArrayList<>();
    public final SparseArray<DownloadServiceApi> serviceApis = new SparseArray<>();
    public final SparseArray<IRequestCallbacks> requestCallbacks = new SparseArray<>();
    public final SparseArray<Boolean> foreground = new SparseArray<>();
    public TaskObserver taskListener;
    public boolean wifiRequired;
    public boolean mobileAllowed;

    private static DownloadScheduler engine() {
        return DownloadManager2.getScheduler();
    }

    private static DownloadTaskDao store() {
        return DownloadManager2.getDownloadDao();
    }

    /** Restarts the failed downloads. */
    @Override
    public void restartFailedTasks(List<String> types) {
        if (types != null) failedTypes.addAll(types);
        for (DownloadInfo info : getAllTasks()) {
            if (info != null && info.getStatus() == -1) engine().restartTask(info.getId());
        }
    }

    /** Restarts the downloads that waited for Wi-Fi. */
    @Override
    public void restartWifiWaitingTasks(List<String> types) {
        if (types != null) waitingTypes.addAll(types);
        for (DownloadInfo info : getAllTasks()) {
            if (info != null && info.getStatus() == -2 && info.wifiOnly) engine().restartTask(info.getId());
        }
    }

    @Override
    public void addTask(DownloadChunk chunk) {
        startTask(chunk);
    }

    @Override
    public void startTask(DownloadChunk chunk) {
        if (chunk == null || chunk.info == null) return;
        store().insert(chunk.info);
        engine().resumeTask(chunk);
    }

    @Override
    public void cancelTask(int id) {
        engine().deleteTask(id, true);
    }

    @Override
    public void removeTask(int id) {
        engine().deleteTask(id, false);
    }

    @Override
    public void pauseTask(int id) {
        engine().pauseTask(id);
    }

    @Override
    public void resumeTask(int id, boolean resume) {
        if (resume && !engine().restartTask(id)) engine().resumeWaitingTask(id);
    }

    @Override
    public void clearAllNotifications() {
        Context context = DownloadManager2.getAppContext();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) manager.cancelAll();
        }
    }

    @Override
    public void removeTaskNotification(int id) {
        Context context = DownloadManager2.getAppContext();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) manager.cancel(id);
        }
    }

    @Override
    public void showNotification(int id, Notification notification) {
        Context context = DownloadManager2.getAppContext();
        if (context != null && notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) manager.notify(id, notification);
        }
    }

    @Override
    public void clearTaskResult(int id) {
        serviceApis.remove(id);
        requestCallbacks.remove(id);
    }

    @Override
    public List<DownloadInfo> findCompletedTasks(String type) {
        return store().listByGroup(type);
    }

    @Override
    public DownloadInfo findTaskByUrlAndPath(String url, String directory) {
        return getTaskById(queryTaskIdByUrl(url, directory));
    }

    @Override
    public List<DownloadInfo> findTasksByDirectory(String type) {
        return store().listByPrefix(type);
    }

    @Override
    public List<DownloadInfo> findTasksByHost(String type) {
        return store().listByTag(type);
    }

    @Override
    public List<DownloadInfo> findTasksByMime(String type) {
        return store().listByPrefix(type);
    }

    @Override
    public List<DownloadInfo> findTasksByUrl(String url) {
        return store().listByName(url);
    }

    @Override
    public List<DownloadInfo> getAllTasks() {
        List<DownloadInfo> all = store().getAllEntries();
        return all != null ? all : new ArrayList<>();
    }

    @Override
    public DownloadInfo getTaskById(int id) {
        return engine().findTaskRecord(id);
    }

    @Override
    public DownloadServiceApi getServiceApi(int id) {
        return serviceApis.get(id);
    }

    @Override
    public void setServiceApi(int id, DownloadServiceApi api) {
        serviceApis.put(id, api);
    }

    @Override
    public IRequestCallbacks getRequestCallbacks(int id) {
        return requestCallbacks.get(id);
    }

    @Override
    public DownloadInterceptor getTaskInterceptor(int id) {
        DownloadChunk chunk = engine().findTaskEntry(id);
        return chunk != null ? chunk.interceptor : null;
    }

    @Override
    public List<DownloadSegment> getTaskSegments(int id) {
        return store().listPages(id);
    }

    @Override
    public long getTaskSize(int id) {
        DownloadInfo info = getTaskById(id);
        return info != null ? info.totalSize : 0L;
    }

    @Override
    public void setTaskSize(int id, long size) {
        DownloadInfo info = getTaskById(id);
        if (info != null) info.totalSize = size;
    }

    @Override
    public int getTaskStatus(int id) {
        DownloadInfo info = getTaskById(id);
        return info != null ? info.getStatus() : 0;
    }

    @Override
    public void setTaskStatus(int status, int id) {
        DownloadInfo info = getTaskById(id);
        if (info != null) info.setStatus(status);
    }

    @Override
    public int getTaskThreadCount(int id) {
        DownloadInfo info = getTaskById(id);
        return info != null ? info.threadCount : 0;
    }

    @Override
    public void insertSegment(DownloadSegment segment) {
        store().put(segment);
    }

    @Override
    public boolean insertTask(DownloadInfo info) {
        return store().insert(info);
    }

    @Override
    public boolean saveTask(DownloadInfo info) {
        return store().insert(info);
    }

    @Override
    public void updateTask(DownloadInfo info) {
        store().insert(info);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isDownloading() {
        return !engine().getRunningIds().isEmpty();
    }

    @Override
    public boolean isReady() {
        return store().isOpen();
    }

    @Override
    public boolean isServiceRunning() {
        return DownloadManager2.isInitialized;
    }

    @Override
    public boolean isTaskFinished(int id) {
        return getTaskStatus(id) == -3;
    }

    @Override
    public boolean isTaskPaused(int id) {
        return getTaskStatus(id) == -2;
    }

    @Override
    public boolean isTaskPersisted(int id) {
        return store().getPage(id) != null;
    }

    @Override
    public boolean isTaskResumable(int id) {
        int status = getTaskStatus(id);
        return status == -2 || status == -1;
    }

    @Override
    public boolean isTaskRunning(int id) {
        return engine().isRunning(id);
    }

    @Override
    public void removeTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify) {
        DownloadChunk chunk = engine().findTaskEntry(id);
        if (chunk != null) {
            SparseArray<DownloadListener2> listeners = chunk.getListeners(type);
            synchronized (listeners) {
                listeners.remove(key);
            }
        }
    }

    @Override
    public void addTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify) {
        engine().addTaskListener(id, key, listener, type, notify, false);
    }

    @Override
    public void addTaskListener(int id, int key, DownloadListener2 listener, NullCallback type, boolean notify, boolean fromStore) {
        engine().addTaskListener(id, key, listener, type, notify, fromStore);
    }

    @Override
    public int queryTaskIdByUrl(String url, String directory) {
        return DownloadManager2.computeTaskId(url, directory);
    }

    @Override
    public void removeTaskSegments(int id) {
        store().deleteEntry(id);
    }

    @Override
    public void replaceSegments(int id, List<DownloadSegment> segments) {
        store().insertAll(id, segments);
    }

    @Override
    public void saveSegments(int id, List<DownloadSegment> segments) {
        store().updateAll(id, segments);
    }

    /** Puts the records of the store back in a consistent state: nothing runs, so nothing is in progress. */
    @Override
    public void resetState() {
        for (DownloadInfo info : getAllTasks()) {
            if (info != null && !engine().isRunning(info.getId()) && info.isConnectReady()) info.setStatus(-2);
        }
    }

    @Override
    public void setNetworkConstraints(boolean wifiRequired, boolean mobileAllowed) {
        this.wifiRequired = wifiRequired;
        this.mobileAllowed = mobileAllowed;
    }

    @Override
    public void setTaskForeground(int id, boolean enabled) {
        foreground.put(id, enabled);
    }

    @Override
    public void setTaskListener(TaskObserver listener) {
        this.taskListener = listener;
    }

    @Override
    public void setTaskWifiOnly(int id, boolean wifiOnly) {
        DownloadInfo info = getTaskById(id);
        if (info != null) info.wifiOnly = wifiOnly;
    }

    @Override
    public void stopService() {
    }

    @Override
    public void updateSegment(int id, int sequence, int parent, long offset) {
        store().updateTimestamp(id, sequence, parent, offset);
    }

    @Override
    public void updateTaskProgress(int id, int sequence, long offset) {
        store().updateEntry(id, sequence, offset);
    }

    @Override
    public void updateTaskStatus(int id, int sequence, int parent, int newSequence) {
        store().updateRange(id, sequence, parent, newSequence);
    }

    /** Writes the download's current record to the store. */
    public void saveTaskInfo(DownloadInfo info) {
        store().insert(info);
    }

    /** Starts again the downloads that were running when the process went away. */
    public void resumeActiveTasks() {
        for (DownloadInfo info : getAllTasks()) {
            if (info != null && info.isConnectReady()) engine().restartTask(info.getId());
        }
    }
}
