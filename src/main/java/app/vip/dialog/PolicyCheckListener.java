package app.vip.dialog;

import android.widget.CompoundButton;

import com.mob.MobSDK;

public final class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public static final PolicyCheckListener INSTANCE = new PolicyCheckListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = LoginDialog.INITIAL_VALUE;
        MobSDK.submitPolicyGrantResult(z, null);
    }
}
