// Stand-in for the payment-security SDK's stored token record (com.alipay.apmobilesecuritysdk): device
// token id (apdid), UTDID and client key.
package com.alipay.apmobilesecuritysdk.storage;

public class TokenInfo {
    public final String apdid;
    public final String utdid;
    public final String clientKey;

    public TokenInfo(String apdid, String utdid, String clientKey) {
        this.apdid = apdid;
        this.utdid = utdid;
        this.clientKey = clientKey;
    }
}
