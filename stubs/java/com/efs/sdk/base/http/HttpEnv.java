// Stand-in for the efs APM SDK's HTTP environment (com.efs.sdk.base.http.HttpEnv): the client the SDK uses,
// its own HttpUtilImpl unless the app sets another.
package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.http.HttpUtilImpl;

public final class HttpEnv {
    private static final HttpEnv INSTANCE = new HttpEnv();

    private IHttpUtil httpUtil;

    public static HttpEnv getInstance() {
        return INSTANCE;
    }

    public synchronized IHttpUtil getHttpUtil() {
        if (httpUtil == null) {
            httpUtil = HttpUtilImpl.getInstance();
        }
        return httpUtil;
    }

    public synchronized void setHttpUtil(IHttpUtil util) {
        httpUtil = util;
    }
}
