package app.download2;

import app.download.model.DownloadCore;
import app.download.segment.DownloadInfo;
import app.model.item.ItemRecord;

import org.json.JSONObject;

/** Puts a download's state into an ad event's values. */
public class DownloadJsonFiller {

    public static JSONObject fillDownloadInfo(JSONObject json, DownloadInfo info) {
        if (json == null || info == null) return json;
        AppUtils.putSafely(json, "download_id", info.getId());
        AppUtils.putSafely(json, "status", info.getStatus());
        AppUtils.putSafely(json, "cur_bytes", info.getCurrentBytes());
        AppUtils.putSafely(json, "total_bytes", info.totalSize);
        return json;
    }

    public static JSONObject buildProgressJson(JSONObject json, DownloadInfo info) {
        fillDownloadInfo(json, info);
        if (info != null && info.totalSize > 0) {
            AppUtils.putSafely(json, "progress", info.getCurrentBytes() * 100 / info.totalSize);
        }
        return json;
    }

    /** Notes on the ad's record that its download finished, and keeps the record. */
    public static void applyRecord(DownloadInfo info, ItemRecord record) {
        if (info == null || record == null) return;
        record.downloadId = info.getId();
        record.updatedAt = System.currentTimeMillis();
        DownloadCore.InstanceHolder.instance.add(record);
    }
}
