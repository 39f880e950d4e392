package app.ipc.service;

public interface DownloadInterceptor {
}
