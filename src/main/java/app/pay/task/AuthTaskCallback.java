/*
 * Adapts an AuthTask to MainLaunchCoroutine.Callback: dismissLoading hands the held task to
 * AuthTask.a, and onFinish does nothing.
 */
package app.pay.task;

import com.alipay.sdk.app.AuthTask;

import app.util.MainLaunchCoroutine;

public class AuthTaskCallback implements MainLaunchCoroutine.Callback {
    public final AuthTask authTask;

    public AuthTaskCallback(AuthTask authTask) {
        this.authTask = authTask;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void dismissLoading() {
        AuthTask.a(authTask);
    }
}
