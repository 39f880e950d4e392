/*
 * Acts on a boolean result: true opens the delegate activity and reports an event for the
 * download, while false resolves the download directly through DownloadLauncher.
 */
package app.download.delegate;

import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download2.EventReporter;
import app.download2.ReflectionFieldUtil;

public class PermissionCallback implements ReflectionFieldUtil.Callback {

    public final DownloadLauncher holder;

    public final long primaryId;

    public final long downloadId;

    public PermissionCallback(DownloadLauncher holder, long primaryId, long downloadId) {
        this.holder = holder;
        this.primaryId = primaryId;
        this.downloadId = downloadId;
    }

    @Override
    public Object onResult(Object o) {
        // The unboxing cast throws if the result is null or not a Boolean.
        if (true == (boolean) o) {
            // A positive primaryId wins, and zero or a negative value falls back to downloadId;
            // for example, primaryId 0 with downloadId 42 opens 42.
            holder.startDelegateActivity(primaryId > 0 ? primaryId : downloadId);
            String str = StringDecoder.decode("");
            EventReporter.InstanceHolder.instance.reportEvent(null, str, null, AdCache.InstanceHolder.instance.createSnapshot(downloadId));
        } else {
            holder.resolveDownload(downloadId);
        }
        return null;
    }

}
