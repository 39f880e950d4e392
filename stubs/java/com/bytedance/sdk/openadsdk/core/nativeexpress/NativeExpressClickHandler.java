package com.bytedance.sdk.openadsdk.core.nativeexpress;

// Stand-in for the TT ad SDK's NativeExpressClickHandler (not in the first commit): marks the click
// listeners of native express ads (none here).
public interface NativeExpressClickHandler {
}
