// Stand-in for the payment SDK's AuthTask (com.alipay.sdk.app.AuthTask): sign-in through the payment app isn't
// rebuilt; it shows no loading view, so there is none to dismiss.
package com.alipay.sdk.app;

public class AuthTask {

    /** Dismisses the task's loading view. */
    public static void a(AuthTask task) {
    }
}
