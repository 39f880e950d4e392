package app.download2;

public class DownloadTaskManager {
}
