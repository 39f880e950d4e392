package com.bytedance;

// Stand-in for the TT ad SDK's JProtect (not in the first commit); called members only.
// Used by AdRenderInfo, BaseLog, DeviceInfo, DeviceInfoJson, EventReporter, o.
public class JProtect {
}
