/*
 * Process-wide store of download items by key and of the last storage-check time, which
 * PendingCheckTask reads and updates to limit how often its cleanup runs. A static helper deletes
 * a download's file when a per-download setting enables it.
 */
package download.task;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadCache {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile DownloadCache instance;

    /**
     * Milliseconds since the epoch, written by PendingCheckTask; zero until the first check runs.
     */
    public long lastCheckTime = 0L;

    public ConcurrentHashMap<String, DownloadItem> downloadItems = new ConcurrentHashMap<String, DownloadItem>();

    public HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();

    public DownloadCache() {
        new CopyOnWriteArrayList<>();
    }

    public static DownloadCache getInstance() {
        if (instance == null) {
            synchronized (DownloadCache.class) {
                if (instance == null) {
                    instance = new DownloadCache();
                }
            }
        }
        return instance;
    }

    @WorkerThread
    public static void deleteDownloadFile(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.getInstance(downloadInfo.getDbId());
        // A setting of zero, or no setting, turns deletion off and the file stays.
        if (downloadSettings.getInt(StringDecoder.decode(""), 0) == 0) {
            return;
        }
        try {
            String path = downloadInfo.directory + File.separator + downloadInfo.fileName;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            // Only an existing regular file is deleted; directories and missing paths are left as
            // they are.
            if (!file.isFile() || !file.exists()) {
                return;
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putDownloadItem(String key, DownloadItem downloadItem) {
        // Null or empty keys are ignored; an existing key is replaced.
        if (!TextUtils.isEmpty(key)) {
            downloadItems.put(key, downloadItem);
        }
    }

}
