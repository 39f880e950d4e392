/*
 * Runnable that asks the download manager to restart failed tasks for two fixed tags, catching any
 * exception so the thread running it does not die.
 */
package app.download3;

import com.ss.android.socialbase.appdownloader.DownloadHandlerService;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;

import java.util.ArrayList;

public class DownloadListTask implements Runnable {

    public DownloadListTask(DownloadHandlerService service) {
    }

    @Override
    public void run() {
        try {
            ArrayList<String> tags = new ArrayList<>();
            tags.add(StringDecoder.decode(""));
            tags.add(StringDecoder.decode(""));
            DownloadManager downloadManager = DownloadManager.getInstance(DownloadManager2.getAppContext());
            // Both tags go to the manager in one list and one call.
            downloadManager.restartFailedTasks(tags);
        } catch (Exception e) {
            // Failures are only printed; the task neither retries nor reports them.
            e.printStackTrace();
        }
    }
}
