package app.download.callback;

public class DownloadWorker {
}
