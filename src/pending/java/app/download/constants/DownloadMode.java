package app.download.constants;

public class DownloadMode {
}
