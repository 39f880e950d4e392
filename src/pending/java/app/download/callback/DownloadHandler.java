package app.download.callback;

public interface DownloadHandler {
}
