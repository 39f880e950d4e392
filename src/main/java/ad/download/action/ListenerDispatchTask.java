/*
 * Runnable that first shows a notice through the notifier, then looks up the controller registered
 * for its cache key. It tells every listener that its download ended, iterating over a snapshot so
 * the loop is not affected by changes to the live list. Finally it sets the controller's download
 * model status to -4.
 */
package ad.download.action;

import app.crypto2.StringDecoder;
import model.DownloadEnvironment;
import app.download.segment.DownloadInfo;
import app.download2.DownloadTaskManager;

import java.util.ArrayList;
import java.util.Iterator;

public class ListenerDispatchTask implements Runnable {
    public final String cacheKey;

    public ListenerDispatchTask(FeatureSwitch featureSwitch, String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        String message = StringDecoder.decode("");
        ActionDialog.getNotifier().dispatch(3, ActionDialog.getContext(), null, message, null, 0);
        AdDownloadController controller = DownloadTaskManager.getInstance().getListener(cacheKey);
        // A missing controller or an empty listener list skips both the notifications and the
        // status change.
        if (controller != null && controller.listeners.size() != 0) {
            ArrayList<DownloadEnvironment> listeners = (ArrayList) BaseDialog.snapshot(controller.listeners);
            Iterator<DownloadEnvironment> it = listeners.iterator();

            while (it.hasNext()) {
                DownloadEnvironment listener = it.next();
                listener.notifyEnd();
            }

            DownloadInfo model = controller.downloadModel;
            if (model != null) {
                model.setStatusCode(-4);
            }

        }
    }
}
