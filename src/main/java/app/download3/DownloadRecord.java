/*
 * Holds the saved metadata of one download (checksum, status, URL, file name, directory) and
 * converts it to and from JSON; toJson writes the status as a decimal string and fromJson parses a
 * string back into an int.
 */
package app.download3;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class DownloadRecord {

    public String checksum;

    /**
     * -1 stands for an unknown status: it is the default and the value used when the JSON has
     * none.
     */
    public int status = -1;

    public String url;

    public String fileName;

    public String directory;

    /**
     * Returns null only for null or empty input. Malformed JSON or a non-numeric status is caught
     * and printed, and the partly filled record is still returned: fields read before the failure
     * keep their values, and the rest stay null or -1.
     */
    public static DownloadRecord fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DownloadRecord downloadRecord = new DownloadRecord();
        try {
            JSONObject tmp = new JSONObject(json);
            // The null fallback keeps absent keys as null instead of an empty string.
            downloadRecord.directory = tmp.optString(StringDecoder.decode(""), null);
            downloadRecord.fileName = tmp.optString(StringDecoder.decode(""), null);
            downloadRecord.url = tmp.optString(StringDecoder.decode(""), null);
            downloadRecord.checksum = tmp.optString(StringDecoder.decode(""), null);
            String statusString = tmp.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(statusString)) {
                downloadRecord.status = -1;
            } else {
                downloadRecord.status = Integer.parseInt(statusString);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return downloadRecord;
    }

    /**
     * Writes into the caller's object. With org.json, putting a null value removes that key, so
     * null fields are left out. A status of 3 is stored as "3".
     */
    public void toJson(JSONObject json) {
        try {
            json.put(StringDecoder.decode(""), checksum);
            json.put(StringDecoder.decode(""), String.valueOf(status));
            json.put(StringDecoder.decode(""), url);
            json.put(StringDecoder.decode(""), fileName);
            json.put(StringDecoder.decode(""), directory);
        } catch (Throwable ignored) {
        }
    }
}
