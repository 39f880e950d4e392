/*
 * Handles the outcome of a delayed check for an open-link attempt. On failure, unless url equals a
 * fixed decoded value, it builds a URI from a decoded prefix plus the task path, opens it and
 * reports that result. It then sends an item event named by the outcome. On success it also
 * notifies the event listener with the task, its error info, config info and path.
 */
package app.download.sdk.lib.delay;

import android.net.Uri;

import app.event.AdEventLogger;
import app.download.sdk.api.ad.config.DownloadEventListener;
import app.download2.EventReporter;
import app.download2.AppExecutors;
import ad.download.action.AppContextProvider;
import app.download.model.AdItemWrapper;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

public final class JumpCallback implements ResultListener {

    public final String url;
    public final AdItemWrapper clickInfo;
    public final JSONObject payload;

    public JumpCallback(String url, AdItemWrapper wrapper, JSONObject payload) {
        this.url = url;
        this.clickInfo = wrapper;
        this.payload = payload;
    }

    @Override
    public void onComplete(boolean success) {
        // The fallback open and its report happen before the outcome event is sent.
        if (!success && !StringDecoder.decode("").equals(url)) {
            Uri deepLink = Uri.parse(StringDecoder.decode("") + clickInfo.task.getPath());
            // 失败兜底
            AdEventLogger.reportOpenResult(AdEventLogger.openUri(AppContextProvider.getContext(),
                    deepLink), clickInfo, false);
        }
        EventReporter.InstanceHolder.instance.sendItemEvent(StringDecoder.decode(success ? "" : ""), payload, clickInfo);
        if (success) {
            DownloadEventListener notifyEventListener = AppContextProvider.getEventListener();
            notifyEventListener.onChufaDeeplinkSuccess(AppContextProvider.getContext(),
                    clickInfo.task, clickInfo.errorInfo, clickInfo.configInfo,
                    clickInfo.task.getPath());
        }
    }
}
