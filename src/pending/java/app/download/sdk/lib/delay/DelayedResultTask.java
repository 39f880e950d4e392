package app.download.sdk.lib.delay;

import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.foreground.ForegroundMonitor;
import app.download.sdk.lib.DownloadServices;
import app.download.sdk.lib.SdkUtils;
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
        ForegroundMonitor.Holder.INSTANCE.removeListener(this);
        DownloadServices.ExecutorHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                boolean notUpdatable = SdkUtils.AppUtils.needsUpdate(adItem.summary);
                int delayed = DownloadDelayUtil.MIN_DELAY_TYPE;
                final long min = adItem == null ? 3000L
                        : AdEventLogger.getSettings(adItem).optInt(StringDecoder.decode(""), 3) * 1000;
                boolean expired = notUpdatable && min < System.currentTimeMillis() - startTime;
                if (expired) {
                    return;
                }
                // Handle timeout events.
                final long timeout = AdEventLogger.getSettings(adItem)
                        .optLong(StringDecoder.decode(""),
                                300000L);
                if (System.currentTimeMillis() - startTime > timeout) {
                    DownloadServices.EventReporter.Holder.INSTANCE
                            .sendEvent(StringDecoder.decode(""),
                                    null, adItem);
                    return;
                }
                adItem.editable = true;
                DownloadServices.EventReporter.Holder.INSTANCE
                        .sendEvent(StringDecoder.decode(""),
                                null, adItem);
                callbackHolder.onResult(true);
                final int retryCount = AdEventLogger.getSettings(adItem)
                        .optInt(StringDecoder.decode(""), 10);
                DownloadDelayUtil.scheduleRetry(adItem, retryCount);
            }
        }, false);
    }

    @Override
    public void onBackground() {
    }
}
