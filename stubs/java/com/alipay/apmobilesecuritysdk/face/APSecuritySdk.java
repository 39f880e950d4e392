// Stand-in for the payment-security SDK's facade (com.alipay.apmobilesecuritysdk.face.APSecuritySdk):
// initToken runs the SDK's own token task (a.a) on a thread and reports the token it holds afterwards.
package com.alipay.apmobilesecuritysdk.face;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.a.a;

import java.util.Map;

import ads.AppUtils;
import app.crypto2.StringDecoder;

public class APSecuritySdk {
    private static APSecuritySdk instance;
    private final Context context;

    public interface InitResultListener {
        void onResult(TokenResult result);
    }

    public static class TokenResult {
        public String apdid;
        public String apdidToken;
    }

    private APSecuritySdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized APSecuritySdk getInstance(Context context) {
        if (instance == null) {
            instance = new APSecuritySdk(context);
        }
        return instance;
    }

    public void initToken(final int environment, final Map<String, String> params, final InitResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new a(context).a(params);
                if (listener != null) {
                    TokenResult result = new TokenResult();
                    result.apdid = a.a(context);
                    result.apdidToken = a.a(context, AppUtils.getMapValue(params, StringDecoder.decode(""), ""));
                    listener.onResult(result);
                }
            }
        }, "APSecuritySdk").start();
    }
}
