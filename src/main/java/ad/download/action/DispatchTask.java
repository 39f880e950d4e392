package ad.download.action;

/** Reads the free space for a starting download off the main thread and hands it to the listener. */
public class DispatchTask implements Runnable {
    public final DownloadStarter starter;
    public final AdDownloadController.Listener listener;

    public DispatchTask(DownloadStarter starter, AdDownloadController.Listener listener) {
        this.starter = starter;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onFreeSpace(DownloadStarter.getFreeSpace());
    }
}
