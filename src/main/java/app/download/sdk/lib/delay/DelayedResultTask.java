/*
 * Foreground listener built from an item, its start time and a callback. On the first foreground
 * event it removes itself and does its work on the executor. If an install is seen after the
 * minimum delay, it ends quietly. If the wait has passed the timeout, it sends an event and ends.
 * Otherwise it marks the item editable, sends an event, passes true to the callback and starts
 * install polling.
 */
package app.download.sdk.lib.delay;

import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.foreground.ForegroundMonitor;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import app.download2.AppUtils;
import app.crypto2.StringDecoder;

/**
 * Once the app returns to the foreground, decides whether the pending item may go on.
 */
public final class DelayedResultTask implements ForegroundMonitor.ForegroundListener {

    public final ItemRecord adItem;
    public final long startTime;
    public final DelayCallback callbackHolder;

    public DelayedResultTask(ItemRecord adItem, long startTime, DelayCallback callbackHolder) {
        this.adItem = adItem;
        this.startTime = startTime;
        this.callbackHolder = callbackHolder;
    }

    @Override
    public void onForeground() {
        // Removing itself first makes the check run once per registration, even if the app comes
        // to the foreground again.
        ForegroundMonitor.InstanceHolder.INSTANCE.removeListener(this);
        AppExecutors.InstanceHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                boolean installed = AppUtils.isInstalled(adItem.summary);
                int delayed = DownloadDelayUtil.MIN_DELAY_TYPE;
                final long min = adItem == null ? 3000L
                        : AdEventLogger.getSettings(adItem).optInt(StringDecoder.decode(""), 3) * 1000;
                boolean expired = installed && min < System.currentTimeMillis() - startTime;
                if (expired) {
                    return;
                }
                // Handle timeout events.
                final long timeout = AdEventLogger.getSettings(adItem)
                        .optLong(StringDecoder.decode(""),
                                300000L);
                if (System.currentTimeMillis() - startTime > timeout) {
                    EventReporter.InstanceHolder.instance
                            .sendEvent(StringDecoder.decode(""),
                                    null, adItem);
                    return;
                }
                adItem.editable = true;
                EventReporter.InstanceHolder.instance
                        .sendEvent(StringDecoder.decode(""),
                                null, adItem);
                callbackHolder.onResult(true);
                final int retryCount = AdEventLogger.getSettings(adItem)
                        .optInt(StringDecoder.decode(""), 10);
                // The retry count defaults to 10. Polling reports the install using the editable
                // flag just set.
                DownloadDelayUtil.scheduleRetry(adItem, retryCount);
            }
        }, false);
    }

    @Override
    public void onBackground() {
    }
}
