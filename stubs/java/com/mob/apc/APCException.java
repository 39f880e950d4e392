// Stand-in for MobTech's cross-app call failure (com.mob.apc.APCException), with an optional error code.
package com.mob.apc;

public class APCException extends Exception {
    public final int code;

    public APCException(String message) {
        this(0, message);
    }

    public APCException(int code, String message) {
        super(message);
        this.code = code;
    }

    public APCException(Throwable cause) {
        super(cause);
        this.code = cause instanceof APCException ? ((APCException) cause).code : 0;
    }
}
