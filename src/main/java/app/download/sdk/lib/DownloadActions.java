package app.download.sdk.lib;

public interface DownloadActions {
}
