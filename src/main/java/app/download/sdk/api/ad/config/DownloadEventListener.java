package app.download.sdk.api.ad.config;

public interface DownloadEventListener {
}
