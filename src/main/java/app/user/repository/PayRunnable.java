/*
 * Runs an Alipay payment for a fixed order string and hands the SDK's result map back to
 * VipActivity through the activity's Handler. run() blocks on the payment call and then sends one
 * Message whose what is the activity's payMessageCode and whose obj is the result map.
 */
package app.user.repository;

import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.orange.widget.master.module.user.VipActivity;

import java.util.Map;

import app.crypto2.StringDecoder;

import kotlin.jvm.internal.Intrinsics;

public final class PayRunnable implements Runnable {
    public final String orderInfo;
    public final VipActivity vipActivity;

    public PayRunnable(VipActivity vipActivity, String str) {
        this.vipActivity = vipActivity;
        this.orderInfo = str;
    }

    @Override
    public final void run() {
        VipActivity vipActivity = this.vipActivity;
        String str = this.orderInfo;
        int i = VipActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(vipActivity, StringDecoder.decode(""));
        Intrinsics.checkNotNullParameter(str, StringDecoder.decode(""));
        // payV2 is synchronous and returns only when the payment flow ends, so run() must execute
        // off the main thread; true asks the SDK to show its own loading UI.
        Map<String, String> payV2 = new PayTask(vipActivity).payV2(str, true);
        Message message = new Message();
        message.what = vipActivity.payMessageCode;
        message.obj = payV2;
        Handler handler = vipActivity.handler;
        // If the activity has no handler, the result map is dropped and never reaches the
        // activity.
        if (handler != null) {
            handler.sendMessage(message);
        }
    }
}
