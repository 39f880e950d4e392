/*
 * Clears thirteen private preference files and then pauses each download task held in the download
 * cache. All of this runs while holding the lock on AppExecutors.class, so it cannot interleave
 * with other code that synchronizes on that class. Any Throwable is swallowed, so a failure
 * partway through silently skips the remaining steps.
 */
package app.download2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadTaskDao;
import download.network.DownloadCacheBinder;
import app.download.segment.DownloadInfo;

public class CacheCleaner implements Runnable {

    /**
     * The executor argument is ignored and the class keeps no state, so instances are
     * interchangeable.
     */
    public CacheCleaner(AppExecutors appExecutors) {
    }

    @Override
    public void run() {
        synchronized (AppExecutors.class) {
            try {
                String[] preferenceNames = new String[]{
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode("")};
                for (String name : preferenceNames) {
                    SharedPreferences prefs = AppContextProvider.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
                        if (prefs != null) {
                            // clear() removes every key in the file, and apply() writes the change
                            // to disk asynchronously instead of blocking the thread that holds the
                            // lock.
                            prefs.edit().clear().apply();
                        }
                }
                DownloadTaskDao store = DownloadManager2.getDownloadDao();
                // Tasks are paused only when the DAO is the DownloadCacheBinder implementation,
                // because only that one exposes the in-memory SparseArray; any other DAO leaves
                // tasks running.
                if (!(store instanceof DownloadCacheBinder)) {
                    return;
                }
                SparseArray<DownloadInfo> cache = ((DownloadCacheBinder) store).connection.entries;
                // The loop walks the indices from last to first and resolves each key with keyAt
                // before the lookup. Null slots are skipped.
                int index = cache.size() - 1;
                while (index >= 0) {
                    DownloadInfo task = cache.get(cache.keyAt(index));
                    if (task != null) {
                        DownloadManager.getInstance(AppContextProvider.getContext()).pauseTask(task.getSettingsId());
                    }
                    index--;
                }
            } catch (Throwable th) {
            }
        }
    }
}
