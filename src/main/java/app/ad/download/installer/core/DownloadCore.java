package app.ad.download.installer.core;

public class DownloadCore {
    /** The tag of the installer's log lines. */
    public static final String TAG = "DownloadCore";
}
