// Stand-in for the KS downloader's controller: keeps the tasks by download id in DownloadTaskManager; ad APK
// downloads themselves are part of the ad service, which isn't rebuilt, so nothing is fetched.
package com.ksad.download.control;

import android.content.Context;

import com.ksad.download.DownloadTask;
import com.ksad.download.DownloadTaskManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadController {
    private static final Map<String, DownloadTask> TASKS = new ConcurrentHashMap<>();

    public static void start(Context context, String downloadId, DownloadTask.DownloadRequest request) {
        DownloadTask task = new DownloadTask(request);
        TASKS.put(downloadId, task);
        DownloadTaskManager.getInstance().addTask(task);
    }

    public static void pause(Context context, String downloadId) {
    }

    public static void cancel(Context context, String downloadId) {
        DownloadTask task = TASKS.remove(downloadId);
        if (task != null) {
            DownloadTaskManager.getInstance().removeTask(task.getId());
        }
    }
}
