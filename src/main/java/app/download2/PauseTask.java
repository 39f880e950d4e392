package app.download2;

/** Cancels the engine's download of the URL (force: its file goes too). */
public class PauseTask implements Runnable {
    public final DownloadHost host;
    public final String url;
    public final boolean force;

    public PauseTask(DownloadHost host, String url, boolean force) {
        this.host = host;
        this.url = url;
        this.force = force;
    }

    @Override
    public void run() {
        host.dispatcher.cancel(url, force);
    }
}
