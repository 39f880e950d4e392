package com.zh.pocket.http.bean;

/**
 * ad/info 的返回：本次请求的 token 和广告来源
 */
public class ADInfoBean {
    private String request_token;
    private int source;

    public String getRequest_token() {
        return request_token;
    }

    public int getSource() {
        return source;
    }
}
