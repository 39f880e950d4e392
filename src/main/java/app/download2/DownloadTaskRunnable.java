package app.download2;

import ad.download.action.AdDownloadController;
import app.download.segment.DownloadInfo;

/** Hands the engine's latest state of a download to the ad download of its URL. */
public class DownloadTaskRunnable implements Runnable {
    public final DownloadTaskManager manager;
    public final DownloadInfo info;

    public DownloadTaskRunnable(DownloadTaskManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public void run() {
        AdDownloadController controller = manager.getListener(info.url);
        if (controller != null) controller.downloadModel = info;
    }
}
