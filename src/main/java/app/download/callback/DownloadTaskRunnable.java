/*
 * Wraps one chunk and its controller in a Runnable, so an executor thread can start that chunk
 * through the controller's startTask.
 */
package app.download.callback;

import app.download.segment.DownloadChunk;

public class DownloadTaskRunnable implements Runnable {

    public final DownloadController task;

    public final DownloadChunk request;

    public DownloadTaskRunnable(ControllerRegistry core, DownloadController task, DownloadChunk listener) {
        this.task = task;
        this.request = listener;
    }

    @Override
    public void run() {
        task.startTask(request);
    }

}
