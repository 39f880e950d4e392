// Stand-in for the KS ad SDK's ad request description: a plain holder filled by its builder.
package com.kwad.sdk.api;

public class KsScene {
    public long posId;
    public boolean needShowMiniWindow;
    public int adNum = 1;

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) { scene.posId = posId; }
        public Builder needShowMiniWindow(boolean show) { scene.needShowMiniWindow = show; return this; }
        public Builder adNum(int num) { scene.adNum = num; return this; }
        public KsScene build() { return scene; }
    }
}
