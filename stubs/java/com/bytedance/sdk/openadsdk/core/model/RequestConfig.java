package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's video config of an ad (RequestConfig, not in the first commit): a data
// holder of the ad JSON (video url, size, cache file name, key, mode).
public class RequestConfig {
    private String url;
    private String videoUrl;
    private String videoKey;
    private String fileName;
    private int videoWidth;
    private int videoHeight;
    private double ratio;
    private int mode;
    private String resolution;
    private long size;
    private long preloadSize;

    public String getUrl() { return url; }
    public String getVideoUrl() { return videoUrl; }
    public String getVideoKey() { return videoKey; }
    public String getFileName() { return fileName; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public double getRatio() { return ratio; }
    public int getMode() { return mode; }
    public String getResolution() { return resolution; }
    public long getSize() { return size; }
    public long getPreloadSize() { return preloadSize; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url).put("video_url", videoUrl).put("video_key", videoKey).put("file_name", fileName)
                    .put("width", videoWidth).put("height", videoHeight).put("ratio", ratio).put("mode", mode);
        } catch (Exception ignored) {
        }
        return json;
    }
}
