package com.bytedance.sdk.openadsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.concurrent.atomic.AtomicBoolean;

// Stand-in for the TT ad SDK's GlobalConfig (not in the first commit); called members only.
// Used by ActivityTracker2 (session flag: the next session report is not the first), CacheManager (main-thread
// handler), DeviceInfoReporter (the host's privacy controller; none is set here, so the SDK's defaults apply).
public class GlobalConfig {
    public static TTCustomController customController;
    public static final AtomicBoolean sessionFlag = new AtomicBoolean(false);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() { return handler; }
}
