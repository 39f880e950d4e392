package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's BaseCodec (not in the first commit); called members only.
// Used by AdListHandler, OfflineResourceManager.
public class BaseCodec {
}
