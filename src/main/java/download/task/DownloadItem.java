package download.task;

public interface DownloadItem {
}
