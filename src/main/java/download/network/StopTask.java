/*
 * Runnable that looks up the DownloadController registered for one task id and, if one exists,
 * calls its isTaskFinished check for that id. Any exception from the lookup or the call is printed
 * and swallowed.
 */
package download.network;

import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadController;
import com.ss.android.socialbase.downloader.impls.DownloadHandleService;

public class StopTask implements Runnable {

    public final int taskId;

    public StopTask(DownloadHandleService service, int id) {
        taskId = id;
    }

    @Override
    public void run() {
        try {
            DownloadController controller = ControllerRegistry.getInstance().getController(taskId);

            if (controller != null) {

                controller.isTaskFinished(taskId);
                return;

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
