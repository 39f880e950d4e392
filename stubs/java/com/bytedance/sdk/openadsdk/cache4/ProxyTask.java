package com.bytedance.sdk.openadsdk.cache4;

// Stand-in for the TT ad SDK's ProxyTask (not in the first commit); called members only.
// Used by ProxyServer.
public class ProxyTask {
}
