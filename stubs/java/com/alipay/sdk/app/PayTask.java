// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app), not served here.
// Payment is not rebuilt: payV2 answers unpaid (no resultStatus of a paid order).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return new HashMap<>();
    }

    public void dismissLoading() {
    }
}
