package com.bytedance.sdk.openadsdk.core.nativeexpress;

// Stand-in for the TT ad SDK's NativeExpressClickHandler (not in the first commit); called members only.
// Used by DrawAdClickListener.
public class NativeExpressClickHandler {
}
