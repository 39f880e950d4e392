/*
 * First handler in HandlerChain. It finds the ad item for a download and stores that item's index
 * in the download's in-memory values. It always calls proceed, so the chain goes on even when no
 * ad is found or the download is null.
 */
package app.install;

import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.download3.DownloadAction;
import app.download3.DownloadActionCallback;
import app.model.item.ItemRecord;

public class DownloadSettingsStep implements DownloadActionCallback {
    @Override
    public void onDownloadAction(DownloadInfo downloadInfo, DownloadAction action) {

        if (downloadInfo != null) {
            ItemRecord adItem = AdCache.InstanceHolder.instance.findAd(downloadInfo);

            if (adItem != null) {
                downloadInfo.putMemoryValue(StringDecoder.decode(""), adItem.index);
            }
        }
        action.proceed();
    }
}
