package download.task2;

/** The download runnable that chunk downloads report their progress and failures to. */
public interface DownloadCallback {
}
