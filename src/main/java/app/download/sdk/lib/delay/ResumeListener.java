/*
 * One-shot foreground listener. On the next foreground event it logs and removes itself. Only when
 * the item's app is not installed does it mark the item draggable, send an event and run the
 * stored DelegateAction. If the app is installed, it just stops listening.
 */
package app.download.sdk.lib.delay;

import app.model.item.ItemRecord;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import app.download2.AppUtils;
import app.download.sdk.lib.ui.callback.DelegateAction;
import app.crypto2.StringDecoder;

public final class ResumeListener implements ForegroundMonitor.ForegroundListener {

    public final ItemRecord adItem;
    public final DelegateAction videoInfo;

    public ResumeListener(ItemRecord adItem, DelegateAction videoInfo) {
        this.adItem = adItem;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onForeground() {
        Logger.debug(StringDecoder.decode(""),
                StringDecoder.decode(""));
        ForegroundMonitor.InstanceHolder.INSTANCE.removeListener(this);
        // adItem must be non-null, because it is passed on and used directly.
        if (!AppUtils.isAdAppInstalled(adItem)) {
            adItem.draggable = true;
            EventReporter.InstanceHolder.instance.sendEvent(StringDecoder.decode(""), null, adItem);
            videoInfo.execute();
        }
    }

    @Override
    public void onBackground() {
    }
}
