package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's ExpressError (not in the first commit); called members only.
// Used by AdClickHandler, ExpressBackupView.
public class ExpressError {

    public static class TouchEventBuilder {
    }
}
