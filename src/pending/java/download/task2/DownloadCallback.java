package download.task2;

public interface DownloadCallback {
}
