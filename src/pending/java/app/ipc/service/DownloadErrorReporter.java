package app.ipc.service;

public interface DownloadErrorReporter {
}
