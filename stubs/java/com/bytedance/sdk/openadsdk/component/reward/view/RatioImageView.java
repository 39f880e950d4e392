package com.bytedance.sdk.openadsdk.component.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// Stand-in for the TT ad SDK's RatioImageView (not in the first commit); called members only:
// an ImageView whose height follows its width by the given ratio. Used by ImageRewardStyle.
public class RatioImageView extends ImageView {
    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / ratio));
    }
}
