// Stand-in for the payment-security SDK's id set read back from storage (com.alipay.apmobilesecuritysdk).
package com.alipay.apmobilesecuritysdk.storage;

public class DeviceIds {
    public String apdid;
    public String utdid;
    public String clientKey;
    public String deviceId;
    public String appName;

    public void setApdid(String apdid) { this.apdid = apdid; }
    public void setUtdid(String utdid) { this.utdid = utdid; }
    public void setClientKey(String clientKey) { this.clientKey = clientKey; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setAppName(String appName) { this.appName = appName; }
}
