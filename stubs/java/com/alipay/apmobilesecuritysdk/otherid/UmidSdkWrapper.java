// Stand-in for the wrapper of Alibaba's UMID SDK (com.alipay.apmobilesecuritysdk.otherid): that SDK
// isn't part of the app, so no UMID task runs and there is no security token.
package com.alipay.apmobilesecuritysdk.otherid;

import android.content.Context;

public class UmidSdkWrapper {

    public static void startUmidTaskSync(Context context, int environment) {
    }

    public static String getSecurityToken(Context context) {
        return "";
    }
}
