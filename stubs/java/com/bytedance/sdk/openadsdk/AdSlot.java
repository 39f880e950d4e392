package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's AdSlot (not in the first commit); called members only.
// Used by AdCacheStore, AdModel, AdSlotJson, CrashReporter, DeviceInfoReporter, o.
public class AdSlot {
    public Object getAdCount() { return null; }
    public Object getAdId() { return null; }
    public Object getAdloadSeq() { return null; }
    public Object getBidAdm() { return null; }
    public String getCodeId() { return null; }
    public Object getCreativeId() { return null; }
    public Object getExpressViewAcceptedHeight() { return null; }
    public Object getExpressViewAcceptedWidth() { return null; }
    public Object getExtraSmartLookParam() { return null; }
    public Object getImgAcceptedHeight() { return null; }
    public Object getImgAcceptedWidth() { return null; }
    public Object getMediaExtra() { return null; }
    public Object getNativeAdType() { return null; }
    public Object getOrientation() { return null; }
    public Object getPrimeRit() { return null; }
    public Object getUserData() { return null; }
    public Object getUserID() { return null; }
    public Object isAutoPlay() { return null; }
    public Object isSupportDeepLink() { return null; }
    public Object toJsonObj() { return null; }

    public static class Builder {
            public Object target;
        public AdSlot build() { return null; }
        public void setAdCount(int i) {}
        public void setAdId(String s) {}
        public void setAdloadSeq(int i) {}
        public void setCodeId(String s) {}
        public void setCreativeId(String s) {}
        public void setExpressViewAcceptedSize(float f, float f2) {}
        public void setExtraParam(String s) {}
        public void setImageAcceptedSize(int i, int i2) {}
        public void setIsAutoPlay(boolean flag) {}
        public void setMediaExtra(String s) {}
        public void setNativeAdType(int i) {}
        public void setOrientation(int i) {}
        public void setPrimeRit(String s) {}
        public void setSupportDeepLink(boolean flag) {}
        public void setUserData(String s) {}
        public void setUserID(String s) {}
        public void withBid(String s) {}
}
}
