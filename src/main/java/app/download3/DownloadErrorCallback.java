package app.download3;

public interface DownloadErrorCallback {
}
