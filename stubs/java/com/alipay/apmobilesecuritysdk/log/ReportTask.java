// Stand-in for the payment-security SDK's optional report module (com.alipay.apmobilesecuritysdk.log):
// present, so the fingerprint notes it.
package com.alipay.apmobilesecuritysdk.log;

public class ReportTask {
}
