// Stand-in for the GDT ad SDK's error-code converter: an AdError for a code.
package com.qq.e.comm.util;

public class AdErrorConvertor {
    public static AdError formatErrorCode(int code) {
        switch (code) {
            case 2001:
                return new AdError(code, "SDK init failed");
            case 2003:
                return new AdError(code, "SDK not initialized");
            default:
                return new AdError(code, "unknown error");
        }
    }
}
