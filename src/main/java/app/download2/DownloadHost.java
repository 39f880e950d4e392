package app.download2;

public class DownloadHost {
}
