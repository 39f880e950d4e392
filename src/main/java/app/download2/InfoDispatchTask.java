package app.download2;

import ad.download.action.AdDownloadController;
import ad.download.action.BaseDialog;
import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import model.DownloadEnvironment;

/** Tells the listeners of a failed ad download that it ended. */
public class InfoDispatchTask implements Runnable {
    public final DownloadTaskManager manager;
    public final DownloadInfo info;
    public final DownloadException error;
    public final String message;

    public InfoDispatchTask(DownloadTaskManager manager, DownloadInfo info, DownloadException error, String message) {
        this.manager = manager;
        this.info = info;
        this.error = error;
        this.message = message;
    }

    @Override
    public void run() {
        AdDownloadController controller = manager.getListener(info.url);
        if (controller == null) return;
        controller.downloadModel = info;
        for (DownloadEnvironment listener : BaseDialog.snapshot(controller.listeners)) {
            listener.notifyEnd();
        }
    }
}
