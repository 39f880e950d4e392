/*
 * Shows a toast on click and then starts SettingToolbarCoroutine with the host activity, running
 * in the settings fragment's lifecycle scope.
 */
package app.setting;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.common.ViewUtils;
import app.download3.CoroutineUtils;
import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class ActionLaunchListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final SettingFragment lifecycleOwner;

    public ActionLaunchListener(FragmentActivity fragmentActivity, SettingFragment settingFragment) {
        this.activity = fragmentActivity;
        this.lifecycleOwner = settingFragment;
    }

    @Override
    public final void onClick(View v) {
        FragmentActivity fragmentActivity = this.activity;
        SettingFragment settingFragment = this.lifecycleOwner;
        // Only the fragment is null-checked; the activity is passed on as stored.
        Intrinsics.checkNotNullParameter(settingFragment, StringDecoder.decode(""));
        ViewUtils.showToast(fragmentActivity, StringDecoder.decode(""));
        // Tying the coroutine to the fragment's lifecycle scope cancels it when the fragment is
        // destroyed.
        CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(settingFragment), null, null, new SettingToolbarCoroutine(fragmentActivity, null), 3, null);
    }
}
