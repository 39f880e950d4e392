/*
 * Intercepts a download when the feature flag is 1 for an enabled ad, installs are allowed for the
 * action type, and Wi-Fi is not connected. In that case it pauses the download and, unless bit 0
 * of a persisted flag value is set, stores a pending prompt and sends result code 5 to the
 * delegate activity. Every call with a known download reports whether the feature was enabled; an
 * unknown download only logs a message.
 */
package ad.download.action;

import com.ss.android.downloadlib.activity.TTDelegateActivity;

import app.crypto2.StringDecoder;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;
import app.download.segment.DownloadInfo;
import app.download.file2.DownloadUtils;
import app.download2.DownloadHost;
import app.download2.EventReporter;
import app.exception.CrashReporter;

import org.json.JSONObject;

public class PermissionInterceptor implements DownloadInterceptor {
    @Override
    public boolean intercept(ItemRecord ad, int actionType, InterceptorCallback callback) {
        DownloadInfo info = DownloadHost.getInstance(null).getDownloadInfo(ad.url);
        // Returned only from the prompt branch; every other path ends with false.
        boolean intercepted = true;
        if (info == null) {
            CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
        } else {
            int maxSegments = info.getMaxSegments();
            int value = AdEventLogger.getSettingsFor(ad).getInt(StringDecoder.decode(""), 0);
            boolean enabled = value == 1 && ad.enabled;
            JSONObject payload = new JSONObject();

            try {
                payload.putOpt(StringDecoder.decode(""), enabled ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            EventReporter.InstanceHolder.instance.reportEvent(StringDecoder.decode(""), payload, ad);
            if (enabled && AdEventLogger.isInstallAllowed(actionType)
                    && !DownloadUtils.isWifiConnected(ActionDialog.getContext())) {
                // The pause happens before the flag check, so a download whose persisted bit 0 is
                // set stays paused but is not intercepted.
                info.pause();
                int persistedFlags = 0;

                try {
                    persistedFlags = info.persistJson.optInt(StringDecoder.decode(""), 0);
                } catch (Exception ignored) {
                }

                // Prompt only while the lowest persisted flag bit is unset
                if ((persistedFlags & 1) == 0) {
                    AdEventLogger.pendingListener = new PendingPrompt(maxSegments, ad, callback);
                    TTDelegateActivity.sendResult(ad, 5, "", "", "");
                    return intercepted;
                }
            }
        }

        return false;
    }
}
