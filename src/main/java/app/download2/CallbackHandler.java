/*
 * Forwards download-task callbacks to the shared EventReporter, attaching the ad record that
 * belongs to the task. Both handlers resolve the task by id through DownloadManager and then find
 * its ItemRecord in AdCache. If either lookup fails, the event is dropped silently. onResult also
 * enriches one specific result event with download details and the record's timestamp before
 * reporting it.
 */
package app.download2;

import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.ipc.service.TaskEventCallback;
import app.model.item.ItemRecord;

public class CallbackHandler implements TaskEventCallback {

    @Override
    public void onEvent(int taskId, String eventName, JSONObject extra) {
        DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
        if (task == null) return;
        ItemRecord model = AdCache.InstanceHolder.instance.findAd(task);
        if (model == null) return;
        EventReporter.InstanceHolder.instance.reportEvent(eventName, extra, model);
    }

    @Override
    public void onResult(int taskId, String eventName, JSONObject extra) {
        DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
        if (task == null) return;
        ItemRecord model = AdCache.InstanceHolder.instance.findAd(task);
        if (model == null) return;
        // Only the event whose name equals this decoded name is enriched; every other event is
        // reported with extra as received.
        String downloadResultEvent = StringDecoder.decode("");
        if (downloadResultEvent.equals(eventName)) {
            // The added fields are written into the object returned by copyJson, which then
            // replaces extra for the report below.
            extra = AppUtils.copyJson(extra);
            DownloadJsonFiller.fillDownloadInfo(extra, task);
            AppUtils.putSafely(extra, StringDecoder.decode(""), model.timestamp);
        }

        EventReporter.InstanceHolder.instance.report(null, eventName, extra, model);
    }
}
