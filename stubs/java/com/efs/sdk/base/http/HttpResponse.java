// Stand-in for the efs APM SDK's HTTP result (com.efs.sdk.base.http.HttpResponse): status, body, the
// business code of the reply and extra values; succ follows an HTTP 200 until the reply's code says otherwise.
package com.efs.sdk.base.http;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    public boolean succ;
    public String data;
    public Map<String, String> extra = new HashMap<>();
    private int httpCode;
    private String bizCode;
    private String reqUrl;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int code) {
        httpCode = code;
        succ = code == 200;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String code) {
        bizCode = code;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String url) {
        reqUrl = url;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + httpCode + ", biz=" + bizCode + ", url=" + reqUrl + ", data=" + data + "}";
    }
}
