// Stand-in for the payment-security SDK's per-run log marker (com.alipay.apmobilesecuritysdk.log.b).
package com.alipay.apmobilesecuritysdk.log;

public class b {
}
