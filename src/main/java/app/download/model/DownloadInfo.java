/*
 * Holds one finished download: its ids, creation time, app and package names, file name, APK path
 * and a timestamp. It converts to and from JSON: toJson writes the eight fields under decoded keys
 * and fromJson reads them back. ItemPersister and DownloadDialogManager use this pair to persist
 * the pending list.
 */
package app.download.model;

import app.event.AdEventLogger;
import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo {
    public long downloadId;
    public long modelId;
    public long createTime;
    public String appName;
    public String packageName;
    public String fileName;
    public String apkPath;
    /**
     * volatile so writes are visible across threads; the seven-argument constructor leaves it at 0
     * until a value is read from JSON.
     */
    public volatile long timestamp;

    /**
     * Returns null for a null object or on an exception; a missing string key reads as an empty
     * string rather than failing.
     */
    public static DownloadInfo fromJson(JSONObject o) {
        if (o == null) return null;
        DownloadInfo item = new DownloadInfo();
        try {
            item.downloadId = AdEventLogger.optLong(o, StringDecoder.decode(""));
            item.modelId = AdEventLogger.optLong(o, StringDecoder.decode(""));
            item.createTime = AdEventLogger.optLong(o, StringDecoder.decode(""));
            item.appName = o.optString(StringDecoder.decode(""));
            item.packageName = o.optString(StringDecoder.decode(""));
            item.fileName = o.optString(StringDecoder.decode(""));
            item.apkPath = o.optString(StringDecoder.decode(""));
            item.timestamp = AdEventLogger.optLong(o, StringDecoder.decode(""));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject toJson() {
        JSONObject resp = new JSONObject();
        try {
            resp.put(StringDecoder.decode(""), this.downloadId);
            resp.put(StringDecoder.decode(""), this.modelId);
            resp.put(StringDecoder.decode(""), this.createTime);
            resp.put(StringDecoder.decode(""), this.appName);
            resp.put(StringDecoder.decode(""), this.packageName);
            resp.put(StringDecoder.decode(""), this.fileName);
            resp.put(StringDecoder.decode(""), this.apkPath);
            resp.put(StringDecoder.decode(""), this.timestamp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resp;
    }


    public DownloadInfo() {
    }

    public DownloadInfo(long downloadId, long modelId, long createTime, String appNameIfAny, String packageNameIfAny, String fileName, String apkPath) {
        this.downloadId = downloadId;
        this.modelId = modelId;
        this.createTime = createTime;
        this.appName = appNameIfAny;
        this.packageName = packageNameIfAny;
        this.fileName = fileName;
        this.apkPath = apkPath;
    }
}
