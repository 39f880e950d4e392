/*
 * Keeps one lazily created facade instance, guarded by double-checked locking on a volatile field;
 * loading the class first registers a default callback.
 */
package app.download.callback;

import android.content.Context;

public class DownloadManager extends DownloadFacade {
    public static volatile DownloadManager instance = null;

    static {
        DownloadManager2.setListener(new DefaultDownloadCallback());
    }

    public DownloadManager() {
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    // Only the first caller's context initializes the app context; later calls get
                    // the existing instance.
                    DownloadManager2.initAppContext(context);
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initializes from a config without becoming the shared instance.
     */
    public DownloadManager(DownloadConfig entity) {
        DownloadManager2.initialize(entity);
    }
}
