package app.download.net;

import android.net.TrafficStats;
import android.os.SystemClock;

import download.priority.Priority;

/** Measures the download speed between begin() and end() and keeps the resulting network quality. */
public class ThreadTracker {
    private static final ThreadTracker INSTANCE = new ThreadTracker();
    private long startBytes;
    private long startTime;
    private int active;

    public static ThreadTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void begin() {
        if (active++ == 0) {
            startBytes = TrafficStats.getTotalRxBytes();
            startTime = SystemClock.uptimeMillis();
        }
    }

    public synchronized void end() {
        if (active == 0 || --active > 0) return;
        long bytes = TrafficStats.getTotalRxBytes() - startBytes;
        long millis = SystemClock.uptimeMillis() - startTime;
        if (startBytes < 0 || bytes <= 0 || millis <= 0) return;
        long kbps = bytes * 8 / millis;
        Priority quality = kbps < 150 ? Priority.LOW : kbps < 550 ? Priority.MODERATE
                : kbps < 2000 ? Priority.MEDIUM : Priority.HIGH;
        NetworkSelector.Holder.selector.quality = quality;
    }
}
