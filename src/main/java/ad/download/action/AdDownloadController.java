package ad.download.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.download.callback.DownloadManager;
import app.download.exception.DownloadException;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download.segment.DownloadInfo;
import app.download2.DownloadHost;
import app.download3.CoroutineUtils;
import app.download3.DownloadRequest;
import app.download3.InstallHelper;
import app.ipc.service.SimpleDownloadListener;
import app.model.item.ItemRecord;
import model.ConfigInfo;
import model.DownloadEnvironment;
import model.DownloadErrorInfo;
import model.Task;
import payload.CacheKey;

/**
 * The download of one ad (by its URL): a click first goes past the interceptors (an existing
 * download only), then pauses a running download, resumes a paused one, installs a finished one, or
 * starts a new one once the free-space check is done.
 */
public class AdDownloadController implements ContinueCallback {

    /** Told of the free space read before a download starts. */
    public interface Listener {
        default void onFreeSpace(long freeBytes) {
        }
    }

    public interface DoneCallback {
        void onDone();
    }

    public static final DownloadInterceptor[] interceptors = {new RecentClickInterceptor(),
            new PermissionInterceptor(), new StorageSpaceInterceptor(), new DownloadProgressInterceptor()};

    public final ArrayList<DownloadEnvironment> listeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Task model;
    public DownloadErrorInfo attribution;
    public ConfigInfo viewSettings;
    /** The engine's download of the ad, once there is one. */
    public DownloadInfo downloadModel;
    /** Hands the engine's progress and state changes of the ad's download on to the bound status listeners. */
    public final SimpleDownloadListener engineListener = new SimpleDownloadListener() {
        @Override
        public void onPrepared(DownloadInfo task) {
        }

        @Override
        public void onProgress(DownloadInfo task) {
            notifyListeners(task);
        }

        @Override
        public void onPause(DownloadInfo task) {
            notifyListeners(task);
        }

        @Override
        public void onWait(DownloadInfo task) {
            notifyListeners(task);
        }

        @Override
        public void onWarning(DownloadInfo task, DownloadException e) {
            notifyListeners(task);
        }
    };

    public void bind(DownloadEnvironment listener, Task model) {
        this.model = model;
        if (listener != null) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) listeners.add(listener);
            }
        }
    }

    /** A click on the ad. */
    public void onClick(int actionType, DownloadErrorInfo attribution, ConfigInfo viewSettings) {
        if (attribution != null) this.attribution = attribution;
        if (viewSettings != null) this.viewSettings = viewSettings;
        if (model == null) return;
        ItemRecord ad = record();
        downloadModel = DownloadHost.getInstance().getDownloadInfo(model.getKey());
        if (downloadModel != null) {
            for (DownloadInterceptor interceptor : interceptors) {
                if (interceptor.intercept(ad, actionType, this)) return;
            }
        }
        proceed(ad);
    }

    @Override
    public void proceed(ItemRecord ad) {
        startDownload(true, false);
    }

    public void startDownload(boolean fromUser, boolean confirmed) {
        if (model == null) return;
        Context context = AppContextProvider.getContext();
        DownloadInfo info = DownloadHost.getInstance().getDownloadInfo(model.getKey());
        downloadModel = info;
        if (info != null) {
            int status = info.getStatus();
            if (CoroutineUtils.isRunningStatus(status)) {
                DownloadManager.getInstance(context).pauseTask(info.getId());
                return;
            }
            if (status == -2) {
                DownloadManager.getInstance(context).resumeTask(info.getId());
                return;
            }
            if (status == -3) {
                InstallHelper.installAsync(context, info.getId(), true);
                return;
            }
        }
        final ItemRecord ad = record();
        DownloadStarter starter = new DownloadStarter(handler);
        starter.taskInfo = new AdItemWrapper(model.getCreatedAt(), model,
                attribution != null ? attribution : ad.getAttribution(),
                viewSettings != null ? viewSettings : ad.toViewSettings());
        starter.startDownload(ad.downloadId, 0L, 0L, new DoneCallback() {
            @Override
            public void onDone() {
                enqueue(ad);
            }
        });
    }

    /** Hands the ad's download to the download engine. */
    public final int enqueue(ItemRecord ad) {
        Context context = AppContextProvider.getContext();
        if (context == null) return 0;
        DownloadRequest request = new DownloadRequest(context, model.getKey());
        request.title = model.getBody();
        request.extras = model.getPayload();
        request.dataListener = engineListener;
        int id = app.download3.DownloadStarter.getInstance().enqueueDownload(request);
        if (id != 0) {
            ad.downloadId = id;
            AdCache.InstanceHolder.instance.addAd(ad);
        }
        return id;
    }

    /** Tells the bound listeners the download's state (-2 paused, -3 done, -1 failed, else running) and percent. */
    public final void notifyListeners(DownloadInfo task) {
        CacheKey key = new CacheKey();
        key.copyFrom(task);
        int percent = key.totalBytes > 0 ? (int) (key.currentBytes * 100 / key.totalBytes) : 0;
        for (DownloadEnvironment listener : BaseDialog.snapshot(listeners)) {
            if (key.status == -2) listener.onDownloadPaused(key, percent);
            else if (key.status == -3) listener.onDownloadFinished(key);
            else if (key.status == -1) listener.onDownloadFailed(key);
            else listener.onDownloadActive(key, percent);
        }
    }

    /** The ad's record, made from the bound ad the first time. */
    public final ItemRecord record() {
        AdCache cache = AdCache.InstanceHolder.instance;
        ItemRecord ad = cache.getAd(model.getCreatedAt());
        if (ad == null) {
            ad = new ItemRecord(model, attribution != null ? attribution : new app.model.info.AttributionInfo(),
                    viewSettings != null ? viewSettings : new app.model.info.ViewSettings(), 0);
            cache.addAd(ad);
        }
        return ad;
    }
}
