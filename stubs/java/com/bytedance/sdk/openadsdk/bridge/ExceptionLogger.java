package com.bytedance.sdk.openadsdk.bridge;

// Stand-in for the TT ad SDK's ExceptionLogger (not in the first commit); called members only.
// Used by BaseJsHandler.
public class ExceptionLogger {
    public static ExceptionLogger DEFAULT;
}
