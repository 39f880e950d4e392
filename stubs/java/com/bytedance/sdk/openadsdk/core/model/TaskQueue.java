package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's TaskQueue (not in the first commit); called members only.
// Used by AdModel.
public class TaskQueue {
    public Object getButtonHeight() { return null; }
    public Object getButtonText() { return null; }
    public Object getButtonWidth() { return null; }
    public Object getDescSize() { return null; }
    public Object getTitleSize() { return null; }
}
