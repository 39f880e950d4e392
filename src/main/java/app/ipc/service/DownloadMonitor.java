package app.ipc.service;

public interface DownloadMonitor {
}
