// Stand-in for the payment SDK's AuthTask (com.alipay.sdk.app), not served here.
// Sign-in is not rebuilt: it shows no loading, so there is nothing to dismiss.
package com.alipay.sdk.app;

public class AuthTask {
    public static void a(AuthTask task) {
    }
}
