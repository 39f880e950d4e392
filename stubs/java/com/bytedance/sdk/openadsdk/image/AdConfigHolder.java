package com.bytedance.sdk.openadsdk.image;

import android.widget.ImageView;
import com.bytedance.sdk.openadsdk.core.widget.TTRoundRectImageView;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by ImageDisplayHelper, ImageRewardStyle.
public class AdConfigHolder {
    private static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public static AdConfigHolder getInstance() {
        return INSTANCE;
    }
    public Object getImageService() { return null; }
    public void loadImage(Object obj, TTRoundRectImageView tTRoundRectImageView) {}
    public void loadImage(String s, ImageView imageView) {}
}
