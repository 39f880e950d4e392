package download.network;

import app.download.callback.DownloadManager2;
import app.download.segment.DownloadInfo;

import java.util.List;

/** Puts the downloads that had failed before the process started back under retry. */
public class InitRetryTask implements Runnable {
    public final RetryScheduler scheduler;

    public InitRetryTask(RetryScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        List<DownloadInfo> all = DownloadManager2.getDownloadDao().getAllEntries();
        if (all == null) return;
        for (DownloadInfo info : all) {
            if (info != null && info.getStatus() == -1) scheduler.addTask(info);
        }
    }
}
