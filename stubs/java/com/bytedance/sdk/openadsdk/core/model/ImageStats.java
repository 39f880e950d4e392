package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's ImageStats (not in the first commit); called members only: the timings,
// size, resolution and headers of one image load, filled by the image loader when stats are enabled.
public class ImageStats {
    private boolean enabled;
    private long loadStartTime, startTime, requestStartTime;
    private long requestTime, waitDuration, networkDuration, decodeStartTime, decodeDuration, totalDuration;
    private boolean fromCache;
    private float sizeKb;
    private String resolution;
    private JSONObject headers;

    public boolean isEnabled() { return enabled; }
    public long getLoadStartTime() { return loadStartTime; }
    public long getStartTime() { return startTime; }
    public long getRequestStartTime() { return requestStartTime; }
    public float getSizeKb() { return sizeKb; }
    public String getResolution() { return resolution; }
    public JSONObject getHeaders() { return headers; }
    public void setRequestTime(long time) { requestTime = time; }
    public void setWaitDuration(long duration) { waitDuration = duration; }
    public void setNetworkDuration(long duration) { networkDuration = duration; }
    public void setDecodeStartTime(long time) { decodeStartTime = time; }
    public void setDecodeDuration(long duration) { decodeDuration = duration; }
    public void setTotalDuration(long duration) { totalDuration = duration; }
    public void setFromCache(boolean fromCache) { this.fromCache = fromCache; }
    public void setSizeKb(float sizeKb) { this.sizeKb = sizeKb; }
    public void setResolution(String resolution) { this.resolution = resolution; }
    public void setHeaders(JSONObject headers) { this.headers = headers; }
}
