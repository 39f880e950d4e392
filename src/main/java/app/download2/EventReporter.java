package app.download2;

import android.util.Log;

import app.download.exception.DownloadException;
import app.download.segment.DownloadInfo;
import app.model.item.ItemView;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.Task;

import org.json.JSONObject;

/**
 * The ad download layer's event report: each event (tag, label, the ad's id and its extra values)
 * is assembled here. The ad platform that would take the events isn't part of the app, so they go
 * to the log.
 */
public class EventReporter {
    private static final String TAG = "AdDownloadEvent";

    public static class InstanceHolder {
        public static final EventReporter instance = new EventReporter();
    }

    public void report(String tag, String label, JSONObject extra, ItemView item) {
        Log.d(TAG, tag + " " + label + " " + (item != null ? item.getCreateTime() : 0L) + " " + extra);
    }

    public void report(String label, JSONObject extra, ItemView item) {
        report(null, label, extra, item);
    }

    public void reportEvent(String label, JSONObject extra, ItemView item) {
        report(null, label, extra, item);
    }

    public void reportEvent(String tag, String label, JSONObject extra, ItemView item) {
        report(tag, label, extra, item);
    }

    public void reportEvent(String label, Task request, DownloadErrorInfo attribution, ConfigInfo viewSettings) {
        Log.d(TAG, label + " " + (request != null ? request.getCreatedAt() : 0L));
    }

    public void reportClick(String label, long id) {
        Log.d(TAG, label + " " + id);
    }

    public void reportResult(String label, JSONObject extra, ItemView item) {
        report(null, label, extra, item);
    }

    public void reportResult(DownloadInfo info, DownloadException error) {
        reportError(info, error);
    }

    public void reportError(DownloadInfo info, DownloadException error) {
        Log.d(TAG, (info != null ? info.getId() : 0) + " " + error);
    }

    public void sendEvent(String label, JSONObject extra, ItemView item) {
        report(null, label, extra, item);
    }

    public void sendEvent(String tag, String label, JSONObject extra, ItemView item) {
        report(tag, label, extra, item);
    }

    public void sendTaggedEvent(String tag, String label, JSONObject extra, ItemView item) {
        report(tag, label, extra, item);
    }

    public void sendItemEvent(String label, JSONObject extra, ItemView item) {
        report(null, label, extra, item);
    }

    public void sendEventById(String label, JSONObject extra, long id) {
        Log.d(TAG, label + " " + id + " " + extra);
    }
}
