// Stand-in for the TT ad SDK's ad request description: a plain holder filled by its builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public float expressViewAcceptedWidth;
    public float expressViewAcceptedHeight;
    public boolean supportDeepLink;
    public int adCount = 1;
    public int orientation;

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
        public AdSlot build() { return slot; }
    }
}
