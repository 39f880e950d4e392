// Stand-in for the payment SDK's RPC request encoder base (com.alipay.android.phone.mrpc.core.a): the
// operation name and its parameters.
package com.alipay.android.phone.mrpc.core.a;

public abstract class b {
    public final String a;
    public final Object b;

    public b(String operationType, Object params) {
        this.a = operationType;
        this.b = params;
    }

    public abstract void a(Object requestData);

    public abstract byte[] a();
}
