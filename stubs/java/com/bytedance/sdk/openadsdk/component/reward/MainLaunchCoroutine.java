package com.bytedance.sdk.openadsdk.component.reward;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's full-screen video controller (MainLaunchCoroutine, not in the first
// commit): like the reward one (RewardVideoPlayer), with no player. Used by RewardVideoController.
public class MainLaunchCoroutine extends RewardVideoPlayer {
    public MainLaunchCoroutine(Activity activity, FrameLayout container, AdModel adModel) {
        super(activity, container, adModel);
    }
}
