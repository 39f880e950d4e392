/*
 * Adapts a PayTask to MainLaunchCoroutine.Callback, forwarding dismissLoading to the held task and
 * ignoring onFinish.
 */
package app.pay.task;

import com.alipay.sdk.app.PayTask;

import app.util.MainLaunchCoroutine;

/**
 * PayTask 回调适配器
 */
public class PayTaskCallback implements MainLaunchCoroutine.Callback {

    public final PayTask payTask;

    public PayTaskCallback(PayTask payTask) {
        this.payTask = payTask;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void dismissLoading() {
        payTask.dismissLoading();
    }
}
