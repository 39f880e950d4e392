package download.network;

import app.download.callback.DownloadController;

/**
 * Where the downloads of each kind run. Both kinds are handled by this process's controller: the
 * independent download process is reached through the same engine when it runs in one process.
 */
public class TaskRegistry {
    private static volatile TaskController local;

    public static TaskController getInstance(boolean independent) {
        if (local == null) {
            synchronized (TaskRegistry.class) {
                if (local == null) local = new TaskController();
            }
        }
        return local;
    }

    public static DownloadController getController(boolean independent) {
        return getInstance(independent);
    }
}
