package app.download.sdk.lib.delay;

import app.model.item.ItemRecord;
import app.foreground.ForegroundMonitor;
import app.log.Logger;
import app.download.sdk.lib.DownloadServices;
import app.download.sdk.lib.SdkUtils;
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
        ForegroundMonitor.Holder.INSTANCE.removeListener(this);
        if (!SdkUtils.AppUtils.isAdAppInstalled(adItem)) {
            adItem.draggable = true;
            DownloadServices.EventReporter.Holder.INSTANCE.sendEvent(StringDecoder.decode(""), null, adItem);
            videoInfo.execute();
        }
    }

    @Override
    public void onBackground() {
    }
}
