// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app.PayTask): billing isn't rebuilt, so no payment
// page opens and every order answers unpaid (result status 6001, the payment was not made).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", UNPAID);
        result.put("result", "");
        result.put("memo", "not paid");
        return result;
    }

    public void dismissLoading() {
    }
}
