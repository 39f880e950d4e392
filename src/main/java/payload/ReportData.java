/*
 * Assembles an event report. ReportBuilder collects the fields, and build fills defaults, reshapes
 * params into a JSON envelope and, when flagged, builds a flat extraData copy; ReportData then
 * copies the builder's fields into final fields. Every JSON key comes from StringDecoder.decode at
 * its point of use. build mutates the builder itself, so a second build call wraps params one more
 * level. toString joins all fields in declaration order.
 */
package payload;

import android.text.TextUtils;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.event.AdEventLogger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReportData {

    public String reportId;
    public final String eventName;
    public final String eventType;
    public final boolean stringified;
    public final long timestamp;
    public final String fallbackId;
    public final long duration;
    public final JSONObject params;
    public final JSONObject extras;
    public final List<String> tags;
    public final int priority;
    public final Object value;
    public final boolean flagged;
    public final String category;
    public final JSONObject extraData;

    /**
     * Copies the builder's fields as they stand, after build has applied defaults and rewritten
     * params; channel has no field here and survives only inside the JSON.
     */
    public ReportData(ReportBuilder builder) {
        this.reportId = builder.reportId;
        this.eventName = builder.eventName;
        this.eventType = builder.eventType;
        this.stringified = builder.stringified;
        this.timestamp = builder.timestamp;
        this.fallbackId = builder.fallbackId;
        this.duration = builder.duration;
        this.params = builder.params;
        this.extras = builder.extras;
        this.tags = builder.tags;
        this.priority = builder.priority;
        this.value = builder.value;
        this.flagged = builder.flagged;
        this.category = builder.category;
        this.extraData = builder.extraData;
    }

    /**
     * Null tags, value and extraData print as empty text, while other null references print as the
     * word null through StringBuilder.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(reportId).append("");
        sb.append(eventName).append("");
        sb.append(eventType).append("");
        sb.append(stringified).append("");
        sb.append(timestamp).append("");
        sb.append(fallbackId).append("");
        sb.append(duration).append("");
        sb.append(params);
        sb.append(StringDecoder.decode(""));
        sb.append(extras);
        sb.append(StringDecoder.decode(""));
        sb.append(tags != null ? tags.toString() : "").append("");
        sb.append(priority).append("");
        sb.append(value != null ? value.toString() : "").append("");
        sb.append(flagged).append("");
        sb.append(category).append("");
        sb.append(extraData != null ? extraData.toString() : "");
        return sb.toString();
    }

    public static class ReportBuilder {

        public String reportId;
        public String eventName;
        public String eventType;
        public boolean stringified = false;
        public long timestamp;
        public String fallbackId;
        public long duration;
        public JSONObject params;
        public JSONObject extras;
        public List<String> tags;
        public int priority;
        public Object value;
        public boolean flagged = false;
        public String category;
        public JSONObject extraData;
        public String channel;

        public ReportBuilder() {
        }

        public ReportData build() {

            // A null or empty reportId is replaced by a decoded default.
            if (TextUtils.isEmpty(reportId)) {
                reportId = StringDecoder.decode("");
            }
            JSONObject object = new JSONObject();

            // Ensures params is non-null for the key copying and toString calls below.
            if (this.params == null) {
                this.params = new JSONObject();
            }

            try {

                // Flagged reports also get extraData, a flat JSON object: category takes
                // eventType, params are copied in, then reportId, eventName, timestamp, duration
                // and any channel are added under decoded keys.
                if (flagged) {
                    category = eventType;
                    extraData = new JSONObject();
                    // In stringified mode the whole of params becomes one string entry; otherwise
                    // each key is copied, e.g. params {a:1,b:2} adds a and b directly.
                    if (stringified) {
                        extraData.put(StringDecoder.decode(""), params.toString());
                    } else {
                        Iterator<String> it = params.keys();
                        while(it.hasNext()) {
                            String key = it.next();
                            extraData.put(key, params.get(key));
                        }
                    }
                    extraData.put(StringDecoder.decode(""), reportId);
                    extraData.put(StringDecoder.decode(""), eventName);
                    extraData.put(StringDecoder.decode(""), timestamp);
                    extraData.put(StringDecoder.decode(""), duration);
                    if (!TextUtils.isEmpty(channel)) {
                        extraData.put(StringDecoder.decode(""), channel);
                    }
                    // mergeJson receives extras first and the built object second, and its result
                    // replaces extraData.
                    if (extras != null) {
                        extraData = AdEventLogger.mergeJson(extras, extraData);
                    }

                    if (stringified) {
                        // fallbackId is added only when the decoded key is absent and fallbackId
                        // is non-empty; a fixed decoded marker entry is set afterwards.
                        if (!extraData.has(StringDecoder.decode("")) && !TextUtils.isEmpty(fallbackId)) {
                            extraData.put(StringDecoder.decode(""), fallbackId);
                        }
                        extraData.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }

                // The envelope holds params either as its string form plus fallbackId and a
                // marker, or nested as JSON, e.g. {a:1} sits one level down under a decoded key.
                if (stringified) {
                    object.put(StringDecoder.decode(""), params.toString());
                    if (!object.has(StringDecoder.decode("")) && !TextUtils.isEmpty(fallbackId)) {
                        object.put(StringDecoder.decode(""), fallbackId);
                    }
                    object.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    object.put(StringDecoder.decode(""), params);
                }

                if (!TextUtils.isEmpty(channel)) {
                    object.putOpt(StringDecoder.decode(""), channel);
                }

                // params is replaced by the envelope, merged with extras when present, so
                // ReportData.params holds the wrapped form rather than the caller's original
                // object.
                params = extras != null ? AdEventLogger.mergeJson(extras, object) : object;

            } catch (Exception e) {
                // Any JSON or merge failure is reported and swallowed, and build still returns a
                // ReportData made from whatever fields were set before the failure.
                AppContextProvider.getLogger().reportException(e, StringDecoder.decode(""));
            }

            return new ReportData(this);
        }
    }
}
