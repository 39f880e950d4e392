package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stand-in for the TT ad SDK's TTRoundRectImageView (not in the first commit): the SDK's rounded
// ImageView, here a plain ImageView. Used by ImageRewardStyle.
public class TTRoundRectImageView extends ImageView {
    public TTRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
