package app.download2;

import android.util.Log;

import app.download.segment.DownloadInfo;

/** The ad download layer's storage statistics (the log here). */
public class DownloadMonitor {
    private static final DownloadMonitor instance = new DownloadMonitor();

    public static DownloadMonitor getInstance() {
        return instance;
    }

    public void reportDownloadStats(DownloadInfo info, long freeBefore, long freeAfter, long fileSize,
                                    long millis, long waited, boolean enough) {
        Log.d("DownloadMonitor", info.getId() + ": free " + freeBefore + " -> " + freeAfter + " for "
                + fileSize + " in " + millis + " ms, waited " + waited + " ms, enough " + enough);
    }
}
