package com.bytedance.sdk.openadsdk.component.reward;

import android.app.Activity;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's MainLaunchCoroutine (not in the first commit); called members only.
// Used by RewardVideoController.
public class MainLaunchCoroutine {
    public MainLaunchCoroutine(Activity activity, FrameLayout frameLayout, AdModel adModel) {
    }
}
