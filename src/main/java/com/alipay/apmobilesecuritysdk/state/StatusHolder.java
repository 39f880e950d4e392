/*
 * Holds one process-wide integer status in a shared singleton and maps it to a decoded name. The
 * status starts at 0. Values 1, 3 and 4 have their own names, and any other value, including 0 and
 * 2, gets the default name.
 */
package com.alipay.apmobilesecuritysdk.state;

import ads.AppUtils;

import app.crypto2.StringDecoder;

public final class StatusHolder {
    public static StatusHolder instance = new StatusHolder();
    public int status = 0;

    public static StatusHolder getInstance() {
        return instance;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return this.status;
    }

    public final String getStatusName() {
        if (AppUtils.isNotBlank(null)) {
            return null;
        }
        switch (this.status) {
            case 1:
                return StringDecoder.decode("");
            case 3:
                return StringDecoder.decode("");
            case 4:
                return StringDecoder.decode("");
            default:
                return StringDecoder.decode("");
        }
    }
}
