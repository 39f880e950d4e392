package app.sdk.download.engine.core.model;

public interface DownloadInfo {
}
