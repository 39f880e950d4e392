package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's TaskQueue (not in the first commit); a data holder of the ad JSON, getters only (called members).
// Used by AdModel.
public class TaskQueue {
    private int buttonHeight;
    private String buttonText;
    private int buttonWidth;
    private int descSize;
    private int titleSize;

    public int getButtonHeight() { return buttonHeight; }
    public String getButtonText() { return buttonText; }
    public int getButtonWidth() { return buttonWidth; }
    public int getDescSize() { return descSize; }
    public int getTitleSize() { return titleSize; }
}
