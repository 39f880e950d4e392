package app.report.collect;

import app.CollectorType;

import report.payload.JsonPayload;

/** Adds the common fields to a collected report. */
public class CollectorManager {
    public static CollectorManager instance = new CollectorManager();

    public JsonPayload collect(CollectorType type, JsonPayload payload) {
        payload.put("event_type", type.eventName);
        payload.put("collect_time", System.currentTimeMillis());
        return payload;
    }
}
