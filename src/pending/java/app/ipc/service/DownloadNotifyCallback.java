package app.ipc.service;

public interface DownloadNotifyCallback {
}
