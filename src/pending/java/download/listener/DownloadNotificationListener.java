package download.listener;

public class DownloadNotificationListener {
}
