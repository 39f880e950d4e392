package app.core;

public interface DownloadTaskManager {
}
