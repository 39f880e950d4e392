package com.bytedance.sdk.openadsdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

// Stand-in for the TT ad SDK's PlayableLoadingView (not in the first commit); called members only: the
// cover shown while a playable ad loads, with its progress and a play button. Used by PlayableRewardPage.
public class PlayableLoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final View playView;

    public PlayableLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        playView = new View(context);
        addView(progress);
        addView(playView);
    }

    public View getPlayView() { return playView; }
    public void setProgress(int percent) { progress.setProgress(percent); }
    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }
}
