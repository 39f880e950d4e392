package app.ipc.service;

public interface DownloadEngine {
}
