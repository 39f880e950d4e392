/*
 * Runnable that delivers a completion callback for one DownloadInfo to two SparseArray sets of
 * DownloadListener2 objects. The first set is notified whenever it is non-null. The second set is
 * notified only when the info reports that a retry is needed. Each array is walked by index while
 * its own monitor is held, and null entries are skipped.
 */
package download.network;

import android.util.SparseArray;

import app.download.segment.DownloadInfo;
import app.ipc.service.DownloadListener2;

public class ListenerNotifyTask implements Runnable {

    public final SparseArray tasks;

    public final DownloadInfo downloadInfo;

    public final SparseArray otherTasks;

    public ListenerNotifyTask(DownloadScheduler scheduler, SparseArray tasks, DownloadInfo downloadInfo, SparseArray otherTasks) {
        this.tasks = tasks;
        this.downloadInfo = downloadInfo;
        this.otherTasks = otherTasks;
    }

    @Override
    public void run () {
        
        if (this.tasks != null) {

            // Locking the array itself stops other code that synchronizes on it from adding or
            // removing entries while keys are read by index.
            synchronized (this.tasks) {

                DownloadListener2 listener;

                int i = 0;

                while (i < tasks.size()) {

                    int key = tasks.keyAt(i);

                    // Values are stored untyped, so each one is cast; a value of any other type
                    // would throw ClassCastException here.
                    listener = (DownloadListener2) tasks.get(key);

                    if (listener != null) {
                        
                        listener.onComplete(downloadInfo);

                    }

                    i++;

                }
            }
        }

        // the second set of listeners is only notified when the download needs a retry
        if (downloadInfo != null && downloadInfo.needsRetry() && otherTasks != null) {

            synchronized (otherTasks) {

                DownloadListener2 listener;

                int i = 0;

                while (i < otherTasks.size()) {

                    int key = otherTasks.keyAt(i);

                    listener = (DownloadListener2) otherTasks.get(key);

                    if (listener != null) {

                        listener.onComplete(downloadInfo);

                    }

                    i++;

                }
            }
        }
    }
}
