// Stand-in for the payment-security SDK's extended token record (com.alipay.apmobilesecuritysdk): the
// token record plus the device id and app name.
package com.alipay.apmobilesecuritysdk.storage;

public class ExtendedTokenInfo {
    public final String apdid;
    public final String utdid;
    public final String clientKey;
    public final String deviceId;
    public final String appName;

    public ExtendedTokenInfo(String apdid, String utdid, String clientKey, String deviceId, String appName) {
        this.apdid = apdid;
        this.utdid = utdid;
        this.clientKey = clientKey;
        this.deviceId = deviceId;
        this.appName = appName;
    }
}
