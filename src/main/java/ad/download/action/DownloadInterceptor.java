package ad.download.action;

public interface DownloadInterceptor {
}
