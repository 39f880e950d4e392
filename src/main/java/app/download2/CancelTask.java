package app.download2;

/** Unbinds an ad's download handler (by its hash) from the download of the URL. */
public class CancelTask implements Runnable {
    public final DownloadHost host;
    public final String url;
    public final int hash;

    public CancelTask(DownloadHost host, String url, int hash) {
        this.host = host;
        this.url = url;
        this.hash = hash;
    }

    @Override
    public void run() {
        host.dispatcher.unbind(url, hash);
    }
}
