// Stand-in for the payment SDK's RPC failure (com.alipay.android.phone.mrpc.core.RpcException), with its code.
package com.alipay.android.phone.mrpc.core;

public class RpcException extends RuntimeException {
    public final Integer code;

    public RpcException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(Integer code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
