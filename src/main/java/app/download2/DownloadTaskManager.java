package app.download2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

import ad.download.action.AdDownloadController;
import ad.download.action.AppContextProvider;
import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;
import app.download.model.AdCache;
import callback.ActionCallback;
import callback.EventCallback;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.Task;

/** The ad downloads by URL, and the threads their updates go through. */
public class DownloadTaskManager {
    private static volatile DownloadTaskManager instance;

    public final ConcurrentHashMap<String, AdDownloadController> controllers = new ConcurrentHashMap<>();
    /** The listener each ad's download handler (by its hash) bound. */
    public final ConcurrentHashMap<Integer, DownloadEnvironment> boundListeners = new ConcurrentHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler handler;

    private DownloadTaskManager() {
        HandlerThread thread = new HandlerThread("AdDownloadTasks");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) instance = new DownloadTaskManager();
            }
        }
        return instance;
    }

    /** The ad download of the URL, or null when none is bound. */
    public AdDownloadController getListener(String url) {
        return url == null ? null : controllers.get(url);
    }

    public void bind(int hash, DownloadEnvironment listener, Task model) {
        if (model == null || model.getKey() == null) return;
        AdDownloadController controller = controllers.get(model.getKey());
        if (controller == null) {
            controller = new AdDownloadController();
            AdDownloadController previous = controllers.putIfAbsent(model.getKey(), controller);
            if (previous != null) controller = previous;
        }
        controller.bind(listener, model);
        if (listener != null) boundListeners.put(hash, listener);
        AdCache.InstanceHolder.instance.putSession(model);
    }

    /** The handler of the hash lets go of the URL's download; the download is forgotten once no one listens. */
    public void unbind(String url, int hash) {
        AdDownloadController controller = getListener(url);
        if (controller == null) return;
        DownloadEnvironment listener = boundListeners.remove(hash);
        synchronized (controller.listeners) {
            if (listener != null) controller.listeners.remove(listener);
            if (controller.listeners.isEmpty()) controllers.remove(url);
        }
    }

    /** Cancels the engine's download of the URL; force removes its file too. */
    public void cancel(String url, boolean force) {
        DownloadInfo info = DownloadHost.getInstance().getDownloadInfo(url);
        Context context = AppContextProvider.getContext();
        if (info == null || context == null) return;
        if (force) {
            DownloadManager.getInstance(context).cancelTask(info.getId());
        } else {
            DownloadManager.getInstance(context).removeTask(info.getId());
        }
    }

    /**
     * A click on the ad of the URL: the item listener hears of it, the click listener is told whether
     * the ad's download has yet to start (so its own prompt may come first), and the click goes on.
     */
    public void dispatchWithCallbacks(String url, long id, int actionType, DownloadErrorInfo attribution,
                                      ConfigInfo viewSettings, EventCallback itemListener, ActionCallback clickListener) {
        AdDownloadController controller = getListener(url);
        if (controller == null) return;
        if (itemListener != null) itemListener.onEvent(controller.model, attribution, viewSettings);
        if (clickListener != null) {
            clickListener.onResult(controller.downloadModel == null);
        }
        controller.onClick(actionType, attribution, viewSettings);
    }
}
