package app.download2;

import app.download.segment.DownloadInfo;
import app.model.item.ItemRecord;

import org.json.JSONObject;

/** The ad download layer's reports of a download's end. */
public class ReportHelper {
    private static final ReportHelper instance = new ReportHelper();

    public static ReportHelper getInstance() {
        return instance;
    }

    public static void appendInfo(JSONObject json, DownloadInfo info) {
        DownloadJsonFiller.fillDownloadInfo(json, info);
    }

    public static void reportAbort(DownloadInfo info, ItemRecord record) {
        instance.report(info, record, -3);
    }

    public void report(DownloadInfo info, ItemRecord record, int code) {
        JSONObject values = DownloadJsonFiller.fillDownloadInfo(new JSONObject(), info);
        AppUtils.putSafely(values, "code", code);
        EventReporter.InstanceHolder.instance.report(null, "download_end", values, record);
    }
}
