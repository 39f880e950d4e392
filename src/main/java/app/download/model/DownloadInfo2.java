package app.download.model;

public class DownloadInfo2 {
}
