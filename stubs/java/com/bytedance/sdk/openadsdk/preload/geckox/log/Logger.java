package com.bytedance.sdk.openadsdk.preload.geckox.log;

// Stand-in for the TT ad SDK's Logger (not in the first commit); called members only.
// Used by LogImpl.
public interface Logger {
    void debug(String tag, Object... args);
    void error(String tag, String msg, Throwable tr);
    void warn(String tag, String msg, Throwable tr);
}
