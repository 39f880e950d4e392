package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's DispatchHelper (not in the first commit); a data holder of the ad JSON, getters only (called members).
// Used by AdModel.
public class DispatchHelper {
    private int clickMode;
    private int closeMode;
    private int closeType;
    private int delayTime;
    private int displayType;
    private int playTimeout;
    private int renderMode;
    private int showMode;
    private int skipType;
    private int state;
    private int styleType;

    public int getClickMode() { return clickMode; }
    public int getCloseMode() { return closeMode; }
    public int getCloseType() { return closeType; }
    public int getDelayTime() { return delayTime; }
    public int getDisplayType() { return displayType; }
    public int getPlayTimeout() { return playTimeout; }
    public int getRenderMode() { return renderMode; }
    public int getShowMode() { return showMode; }
    public int getSkipType() { return skipType; }
    public int getState() { return state; }
    public int getStyleType() { return styleType; }
}
