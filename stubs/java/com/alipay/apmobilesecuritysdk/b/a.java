// Stand-in for the payment-security SDK's environment settings (com.alipay.apmobilesecuritysdk.b): the
// environment (0, production) and the gateway address, which is hidden.
package com.alipay.apmobilesecuritysdk.b;

import app.crypto2.StringDecoder;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public int b() {
        return 0;
    }

    public String c() {
        return StringDecoder.decode("");
    }
}
