package com.bytedance.sdk.openadsdk.theme;

// Stand-in for the TT ad SDK's ThemeStatusBroadcastReceiver (not in the first commit); called members only.
// Used by DynamicRenderer.
public class ThemeStatusBroadcastReceiver {
}
