// Stand-in for the GDT ad SDK's error value.
package com.qq.e.comm.util;

public class AdError {
    /** Error that every GDT stand-in load ends with. */
    public static final AdError NO_AD = new AdError(5004, "no ad");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
