/*
 * Decides, when a download starts, whether it goes on after bringing the app forward. It answers
 * false at once when the item is skipped or delay is off. Otherwise it records the foreground
 * state, may move the app to the foreground on API 29 and later, and answers whether that moved
 * it. Afterwards it starts install polling and, if the app is still in the background, registers a
 * DelayedResultTask that can answer again later.
 */
package app.download.sdk.lib.delay;

import android.os.Build;

import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.foreground.ForegroundMonitor;
import app.download.sdk.lib.DownloadActions;
import app.download2.AppUtils;
import app.crypto2.StringDecoder;

public class DownloadCheckTask implements Runnable {
    public final ItemRecord adItem;
    /**
     * Must be a DownloadActions.Callback, because run() casts it to that type for every answer.
     */
    public final CheckCallback callback;

    public DownloadCheckTask(DelayChecker checker,
                             ItemRecord adItem,
                             CheckCallback callback) {
        this.adItem = adItem;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (AdEventLogger.shouldSkip(adItem)) {
            ((DownloadActions.Callback) callback).onResult(false);
            return;
        }
        boolean shouldCheck = DownloadDelayUtil.isDelayEnabled(adItem);
        if (!shouldCheck) {
            ((DownloadActions.Callback) callback).onResult(false);
            return;
        }
        // Forwards the decision to the start callback
        class DelayedCallback implements DelayCallback {
            @Override
            public void onResult(boolean yes) {
                ((DownloadActions.Callback) callback).onResult(yes);
            }
        }
        DelayedCallback delayedCallback = new DelayedCallback();
        boolean priorValue = ForegroundMonitor.InstanceHolder.INSTANCE.isForeground();

        if (!priorValue && Build.VERSION.SDK_INT >= 29) {
            AppUtils.moveToForeground();
        }
        boolean priorValue1 = ForegroundMonitor.InstanceHolder.INSTANCE.isForeground();
        // True only when the app was in the background and is now in the foreground. False then
        // true gives true, and true then true gives false.
        boolean actualDelay = !priorValue && priorValue1;
        if (adItem != null) {
            adItem.editable = actualDelay;
        }
        delayedCallback.onResult(actualDelay);
        if (adItem != null) {
            final int retryCount = AdEventLogger.getSettings(adItem)
                    .optInt(StringDecoder.decode(""), 10);
            DownloadDelayUtil.scheduleRetry(adItem, retryCount);
            // In this case the same callback can be called a second time, with true, by
            // DelayedResultTask when the app returns.
            if (!priorValue1) {
                final DelayedResultTask action = new DelayedResultTask(adItem,
                        System.currentTimeMillis(), delayedCallback);
                ForegroundMonitor.InstanceHolder.INSTANCE.addListener(action);
            }
        }
    }
}
