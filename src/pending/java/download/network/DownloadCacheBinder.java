package download.network;

public class DownloadCacheBinder {
}
