package app.download.callback;

public interface DownloadCore {
}
