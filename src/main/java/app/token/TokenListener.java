/*
 * Callback for APSecuritySdk.initToken that passes the apdid token back to a waiting TokenTask. It
 * writes into the caller's one-element array, then opens the ConditionVariable that the task
 * blocks on.
 */
package app.token;

import android.os.ConditionVariable;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

public final class TokenListener implements APSecuritySdk.InitResultListener {
    public final ConditionVariable latch;
    public final String[] result;

    public TokenListener(String[] result, ConditionVariable conditionVariable) {
        this.result = result;
        this.latch = conditionVariable;
    }

    @Override // com.alipay.apmobilesecuritysdk.face.APSecuritySdk.InitResultListener
    public final void onResult(APSecuritySdk.TokenResult tokenResult) {
        if (tokenResult != null) {
            this.result[0] = tokenResult.apdidToken;
        }
        // Opened even for a null result, so the waiter does not sit out its whole timeout.
        this.latch.open();
    }
}
