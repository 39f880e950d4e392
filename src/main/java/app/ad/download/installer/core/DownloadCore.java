package app.ad.download.installer.core;

public class DownloadCore {
}
