package ad.download.action;
import app.download2.AppUtils;

import android.os.Handler;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import download.settings.DownloadSettings;
import app.sdk.download.engine.core.thread.executor.TaskExecutor;
import app.sdk.download.engine.core.thread.executor.TaskRunnable;
import app.download2.DownloadHost;
import app.download2.EventReporter;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download.model.DownloadCore;
import app.sdk.download.lib.action.space.SpaceCallback;
import app.sdk.download.lib.action.space.SpaceCallbackRegistry;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for initiating ad download operations.
 * Checks the available storage space before the download goes on.
 */
public class DownloadStarter {
    /** Task information for the current ad download */
    public AdItemWrapper taskInfo;

    /** Set once the done callback has been taken over by a timeout or the space check */
    public AtomicBoolean timedOut = new AtomicBoolean(false);

    /** Flag indicating if the download is currently running */
    public AtomicBoolean running = new AtomicBoolean(false);

    public Handler handler;

    /**
     * Constructor with Handler for callbacks.
     *
     * @param handler Handler for posting callbacks
     */
    public DownloadStarter(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns the available storage size reported by {@link DownloadHost.AppUtils}.
     *
     * @return the available storage size
     */
    public static long getFreeSpace() {
        return AppUtils.getExternalAvailableBytes(0L);
    }

    /**
     * Initiates the download process for an ad.
     *
     * @param actionType Download identifier used to look up the settings
     * @param deductedSpace Amount subtracted from the required space
     * @param requiredSpace Required space; a positive value starts the space check
     * @param callback Callback for when the download may go on
     */
    public void startDownload(int actionType, long deductedSpace, long requiredSpace, AdDownloadController.DoneCallback callback) {
        this.running.set(false);
        if (!AdEventLogger.isEnabledFor(actionType)) {
            callback.onDone();
        } else {
            long setting = DownloadSettings.getInstance(actionType).getLong(StringDecoder.decode(""), 0L);
            if (setting != 1L) {
                callback.onDone();
            } else {
                long timeoutSetting = DownloadSettings.getInstance(actionType).getLong(StringDecoder.decode(""), 800L);
                long delay = 0L;
                timedOut.set(false);
                String urlKey = this.taskInfo.task.getKey();
                AdCache adCache = AdCache.InstanceHolder.instance;
                ItemRecord cached = null;
                Iterator<ItemRecord> iterator;
                if (!TextUtils.isEmpty(urlKey)) {
                    iterator = adCache.ads.values().iterator();

                    while(iterator.hasNext()) {
                        ItemRecord item = iterator.next();
                        if (item != null && urlKey.equals(item.url)) {
                            cached = item;
                            break;
                        }
                    }
                }

                if (cached == null) {
                    cached = new ItemRecord(this.taskInfo.task, this.taskInfo.errorInfo, this.taskInfo.configInfo, 0);
                    AdCache.InstanceHolder.instance.addAd(cached);
                }

                cached.selectable = false;
                JSONObject defaults = ActionDialog.defaultJson;
                SpaceCallbackRegistry registry = SpaceCallbackRegistry.getInstance();
                String adKey = cached.url;
                if (!TextUtils.isEmpty(adKey)) {
                    registry.callbacks.remove(adKey);
                }

                long immediateSetting = DownloadSettings.getInstance(actionType).getLong(StringDecoder.decode(""), 0L);
                boolean submitImmediate = immediateSetting == 1L;
                if (requiredSpace > 0L) {
                    this.handleDownloadWait(actionType, urlKey, requiredSpace, cached, deductedSpace, callback);
                    delay = timeoutSetting;
                } else if (submitImmediate) {
                    ItemRecord ad = cached;
                    AdDownloadController.Listener listener = new AdDownloadController.Listener() {};
                    DispatchTask task = new DispatchTask(this, listener);
                    TaskExecutor.handler.post(new TaskRunnable(urlKey, task));
                    delay = timeoutSetting;
                }

                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!DownloadStarter.this.timedOut.get()) {
                            DownloadStarter.this.timedOut.set(true);
                            callback.onDone();
                        }
                    }
                }, delay);
            }
        }
    }

    /**
     * Checks whether enough storage space is free for the download, tries to
     * free some when it is not, and then posts the callback.
     *
     * @param actionType Download identifier used to look up the settings
     * @param url The download URL
     * @param requiredSpace Required space
     * @param item The ad item being downloaded
     * @param deductedSpace Amount subtracted from the required space
     * @param callback Callback posted once the check is done
     */
    public final void handleDownloadWait(int actionType, String url, long requiredSpace, ItemRecord item, long deductedSpace, AdDownloadController.DoneCallback callback) {
        this.timedOut.set(true);
        if (requiredSpace > 0L) {
            JSONObject payload = new JSONObject();

            try {
                payload.putOpt(StringDecoder.decode(""), requiredSpace);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            double tolerance = DownloadSettings.getInstance(actionType).getDouble(StringDecoder.decode(""), 0.0D);
            Double spaceWithTolerance = Double.valueOf((tolerance + 1.0D) * requiredSpace);
            long extraSpace = DownloadSettings.getInstance(actionType).getLong(StringDecoder.decode(""), 0L);
            long neededSpace = spaceWithTolerance.longValue() + extraSpace - deductedSpace;
            long freeSpace = getFreeSpace();
            if (freeSpace < neededSpace) {
                try {
                    payload.putOpt(StringDecoder.decode(""), freeSpace);
                    payload.putOpt(StringDecoder.decode(""), neededSpace);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, item);
                long freeBeforeCleanup = getFreeSpace();
                JSONObject defaults = ActionDialog.defaultJson;
                AdEventLogger.clearCache();
                AdEventLogger.clearTempFiles();
                if (AdEventLogger.isApkCleanupEnabled(item.downloadId)) {
                    AdEventLogger.clearApks(ActionDialog.getContext());
                }

                long freeAfterCleanup = getFreeSpace();
                JSONObject extra = new JSONObject();

                try {
                    extra.putOpt(StringDecoder.decode(""), freeAfterCleanup - freeBeforeCleanup);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), extra, item);
                long freeAtCheck = getFreeSpace();
                boolean stillShort = freeAtCheck < neededSpace;
                if (stillShort) {
                    String key = item.url;
                    SpaceCallbackRegistry.getInstance().register(key, new SpaceCallback() {});
                    boolean allowPromptAfterWait = AdEventLogger.isEnabledFor(actionType);
                    if (allowPromptAfterWait) {
                        JSONObject promptDefaults = ActionDialog.defaultJson;
                        JSONObject payload2 = new JSONObject();

                        try {
                            payload2.putOpt(StringDecoder.decode(""), 3);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload2, item);
                    }
                } else {
                    item.category = StringDecoder.decode("");
                    DownloadCore.InstanceHolder.instance.add(item);

                    try {
                        payload.putOpt(StringDecoder.decode(""), freeAtCheck - freeSpace);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                    EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, item);
                }
            }
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone();
            }
        });
    }
}
