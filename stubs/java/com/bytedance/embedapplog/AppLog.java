package com.bytedance.embedapplog;

// Stand-in for the TT ad SDK's AppLog (not in the first commit); called members only.
// Used by OaidHelper.
public class AppLog {
    public static Object setOaidObserver(IOaidObserver iOaidObserver) { return null; }
}
