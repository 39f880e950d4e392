package app.ad.download.core;

public interface DownloadReporter {
}
