// Stand-in for the KS downloader's task registry.
package com.ksad.download;

import android.util.SparseArray;

public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized DownloadTask getTask(int id) {
        return tasks.get(id);
    }

    public synchronized void addTask(DownloadTask task) {
        tasks.put(task.getId(), task);
    }

    public synchronized void removeTask(int id) {
        tasks.remove(id);
    }
}
