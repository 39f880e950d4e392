/*
 * Reports every change of a policy checkbox to MobSDK as the user's privacy-policy grant result.
 */
package app.vip.dialog;

import android.widget.CompoundButton;

import com.mob.MobSDK;

public final class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The listener holds no state, so one shared instance can serve every checkbox.
     */
    public static final PolicyCheckListener INSTANCE = new PolicyCheckListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Passing null means no result callback is registered.
        MobSDK.submitPolicyGrantResult(isChecked, null);
    }
}
