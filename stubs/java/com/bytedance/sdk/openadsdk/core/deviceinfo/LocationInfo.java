package com.bytedance.sdk.openadsdk.core.deviceinfo;

// Stand-in for the TT ad SDK's LocationInfo (not in the first commit); called members only.
// Used by DeviceInfoReporter, LocationHelper.
public class LocationInfo {
    public LocationInfo(Float f, Float f2, long l) {
    }
    public LocationInfo(float f, float f2, long l) {
    }
    public float latitude;
    public float longitude;
    public Object timestamp;
}
