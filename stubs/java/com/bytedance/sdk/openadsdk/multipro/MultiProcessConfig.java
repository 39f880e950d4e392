package com.bytedance.sdk.openadsdk.multipro;

// Stand-in for the TT ad SDK's MultiProcessConfig (not in the first commit); called members only.
// Used by CrossProcessStore, ProviderClient.
public class MultiProcessConfig {
    public static String baseUri;
    public static String uriPrefix;
}
