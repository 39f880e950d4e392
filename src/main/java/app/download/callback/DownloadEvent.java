package app.download.callback;

public interface DownloadEvent {
}
