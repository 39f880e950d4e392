package app.download.callback;

public class SingleThreadDownloader {
}
