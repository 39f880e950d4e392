package com.bytedance.sdk.openadsdk.net.http;

// Stand-in for the TT ad SDK's ConnectionFactory (not in the first commit); called members only.
// Used by AbstractDownloader.
public class ConnectionFactory {
    public static Object getInstance() { return null; }
}
