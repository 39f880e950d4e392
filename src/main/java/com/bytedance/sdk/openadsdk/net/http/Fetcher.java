package com.bytedance.sdk.openadsdk.net.http;

import lib.sdk.component.base.net.error.RequestError;

import java.io.IOException;

public interface Fetcher {

    /**
     * Initiate a request to download files and other resources
     * @param request request object
     * @return response
     * @throws IOException Fault Information
     */
    AbstractResponse fetch(ClientInfo request) throws IOException, RequestError;
}
