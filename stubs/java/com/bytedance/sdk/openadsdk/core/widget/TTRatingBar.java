package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// Stand-in for the TT ad SDK's TTRatingBar (not in the first commit); called members only: a row of
// filled then empty stars (plain squares) of the given size and padding. Used by ImageRewardStyle.
public class TTRatingBar extends LinearLayout {
    private int fillNum, emptyNum, starWidth, starHeight, starPadding;

    public TTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarFillNum(int n) { fillNum = n; }
    public void setStarEmptyNum(int n) { emptyNum = n; }
    public void setStarImageWidth(int w) { starWidth = w; }
    public void setStarImageHeight(int h) { starHeight = h; }
    public void setStarImagePadding(int p) { starPadding = p; }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < fillNum + emptyNum; i++) {
            View star = new View(getContext());
            star.setBackgroundColor(i < fillNum ? 0xFFFFB400 : 0xFFD8D8D8);
            LayoutParams params = new LayoutParams(starWidth, starHeight);
            params.rightMargin = starPadding;
            addView(star, params);
        }
    }
}
