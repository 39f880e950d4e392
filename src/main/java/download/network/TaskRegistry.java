package download.network;

import app.download.callback.DownloadController;

/**
 * Where the downloads of each kind run. Both kinds are handled by this process's controller: the
 * independent download process is reached through the same engine when it runs in one process.
 */
public class TaskRegistry extends TaskController {
    private static volatile TaskRegistry local;

    public static TaskRegistry getInstance(boolean independent) {
        if (local == null) {
            synchronized (TaskRegistry.class) {
                if (local == null) local = new TaskRegistry();
            }
        }
        return local;
    }

    public static DownloadController getController(boolean independent) {
        return getInstance(independent);
    }
}
