/*
 * Adds a start time and an end time to the base record. Both are always written after the base
 * fields, so unset values appear as 0, and the inherited setters chain as TimingLog through the
 * base type parameter.
 */
package com.bytedance.sdk.openadsdk.stats.model;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class TimingLog extends BaseLog<TimingLog> {
    private long startTime;
    private long endTime;

    public TimingLog setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public TimingLog setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put(StringDecoder.decode(""), startTime);
            json.put(StringDecoder.decode(""), endTime);
        } catch (Exception e) {
            // 忽略异常
        }
        
        return json;
    }
}
