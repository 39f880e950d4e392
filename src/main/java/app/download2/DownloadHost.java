package app.download2;

import android.content.Context;

import java.util.List;

import ad.download.action.AppContextProvider;
import app.download.callback.DownloadController;
import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;
import app.download3.DownloadStarter;
import app.install.HandlerChain;
import app.model.Dispatchable;
import download.network.TaskRegistry;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.Task;

/**
 * The ad download layer's entry: an ad's download is bound to its URL (submitDownload) and a click
 * on the ad is handed to it (scheduleDownload).
 */
public class DownloadHost {
    private static volatile DownloadHost instance;

    public final DownloadTaskManager dispatcher = DownloadTaskManager.getInstance();
    /** When the install reminder was last shown. */
    public long startTime;

    /** The shared helpers under the name some callers import. */
    public static class AppUtils extends app.download2.AppUtils {
    }

    public static DownloadHost getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHost.class) {
                if (instance == null) {
                    if (context != null) DownloadManager.getInstance(context);
                    instance = new DownloadHost();
                    instance.registerCallbacks(context != null ? context : AppContextProvider.getContext());
                }
            }
        }
        return instance;
    }

    /** Hands the ad download layer's listeners to the downloader: state, errors, results, install steps. */
    private void registerCallbacks(Context context) {
        DownloadStarter starter = DownloadStarter.getInstance();
        if (context != null && starter.listener == null) starter.listener = new TaskScheduler(context);
        if (starter.errorCallback == null) starter.errorCallback = new TaskStateListener();
        if (starter.onDownloadResult == null) starter.onDownloadResult = new DownloadResultListener();
        if (starter.actionCallback == null) starter.actionCallback = new HandlerChain();
    }

    public static DownloadHost getInstance() {
        return getInstance(null);
    }

    /** Binds the ad's download (by its URL) and the listener of its state. */
    public void submitDownload(Context context, int hash, DownloadEnvironment listener, Task model) {
        if (context != null) DownloadManager.getInstance(context);
        dispatcher.bind(hash, listener, model);
    }

    /** A click on the ad with this URL. */
    public void scheduleDownload(String url, long id, int actionType, DownloadErrorInfo attribution, ConfigInfo viewSettings) {
        dispatcher.dispatchWithCallbacks(url, id, actionType, attribution, viewSettings, null, null);
    }

    /** The engine's download of the URL, or null. */
    public DownloadInfo getDownloadInfo(String url) {
        if (url == null || AppContextProvider.getContext() == null) return null;
        DownloadController controller = TaskRegistry.getController(false);
        List<DownloadInfo> tasks = controller != null ? controller.getAllTasks() : null;
        if (tasks == null) return null;
        for (DownloadInfo info : tasks) {
            if (info != null && url.equals(info.url)) return info;
        }
        return null;
    }

    /** The prompt-or-start step of the bound ads' downloads. */
    public Dispatchable getProvider() {
        if (TaskDispatcher.instance == null) {
            synchronized (TaskDispatcher.class) {
                if (TaskDispatcher.instance == null) TaskDispatcher.instance = new TaskDispatcher();
            }
        }
        return TaskDispatcher.instance;
    }

    public DownloadInfo queryDownloadInfo(String url) {
        return getDownloadInfo(url);
    }
}
