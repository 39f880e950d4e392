// Stand-in for the payment SDK's RPC reply decoder base (com.alipay.android.phone.mrpc.core.a): the
// expected type and the reply bytes.
package com.alipay.android.phone.mrpc.core.a;

import java.lang.reflect.Type;

public abstract class a {
    public final Type a;
    public final byte[] b;

    public a(Type responseType, byte[] body) {
        this.a = responseType;
        this.b = body;
    }

    public abstract Object a();
}
