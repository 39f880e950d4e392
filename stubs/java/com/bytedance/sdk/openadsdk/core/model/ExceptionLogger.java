package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's ExceptionLogger (not in the first commit); called members only.
// Used by AdModel.
public class ExceptionLogger {
    public Object getButtonText() { return null; }
    public Object getDescription() { return null; }
    public Object getIconUrl() { return null; }
    public Object getImageUrl() { return null; }
    public String getLandingUrl() { return null; }
    public Object getTitle() { return null; }
}
