// Stand-in for the TT ad SDK's ad request description: a plain holder filled by its builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public float expressViewAcceptedWidth;
    public float expressViewAcceptedHeight;
    public boolean supportDeepLink;
    public int adCount = 1;
    public int orientation;
    public int imgAcceptedWidth;
    public int imgAcceptedHeight;
    public String mediaExtra;
    public int nativeAdType;
    public String userID;
    public boolean autoPlay;
    public String primeRit;
    public int adloadSeq;
    public String extraSmartLookParam;
    public String adId;
    public String creativeId;
    public String bidAdm;
    public String userData;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewAcceptedWidth = width;
            slot.expressViewAcceptedHeight = height;
            return this;
        }
        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }
        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }
        public Builder setMediaExtra(String mediaExtra) { slot.mediaExtra = mediaExtra; return this; }
        public Builder setNativeAdType(int type) { slot.nativeAdType = type; return this; }
        public Builder setUserID(String userID) { slot.userID = userID; return this; }
        public Builder setIsAutoPlay(boolean autoPlay) { slot.autoPlay = autoPlay; return this; }
        public Builder setPrimeRit(String primeRit) { slot.primeRit = primeRit; return this; }
        public Builder setAdloadSeq(int seq) { slot.adloadSeq = seq; return this; }
        public Builder setExtraParam(String param) { slot.extraSmartLookParam = param; return this; }
        public Builder setAdId(String adId) { slot.adId = adId; return this; }
        public Builder setCreativeId(String creativeId) { slot.creativeId = creativeId; return this; }
        public Builder withBid(String bidAdm) { slot.bidAdm = bidAdm; return this; }
        public Builder setUserData(String userData) { slot.userData = userData; return this; }
        public AdSlot build() { return slot; }
    }

    public int getAdCount() { return adCount; }
    public String getAdId() { return adId; }
    public int getAdloadSeq() { return adloadSeq; }
    public String getBidAdm() { return bidAdm; }
    public String getCodeId() { return codeId; }
    public String getCreativeId() { return creativeId; }
    public float getExpressViewAcceptedHeight() { return expressViewAcceptedHeight; }
    public float getExpressViewAcceptedWidth() { return expressViewAcceptedWidth; }
    public String getExtraSmartLookParam() { return extraSmartLookParam; }
    public int getImgAcceptedHeight() { return imgAcceptedHeight; }
    public int getImgAcceptedWidth() { return imgAcceptedWidth; }
    public String getMediaExtra() { return mediaExtra; }
    public int getNativeAdType() { return nativeAdType; }
    public int getOrientation() { return orientation; }
    public String getPrimeRit() { return primeRit; }
    public String getUserData() { return userData; }
    public String getUserID() { return userID; }
    public boolean isAutoPlay() { return autoPlay; }
    public boolean isSupportDeepLink() { return supportDeepLink; }

    /** This slot as the JSON object AdSlotJson writes. */
    public org.json.JSONObject toJsonObj() {
        try {
            return new org.json.JSONObject(com.bytedance.sdk.openadsdk.device.AdSlotJson.adSlotToJson(this));
        } catch (Exception e) {
            return null;
        }
    }
}
