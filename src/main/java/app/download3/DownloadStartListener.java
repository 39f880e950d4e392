package app.download3;

public interface DownloadStartListener {
}
