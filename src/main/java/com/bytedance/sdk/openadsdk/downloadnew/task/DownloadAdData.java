/*
 * Carries an event tag, a label, an extras object and an AdModel for a download, with chained
 * setters and conversion into and out of JSON. fromJson reads all four fields, parsing the model
 * with AdModelParser, and toJson writes them back, leaving out extras and the model when they are
 * null. DownloadTaskFactory builds one of these and nests its JSON inside a task payload.
 */
package com.bytedance.sdk.openadsdk.downloadnew.task;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.core.AdModelParser;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import org.json.JSONObject;

public class DownloadAdData {
    public String eventTag;
    public String eventLabel;
    public JSONObject extras;
    public AdModel adModel;

    public static DownloadAdData create() {
        return new DownloadAdData();
    }

    /**
     * Returns null only for null input; missing keys become null fields, and an exception partway
     * through keeps the fields read so far and leaves the rest null.
     */
    public static DownloadAdData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String tag = null;
        String label = null;
        JSONObject obj = null;
        AdModel ad = null;
        try {
            tag = json.optString(StringDecoder.decode(""), null);
            label = json.optString(StringDecoder.decode(""), null);
            obj = json.optJSONObject(StringDecoder.decode(""));
            ad = AdModelParser.parse(json.optJSONObject(StringDecoder.decode("")));
        } catch (Exception ignored) {
        }
        return create().setEventTag(tag).setEventLabel(label).setExtras(obj).setAdModel(ad);
    }

    public DownloadAdData setAdModel(AdModel model) {
        this.adModel = model;
        return this;
    }

    /**
     * Never returns null; an exception leaves a partly filled object.
     */
    public @NonNull JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null tag or label leaves its
            // key absent rather than stored as null.
            json.put(StringDecoder.decode(""), eventTag);
            json.put(StringDecoder.decode(""), eventLabel);
            if (extras != null) {
                json.put(StringDecoder.decode(""), extras);
            }
            if (adModel != null) {
                json.put(StringDecoder.decode(""), adModel.toJson());
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    public DownloadAdData setEventTag(String tag) {
        this.eventTag = tag;
        return this;
    }

    public DownloadAdData setEventLabel(String label) {
        this.eventLabel = label;
        return this;
    }

    public DownloadAdData setExtras(JSONObject extras) {
        this.extras = extras;
        return this;
    }
}
