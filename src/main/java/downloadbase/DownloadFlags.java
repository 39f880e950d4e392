package downloadbase;

import app.download3.DownloadHelpers;

/** The engine's experiment switches as the chunk runnable reads them. */
public class DownloadFlags {
    public static boolean hasFlag(int flag) {
        return DownloadHelpers.hasFlag(flag);
    }
}
