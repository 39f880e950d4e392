package com.bytedance.sdk.openadsdk.core.model;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's ImageStats (not in the first commit); called members only.
// Used by ImageDecodeRequest, ImageLoader.
public class ImageStats {
    public Object getHeaders() { return null; }
    public Object getLoadStartTime() { return null; }
    public Object getRequestStartTime() { return null; }
    public CharSequence getResolution() { return null; }
    public Object getSizeKb() { return null; }
    public Object getStartTime() { return null; }
    public boolean isEnabled() { return false; }
    public void setDecodeDuration(long l) {}
    public void setDecodeStartTime(long l) {}
    public void setFromCache(boolean flag) {}
    public void setHeaders(JSONObject jSONObject) {}
    public void setRequestTime(long l) {}
    public void setResolution(String s) {}
    public void setSizeKb(float f) {}
}
